/*
 * Runs each self-run ad kind through the example host against the default data. It checks the
 * callbacks, where the ad appears (in the host's root or on a proxy screen) and the statistics
 * requests. show starts the server and the host, runs a job and waits for both onShow and
 * onLoadSuccess. close presses the close control a few times until onClose arrives, and assertOnce
 * waits for a matching request and then requires exactly one. Some tests change a copied
 * adverts.json, or set RDSDK.sdkVersion to null for a while.
 */
package com.qy.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.qy.sdk.RDSDK;
import com.qy.sdk_rx.Ads.VideoView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/**
 * The self-run source (002, source 4 in the served configuration) through the example host: each
 * kind loads its ad list, shows, reports, and closes on its close control.
 */
public class SelfRunTest extends JobTestBase {
    private HostActivity host;

    private HostActivity.Listener show(String job) {
        startServer(DEFAULT_DATA);
        host = startHost();
        host.run(job);
        HostActivity.Listener ad = host.listeners.get(job);
        // Waits up to 10 s. Load success must come before or together with the show.
        assertTrue(ad.events.toString(), waitUntil(() -> ad.events.contains("onShow"), 10000));
        assertTrue(ad.events.toString(), ad.events.contains("onLoadSuccess"));
        return ad;
    }

    /** Presses the ad's close control, once it is there, as a person would: not at once. */
    private void close(HostActivity.Listener ad) {
        // Up to three presses, each after idling 300 ms, stopping once onClose is there.
        // clickClose is retried for up to 2 s because the control may appear late.
        for (int i = 0; i < 3 && !ad.events.contains("onClose"); i++) {
            idle(300);
            assertTrue("no close control", waitUntil(() -> clickClose(host), 2000));
        }
        idle(300);
        assertTrue(ad.events.toString(), ad.events.contains("onClose"));
    }

    /**
     * Counts the requests that contain every part.
     */
    private long requests(String... parts) {
        return server.requests().stream().filter(r -> {
            for (String part : parts) {
                if (!r.contains(part)) return false;
            }
            return true;
        }).count();
    }

    /** The 1002 ad request of the model and, once the ad is on screen, its show report. */
    private void assertReported(int model) {
        // Both the request count and the show count for this model must be reported exactly once.
        assertOnce("\"requestId\":\"1002\"", "\"model\":" + model + ",", "\"adRequestNum\":1");
        assertOnce("\"requestId\":\"1002\"", "\"model\":" + model + ",", "\"showNum\":1");
    }

    /** The server gets one request with all these parts. */
    private void assertOnce(String... parts) {
        // Waits up to 3 s for a match and then requires exactly one, so a duplicate already
        // present fails the test.
        assertTrue(server.requests().toString(), waitUntil(() -> requests(parts) > 0, 3000));
        assertEquals(server.requests().toString(), 1, requests(parts));
    }

    @Test
    public void splashIsHandedToTheHostAndClosesOnItsButton() {
        HostActivity.Listener ad = show("splash");
        assertTrue(ad.events.contains("rdView"));
        // The splash view is the only child of the host's root.
        assertEquals(1, host.root.getChildCount());
        assertReported(1);
        close(ad);
        assertEquals(0, host.root.getChildCount());
        // The splash uses no proxy screen.
        assertTrue(screens.isEmpty());
        // the host's next screen opens once, as the splash closes
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The first started Activity carries the launcher category, and the null that follows
        // shows it was started only once.
        assertEquals(Intent.CATEGORY_LAUNCHER, app.getNextStartedActivity().getCategories().iterator().next());
        assertNull(app.getNextStartedActivity());
    }

    /** The splash closed on its button, then an exit ad within the splash's six seconds: the splash closes once. */
    @Test
    public void aSplashClosedEarlyClosesOnce() {
        HostActivity.Listener splash = show("splash");
        close(splash);
        host.run("exit");
        // 6.5 s is more than the splash's six seconds, so a close triggered by the timeout would
        // have happened by now.
        idle(6500);
        assertEquals(splash.events.toString(), 1, Collections.frequency(splash.events, "onClose"));
    }

    @Test
    public void interstitialShowsOnTheProxyActivity() {
        HostActivity.Listener ad = show("inter");
        assertEquals(1, screens.size());
        assertReported(2);
        assertOnce("GET http://track.example/show?ad=102");
        close(ad);
        // Closing finishes the proxy screen.
        assertTrue(screens.get(0).isFinishing());
    }

    @Test
    public void bannerIsHandedToTheHostAndClosesOnItsButton() {
        HostActivity.Listener ad = show("banner");
        assertTrue(ad.events.contains("rdView"));
        assertReported(4);
        close(ad);
        assertEquals(0, host.root.getChildCount());
    }

