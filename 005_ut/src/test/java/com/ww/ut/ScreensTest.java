/*
 * Drives the Uniplay screens under Robolectric the way their starters do: the landing page
 * Activity, VideoActivity, NetworkChangeActivity and DownloadService. The tests check what the
 * screens load, which tracks reach the shared AdServer, and which services and activities they
 * start. One server runs for the whole class, and each test counts only the requests made after
 * its setUp by remembering the request count at that moment. Tracks arrive asynchronously, so
 * tests poll the server and then drain the main looper before asserting.
 */
package com.ww.ut;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;

import com.joomob.listener.OnFullScreenVideoAdListener;
import com.joomob.video.jmvideoplay.Jmvd;
import com.joomob.video.jmvideoplay.JmvdMgr;
import com.uniplay.adsdk.entity.AdEntity;
import com.uniplay.adsdk.utils.Utils;
import com.uniplay.adsdk.webview.WZAdWebView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.AdServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Uniplay screens as their starters use them; tracks and downloads go to the server stand-in (run under flock /tmp/adserver.lock). */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The directory beside the hosts file named by the jdk.net.hosts.file property, plus
     * "server/data". The same tree holds the files the server hands out, such as
     * files/app/demo.apk.
     */
    private static final File DATA = new File(new File(System.getProperty("jdk.net.hosts.file")).getParentFile(), "server/data");
    /**
     * Started once in startServer and stopped in stopServer; all tests share its request log.
     */
    private static AdServer server;
    private Application app;
    /**
     * Index into server.requests() at the start of the current test; made() returns only entries
     * from here on.
     */
    private int seen;

    @BeforeClass
    public static void startServer() {
        server = AdServer.start(DATA);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        seen = server.requests().size();
    }

    /** The requests this test made so far, after waiting for the one it expects. */
    private List<String> waitFor(String request) throws InterruptedException {
        // Polls at most 100 times every 50 ms, about five seconds. It returns the list even when
        // the request never arrived, so the caller's assertion decides. Idling the main looper
        // afterwards runs any callbacks posted meanwhile.
        for (int i = 0; i < 100 && !server.requests().contains(request); i++) Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        return made();
    }

    private List<String> made() {
        List<String> requests = server.requests();
        // A view over the server's list from this test's first request onward.
        return requests.subList(seen, requests.size());
    }

    /**
     * Depth-first search in child order that returns the first view of the type, the root
     * included; null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private List<Intent> startedServices(Class<?> type) {
        List<Intent> started = new ArrayList<>();
        // getNextStartedService removes each intent it returns, so this drains the queue. Intents
        // for other classes are dropped, and a later call sees only services started since.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(type.getName())) started.add(i);
        }
        return started;
    }

    /** Whether the page's web view grants a site's location request. */
    private static boolean grantsLocation(WebView web) {
        final boolean[] granted = {false};
        // The prompt is answered through the callback. If the client never calls invoke, granted
        // stays false, so false means either a denial or no answer.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://ads.example", new GeolocationPermissions.Callback() {
            public void invoke(String origin, boolean allow, boolean retain) {
                granted[0] = allow;
            }
        });
        return granted[0];
    }

    @Test
    public void landingPageLoadsUrlSendsClickTracksAndDownloadsApkLink() throws Exception {
        // The record id goes in as sq_id and is expected back as the download's id.
        long id = Utils.insertDownloadRecord(app, new AdEntity());
        Intent start = new Intent(app, Activity.class).putExtra("url", "http://ads.example/page/ad.html")
                .putStringArrayListExtra("track", new ArrayList<>(Arrays.asList("http://track.example/ut/click"))).putExtra("sq_id", id).putExtra("dtimes", 2);
        Activity page = Robolectric.buildActivity(Activity.class, start).setup().get();
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        assertEquals("http://ads.example/page/ad.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(waitFor("GET http://track.example/ut/click").contains("GET http://track.example/ut/click"));
        assertFalse(grantsLocation(web));

        // Hands the web view client a navigation to an APK link, as if the page had followed it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://down.example/app/demo.apk");
        assertTrue(page.isFinishing());
        Intent download = startedServices(DownloadService.class).get(0);
        assertEquals(id, download.getLongExtra("id", -1));
        // The page passes isdown true, so the service skips the mobile-data question.
        assertTrue(download.getBooleanExtra("isdown", false));
        assertEquals(2, download.getIntExtra("dtimes", 0));

        // startCommand(0, 1) runs the intent through onStartCommand with startId 1. The download
        // runs on the service's own thread, hence the polling for the file.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        File apk = new File(DownloadService.DL_PATH, "demo.apk");
        // The file appears under its final name only after the ".part" rename, so its existence
        // means the body is complete.
        for (int i = 0; i < 100 && !apk.exists(); i++) Thread.sleep(50);
        assertArrayEquals(Files.readAllBytes(new File(DATA, "files/app/demo.apk").toPath()), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void downloadStartReportsOnceAndAsksBeforeDownloadingOnMobileData() throws Exception {
        // Action "b" makes the page a download start: it shows no web view and finishes at once.
        Intent start = new Intent(app, Activity.class).putExtra("action", "b").putExtra("id", 7L)
                .putStringArrayListExtra("track", new ArrayList<>(Arrays.asList("http://track.example/ut/start")));
        Activity page = Robolectric.buildActivity(Activity.class, start).setup().get();
        assertTrue(page.isFinishing());
        assertNull(find(page.getWindow().getDecorView(), WebView.class));
        waitFor("GET http://track.example/ut/start");
        // The extra wait gives a duplicate start track time to arrive, so the exact-list check
        // below would catch one.
        Thread.sleep(300);
        assertEquals(Arrays.asList("GET http://track.example/ut/start"), made());

        Intent download = startedServices(DownloadService.class).get(0);
        assertEquals(7L, download.getLongExtra("id", -1));
        // No isdown here, so the service must ask first.
        assertFalse(download.getBooleanExtra("isdown", false));
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        // The test relies on the default active network under Robolectric being of mobile type;
        // that is what makes the service start NetworkChangeActivity instead of downloading.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(NetworkChangeActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(7L, ask.getLongArrayExtra("ids")[0]);
    }

    @Test
    public void pageWithoutUrlLoadsNothingAndItsCloseControlCloses() {
        Activity page = Robolectric.buildActivity(Activity.class, new Intent(app, Activity.class)).setup().get();
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        assertNull(shadowOf(web).getLastLoadedUrl());
        ViewGroup frame = (ViewGroup) web.getParent();
        // The close control is the last child of the frame holding the web view.
        frame.getChildAt(frame.getChildCount() - 1).performClick();
        assertTrue(page.isFinishing());
        // With no url and no tracks, the page sends nothing.
        assertTrue(made().isEmpty());
    }

    @Test
    public void pageWhoseSetupFailsCloses() {
        // A null track list makes the page's setup fail, and the page answers by finishing.
        Intent start = new Intent(app, Activity.class).putExtra("url", "http://ads.example/page/ad.html").putStringArrayListExtra("track", null);
        assertTrue(Robolectric.buildActivity(Activity.class, start).setup().get().isFinishing());
    }

    @Test
    public void videoPageShowsPlayerAndLandingPageAndClickOpensLandingActivity() throws Exception {
        Jmvd player = new Jmvd(app);
        player.mAdEntity = new AdEntity();
        player.mAdEntity.lpg = "http://ads.example/page/ad.html";
        player.mAdEntity.lpgclick.add("http://track.example/ut/vclick");
        // VideoActivity takes its player from JmvdMgr rather than from the intent, so the player
        // is set before the activity is built.
        JmvdMgr.setCurrentjmvd(player);
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, new Intent(app, VideoActivity.class)).setup().get();
        // The very same player instance is placed in the activity's view tree.
        assertSame(player, find(video.getWindow().getDecorView(), Jmvd.class));
        WZAdWebView web = find(video.getWindow().getDecorView(), WZAdWebView.class);
        assertEquals("http://ads.example/page/ad.html", shadowOf(web).getLastLoadedUrl());
        assertFalse(grantsLocation(web));

        // Clicking with the ad's isbtn value sends its lpgclick track and opens the landing page
        // Activity with lpg as its url.
        video.clickRange(player.mAdEntity.isbtn);
        assertTrue(waitFor("GET http://track.example/ut/vclick").contains("GET http://track.example/ut/vclick"));
        Intent landing = shadowOf(video).getNextStartedActivity();
        assertEquals(Activity.class.getName(), landing.getComponent().getClassName());
        assertEquals("http://ads.example/page/ad.html", landing.getStringExtra("url"));
    }

    @Test
    public void videoPageClickOnApkLinkDownloadsWithTheAdsRetries() {
        Jmvd player = new Jmvd(app);
        player.mAdEntity = new AdEntity();
        player.mAdEntity.lpg = "http://down.example/app/demo.apk";
        // dtimes is read from the ad entity and forwarded unchanged to DownloadService.
        player.mAdEntity.dtimes = 2;
        JmvdMgr.setCurrentjmvd(player);
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, new Intent(app, VideoActivity.class)).setup().get();
        video.clickRange(player.mAdEntity.isbtn);
        assertEquals(2, startedServices(DownloadService.class).get(0).getIntExtra("dtimes", 0));
    }

    @Test
    public void fullScreenVideoTellsItsListenerOfShowAndCloseAndSendsItsCloseTrack() throws Exception {
        final List<Object> calls = new ArrayList<>();
        Jmvd player = new Jmvd(app);
        player.mAdEntity = new AdEntity();
        player.mAdEntity.vhtml = "<html></html>";
        player.mAdEntity.lpgclose.add("http://track.example/ut/vclose");
        player.setFullScreenVideoAdListener(new OnFullScreenVideoAdListener() {
            public void onFullScreenVideoAdReady() {
            }

            public void onFullScreenVideoAdShow() {
                calls.add("show");
            }

            public void onFullScreenVideolAdClick(boolean firstClick) {
            }

            public void onFullScreenVideoAdClose(android.app.Activity activity) {
                calls.add(activity);
            }

            public void onFullScreenVideoAdFail(String error) {
            }
        });
        JmvdMgr.setCurrentjmvd(player);
        // The "fsv" extra starts the page in full-screen video mode, in which the listener hears
        // of show and close.
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class,
                new Intent(app, VideoActivity.class).putExtra("fsv", "fsv")).setup().get();
        player.getCloseButton().performClick();
        // The listener hears onFullScreenVideoAdShow first, then onFullScreenVideoAdClose with the
        // VideoActivity itself.
        assertEquals(Arrays.asList("show", video), calls);

        // finishActivity is the step that sends the lpgclose track and finishes the page.
        video.finishActivity();
        assertTrue(waitFor("GET http://track.example/ut/vclose").contains("GET http://track.example/ut/vclose"));
        assertTrue(video.isFinishing());
    }

    @Test
    public void networkDialogConfirmStartsEachDownloadAndCancelOnlyCloses() {
        NetworkChangeActivity ask = Robolectric.buildActivity(NetworkChangeActivity.class,
                new Intent(app, NetworkChangeActivity.class).putExtra("ids", new long[]{3, 4})).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the button's click handling, which starts the services.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> downloads = startedServices(DownloadService.class);
        // One service per id in the order given: ids 3 and 4 give two intents. The second carries
        // id 4 and isdown true, so the service downloads without asking again.
        assertEquals(2, downloads.size());
        assertEquals(4L, downloads.get(1).getLongExtra("id", -1));
        assertTrue(downloads.get(1).getBooleanExtra("isdown", false));
        assertTrue(ask.isFinishing());

        NetworkChangeActivity cancel = Robolectric.buildActivity(NetworkChangeActivity.class,
                new Intent(app, NetworkChangeActivity.class).putExtra("ids", new long[]{5})).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel starts no download but still finishes the activity.
        assertTrue(startedServices(DownloadService.class).isEmpty());
        assertTrue(cancel.isFinishing());
    }
}
