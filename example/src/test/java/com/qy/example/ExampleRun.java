package com.qy.example;

import org.junit.Test;

import java.io.File;

/**
 * The example run (example/run.sh): the server stand-in on example.data, the host, then each job
 * of example.jobs, closing the ad it shows; at the end, what the server received.
 */
public class ExampleRun extends JobTestBase {
    @Test
    public void run() {
        if (Boolean.getBoolean("example.debug")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        startServer(new File(System.getProperty("example.data", DEFAULT_DATA.getPath())));
        HostActivity host = startHost();
        for (String job : System.getProperty("example.jobs", "config,names").split(",")) {
            host.run(job.trim());
            idle(Long.getLong("example.wait", 3000));
            startStarted();
            // an ad still open is closed with its close control (a video's first press shows its end image)
            HostActivity.Listener ad = host.listeners.get(job.trim());
            for (int i = 0; ad != null && !ad.events.contains("onClose") && i < 3 && clickClose(host); i++) {
                idle(500);
            }
        }
        for (String request : server.requests()) {
            HostActivity.print("server got: " + request);
        }
    }
}
