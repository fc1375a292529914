/*
 * Drives one scripted run from start to finish. It starts the ad server on the data dir named by
 * the example.data property, or on the default one, binds the download service, starts the host
 * and runs each comma-separated job of example.jobs in turn. For a job named click-<kind>, the ad
 * is shown, its image is tapped and what the tap started is created. Every job then has its open
 * ad closed and its views removed, so the next job starts on an empty host. At the end, each
 * request the server logged is printed.
 */
package com.qy.example;

import com.ww.ut.DownloadService;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

/**
 * The example run (example/run.sh): the server stand-in on example.data, the host, then each job
 * of example.jobs, closing the ad it shows; at the end, what the server received.
 */
public class ExampleRun extends JobTestBase {
    @Test
    public void run() throws Exception {
        // Setting the example.debug system property sends the Robolectric log to standard output.
        if (Boolean.getBoolean("example.debug")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        startServer(new File(System.getProperty("example.data", DEFAULT_DATA.getPath())));
        bindDownloadService();
        HostActivity host = startHost();
        // The default "config,names" runs two jobs; entries are trimmed, so spaces after the
        // commas do no harm.
        for (String job : System.getProperty("example.jobs", "config,names").split(",")) {
            // click-<kind>: the ad is shown, then its image touched; an Activity no app offers does not start
            String kind = job.trim().replaceFirst("^click-", "");
            // kind differs from the trimmed job only when the click- prefix was stripped, so
            // checking is on only for click jobs. For example, "click-inter" gives kind "inter"
            // and checking on.
            checkActivities(!kind.equals(job.trim()));
            host.run(kind);
            idle(Long.getLong("example.wait", 3000));
            startStarted();
            if (!kind.equals(job.trim())) {
                // At most three rounds: when no ad image takes the tap, a close control is pressed
                // and the looper runs 500 ms before the next try.
                for (int i = 0; i < 3 && !clickAd(host); i++) {
                    clickClose(host); // a video shows its image once skipped
                    idle(500);
                }
                idle(Long.getLong("example.wait", 3000));
                startStarted();
            }
            // an ad still open is closed with its close control (a video's first press shows its end image)
            HostActivity.Listener ad = host.listeners.get(kind);
            // Stops once onClose is seen, after three presses, or when no close control is found;
            // a job that made no listener is skipped.
            for (int i = 0; ad != null && !ad.events.contains("onClose") && i < 3 && clickClose(host); i++) {
                idle(500);
            }
            startStarted(); // what the close started (the splash's next screen)
            // Only the job named exactly ut-download waits for a saved file.
            if (job.trim().equals("ut-download")) {
                printSaved();
            }
            host.root.removeAllViews(); // what the job left on the host (a banner has no close control)
        }
        for (String request : server.requests()) {
            HostActivity.print("server got: " + request);
        }
    }

    /** The file the Uniplay download saved under DownloadService.DL_PATH; then its success track goes out. */
    private void printSaved() {
        File dir = new File(DownloadService.DL_PATH);
        // Waits up to 10 s for a name in the dir that does not end in .part; listFiles then prints
        // every file there, .part ones included.
        waitUntil(() -> dir.list() != null && Arrays.stream(dir.list()).anyMatch(name -> !name.endsWith(".part")), 10000);
        for (File file : dir.listFiles()) {
            HostActivity.print("saved " + file + " (" + file.length() + " bytes)");
        }
        idle(500);
    }
}
