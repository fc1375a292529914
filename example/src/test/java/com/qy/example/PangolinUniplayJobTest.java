package com.qy.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.qy.sdk_rx.Ads.NativeView;
import com.qy.sdk_rx.Ads.RewardView;
import com.qy.sdk_rx.Ads.VideoView;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Pangolin (src 13) and Uniplay (src 5) through their adapters and stand-ins: every ad kind each
 * adapter implements, shown, clicked and closed as a user does, and a position the network does
 * not know.
 */
public class PangolinUniplayJobTest extends JobTestBase {
    static final int PANGOLIN = 13, UNIPLAY = 5;

    /** Every slot (open, inter, exit, banner, video, native, reward) on one source and position. */
    static String config(int src, String position) {
        StringBuilder s = new StringBuilder("{\"sign\":\"s\",\"status\":1,\"isShow\":1,\"timeframe\":1,\"adModel\":[");
        for (int model = 1; model <= 7; model++) {
            s.append(model == 1 ? "" : ",").append("{\"modelFlag\":").append(model).append(",\"isClose\":0,\"positionIds\":{\"num\":1,")
                    .append("\"0\":{\"agentFlag\":").append(src).append(",\"appId\":\"5001001\",\"modelStyle\":").append(model == 6 ? 6 : 1)
                    .append(",\"browserType\":0,\"closeFlag\":1,\"adPosition\":[\"").append(position).append("\"]}}}");
        }
        return s.append("]}").toString();
    }

    HostActivity host;

    HostActivity start(int src, String position) throws Exception {
        File data = copyData(DEFAULT_DATA);
        write(new File(data, "1007.json"), config(src, position));
        startServer(data);
        return host = startHost();
    }

    /** The views a tap reaches in the window on top, the ad's own first and its close control last. */
    static List<View> clickable() {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        List<View> found = new ArrayList<>();
        collect(views.get(views.size() - 1), found);
        return found;
    }

