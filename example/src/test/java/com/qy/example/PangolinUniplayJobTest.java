/*
 * Runs the example host's ad jobs against a served configuration and checks the listener's events
 * and the statistics requests that each ad source produces. Every run writes a configuration as
 * 1007.json into a copy of the default data, starts the server on that copy, starts the host and
 * runs one job. The listener the host registers under the job's name records each event as a
 * string, in order. showAndClick waits for onShow, clicks and checks the 1002 show report, and
 * close then expects onClose as the last event. Some tests reset PangolinRd's static fields by
 * reflection, or drive NativeView and InterView directly with a Listener of their own.
 */
package com.qy.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qy.sdk_rx.Ads.InterView;
import com.qy.sdk_rx.Ads.NativeView;
import com.qy.sdk_rx.RDs.PangolinRd;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

/**
 * Pangolin (src 13) and Uniplay (src 5) through their adapters and stand-ins, from the example
 * host's jobs: every ad kind each adapter implements shows, is clicked and closed, and a position
 * the network does not know gives an error.
 */
public class PangolinUniplayJobTest extends JobTestBase {
    /**
     * Source ids as they appear in the configuration's agentFlag and in the 1002 report's agent
     * field.
     */
    static final int PANGOLIN = 13, UNIPLAY = 5;

    /** Every slot (open, inter, exit, banner, video, native, reward) on one source and position. */
    static String config(int src, String position) {
        // Builds one adModel entry for each model from 1 to 7, all on the same source and
        // position. For example, config(13, "887002") gives seven entries that each have agentFlag
        // 13 and adPosition ["887002"]; only model 6 gets modelStyle 6, and the rest get 1. Model
        // 1 gets no leading comma, which keeps the array valid JSON.
        StringBuilder s = new StringBuilder("{\"sign\":\"s\",\"status\":1,\"isShow\":1,\"timeframe\":1,\"adModel\":[");
        for (int model = 1; model <= 7; model++) {
            s.append(model == 1 ? "" : ",").append("{\"modelFlag\":").append(model).append(",\"isClose\":0,\"positionIds\":{\"num\":1,")
                    .append("\"0\":{\"agentFlag\":").append(src).append(",\"appId\":\"5001001\",\"modelStyle\":").append(model == 6 ? 6 : 1)
                    .append(",\"browserType\":0,\"closeFlag\":1,\"adPosition\":[\"").append(position).append("\"]}}}");
        }
        return s.append("]}").toString();
    }

    /**
     * Set by run. Later steps such as clickAd, clickClose and a second host.run use this same
     * host, so run has to come first.
     */
    private HostActivity host;

    private HostActivity.Listener run(int src, String position, String job) throws Exception {
        return run(config(src, position), job);
    }

    private HostActivity.Listener run(String config, String job) throws Exception {
        // The configuration is written into a copy, so the default data stays the same for other
        // tests, and the server starts only after the file is there.
        File data = copyData(DEFAULT_DATA);
        write(new File(data, "1007.json"), config);
        startServer(data);
        host = startHost();
        host.run(job);
        // The listener is looked up after host.run, because that call is what registers it under
        // the job's name.
        return host.listeners.get(job);
    }

    /** The job's ad shows (an Activity it starts is brought up as the system does) and is clicked. */
    private HostActivity.Listener showAndClick(int src, String position, String job, int model) throws Exception {
        HostActivity.Listener ad = run(src, position, job);
        // Polls for up to 20 rounds of 150 ms, about 3 s. Each round idles and then brings up any
        // Activity the ad asked to start; without that step, an ad that shows on its own screen
        // would never reach onShow.
        for (int i = 0; i < 20 && !ad.events.contains("onShow"); i++) {
            idle(150);
            startStarted();
        }
        assertTrue(ad.events.toString(), ad.events.contains("onShow"));
        assertTrue("nothing to click", clickAd(host));
        idle(300);
        assertTrue(ad.events.toString(), ad.events.contains("onClick"));
        // The show report must name this source as agent and this job's model. The trailing comma
        // stops a prefix match: for src 1, "agent":1, does not match a report that carries
        // "agent":13.
        assertTrue(server.requests().toString(), server.requests().stream().anyMatch(r -> r.contains("\"requestId\":\"1002\"")
                && r.contains("\"agent\":" + src + ",") && r.contains("\"model\":" + model + ",") && r.contains("\"showNum\":1")));
        return ad;
    }

    private void close(HostActivity.Listener ad) {
        assertTrue("no close control", clickClose(host));
        idle(300);
        // onClose has to be the last event 300 ms after the close click, so no callback comes
        // after it.
        assertEquals(ad.events.toString(), "onClose", ad.events.get(ad.events.size() - 1));
    }

