#!/usr/bin/env bash
# The example: the server stand-in serving DATA_DIR (default stubs/server/data) and the example host
# under Robolectric, which starts the SDK and runs the jobs of -Dexample.jobs (default config,names).
# Usage: example/run.sh [DATA_DIR] [-Dexample.jobs=...] [-Dexample.names=...] [-Dexample.whitelist=...] [-Dexample.debug=true]
set -e
DATA=$(realpath "${1:-$(dirname "$0")/../stubs/server/data}")
shift || true
cd "$(dirname "$0")/.."
flock /tmp/adserver.lock mvn -B -q -pl example -am verify -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false \
    -Dexample.data="$DATA" "$@"
