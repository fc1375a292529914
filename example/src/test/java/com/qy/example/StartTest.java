/*
 * Robolectric tests of the SDK's start-up. Each test writes a 1007 configuration into a copied
 * data folder, starts a local backend that serves it, launches HostActivity, and then checks what
 * the SDK built from the answer. JobTestBase supplies the helpers (copyData, write, startServer,
 * startHost, idle, waitUntil) and the server whose received requests are inspected. The 1007.json
 * file is written before startHost, because starting the host is what sends the 1007 request. The
 * assertions then read the static AppData.adBean and the xy_config SharedPreferences cache.
 */
package com.qy.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.qy.sdk_rx.Datas.AdModelV5;
import com.qy.sdk_rx.Datas.AppData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;

public class StartTest extends JobTestBase {
    /**
     * Two ad models: modelFlag 1 holds two slot groups (agentFlag 1 with positions o1 and o2,
     * agentFlag 13 with o3 and modelVersion 2), and modelFlag 4 holds one group with b1. Status 1
     * and isShow 1 switch ads on, and the second test swaps status to 0.
     */
    static final String CONFIG = "{\"sign\":\"s\",\"status\":1,\"isShow\":1,\"timeframe\":1,\"adModel\":["
            + "{\"modelFlag\":1,\"positionIds\":{\"num\":2,"
            + "\"0\":{\"agentFlag\":1,\"appId\":\"gdt_app\",\"modelStyle\":1,\"browserType\":0,\"closeFlag\":1,\"adPosition\":[\"o1\",\"o2\"]},"
            + "\"1\":{\"agentFlag\":13,\"appId\":\"csj_app\",\"modelStyle\":1,\"browserType\":0,\"closeFlag\":0,\"modelVersion\":2,\"adPosition\":[\"o3\"]}}},"
            + "{\"modelFlag\":4,\"positionIds\":{\"num\":1,"
            + "\"0\":{\"agentFlag\":4,\"appId\":\"qy_app\",\"modelStyle\":1,\"browserType\":0,\"closeFlag\":1,\"adPosition\":[\"b1\"]}}}]}";

    @Test
    public void initLoadsParsesAndCachesTheConfiguration() throws Exception {
        File data = copyData(DEFAULT_DATA);
        write(new File(data, "1007.json"), CONFIG);
        startServer(data);
        HostActivity host = startHost();

        AdModelV5 model = AdModelV5.init();
        // Each adPosition becomes its own entry, so group 0's two positions plus group 1's one
        // give three open entries in order. Group 0 has no modelVersion, so its entries show -1.
        assertEquals("[{\"modelFlag\":1,\"agentFlag\":1,\"modelStyle\":1,\"browserType\":0,\"closeFlag\":1,\"modelVersion\":-1,\"appId\":\"gdt_app\",\"adPosition\":o1}, "
                        + "{\"modelFlag\":1,\"agentFlag\":1,\"modelStyle\":1,\"browserType\":0,\"closeFlag\":1,\"modelVersion\":-1,\"appId\":\"gdt_app\",\"adPosition\":o2}, "
                        + "{\"modelFlag\":1,\"agentFlag\":13,\"modelStyle\":1,\"browserType\":0,\"closeFlag\":0,\"modelVersion\":2,\"appId\":\"csj_app\",\"adPosition\":o3}]",
                model.getOpenPositionIds().toString());
        // The modelFlag 4 group fills the banner list (one entry, b1), and no model fills the
        // interstitial list.
        assertEquals(1, model.getBannerPositionIds().size());
        assertTrue(model.getInterPositionIds().isEmpty());
        assertEquals("b1", AppData.adBean.getBanner().getAdPosition());
        assertEquals(1, AppData.adBean.getStart().getAdSrc());

        SharedPreferences sp = host.getSharedPreferences("xy_config", Context.MODE_PRIVATE);
        // The raw response text is cached under config_1007 unchanged, so the comparison is
        // against CONFIG itself.
        assertEquals(CONFIG, sp.getString("config_1007", null));
        // If no request carries both requestId 1007 and HostActivity.APP_ID, the failure message
        // lists every request the server received.
        assertTrue(server.requests().toString(), server.requests().stream()
                .anyMatch(r -> r.contains("\"requestId\":\"1007\"") && r.contains("\"appId\":\"" + HostActivity.APP_ID + "\"")));
    }

    @Test
    public void aConfigurationWithStatusNotOneLeavesAdsOffAndTheViewSaysSo() throws Exception {
        File data = copyData(DEFAULT_DATA);
        write(new File(data, "1007.json"), CONFIG.replace("\"status\":1", "\"status\":0"));
        startServer(data);
        HostActivity host = startHost();
        // With status 0 the SDK leaves isShow at 0 and writes nothing to the cache, as the null
        // read shows.
        assertEquals(0, AppData.adBean.getIsShow());
        assertNull(host.getSharedPreferences("xy_config", Context.MODE_PRIVATE).getString("config_1007", null));

        HostActivity.Listener banner = host.new Listener("banner");
        host.sdk.showBanner(host, banner);
        // Lets the posted banner callbacks run before the events are read.
        idle(500);
        assertEquals("onError Banner暂无设置,错误代码:0", banner.events.get(0));
        assertFalse(banner.events.contains("onShow"));
    }

    /** With no backend listening, the refused 1007 request stops the SDK at once, before the 5 s watchdog. */
    @Test
    public void aRefusedConnectionStopsTheSdkAtOnce() {
        Robolectric.buildActivity(HostActivity.class).setup();
        // The 2000 ms limit is under the 5 s watchdog, so reaching -2 in time shows that the
        // refused connection set it.
        assertTrue(waitUntil(() -> AppData.adBean.getStatus() == -2, 2000));
    }

    /** An interstitial with no slot closes, and its show leaves nothing running after that (its state log stops). */
    @Test
    public void anInterstitialWithNoSlotClosesAndLeavesNothingRunning() throws Exception {
        File data = copyData(DEFAULT_DATA);
        write(new File(data, "1007.json"), CONFIG);
        startServer(data);
        HostActivity host = startHost();
        // Debug mode makes the SDK log its state, and the later log count relies on those lines.
        host.sdk.setDebug(true);
        try {
            host.run("inter");
            HostActivity.Listener inter = host.listeners.get("inter");
            assertTrue(inter.events.toString(), waitUntil(() -> inter.events.contains("onClose"), 3000));
            // Clearing the log here means only lines written after onClose are counted.
            ShadowLog.clear();
            // Ten seconds of looper time runs any delayed work the show left scheduled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertEquals(0, ShadowLog.getLogs().stream().filter(log -> log.msg.startsWith("show插屏")).count());
        } finally {
            // The reset is in finally so the debug switch does not stay on when an assertion
            // fails.
            host.sdk.setDebug(false);
        }
    }
}