    @Test
    public void pangolinSplash() throws Exception {
        HostActivity.Listener ad = showAndClick(PANGOLIN, "887001", "splash", 1);
        close(ad);
        // A splash must also report load success and hand its view to the host (rdView).
        assertTrue(ad.events.toString(), ad.events.containsAll(Arrays.asList("onLoadSuccess", "rdView")));
    }

    @Test
    public void pangolinInterstitial() throws Exception {
        close(showAndClick(PANGOLIN, "887002", "inter", 2));
    }

    @Test
    public void pangolinBanner() throws Exception {
        close(showAndClick(PANGOLIN, "887004", "banner", 4));
    }

    @Test
    public void pangolinVideo() throws Exception {
        close(showAndClick(PANGOLIN, "887005", "video", 5));
    }

    @Test
    public void pangolinNative() throws Exception {
        HostActivity.Listener ad = showAndClick(PANGOLIN, "887006", "native", 6);
        close(ad);
        // The native job's list has to reach the listener, which records it as "onNativeList 1".
        assertTrue(ad.events.toString(), ad.events.contains("onNativeList 1"));
    }

    @Test
    public void pangolinRewardVideo() throws Exception {
        HostActivity.Listener ad = showAndClick(PANGOLIN, "887007", "reward", 7);
        close(ad);
        // The reward callback has to arrive with the name and amount the served configuration
        // gives, which the listener records as "coin 10".
        assertTrue(ad.events.toString(), ad.events.contains("onReward coin 10"));
    }

    /** A native view loaded a second time hands over the new list. */
    @Test
    public void pangolinNativeLoadedAgainDeliversItsNewList() throws Exception {
        // The "config" job is run only to bring up the server, the configuration and the host; the
        // NativeView is then driven by hand.
        run(PANGOLIN, "887006", "config");
        NativeView view = new NativeView("{\"model\":-1}");
        // A Listener made outside host.run and bound to the view through setInterface.
        HostActivity.Listener ad = host.new Listener("native");
        view.setInterface(host, ad);
        view.load(1);
        assertTrue(ad.events.toString(), waitUntil(() -> ad.events.contains("onNativeList 1"), 3000));
        view.load(1);
        // The count has to reach 2, so the second load delivers a list of its own instead of
        // nothing.
        assertTrue(ad.events.toString(), waitUntil(() -> Collections.frequency(ad.events, "onNativeList 1") == 2, 5000));
    }

