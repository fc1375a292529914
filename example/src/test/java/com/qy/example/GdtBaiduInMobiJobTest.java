/*
 * Per-network job tests. Each test points the server at a data dir, runs one host job, waits for
 * onShow, taps the ad by the text it shows and closes it. It then compares the listener's events
 * and the 1002 reports the server got, each report reduced to a "request N show N click N" line.
 * assertJob chains start, show and reports. The failover tests use showTapClose and shows instead,
 * since the ad shown there may come from a source other than the one first asked. The find helper
 * is also used by the other network test class.
 */
package com.qy.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * GDT, Baidu and InMobi through their adapters and stand-ins: each ad kind an adapter implements,
 * shown by a host job on the network's data dir, tapped and closed, with the core's 1002 reports
 * (request, show, click) logged by the server stand-in; and the failover of unknown positions.
 */
public class GdtBaiduInMobiJobTest extends JobTestBase {
    /**
     * Agent numbers as they appear in the "agent" field of the 1002 reports.
     */
    static final int GDT = 1, BAIDU = 2, INMOBI = 6;

    private HostActivity host;

    /** Starts the server on the network's data dir and the host; an Activity no app offers does not start. */
    private void start(File data) {
        checkActivities(true);
        startServer(data);
        host = startHost();
    }

    /** Runs the job; once its ad shows, taps the panel saying word, then (if it has one) its close control. */
    private HostActivity.Listener show(String job, String word, boolean close) {
        host.run(job);
        HostActivity.Listener listener = host.listeners.get(job);
        // Fails with the events seen so far if onShow has not arrived within 8 s of looper time.
        assertTrue(job + ": " + listener.events, waitUntil(() -> listener.events.contains("onShow"), 8000));
        View ad = find(host.getWindow().getDecorView(), word);
        // performClick returns false when the view has no click listener, so a panel that shows
        // the word but takes no tap also fails here.
        assertTrue("nothing shows " + word, ad != null && ad.performClick());
        if (close) {
            assertTrue(clickClose(host));
            assertTrue(job + ": " + listener.events, waitUntil(() -> listener.events.contains("onClose"), 3000));
        }
        idle(300);
        return listener;
    }

    /**
     * Depth-first search for a shown TextView whose text contains text. Children are visited from
     * last to first, so among overlapping siblings the one drawn on top is found first. Returns
     * null when nothing matches.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text) && view.isShown()) {
            return view;
        }
        // For a view that is not a ViewGroup the start index is -1, so the loop body never runs.
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The counts (request, show, click) of the 1002 reports for this source and ad kind. */
    private List<String> reports(int agent, int model) {
        // Matching is by substring, so it relies on "agent":A,"model":M, appearing in exactly that
        // order and form. distinct folds repeated identical lines, and the list keeps the order of
        // arrival.
        return server.requests().stream()
                .filter(r -> r.contains("\"requestId\":\"1002\"") && r.contains("\"agent\":" + agent + ",\"model\":" + model + ","))
                .map(r -> "request " + count(r, "adRequestNum") + " show " + count(r, "showNum") + " click " + count(r, "clickNum"))
                .distinct().collect(Collectors.toList());
    }

    private static String count(String report, String key) {
        // Skips past "key": (the key plus two quotes and a colon, hence +3) and keeps the text up
        // to the next comma. For example, with key showNum and ..."showNum":1,"clickNum"..., the
        // result is "1".
        String rest = report.substring(report.indexOf("\"" + key + "\":") + key.length() + 3);
        return rest.substring(0, rest.indexOf(','));
    }

    private void assertJob(String network, String job, String word, int agent, int model, String... events) {
        start(new File("data/" + network));
        // The close step runs only when the expected events end in onClose; baiduNative and
        // inMobiBanner expect none, so no close control is pressed for them.
        HostActivity.Listener listener = show(job, word, events[events.length - 1].equals("onClose"));
        // The events are copied into a list, so the comparison covers both order and contents.
        assertEquals(Arrays.asList(events), new ArrayList<>(listener.events));
        // Exactly one report each for request, show and click, in that order of arrival.
        assertEquals(Arrays.asList("request 1 show 0 click 0", "request 0 show 1 click 0", "request 0 show 0 click 1"),
                reports(agent, model));
    }

    @Test
    public void gdtSplash() {
        assertJob("gdt", "splash", "GDT splash", GDT, 1, "rdView", "onShow", "onClick", "onClose");
    }

