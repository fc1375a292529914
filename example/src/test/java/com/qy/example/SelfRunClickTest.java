/*
 * Checks what a click on a self-run ad does and what the server then receives. Each test starts
 * the server, either on the default data or on data/switch, shows a job's ad and clicks its image.
 * It then looks for report requests that carry JSON bodies, and for GET track lines ending in a
 * User-Agent header. request() waits for exactly one matching request and checks again 300 ms
 * later, so a duplicate that arrives late also fails. webPage looks through the open screens for a
 * WebView, and the static download manager is cleared before each test.
 */
package com.qy.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

/**
 * A click on a self-run ad (002, the default data's adverts) does what its clickFlag says and is
 * reported with its tracks; a self-run advert with a negative advertId is served by a third-party source.
 */
public class SelfRunClickTest extends JobTestBase {
    /**
     * Set by show. click, clickClose and webPage all work on this host.
     */
    private HostActivity host;

    /** 002's download manager is static: the next one is made (and binds) anew. */
    @Before
    public void newDownloadManager() throws Exception {
        // Sets the static field manage to null, so the first use in each test creates the manager
        // and binds again; otherwise a manager left by an earlier test would be reused.
        Field manage = Class.forName("com.qy.selfrd.services.QyServiceManage").getDeclaredField("manage");
        manage.setAccessible(true);
        manage.set(null, null);
    }

    private HostActivity.Listener show(String job) {
        host = startHost();
        host.run(job);
        HostActivity.Listener ad = host.listeners.get(job);
        // Waits up to 10 s for the ad to show.
        assertTrue(ad.events.toString(), waitUntil(() -> ad.events.contains("onShow"), 10000));
        return ad;
    }

    /** Touches the ad's image once it is there. */
    private void click(HostActivity.Listener ad) {
        idle(300);
        // The image may arrive after onShow, so clickAd is retried for up to 3 s.
        assertTrue("no ad image", waitUntil(() -> clickAd(host), 3000));
        assertTrue(ad.events.toString(), waitUntil(() -> ad.events.contains("onClick"), 3000));
    }

    /** The one request the server got with all these parts, once it is there. */
    private String request(String... parts) {
        // The first wait ends once exactly one request matches. The second check, after 300 ms,
        // fails the test if a copy arrived in the meantime.
        assertTrue(server.requests().toString(), waitUntil(() -> requests(parts).length == 1, 5000));
        idle(300);
        assertEquals(server.requests().toString(), 1, requests(parts).length);
        return requests(parts)[0];
    }

    private String[] requests(String... parts) {
        // A request matches only if it contains every part. With no parts given, every request
        // matches.
        return server.requests().stream().filter(r -> {
            for (String part : parts) {
                if (!r.contains(part)) return false;
            }
            return true;
        }).toArray(String[]::new);
    }

    /** A click track with its macros (touch point, view size, time) filled in and the User-Agent. */
    private void assertClickTracked(int advertId) {
        String track = request("GET http://track.example/click?ad=" + advertId + "&");
        // Each macro must be replaced by a number that does not start with 0, and the line must
        // end with the User-Agent header. For example, "&x=12.5&y=40&w=320&h=50&t=123" passes,
        // while "&x=0" or macro text left in place fails.
        assertTrue(track, track.matches(".*&x=[1-9][0-9.]*&y=[1-9][0-9.]*&w=[1-9][0-9]*&h=[1-9][0-9]*&t=[1-9][0-9]* \\[User-Agent: .+]"));
    }

    /** The WebView of the web page on a proxy Activity still open, or null. */
    private WebView webPage() {
        // screens that are finishing are skipped, so a page whose screen has closed counts as
        // gone.
        for (Activity screen : screens) {
            View page = screen.isFinishing() ? null : find(screen.getWindow().getDecorView(), WebView.class);
            if (page != null) {
                return (WebView) page;
            }
        }
        return null;
    }

    /**
     * Depth-first and in preorder: it returns the first view of the type, or null if there is
     * none. A view that is not a ViewGroup ends the loop at once.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** clickFlag 2 without deeplink: its command on the web page (proxy Activity), which closes on its button. */
    @Test
    public void aWebAdvertOpensItsPageWhichClosesTheAd() {
        startServer(DEFAULT_DATA);
        HostActivity.Listener ad = show("splash");
        click(ad);
        // The click report for model 1.
        request("\"requestId\":\"1002\"", "\"model\":1,", "\"clickNum\":1");
        assertClickTracked(101);
        assertTrue(waitUntil(() -> webPage() != null, 3000));
        assertEquals("http://down.example/page/ad.html", shadowOf(webPage()).getLastLoadedUrl());
        // Opening the web page does not close the ad; only the page's own close control does.
        assertFalse(ad.events.contains("onClose"));
        assertTrue(clickClose(host));
        idle(300);
        assertNull(webPage());
        assertTrue(ad.events.toString(), ad.events.contains("onClose"));
    }