    /**
     * A fresh process whose slot (model) has two Pangolin positions, the first without an app id;
     * the other slots are Uniplay's.
     */
    private HostActivity.Listener runFirstPositionWithoutAppId(int model, String job) throws Exception {
        // Puts PangolinRd's static state back as it is in a new process: boolean fields become
        // false and the others null. Without this, SDK setup done by an earlier test in the same
        // JVM would carry over.
        for (String name : Arrays.asList("hasloadcsjdex", "hasinitsdk", "ttAdManager")) {
            Field f = PangolinRd.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, f.getType() == boolean.class ? (Object) false : null);
        }
        // Template for one position entry: agentFlag, appId and adPosition are filled in by
        // String.format.
        String position = "{\"agentFlag\":%d,\"appId\":\"%s\",\"modelStyle\":1,\"browserType\":0,\"closeFlag\":1,\"adPosition\":[\"%s\"]}";
        StringBuilder config = new StringBuilder("{\"sign\":\"s\",\"status\":1,\"isShow\":1,\"timeframe\":1,\"adModel\":[");
        // Only models 1, 2, 4 and 5 are served. The chosen model gets two entries on position
        // 887001, with appId "-1" first and "5001001" second; every other model gets one UNIPLAY
        // entry with up_app and up_ad.
        for (int m : new int[]{1, 2, 4, 5}) {
            config.append(m == 1 ? "" : ",").append("{\"modelFlag\":").append(m).append(",\"positionIds\":").append(m == model
                    ? "{\"num\":2,\"0\":" + String.format(position, PANGOLIN, "-1", "887001") + ",\"1\":" + String.format(position, PANGOLIN, "5001001", "887001")
                    : "{\"num\":1,\"0\":" + String.format(position, UNIPLAY, "up_app", "up_ad")).append("}}");
        }
        return run(config.append("]}").toString(), job);
    }

    /** The SDK, not set up at the first banner's load for want of an app id, is set up at the next one's. */
    @Test
    public void pangolinSdkSetUpOnceAPositionHasAnAppId() throws Exception {
        HostActivity.Listener first = runFirstPositionWithoutAppId(4, "banner");
        // The first banner must begin with an error, because no SDK could be set up for its
        // position.
        assertTrue(first.events.toString(), waitUntil(() -> first.events.toString().startsWith("[onError"), 3000));
        // The same job runs again on the same host. The lookup has to come after this call,
        // because it replaces the "banner" listener.
        host.run("banner");
        HostActivity.Listener next = host.listeners.get("banner");
        assertTrue(next.events.toString(), waitUntil(() -> next.events.contains("onShow"), 5000));
    }

    /** A splash whose ad slot can't be made (no SDK set up) moves on to its next position, which shows. */
    @Test
    public void pangolinSplashWithoutAdSlotMovesOn() throws Exception {
        HostActivity.Listener splash = runFirstPositionWithoutAppId(1, "splash");
        assertTrue(splash.events.toString(), waitUntil(() -> splash.events.contains("onShow"), 5000));
        // Moving on to the next position must not close the splash.
        assertTrue(splash.events.toString(), !splash.events.contains("onClose"));
    }

    @Test
    public void pangolinUnknownPositionGivesAnErrorAndNothingShows() throws Exception {
        HostActivity.Listener ad = run(PANGOLIN, "0", "banner");
        idle(1000);
        // The exact sequence: one error carrying the network's message and code, then a close,
        // with no load or show in between.
        assertEquals("[onError unknown code id 0(40006), onClose]", ad.events.toString());
    }

    @Test
    public void uniplaySplash() throws Exception {
        close(showAndClick(UNIPLAY, "up_open", "splash", 1));
    }

    @Test
    public void uniplayInterstitial() throws Exception {
        close(showAndClick(UNIPLAY, "up_inter", "inter", 2));
    }

    @Test
    public void uniplayBanner() throws Exception {
        // Only the show and the click are checked for this banner.
        showAndClick(UNIPLAY, "up_banner", "banner", 4);
    }

    @Test
    public void uniplayVideo() throws Exception {
        close(showAndClick(UNIPLAY, "up_video", "video", 5));
    }

    @Test
    public void uniplayRewardVideoItsClickAndItsRewardCallback() throws Exception {
        HostActivity.Listener ad = showAndClick(UNIPLAY, "up_reward", "reward", 7);
        close(ad);
        assertTrue(ad.events.toString(), ad.events.contains("onReward coin 10"));
        // The reward callback goes to the callback host with agentId 5, which is UNIPLAY.
        String callback = "GET http://callback.example/videoCallback.do?agentId=5";
        // The callback has to carry the host's user id and the reward amount, and may arrive up to
        // 3 s after the close.
        assertTrue(server.requests().toString(), waitUntil(() -> server.requests().stream().anyMatch(r -> r.startsWith(callback)
                && r.contains("user_id=example_user") && r.contains("reward_amount=10")), 3000));
    }

    /** A splash and a video loaded before either shows: each answers its own listener. */
    @Test
    public void uniplaySplashAndVideoLoadedTogetherAnswerTheirOwnListeners() throws Exception {
        HostActivity.Listener splash = run(UNIPLAY, "up_ad", "splash");
        // The video is started on the same host before the splash has shown, so both loads are in
        // flight together.
        host.run("video");
        HostActivity.Listener video = host.listeners.get("video");
        assertTrue(splash.events.toString(), waitUntil(() -> splash.events.contains("onShow"), 5000));
        assertTrue(splash.events.toString(), splash.events.contains("rdView"));
        // Only the splash hands over a view. The video reports its load without rdView, which
        // shows the callbacks did not cross between the two listeners.
        assertTrue(video.events.toString(), video.events.contains("onLoadSuccess") && !video.events.contains("rdView"));
    }

    /**
     * An interstitial loaded after a reward video is ready, and it shows after another reward
     * video has loaded.
     */
    @Test
    public void uniplayInterstitialBetweenRewardVideosIsReadyAndShows() throws Exception {
        HostActivity.Listener reward = run(UNIPLAY, "up_ad", "reward");
        assertTrue(reward.events.toString(), waitUntil(() -> reward.events.contains("onShow"), 3000));
        // The interstitial is loaded by hand while the reward video is already on screen.
        InterView inter = new InterView();
        HostActivity.Listener ad = host.new Listener("inter");
        inter.setInterface(host, ad);
        inter.load();
        assertTrue(ad.events.toString(), waitUntil(() -> ad.events.contains("onLoadSuccess"), 3000));
        assertTrue(inter.isReady());
        // A second reward load runs between the interstitial's load and its show.
        host.run("reward");
        assertTrue(waitUntil(() -> host.listeners.get("reward").events.contains("onLoadSuccess"), 3000));
        inter.show();
        assertTrue(ad.events.toString(), waitUntil(() -> ad.events.contains("onShow"), 3000));
    }

    @Test
    public void uniplayUnknownPositionGivesOneErrorAndNothingShows() throws Exception {
        HostActivity.Listener ad = run(UNIPLAY, "unknown_inter", "inter");
        idle(1000);
        // The frequency has to be exactly 1, so the error is not delivered twice.
        assertEquals(ad.events.toString(), 1, Collections.frequency(ad.events, "onError unknown position id: unknown_inter"));
        assertTrue(ad.events.toString(), ad.events.contains("onClose") && !ad.events.contains("onShow"));
    }
}