    @Test
    public void gdtInterstitial() {
        assertJob("gdt", "inter", "GDT interstitial", GDT, 2, "onLoadSuccess", "onShow", "onClick", "onClose");
    }

    @Test
    public void gdtBanner() {
        assertJob("gdt", "banner", "GDT banner", GDT, 4, "onLoadSuccess", "rdView", "onShow", "onClick", "onClose");
    }

    @Test
    public void gdtVideoClickDoesNotClose() {
        // onClose follows onClick only because show presses the close control afterwards.
        assertJob("gdt", "video", "GDT video", GDT, 5, "onLoadSuccess", "onShow", "onClick", "onClose");
    }

    @Test
    public void gdtNative() {
        assertJob("gdt", "native", "GDT native", GDT, 6, "onNativeList 1", "onShow", "onClick", "onClose");
    }

    @Test
    public void baiduSplash() {
        assertJob("baidu", "splash", "Baidu splash", BAIDU, 1, "rdView", "onShow", "onClick", "onClose");
    }

    @Test
    public void baiduInterstitial() {
        assertJob("baidu", "inter", "Baidu interstitial", BAIDU, 2, "onLoadSuccess", "onShow", "onClick", "onClose");
    }

    @Test
    public void baiduBanner() {
        assertJob("baidu", "banner", "Baidu banner", BAIDU, 4, "rdView", "onShow", "onClick", "onClose");
    }

    @Test
    public void baiduNative() {
        assertJob("baidu", "native", "Baidu native", BAIDU, 6, "onNativeList 1", "onShow", "onClick");
    }

    @Test
    public void inMobiInterstitial() {
        assertJob("inmobi", "inter", "InMobi interstitial", INMOBI, 2, "onLoadSuccess", "onShow", "onClick", "onClose");
    }

    @Test
    public void inMobiBanner() {
        assertJob("inmobi", "banner", "InMobi banner", INMOBI, 4, "rdView", "onLoadSuccess", "onShow", "onClick");
    }

    @Test
    public void inMobiVideo() {
        // The word is looked up as text on screen, and the video job's panel reads "InMobi
        // interstitial".
        assertJob("inmobi", "video", "InMobi interstitial", INMOBI, 5, "onLoadSuccess", "onShow", "onClick", "onClose");
    }

    /** Runs the job; once its ad shows, taps it, then presses close controls until it closes. */
    private HostActivity.Listener showTapClose(String job) {
        host.run(job);
        HostActivity.Listener listener = host.listeners.get(job);
        assertTrue(job + ": " + listener.events, waitUntil(() -> listener.events.contains("onShow"), 8000));
        // clickAd searches the SDK's screens first, then dialogs from newest to oldest, then the
        // host window.
        assertTrue("nothing to tap", clickAd(host));
        // Up to three close presses; the loop stops early once onClose arrives or when no close
        // control is found.
        for (int i = 0; i < 3 && !listener.events.contains("onClose") && clickClose(host); i++) {
            idle(300);
        }
        idle(300);
        return listener;
    }

    /** The 1002 show reports of this source and ad kind, each one counted. */
    private long shows(int agent, int model) {
        // Counts rather than folds duplicates, so a show reported twice gives 2. The trailing
        // comma makes "showNum":1 match only a count of exactly one.
        return server.requests().stream().filter(r -> r.contains("\"agent\":" + agent + ",\"model\":" + model + ",")
                && r.contains("\"showNum\":1,")).count();
    }