    static void collect(View view, List<View> found) {
        if (view.isShown() && view.hasOnClickListeners()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    void click() {
        clickable().get(0).performClick();
        idle(100);
    }

    void close(HostActivity.Listener listener) {
        List<View> views = clickable();
        views.get(views.size() - 1).performClick();
        idle(300);
        assertEquals(listener.events.toString(), "onClose", listener.events.get(listener.events.size() - 1));
    }

    static void assertEvents(HostActivity.Listener listener, String... events) {
        assertTrue(listener.events.toString(), listener.events.containsAll(Arrays.asList(events)));
    }

    /** The core's show report (1002) of this kind and network reached the server stand-in. */
    void assertShowReport(int agent, int model) {
        assertTrue(server.requests().toString(), server.requests().stream().anyMatch(r -> r.contains("\"requestId\":\"1002\"")
                && r.contains("\"agent\":" + agent + ",") && r.contains("\"model\":" + model + ",") && r.contains("\"showNum\":1")));
    }

    HostActivity.Listener splash() {
        HostActivity.Listener open = host.new Listener("open");
        host.sdk.showOpen(host, open);
        waitUntil(() -> open.events.contains("onShow"), 3000);
        click();
        close(open);
        assertEvents(open, "onLoadSuccess", "rdView", "onShow", "onClick");
        return open;
    }

    HostActivity.Listener interstitial() {
        HostActivity.Listener inter = host.new Listener("inter");
        host.sdk.showInter(host, inter);
        waitUntil(() -> inter.events.contains("onShow"), 3000);
        click();
        close(inter);
        assertEvents(inter, "onLoadSuccess", "onShow", "onClick");
        return inter;
    }

    HostActivity.Listener banner() {
        HostActivity.Listener banner = host.new Listener("banner");
        host.sdk.showBanner(host, banner);
        waitUntil(() -> banner.events.contains("onShow"), 3000);
        click();
        assertEvents(banner, "onLoadSuccess", "rdView", "onShow", "onClick");
        return banner;
    }

    HostActivity.Listener video() {
        VideoView video = new VideoView();
        HostActivity.Listener listener = host.new Listener("video");
        video.setInterface(host, listener);
        video.load();
        waitUntil(() -> listener.events.contains("onLoadSuccess"), 3000);
        video.show();
        idle(300);
        startStarted();
        waitUntil(() -> listener.events.contains("onShow"), 3000);
        click();
        close(listener);
        assertEvents(listener, "onShow", "onClick");
        return listener;
    }

    HostActivity.Listener reward() {
        RewardView reward = new RewardView();
        HostActivity.Listener listener = host.new Listener("reward");
        reward.setInterface(host, listener);
        reward.setUserId("user1");
        reward.setRewardName("coin");
        reward.setRewardAmount(5);
        reward.load();
        waitUntil(() -> listener.events.contains("onLoadSuccess"), 3000);
        reward.show();
        waitUntil(() -> listener.events.contains("onShow"), 3000);
        close(listener);
        assertEvents(listener, "onShow", "onReward coin 5");
        return listener;
    }

    @Test
    public void pangolinSplash() throws Exception {
        start(PANGOLIN, "887001");
        splash();
        assertShowReport(PANGOLIN, 1);
    }

    @Test
    public void pangolinInterstitial() throws Exception {
        start(PANGOLIN, "887002");
        interstitial();
        assertShowReport(PANGOLIN, 2);
    }

    @Test
    public void pangolinBanner() throws Exception {
        start(PANGOLIN, "887004");
        close(banner());
        assertShowReport(PANGOLIN, 4);
    }

    @Test
    public void pangolinVideo() throws Exception {
        start(PANGOLIN, "887005");
        video();
        assertShowReport(PANGOLIN, 5);
    }

    @Test
    public void pangolinRewardVideo() throws Exception {
        start(PANGOLIN, "887007");
        reward();
        assertShowReport(PANGOLIN, 7);
    }

    @Test
    public void pangolinNative() throws Exception {
        start(PANGOLIN, "887006");
        NativeView nativeView = new NativeView("{\"model\":6}");
        HostActivity.Listener listener = host.new Listener("native");
        nativeView.setInterface(host, listener);
        nativeView.load(1);
        waitUntil(() -> listener.events.contains("onShow"), 3000);
        click();
        close(listener);
        assertEvents(listener, "onNativeList 1", "onShow", "onClick");
        assertShowReport(PANGOLIN, 6);
    }

    @Test
    public void pangolinUnknownPositionGivesAnErrorAndNothingShows() throws Exception {
        start(PANGOLIN, "0");
        HostActivity.Listener banner = host.new Listener("banner");
        host.sdk.showBanner(host, banner);
        idle(1000);
        assertEquals("[onError unknown code id 0(40006), onClose]", banner.events.toString());
    }

    @Test
    public void uniplaySplash() throws Exception {
        start(UNIPLAY, "up_open");
        splash();
        assertShowReport(UNIPLAY, 1);
    }

    @Test
    public void uniplayInterstitial() throws Exception {
        start(UNIPLAY, "up_inter");
        interstitial();
        assertShowReport(UNIPLAY, 2);
    }

    @Test
    public void uniplayBanner() throws Exception {
        start(UNIPLAY, "up_banner");
        banner();
        assertShowReport(UNIPLAY, 4);
    }

    @Test
    public void uniplayVideo() throws Exception {
        start(UNIPLAY, "up_video");
        video();
        assertShowReport(UNIPLAY, 5);
    }

    @Test
    public void uniplayRewardVideoAndItsRewardCallback() throws Exception {
        start(UNIPLAY, "up_reward");
        reward();
        assertShowReport(UNIPLAY, 7);
        waitUntil(() -> server.requests().stream().anyMatch(r -> r.startsWith("GET http://callback.example/videoCallback.do?agentId=5")), 3000);
        assertTrue(server.requests().toString(), server.requests().stream().anyMatch(r -> r.startsWith("GET http://callback.example/videoCallback.do?agentId=5")
                && r.contains("user_id=user1") && r.contains("reward_amount=5")));
    }

    @Test
    public void uniplayUnknownPositionGivesAnError() throws Exception {
        start(UNIPLAY, "unknown_inter");
        HostActivity.Listener inter = host.new Listener("inter");
        host.sdk.showInter(host, inter);
        idle(1000);
        assertEquals(inter.events.toString(), 1, Collections.frequency(inter.events, "onError unknown position id: unknown_inter"));
        assertTrue(inter.events.toString(), inter.events.contains("onClose") && !inter.events.contains("onShow"));
    }
}
