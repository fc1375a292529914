package com.qy.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/**
 * Pangolin (src 13) and Uniplay (src 5) through their adapters and stand-ins, from the example
 * host's jobs: every ad kind each adapter implements shows, is clicked and closed, and a position
 * the network does not know gives an error.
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

    private HostActivity host;

    private HostActivity.Listener run(int src, String position, String job) throws Exception {
        File data = copyData(DEFAULT_DATA);
        write(new File(data, "1007.json"), config(src, position));
        startServer(data);
        host = startHost();
        host.run(job);
        return host.listeners.get(job);
    }

    /** The job's ad shows (an Activity it starts is brought up as the system does) and is clicked. */
    private HostActivity.Listener showAndClick(int src, String position, String job, int model) throws Exception {
        HostActivity.Listener ad = run(src, position, job);
        for (int i = 0; i < 20 && !ad.events.contains("onShow"); i++) {
            idle(150);
            startStarted();
        }
        assertTrue(ad.events.toString(), ad.events.contains("onShow"));
        assertTrue("nothing to click", clickAd(host));
        idle(300);
        assertTrue(ad.events.toString(), ad.events.contains("onClick"));
        assertTrue(server.requests().toString(), server.requests().stream().anyMatch(r -> r.contains("\"requestId\":\"1002\"")
                && r.contains("\"agent\":" + src + ",") && r.contains("\"model\":" + model + ",") && r.contains("\"showNum\":1")));
        return ad;
    }

    private void close(HostActivity.Listener ad) {
        assertTrue("no close control", clickClose(host));
        idle(300);
        assertEquals(ad.events.toString(), "onClose", ad.events.get(ad.events.size() - 1));
    }

    @Test
    public void pangolinSplash() throws Exception {
        HostActivity.Listener ad = showAndClick(PANGOLIN, "887001", "splash", 1);
        close(ad);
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
        assertTrue(ad.events.toString(), ad.events.contains("onNativeList 1"));
    }

    @Test
    public void pangolinRewardVideo() throws Exception {
        HostActivity.Listener ad = showAndClick(PANGOLIN, "887007", "reward", 7);
        close(ad);
        assertTrue(ad.events.toString(), ad.events.contains("onReward coin 10"));
    }

    @Test
    public void pangolinUnknownPositionGivesAnErrorAndNothingShows() throws Exception {
        HostActivity.Listener ad = run(PANGOLIN, "0", "banner");
        idle(1000);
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
        String callback = "GET http://callback.example/videoCallback.do?agentId=5";
        assertTrue(server.requests().toString(), waitUntil(() -> server.requests().stream().anyMatch(r -> r.startsWith(callback)
                && r.contains("user_id=example_user") && r.contains("reward_amount=10")), 3000));
    }

    @Test
    public void uniplayUnknownPositionGivesOneErrorAndNothingShows() throws Exception {
        HostActivity.Listener ad = run(UNIPLAY, "unknown_inter", "inter");
        idle(1000);
        assertEquals(ad.events.toString(), 1, Collections.frequency(ad.events, "onError unknown position id: unknown_inter"));
        assertTrue(ad.events.toString(), ad.events.contains("onClose") && !ad.events.contains("onShow"));
    }
}