    /**
     * example/data/failover: the splash's GDT position is unknown, so it moves on to the Pangolin one,
     * loaded and shown; the only interstitial position (InMobi, which sends no close after its error)
     * is unknown, so a GDT native ad shows in its place and its close is the host's one; the banner's
     * Baidu position is unknown: onError, and the next banner takes the GDT position.
     */
    @Test
    public void unknownPositionsFailOver() {
        start(new File("data/failover"));
        HostActivity.Listener splash = showTapClose("splash");
        assertEquals(Arrays.asList("rdView", "onLoadSuccess", "onShow", "rdView", "onClick", "onClose"), new ArrayList<>(splash.events));
        // The unknown GDT position still sends its request report, and nothing else.
        assertEquals(Arrays.asList("request 1 show 0 click 0"), reports(GDT, 1));
        // Source 13 carries the full request, show and click; shows below confirms the show was
        // reported only once.
        assertEquals(Arrays.asList("request 1 show 0 click 0", "request 0 show 1 click 0", "request 0 show 0 click 1"), reports(13, 1));
        assertEquals(1, shows(13, 1));

        HostActivity.Listener inter = showTapClose("inter");
        assertEquals(Arrays.asList("onShow", "onClick", "onClose"), new ArrayList<>(inter.events));
        // The unknown interstitial position gets its request report only; the native position that
        // replaced it reports in full.
        assertEquals(Arrays.asList("request 1 show 0 click 0"), reports(INMOBI, 2));
        assertEquals(Arrays.asList("request 1 show 0 click 0", "request 0 show 1 click 0", "request 0 show 0 click 1"), reports(GDT, 6));

        host.run("banner");
        HostActivity.Listener failed = host.listeners.get("banner");
        // The failed banner ends in onClose from the error itself, with no press.
        assertTrue(waitUntil(() -> failed.events.contains("onClose"), 8000));
        // A leading "-" on a position id is how this data marks an unknown position, as the error
        // text shows.
        assertEquals(Arrays.asList("rdView", "onError unknown position id -baidu_banner", "onClose"), new ArrayList<>(failed.events));
        // A second run of the banner job gets a fresh listener and is expected to take the GDT
        // position.
        HostActivity.Listener next = show("banner", "GDT banner", true);
        assertEquals(Arrays.asList("onLoadSuccess", "rdView", "onShow", "onClick", "onClose"), new ArrayList<>(next.events));
        assertEquals(Arrays.asList("request 1 show 0 click 0"), reports(BAIDU, 4));
        assertEquals(Arrays.asList("request 1 show 0 click 0", "request 0 show 1 click 0", "request 0 show 0 click 1"), reports(GDT, 4));
    }

    /**
     * example/data/failover-in-call: first positions that fail inside the load call (Pangolin "0"):
     * the splash moves on to Vlion and the interstitial to GDT, each shown once; a video whose only
     * (Oneway) position is unknown gives one error and one close.
     */
    @Test
    public void positionsThatFailInTheCallFailOverOnce() {
        start(new File("data/failover-in-call"));
        HostActivity.Listener splash = showTapClose("splash");
        assertEquals(Arrays.asList("rdView", "onShow", "onClick", "onClose"), new ArrayList<>(splash.events));
        // One show on source 8, however many positions failed before it.
        assertEquals(1, shows(8, 1));

        HostActivity.Listener inter = showTapClose("inter");
        assertEquals(Arrays.asList("onLoadSuccess", "onShow", "onClick", "onClose"), new ArrayList<>(inter.events));
        // Source 13 was asked once for the interstitial and never shown; the show went to GDT.
        assertEquals(Arrays.asList("request 1 show 0 click 0"), reports(13, 2));
        assertEquals(1, shows(GDT, 2));

        host.run("video");
        // There is no wait condition: the job gets one second of looper time, then the events must
        // be exactly one error and one close.
        idle(1000);
        assertEquals(Arrays.asList("onError unknown publish id: unknown_ow (g 1)", "onClose"), new ArrayList<>(host.listeners.get("video").events));
    }

    /** A splash with no other position shows a native ad in its place; its skip and its countdown close it once. */
    @Test
    public void splashWithNoNextPositionShowsANativeAdInItsPlace() throws Exception {
        // A temp copy, so the edit leaves data/baidu as it is; stopServer deletes it.
        File data = copyData(new File("data/baidu"));
        String config = new String(java.nio.file.Files.readAllBytes(new File(data, "1007.json").toPath()), "UTF-8");
        // The same "-" prefix as in the failover data turns the splash's only position into an
        // unknown one.
        write(new File(data, "1007.json"), config.replace("\"baidu_open\"", "\"-baidu_open\""));
        start(data);
        // close is false because the skip label's tap is itself what should close the splash.
        HostActivity.Listener splash = show("splash", "跳过", false);
        // Seven more seconds let the countdown run out as well; the events must still hold one
        // onClose.
        idle(7000);
        assertEquals(Arrays.asList("rdView", "rdView", "onShow", "onClose"), new ArrayList<>(splash.events));
        // The native ad that took the splash's place reports on model 6: one request and one show,
        // no click.
        assertEquals(Arrays.asList("request 1 show 0 click 0", "request 0 show 1 click 0"), reports(BAIDU, 6));
    }
}