    /**
     * clickFlag 1, app not installed: QyService, through the binder of its bind, saves the APK and asks
     * to install it; the install is heard. Each step is reported (1006) and tracked (types 3 to 7).
     */
    @Test
    public void anAppAdvertDownloadsTheAppThroughTheServiceAndReportsItsInstall() throws Exception {
        startServer(DEFAULT_DATA);
        bindDownloadService();
        HostActivity.Listener ad = show("inter");
        click(ad);
        request("\"requestId\":\"1002\"", "\"model\":2,", "\"clickNum\":1");
        assertClickTracked(102);
        // The download start is reported with model, advertId and outerAdvertId.
        request("\"requestId\":\"1006\"", "\"model\":2,\"advertId\":102,\"outerAdvertId\":\"out-102\"", "\"downNum\":1");
        request("\"requestId\":\"1006\"", "\"advertId\":102,", "\"downSuccessNum\":1");
        File apk = new File(host.getFilesDir(), "apk/com.example.demo.apk");
        // The saved APK has the same length as the served file, so the whole file was written.
        assertEquals(new File(DEFAULT_DATA, "files/app/demo.apk").length(), apk.length());
        request("GET http://track.example/download-start?ad=102");
        request("GET http://track.example/download-end?ad=102");
        request("GET http://track.example/install-start?ad=102");
        // peek leaves the install Intent in place, so startStarted can still bring up the
        // installer later.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(APK, install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());

        startStarted(); // the installer: the app is installed, PACKAGE_ADDED sent
        request("\"requestId\":\"1006\"", "\"advertId\":102,", "\"installedNum\":1");
        request("GET http://track.example/install-end?ad=102");
        request("GET http://track.example/active?ad=102");
    }

    /** clickFlag 4: the command's JSON answer names the download link (commandExt), then as an app advert. */
    @Test
    public void aParseAppAdvertDownloadsTheLinkOfItsCommandAnswer() {
        startServer(DEFAULT_DATA);
        click(show("banner"));
        // The command's JSON answer is fetched first, and the app is downloaded from the link that
        // answer gives.
        request("GET http://down.example/parse/app.json");
        request("GET http://down.example/app/demo.apk");
        request("\"requestId\":\"1006\"", "\"model\":4,\"advertId\":104,", "\"downSuccessNum\":1");
        assertTrue(new File(host.getFilesDir(), "apk/com.example.demo.apk").isFile());
    }

    /** The video's end image (shown once skipped) is clicked: its deeplink, demo://open. */
    private HostActivity.Listener clickVideo() {
        startServer(DEFAULT_DATA);
        HostActivity.Listener ad = show("video");
        idle(300);
        // The close control skips the video to its end image, and that image is what click
        // touches.
        assertTrue(clickClose(host));
        click(ad);
        return ad;
    }

    @Test
    public void aDeeplinkAnAppTakesOpensThatAppAndIsTracked() {
        checkActivities(true);
        IntentFilter demo = new IntentFilter(Intent.ACTION_VIEW);
        demo.addCategory(Intent.CATEGORY_DEFAULT);
        demo.addDataScheme("demo");
        // An installed app with a filter for the demo scheme lets the deeplink resolve.
        installApp(new ComponentName("com.example.demo", "com.example.demo.Main"), demo);
        clickVideo();
        request("GET http://track.example/deeplink?ad=105");
        assertEquals("demo://open", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        idle(500);
        // When the deeplink is taken, no web page opens.
        assertNull(webPage());
    }

    @Test
    public void aDeeplinkNoAppTakesFallsBackToTheWebPage() {
        checkActivities(true);
        clickVideo();
        String track = request("GET http://track.example/click?ad=105&");
        // The click track carries vt=2 and ve=0, followed by the space before the User-Agent.
        assertTrue(track, track.contains("&vt=2&ve=0 "));
        assertTrue(waitUntil(() -> webPage() != null, 3000));
        assertEquals("http://down.example/page/ad.html", shadowOf(webPage()).getLastLoadedUrl());
        // With no app to take the deeplink, no deeplink track is sent.
        assertEquals(0, requests("GET http://track.example/deeplink").length);
    }

    /**
     * A self-run banner whose advert has advertId -1 is served by source 1 (the GDT stand-in) with the
     * advert's app and position ids; show was asked for before the ad list came.
     */
    @Test
    public void aNegativeAdvertIdSwitchesTheSlotToItsThirdPartySource() {
        // This data's banner advert has advertId -1.
        startServer(new File("data/switch"));
        HostActivity.Listener ad = show("banner");
        assertTrue(ad.events.toString(), ad.events.contains("rdView"));
        // The source-1 banner's own text must be on the host's root.
        assertTrue(GdtBaiduInMobiJobTest.find(host.root, "GDT banner") != null);
        // The show is reported with agent 1 and model 4, not with the self-run source.
        request("\"requestId\":\"1002\"", "\"agent\":1,\"model\":4,", "\"showNum\":1");
    }
}