    /** The banner closed while its next image is on its way to the screen. */
    @Test
    public void aBannerClosedAsItsNextImageComesCloses() throws Exception {
        HostActivity.Listener ad = show("banner");
        idle(300);
        // The test thread sleeps instead of idling, so the next image's posted work is still
        // pending when the close is clicked.
        Thread.sleep(5200); // the next image is posted meanwhile
        assertTrue(clickClose(host));
        idle(300);
        assertTrue(ad.events.toString(), ad.events.contains("onClose"));
    }

    /** Without the shell's version the exit (open) ad takes the proxy Activity, its show tracked once. */
    @Test
    public void exitAdWithoutTheShellShowsOnTheProxyActivity() {
        // The version is saved and put back in finally, so later tests see it again even if this
        // test fails.
        String version = RDSDK.sdkVersion;
        RDSDK.sdkVersion = null;
        try {
            HostActivity.Listener ad = show("exit");
            // Without the version, the ad is not handed to the host.
            assertFalse(ad.events.contains("rdView"));
            assertEquals(1, screens.size());
            assertReported(1);
            close(ad);
            assertTrue(screens.get(0).isFinishing());
            assertOnce("GET http://track.example/show?ad=101");
        } finally {
            RDSDK.sdkVersion = version;
        }
    }

    /** The video plays on the proxy Activity (landscape for a wide video) and reports 1008 actions of its advert. */
    @Test
    public void videoPlaysOnTheProxyActivityAndReportsItsActions() {
        HostActivity.Listener ad = show("video");
        assertEquals(1, screens.size());
        // The proxy screen asks for landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screens.get(0).getRequestedOrientation());
        assertOnce("\"requestId\":\"1002\"", "\"model\":5,", "\"adRequestNum\":1");
        // After the show, 1008 with flag 9 is sent once, and after the close, flag 11 is sent
        // once.
        assertOnce("\"requestId\":\"1008\"", "\"advertId\":105,\"flag\":9");
        close(ad);
        assertOnce("\"requestId\":\"1008\"", "\"advertId\":105,\"flag\":11");
    }

    /** A video whose host can't be reached is an error, and the ad closes. */
    @Test
    public void aVideoThatCannotBeFetchedErrsAndCloses() throws Exception {
        File data = copyData(DEFAULT_DATA);
        // Points the video URL at a .invalid host, which is a reserved name that never resolves.
        String adverts = new String(Files.readAllBytes(new File(data, "adverts.json").toPath()), "UTF-8");
        write(new File(data, "adverts.json"), adverts.replace("http://down.example/video/clip.mp4", "http://video.invalid/clip.mp4"));
        startServer(data);
        host = startHost();
        host.run("video");
        HostActivity.Listener ad = host.listeners.get("video");
        assertTrue(ad.events.toString(), waitUntil(() -> ad.events.contains("onClose"), 10000));
        // The first event must be the error, so nothing loaded or showed before it.
        assertTrue(ad.events.toString(), ad.events.get(0).startsWith("onError"));
    }

    /** The statistics reports, which carry the device's identifiers, reach the stats host over https only. */
    @Test
    public void statisticsReportsGoToTheStatsHostOverHttps() {
        show("video");
        assertOnce("POST https://stats.example/", "\"requestId\":\"1002\"", "\"model\":5,", "\"adRequestNum\":1");
        assertOnce("POST https://stats.example/", "\"requestId\":\"1008\"", "\"advertId\":105,\"flag\":9");
        // No request reaches the stats host over plain http.
        assertEquals(server.requests().toString(), 0, requests("http://stats.example"));
    }

    /** A host that asks before it shows: the loaded video is ready. */
    @Test
    public void aLoadedVideoIsReady() {
        startServer(DEFAULT_DATA);
        host = startHost();
        // A Listener of its own, bound by hand instead of through host.run.
        HostActivity.Listener ad = host.new Listener("video");
        VideoView video = new VideoView();
        video.setInterface(host, ad);
        video.load();
        assertTrue(ad.events.toString(), waitUntil(() -> ad.events.contains("onLoadSuccess"), 10000));
        // isReady is asked only after onLoadSuccess.
        assertTrue(video.isReady());
    }

    @Test
    public void anEmptyAdListClosesTheAdWithoutAShow() throws Exception {
        File data = copyData(DEFAULT_DATA);
        // An advert list with no entries.
        write(new File(data, "adverts.json"), "{\"adverts\":[]}");
        startServer(data);
        host = startHost();
        host.run("inter");
        HostActivity.Listener ad = host.listeners.get("inter");
        assertTrue(ad.events.toString(), waitUntil(() -> ad.events.contains("onClose"), 10000));
        // The extra idle gives a late show time to appear. None may come: no onShow, no proxy
        // screen and no show report.
        idle(500);
        assertFalse(ad.events.toString(), ad.events.contains("onShow"));
        assertTrue(screens.isEmpty());
        assertEquals(0, requests("\"showNum\":1"));
    }
}
