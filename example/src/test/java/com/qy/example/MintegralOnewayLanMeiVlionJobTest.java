/*
 * Job tests for four more networks, built like the other network test class with three
 * differences. start gives the host an extra 1.2 s, data copies have their 1007.json edited per
 * test, and taps go to the parent of the text label found on SDK screens or the host. The three
 * 1002 reports can arrive in any order, so they are sorted before comparison. Several tests check
 * that two ads of one network each keep reporting to their own listener.
 */
package com.qy.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.qy.sdk.RDSDK;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Mintegral, Vlion, LanMei and Oneway through their adapters and stand-ins: each ad kind an adapter
 * implements, shown by a host job on the network's data dir, tapped and closed, with the core's
 * 1002 reports (request, show, click) logged by the server stand-in; and an unknown position.
 */
public class MintegralOnewayLanMeiVlionJobTest extends JobTestBase {
    /**
     * Agent numbers as they appear in the "agent" field of the 1002 reports.
     */
    static final int MINTEGRAL = 7, VLION = 8, LANMEI = 10, ONEWAY = 11;

    private HostActivity host;

    /** The server on the data dir, the host, and the second after which the start has set up the Oneway and Mintegral SDKs; an Activity no app offers does not start. */
    private void start(File data) {
        checkActivities(true);
        startServer(data);
        host = startHost();
        // 1.2 s of idle time after the configuration, so the network SDKs are set up before any
        // job runs.
        idle(1200);
    }

