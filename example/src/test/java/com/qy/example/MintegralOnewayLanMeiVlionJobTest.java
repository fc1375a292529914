package com.qy.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qy.sdk.RDSDK;

import org.junit.Test;

import java.io.File;
import java.util.List;

/**
 * Ads of Mintegral (source 7), Vlion (8), LanMei (10) and Oneway (11) through their adapters and
 * stand-ins: the host shows each kind, clicks it and closes it; the core reports to the server.
 */
public class MintegralOnewayLanMeiVlionJobTest extends JobTestBase {
    private HostActivity host;

    /**
     * Shows one kind with a configuration naming source src, position id and modelStyle for its
     * slot (modelFlag) and the video slot; returns the host's listener once the ad closed.
     */
    private HostActivity.Listener job(String job, int modelFlag, int src, String position, int modelStyle) throws Exception {
        String slot = "{\"modelFlag\":%d,\"positionIds\":{\"num\":1,\"0\":{\"agentFlag\":%d,\"appId\":\"app_%d\","
                + "\"modelStyle\":%d,\"browserType\":0,\"closeFlag\":1,\"adPosition\":[\"%s\"]}}}";
        File data = copyData(DEFAULT_DATA);
        write(new File(data, "1007.json"), "{\"sign\":\"s\",\"status\":1,\"isShow\":1,\"timeframe\":1,\"adModel\":["
                + String.format(slot, modelFlag, src, src, modelStyle, position)
                + (modelFlag == 5 ? "" : "," + String.format(slot, 5, src, src, 1, "video_" + src)) + "]}");
        startServer(data);
        host = startHost();
        // The start initialises the configured network SDKs one second after the answer.
        idle(1200);
        HostActivity.Listener listener = host.run(job);
        waitUntil(() -> listener.events.contains("onClose"), 5000);
        return listener;
    }

    /** The events came in this order, others between them. */
    private static void assertSeen(List<String> events, String... expected) {
        int at = 0;
        for (String event : events) {
            if (at < expected.length && event.startsWith(expected[at])) {
                at++;
            }
        }
        assertTrue("expected " + List.of(expected) + " in " + events, at == expected.length);
    }

    /** The server got 1002 reports from this source: a request, a show and a click. */
    private void assertReported(int src) {
        String agent = "\"agent\":" + src + ",";
        assertTrue(String.join("\n", server.requests()), waitUntil(() -> reported(agent, "\"adRequestNum\":1")
                && reported(agent, "\"showNum\":1") && reported(agent, "\"clickNum\":1"), 5000));
    }

    private boolean reported(String agent, String count) {
        return server.requests().stream().anyMatch(r -> r.contains("\"requestId\":\"1002\"") && r.contains(agent) && r.contains(count));
    }

    @Test
    public void mintegralInterstitial() throws Exception {
        HostActivity.Listener inter = job("inter", 2, 7, "mtg_inter", 1);
        assertSeen(inter.events, "onLoadSuccess", "onShow", "onClick", "onClose");
        assertReported(7);
    }

    @Test
    public void mintegralInterstitialVideo() throws Exception {
        HostActivity.Listener inter = job("inter", 2, 7, "mtg_inter_video", 2);
        assertSeen(inter.events, "onLoadSuccess", "onShow", "onClick", "onClose");
        assertReported(7);
    }

    @Test
    public void mintegralVideo() throws Exception {
        HostActivity.Listener video = job("video", 5, 7, "mtg_video", 1);
        assertSeen(video.events, "onLoadSuccess", "onShow", "onClick", "onClose");
        assertReported(7);
    }

    @Test
    public void onewaySplash() throws Exception {
        HostActivity.Listener open = job("open", 1, 11, "ow_publish", 1);
        assertSeen(open.events, "onLoadSuccess", "onShow", "onClick", "onClose");
        assertReported(11);
    }

    @Test
    public void onewayInterstitial() throws Exception {
        HostActivity.Listener inter = job("inter", 2, 11, "ow_publish", 1);
        assertSeen(inter.events, "onLoadSuccess", "onShow", "onClick", "onClose");
        assertReported(11);
    }

    @Test
    public void onewayVideo() throws Exception {
        HostActivity.Listener video = job("video", 5, 11, "ow_publish", 1);
        assertSeen(video.events, "onLoadSuccess", "onShow", "onClick", "onClose");
        assertReported(11);
    }

    @Test
    public void lanMeiVideo() throws Exception {
        HostActivity.Listener video = job("video", 5, 10, "lm_video", 1);
        assertSeen(video.events, "onLoadSuccess", "onShow", "onClick", "onClose");
        assertReported(10);
    }

    @Test
    public void vlionBanner() throws Exception {
        HostActivity.Listener banner = job("banner", 4, 8, "vl_banner", 1);
        waitUntil(() -> banner.events.contains("onClick"), 3000);
        assertSeen(banner.events, "onShow", "onClick");
        assertTrue(banner.events.contains("rdView"));
        assertReported(8);
    }

    @Test
    public void aSecondOnewayInterstitialReportsToItsOwnListener() throws Exception {
        HostActivity.Listener first = job("inter", 2, 11, "ow_publish", 1);
        HostActivity.Listener second = host.run("inter");
        waitUntil(() -> second.events.contains("onClose"), 5000);
        assertSeen(second.events, "onLoadSuccess", "onShow", "onClick", "onClose");
        assertEquals(1, first.events.stream().filter("onClose"::equals).count());
    }

    @Test
    public void vlionSplash() throws Exception {
        HostActivity.Listener open = job("open", 1, 8, "vl_open", 1);
        assertSeen(open.events, "rdView", "onShow", "onClick", "onClose");
        assertReported(8);
    }

    /** Without the shell's version the splash shows on RDUi, the proxy Activity. */
    @Test
    public void vlionSplashOnTheProxyActivity() throws Exception {
        RDSDK.sdkVersion = null;
        try {
            HostActivity.Listener open = job("open", 1, 8, "vl_open", 1);
            assertSeen(open.events, "onShow", "onClick", "onClose");
            assertFalse(open.events.contains("rdView"));
        } finally {
            RDSDK.sdkVersion = "5.6";
        }
    }

    @Test
    public void vlionInterstitial() throws Exception {
        HostActivity.Listener inter = job("inter", 2, 8, "vl_inter", 1);
        assertSeen(inter.events, "onShow", "onClick", "onClose");
        assertReported(8);
    }

    @Test
    public void anUnknownPositionGivesOnError() throws Exception {
        HostActivity.Listener inter = job("inter", 2, 7, "unknown_inter", 1);
        assertEquals(List.of("onError unknown unit id: unknown_inter", "onClose"), inter.events.subList(0, 2));
        assertFalse(inter.events.contains("onShow"));
    }
}
