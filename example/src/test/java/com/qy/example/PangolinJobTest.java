package com.qy.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.qy.sdk_rx.Ads.NativeView;
import com.qy.sdk_rx.Ads.RewardView;
import com.qy.sdk_rx.Ads.VideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

/**
 * Pangolin (src 13) through its adapter and its stand-in: every ad kind the adapter implements.
 */
public class PangolinJobTest extends JobTestBase {
    static String config(String position) {
        StringBuilder s = new StringBuilder("{\"sign\":\"s\",\"status\":1,\"isShow\":1,\"timeframe\":1,\"adModel\":[");
        for (int model = 1; model <= 7; model++) {
            s.append(model == 1 ? "" : ",").append("{\"modelFlag\":").append(model).append(",\"isClose\":0,\"positionIds\":{\"num\":1,")
                    .append("\"0\":{\"agentFlag\":13,\"appId\":\"5001001\",\"modelStyle\":").append(model == 6 ? 6 : 1)
                    .append(",\"browserType\":0,\"closeFlag\":1,\"adPosition\":[\"").append(position).append("\"]}}}");
        }
        return s.append("]}").toString();
    }

    HostActivity host;

    HostActivity start(String position) throws Exception {
        File data = copyData(DEFAULT_DATA);
        write(new File(data, "1007.json"), config(position));
        startServer(data);
        return host = startHost();
    }

    /** A tap on the ad (its first clickable view that is not a button) or on its Close/Skip button. */
    static void tap(View view, boolean button) {
        View found = find(view, button);
        assertTrue("nothing to tap in " + view, found != null);
        found.performClick();
    }

    static View find(View view, boolean button) {
        if (view.hasOnClickListeners() && view instanceof Button == button) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), button);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    void clickAndClose(View shown, HostActivity.Listener listener) {
        tap(shown, false);
        tap(shown, true);
        idle(300);
        assertEquals(listener.events.toString(), "onClose", listener.events.get(listener.events.size() - 1));
    }

    void assertEvents(HostActivity.Listener listener, String... events) {
        assertTrue(listener.events.toString(), listener.events.containsAll(Arrays.asList(events)));
    }

    /** The core's show report (1002) of this kind reached the server stand-in. */
    void assertShowReport(int model) {
        assertTrue(server.requests().toString(), server.requests().stream().anyMatch(r -> r.contains("\"requestId\":\"1002\"")
                && r.contains("\"agent\":13") && r.contains("\"model\":" + model + ",") && r.contains("\"showNum\":1")));
    }

    @Test
    public void splash() throws Exception {
        start("887001");
        HostActivity.Listener open = host.new Listener("open");
        host.sdk.showOpen(host, open);
        waitUntil(() -> open.events.contains("onShow"), 3000);
        clickAndClose(host.root, open);
        assertEvents(open, "onLoadSuccess", "rdView", "onShow", "onClick");
        assertShowReport(1);
    }

    @Test
    public void interstitial() throws Exception {
        start("887002");
        HostActivity.Listener inter = host.new Listener("inter");
        host.sdk.showInter(host, inter);
        waitUntil(() -> inter.events.contains("onShow"), 3000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickAndClose(dialog.getWindow().getDecorView(), inter);
        assertEvents(inter, "onLoadSuccess", "onShow", "onClick");
        assertShowReport(2);
    }

    @Test
    public void banner() throws Exception {
        start("887004");
        HostActivity.Listener banner = host.new Listener("banner");
        host.sdk.showBanner(host, banner);
        waitUntil(() -> banner.events.contains("onShow"), 3000);
        clickAndClose(host.root, banner);
        assertEvents(banner, "onLoadSuccess", "rdView", "onShow", "onClick");
        assertShowReport(4);
    }

    @Test
    public void video() throws Exception {
        start("887005");
        VideoView video = new VideoView();
        HostActivity.Listener listener = host.new Listener("video");
        video.setInterface(host, listener);
        video.load();
        waitUntil(() -> listener.events.contains("onLoadSuccess"), 3000);
        video.show();
        waitUntil(() -> listener.events.contains("onShow"), 3000);
        clickAndClose(ShadowDialog.getLatestDialog().getWindow().getDecorView(), listener);
        assertEvents(listener, "onShow", "onClick");
        assertShowReport(5);
    }

    @Test
    public void rewardVideo() throws Exception {
        start("887007");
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
        clickAndClose(ShadowDialog.getLatestDialog().getWindow().getDecorView(), listener);
        assertEvents(listener, "onShow", "onClick", "onReward coin 5");
        assertShowReport(7);
    }

    @Test
    public void nativeAd() throws Exception {
        start("887006");
        NativeView nativeView = new NativeView("{\"model\":6}");
        HostActivity.Listener listener = host.new Listener("native");
        nativeView.setInterface(host, listener);
        nativeView.load(1);
        waitUntil(() -> listener.events.contains("onShow"), 3000);
        clickAndClose(host.root, listener);
        assertEvents(listener, "onNativeList 1", "onShow", "onClick");
        assertShowReport(6);
    }

    @Test
    public void anUnknownPositionGivesAnErrorAndNothingShows() throws Exception {
        start("0");
        HostActivity.Listener banner = host.new Listener("banner");
        host.sdk.showBanner(host, banner);
        idle(1000);
        assertEquals("[onError unknown code id 0(40006), onClose]", banner.events.toString());
    }
}