    /** A copy of the network's data dir with one text of its 1007.json replaced. */
    private File data(String network, String text, String replacement) throws Exception {
        File data = copyData(new File("data/" + network));
        File config = new File(data, "1007.json");
        // String.replace changes every occurrence; a text that is absent leaves the file
        // unchanged.
        write(config, new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8).replace(text, replacement));
        return data;
    }

    /** Runs the job; once its ad shows, taps the placeholder saying word, then (if it has one) its close control. */
    private HostActivity.Listener show(String job, String word, boolean close) {
        host.run(job);
        HostActivity.Listener listener = host.listeners.get(job);
        assertTrue(job + ": " + listener.events, waitUntil(() -> listener.events.contains("onShow"), 8000));
        // Creates what the ad started, so an ad on its own Activity is in screens before the
        // search.
        startStarted();
        View ad = null;
        for (Activity screen : screens) {
            // Keeps the first match among unfinished screens; finishing screens, and all screens
            // after a match, are skipped.
            ad = screen.isFinishing() || ad != null ? ad : GdtBaiduInMobiJobTest.find(screen.getWindow().getDecorView(), word);
        }
        // The host window is searched only when no SDK screen shows the word.
        ad = ad != null ? ad : GdtBaiduInMobiJobTest.find(host.getWindow().getDecorView(), word);
        // The tap goes to the label's parent, not to the label itself.
        assertTrue("nothing shows " + word, ad != null && ((View) ad.getParent()).performClick());
        if (close) {
            assertTrue(clickClose(host));
            assertTrue(job + ": " + listener.events, waitUntil(() -> listener.events.contains("onClose"), 3000));
        }
        idle(300);
        return listener;
    }

    /** The counts (request, show, click) of the 1002 reports for this source and ad kind, sorted (they are sent in parallel). */
    private List<String> reports(int agent, int model) {
        return server.requests().stream()
                .filter(r -> r.contains("\"requestId\":\"1002\"") && r.contains("\"agent\":" + agent + ",\"model\":" + model + ","))
                .map(r -> r.replaceAll(".*\"showNum\":(\\d+),\"clickNum\":(\\d+),.*\"adRequestNum\":(\\d+),.*", "request $3 show $1 click $2"))
                .distinct().sorted().collect(Collectors.toList());
    }

    private void assertJob(File data, String job, String word, int agent, int model, String... events) {
        start(data);
        HostActivity.Listener listener = show(job, word, events[events.length - 1].equals("onClose"));
        assertEquals(Arrays.asList(events), new ArrayList<>(listener.events));
        // Waits up to 3 s for three distinct lines, since the reports are sent in parallel and may
        // come after onClose.
        assertTrue(waitUntil(() -> reports(agent, model).size() >= 3, 3000));
        assertEquals(Arrays.asList("request 0 show 0 click 1", "request 0 show 1 click 0", "request 1 show 0 click 0"),
                reports(agent, model));
    }

    @Test
    public void mintegralInterstitial() {
        assertJob(new File("data/mintegral"), "inter", "Mintegral interstitial", MINTEGRAL, 2,
                "onLoadSuccess", "onShow", "onClick", "onClose");
    }

    /** modelStyle 2 on the interstitial slot: Mintegral's interstitial video. */
    @Test
    public void mintegralInterstitialVideo() throws Exception {
        // Only modelStyle changes, from 1 to 2, on the slot whose adPosition is mtg_inter.
        assertJob(data("mintegral", "\"modelStyle\":1,\"browserType\":0,\"closeFlag\":1,\"adPosition\":[\"mtg_inter\"]",
                        "\"modelStyle\":2,\"browserType\":0,\"closeFlag\":1,\"adPosition\":[\"mtg_inter\"]"),
                "inter", "Mintegral interstitial video", MINTEGRAL, 2, "onLoadSuccess", "onShow", "onClick", "onClose");
    }

    @Test
    public void mintegralVideo() {
        assertJob(new File("data/mintegral"), "video", "Mintegral video", MINTEGRAL, 5,
                "onLoadSuccess", "onShow", "onClick", "onClose");
    }

    @Test
    public void onewaySplash() {
        assertJob(new File("data/oneway"), "splash", "Oneway splash", ONEWAY, 1,
                "onLoadSuccess", "onShow", "rdView", "onClick", "onClose");
    }

    @Test
    public void onewayInterstitial() {
        assertJob(new File("data/oneway"), "inter", "Oneway interstitial", ONEWAY, 2,
                "onLoadSuccess", "onShow", "onClick", "onClose");
    }

    /** The Oneway adapter's interstitial listener is static: a second interstitial still reports to its own listener. */
    @Test
    public void aSecondOnewayInterstitialReportsToItsOwnListener() {
        start(new File("data/oneway"));
        HostActivity.Listener first = show("inter", "Oneway interstitial", true);
        HostActivity.Listener second = show("inter", "Oneway interstitial", true);
        // Each run takes its listener right after host.run, so first must gain no events from the
        // second ad.
        assertEquals(Arrays.asList("onLoadSuccess", "onShow", "onClick", "onClose"), second.events);
        assertEquals(Arrays.asList("onLoadSuccess", "onShow", "onClick", "onClose"), first.events);
    }

    /** A splash loaded while the Oneway interstitial is up: a tap on the interstitial reaches its own listener. */
    @Test
    public void anOnewayInterstitialReportsToItsOwnListenerAfterASplashLoads() {
        start(new File("data/oneway"));
        host.run("inter");
        HostActivity.Listener inter = host.listeners.get("inter");
        assertTrue(inter.events.toString(), waitUntil(() -> inter.events.contains("onShow"), 8000));
        // The splash starts while the interstitial is still shown, before any tap.
        host.run("splash");
        HostActivity.Listener splash = host.listeners.get("splash");
        assertTrue(splash.events.toString(), waitUntil(() -> splash.events.contains("onShow"), 8000));
        // The tap is on the interstitial's panel, so onClick must reach inter and not splash.
        assertTrue(((View) GdtBaiduInMobiJobTest.find(host.getWindow().getDecorView(), "Oneway interstitial").getParent()).performClick());
        idle(300);
        assertEquals(Arrays.asList("onLoadSuccess", "onShow", "onClick"), inter.events);
        assertEquals(Arrays.asList("onLoadSuccess", "onShow", "rdView"), splash.events);
    }

    /** Oneway has no banner: a banner slot of it closes, before any other Oneway load, to the banner's own listener. */
    @Test
    public void anOnewayBannerCloses() throws Exception {
        // Each slot opening with modelFlag 5 now opens with modelFlag 4.
        start(data("oneway", "{\"modelFlag\":5,", "{\"modelFlag\":4,"));
        host.run("banner");
        HostActivity.Listener banner = host.listeners.get("banner");
        // Only the arrival of onClose within 3 s is checked, not the other events.
        assertTrue(banner.events.toString(), waitUntil(() -> banner.events.contains("onClose"), 3000));
    }

    @Test
    public void onewayVideo() {
        assertJob(new File("data/oneway"), "video", "Oneway video", ONEWAY, 5,
                "onLoadSuccess", "onShow", "onClick", "onClose");
    }

    @Test
    public void lanMeiVideo() {
        assertJob(new File("data/lanmei"), "video", "LanMei video", LANMEI, 5,
                "onLoadSuccess", "onShow", "onClick", "onClose");
    }

    /** With the shell's version set, the splash goes to the host through rdView. */
    @Test
    public void vlionSplash() {
        assertJob(new File("data/vlion"), "splash", "Vlion splash", VLION, 1, "rdView", "onShow", "onClick", "onClose");
    }

    /** Without the shell's version, the splash shows on RDUi, the proxy Activity. */
    @Test
    public void vlionSplashOnTheProxyActivity() {
        // sdkVersion is static and resetCore does not clear it, so finally restores it for the
        // tests that follow.
        RDSDK.sdkVersion = null;
        try {
            assertJob(new File("data/vlion"), "splash", "Vlion splash", VLION, 1, "onShow", "onClick", "onClose");
        } finally {
            RDSDK.sdkVersion = "5.6";
        }
    }

    @Test
    public void vlionInterstitial() {
        assertJob(new File("data/vlion"), "inter", "Vlion interstitial", VLION, 2, "onShow", "onClick", "onClose");
    }

    @Test
    public void vlionBanner() {
        assertJob(new File("data/vlion"), "banner", "Vlion banner", VLION, 4, "onShow", "rdView", "onClick");
    }

    @Test
    public void anUnknownPositionGivesOnError() throws Exception {
        // Every "mtg_inter" in the configuration becomes "unknown_inter".
        start(data("mintegral", "mtg_inter", "unknown_inter"));
        host.run("inter");
        HostActivity.Listener inter = host.listeners.get("inter");
        waitUntil(() -> inter.events.contains("onClose"), 5000);
        // Only the first two events are compared, so anything that follows them does not matter.
        assertEquals(Arrays.asList("onError unknown unit id: unknown_inter", "onClose"), inter.events.subList(0, 2));
    }
}
