/*
 * Shows an ad landing page in a full-screen WebView and turns taps inside it into downloads,
 * deep-link launches or phone and SMS intents. onCreate takes one of two paths. With an "action"
 * extra it only passes a download to DownloadService and finishes. Otherwise it reads tracking,
 * deep-link and close-button extras, sends a click report, builds the WebView with LPGClient and
 * LPGWebChromeClient, and schedules mHandler message 0 after "st" seconds. That message sets
 * isInit_OK, which onKeyDown checks before Back does anything. onDownloadStart and LPGClient share
 * sq_id and dtimes, start the same download path and then finish the activity.
 */
package com.ww.ut;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.uniplay.adsdk.InterstitialAd;
import com.uniplay.adsdk.gdService;
import com.uniplay.adsdk.parser.ParserTags;
import com.uniplay.adsdk.report.ReportRule;
import com.uniplay.adsdk.utils.DatabaseUtils;
import com.uniplay.adsdk.utils.PicUtils;
import com.uniplay.adsdk.utils.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements DownloadListener so that downloads the WebView cannot render arrive at
 * onDownloadStart instead of being handled by the WebView.
 */
public class Activity extends android.app.Activity implements DownloadListener {

    private int btnsz;//按钮大小
    /**
     * Read from the "btnid" extra and passed to PicUtils.loadImageFromAsserts. When that returns
     * null, btnsz drives Utils.getDrawCloseView instead.
     */
    private int closeStyle;//图标id
    /**
     * Holds the most recent JavaScript alert dialog so onDestroy can dismiss it; each new alert
     * replaces the reference.
     */
    private Dialog mAlertDialog;

    /**
     * Always this activity, set in onCreate; inner classes and listeners use it to start
     * activities and services.
     */
    private android.app.Activity context;

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set. A failure is ignored, so
        // the page still loads without a progress bar.
        try {
            //显示进度条
            getWindow().requestFeature(Window.FEATURE_PROGRESS);
        } catch (Throwable e) {
        }
        super.onCreate(savedInstanceState);
        context = this;
        try {
            // Read before the branch below because both the relay path and every later download
            // forward dtimes to the services.
            if (this.getIntent().hasExtra("dtimes")) {
                dtimes = this.getIntent().getIntExtra("dtimes", 0);
            }

            // An "action" extra means this launch only passes a download on. It reports the
            // "track" URLs, starts the service, shows a toast and finishes without building any
            // UI.
            if (this.getIntent().hasExtra("action")) {
                try {
                    ArrayList<String> urls = getIntent().getStringArrayListExtra("track");
                    new ReportRule.Builder()
                            .setIsfxy(0)
                            .arrayList(urls)
                            .sendTypeId(533)
                            .build()
                            .sendReportTrack();
                    // The request uses action "b" and the record id from the intent, defaulting to
                    // 0 when "id" is missing.
                    Intent intent = new Intent(context.getApplication(), DownloadService.class);
                    intent.putExtra("action", "b");
                    intent.putExtra("id", getIntent().getLongExtra("id", 0));
                    intent.putExtra("dtimes", dtimes);
                    context.getApplication().startService(intent);
                    // If Utils.isServiceExisted does not find DownloadService running right after
                    // the start call, the same request is sent to gdService as a fallback.
                    if (!Utils.isServiceExisted(context, DownloadService.class.getName())) {
                        Intent gdIntent = new Intent(context.getApplicationContext(), gdService.class);
                        gdIntent.putExtra("action", "b");
                        gdIntent.putExtra("id", getIntent().getLongExtra("id", 0));
                        gdIntent.putExtra("dtimes", dtimes);
                        context.getApplicationContext().startService(gdIntent);
                    }
                } catch (Throwable e) {
                    // A failed start is only logged; the toast and finish below still run.
                    Log.d(this.getClass().getName(), "start download err.", e);
                }
                Utils.showToast(context, "正在下载中...请稍候!");
                if (!isFinishing()) {
                    Activity.this.finish();
                }
                // Returning here skips all WebView setup.
                return;
            }
            // isInit_OK is static, so an earlier instance may have left it true. Resetting it
            // keeps Back blocked until mHandler handles message 0.
            isInit_OK = false;
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
            setProgressBarIndeterminateVisibility(true);
            setProgressBarVisibility(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            landingUrl = this.getIntent().getStringExtra("url");
            // Delay in seconds before mHandler unlocks Back; the default 0 unlocks it on the next
            // pass of the message loop.
            int st = this.getIntent().getIntExtra("st", 0);
            //点击上报
            if (getIntent().hasExtra("track")) {
                // The click report is sent once per onCreate with type 524, together with size and
                // location values from Utils.
                clickTrack.addAll(getIntent().getStringArrayListExtra("track"));
                new ReportRule.Builder()
                        .setIsfxy(0)
                        .arrayList(clickTrack)
                        .sendTypeId(524)
                        .change_WH(Utils.getRigthWH(context), Utils.getErroWH(context), Utils.getViewLocation(adWebView))
                        .build()
                        .sendReportTrack();
            }
            if (getIntent().hasExtra("kt")) {
                keyTracks.addAll(getIntent().getStringArrayListExtra("kt"));
            }
            // When set, the next navigation handled by LPGClient launches this deep link instead
            // of following the page.
            if (getIntent().hasExtra("dplink")) {
                ad_dplink = getIntent().getStringExtra("dplink");
            }
            if (getIntent().hasExtra("appname")) {
                appname = getIntent().getStringExtra("appname");
            }
            if (getIntent().hasExtra("pkg")) {
                pkg = getIntent().getStringExtra("pkg");
            }
            if (getIntent().hasExtra("btnsz")) {
                btnsz = getIntent().getIntExtra("btnsz", 0);
            }
            if (getIntent().hasExtra("btnid")) {
                closeStyle = getIntent().getIntExtra("btnid", 0);
            }
            if (getIntent().hasExtra("act")) {
                // A value of 2 makes LPGClient treat every http or https navigation as a download.
                act = getIntent().getIntExtra("act", 0);
            }
            if (getIntent().hasExtra("sq_id")) {
                // Record id used by DatabaseUtils and the download services; it stays -1 when the
                // extra is absent.
                sq_id = getIntent().getLongExtra("sq_id", -1);
            }
            openTime = System.currentTimeMillis();
            // frameLayout is the root and contentLayout stacks its children. The WebView is added
            // first so the close button, added later, draws on top of it.
            FrameLayout frameLayout = new FrameLayout(this);
            contentLayout = new FrameLayout(this);

            contentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            adWebView = new WebView(this);
            adWebView.setAnimationCacheEnabled(true);
            adWebView.setDrawingCacheEnabled(true);
            adWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            adWebView.setHorizontalScrollBarEnabled(false);
            adWebView.setVerticalScrollBarEnabled(true);
            adWebView.setVerticalScrollbarOverlay(true);
            // CookieManager is a process-wide singleton, so this setting applies to every WebView
            // in the app.
            CookieManager.getInstance().setAcceptCookie(true);
            WebSettings webSettings = adWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setGeolocationEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setSaveFormData(true);
            webSettings.setAppCacheEnabled(true);
            // LOAD_CACHE_ELSE_NETWORK serves a cached copy even when it has expired, and uses the
            // network only when nothing is cached.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webSettings.setLightTouchEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            //Important to get localStorage working
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            // The database path is set only below KitKat; from KitKat on the WebView chooses its
            // own path.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                webSettings.setDatabasePath("/data/data/" + getPackageName() + "/databases/");
            // Caps the application cache at 80 × 1024 × 1024 = 83,886,080 bytes.
            webSettings.setAppCacheMaxSize(80 * 1024 * 1024);
            //设置缓存目录的位置
            File cacheDirPath = getCacheDir();
            if (cacheDirPath != null) {
                webSettings.setAppCachePath(cacheDirPath.getAbsolutePath());
            }
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // From Jelly Bean on, pages loaded from file URLs may not read other files or other
            // origins, and the WebView renders in a software layer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                webSettings.setAllowFileAccessFromFileURLs(false);
                webSettings.setAllowUniversalAccessFromFileURLs(false);
                adWebView.setScrollBarSize(2);
                adWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            // The clients are attached before loadUrl so progress and title callbacks cover the
            // first load.
            adWebView.setWebViewClient(new LPGClient());
            adWebView.setWebChromeClient(new LPGWebChromeClient());
            adWebView.setDownloadListener(this);
            adWebView.loadUrl(landingUrl);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            contentLayout.addView(adWebView, params);
            try {
                View closeView = new ImageButton(this);
                DisplayMetrics dm = getResources().getDisplayMetrics();
                // The asset lookup is called once as a test and again for the drawable. When it
                // finds nothing, the close view is replaced by one drawn by Utils at size btnsz.
                if (PicUtils.loadImageFromAsserts(this, closeStyle) != null) {
                    closeView.setBackground(PicUtils.loadImageFromAsserts(this, closeStyle));
                } else {
                    closeView = Utils.getDrawCloseView(this, btnsz);
                }
                int closebtnpx = 0;
                // closebtnpx is 0, so margin is 0 at any density; setMargins therefore gives left
                // 0, top 12, right 12 and bottom 0 in raw pixels.
                int margin = (int) (closebtnpx * dm.density);
                //按钮大小
                int size = Utils.getBtnsz((int) (26.0f * dm.density), btnsz, dm.density);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size,
                        Gravity.TOP | Gravity.RIGHT);
                layoutParams.setMargins(margin, 12, 12, margin);
                contentLayout.addView(closeView, layoutParams);
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The interstitial close listener fires only when the ad_type extra is
                            // "interst". It is then cleared, so it fires at most once across all
                            // instances.
                            if (InterstitialAd.interstitialAdCloseListener != null && getIntent().hasExtra(ParserTags.ad_type) && getIntent().getStringExtra(ParserTags.ad_type).equals("interst")) {
                                InterstitialAd.interstitialAdCloseListener.onInterstitialAdClose();
                                InterstitialAd.interstitialAdCloseListener = null;
                            }
                        } catch (Throwable e) {
                        }
                        // Whether or not a listener fired, the close button always ends the page.
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                });
            } catch (Exception e) {
            }
            frameLayout.addView(contentLayout);
            setContentView(frameLayout);
            // Multiplying by 1000L does the arithmetic in long, so st = 5 gives a 5000 ms delay.
            mHandler.sendEmptyMessageDelayed(0, st * 1000L);
            enableSystemUIAutoDimming();
        } catch (Throwable e) {
            e.printStackTrace();
            if (!isFinishing()) {
                Activity.this.finish();
            }
        }

    }

    /**
     * Back is swallowed until isInit_OK is set. After that it walks back through the WebView
     * history first. At the root, an interstitial whose close listener is still set also swallows
     * Back, so only the close button ends it. Other keys take the default path.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isInit_OK) {
                return false;
            }
            if (adWebView.canGoBack()) {
                adWebView.goBack();
            } else {

                try {
                    if (InterstitialAd.interstitialAdCloseListener != null && getIntent().hasExtra(ParserTags.ad_type) && getIntent().getStringExtra(ParserTags.ad_type).equals("interst")) {
                        return false;
                    }
                } catch (Throwable e) {
                }
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // Reached only after goBack. The key is reported as unhandled but is not passed to the
        // superclass.
        return false;
    }

    @Override
    public void onDetachedFromWindow() {

        super.onDetachedFromWindow();
    }

    /**
     * Puts the system bars into low-profile mode through a main-looper handler. Whenever the bars
     * become fully visible again, it reapplies low profile after 2000 ms. It does nothing below
     * Honeycomb, and any failure is ignored.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void enableSystemUIAutoDimming() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                return;
            }
            final Handler handler = new Handler(Looper.getMainLooper());
            final Runnable r = new Runnable() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                public void run() {
                    try {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    } catch (Throwable t) {
                    }
                }
            };
            handler.post(r);
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                        handler.postDelayed(r, 2000);
                    }
                }
            });
        } catch (Throwable t) {
        }
    }

    /**
     * Records the download URL against sq_id and then starts the download service with isdown set,
     * falling back to gdService as in onCreate. The user agent, content disposition, MIME type and
     * length are ignored, and the activity finishes afterwards.
     */
    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype, long contentLength) {
        try {
            DatabaseUtils.updateRecordUrl(Activity.this, url, sq_id);
            Intent intent = new Intent(context.getApplication(), DownloadService.class);
            intent.putExtra("action", "b");
            intent.putExtra("id", sq_id);
            intent.putExtra("dtimes", dtimes);
            intent.putExtra("isdown", true);

            context.getApplication().startService(intent);
            if (!Utils.isServiceExisted(context, DownloadService.class.getName())) {
                Intent gdIntent = new Intent(context.getApplicationContext(), gdService.class);
                gdIntent.putExtra("action", "b");
                gdIntent.putExtra("id", sq_id);
                gdIntent.putExtra("dtimes", dtimes);
                gdIntent.putExtra("isdown", true);
                context.getApplicationContext().startService(gdIntent);
            }
        } catch (Throwable e) {
            Log.d(this.getClass().getName(), "start download err.", e);
        }
        Utils.showToast(context, "正在下载中...请稍候!");
        if (!isFinishing()) {
            Activity.this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // The WebView's history and cache are cleared before destroy, and the field is nulled
            // afterwards. clearCache(true) clears the application-wide WebView cache, not only
            // this view's cache.
            if (adWebView != null) {
                adWebView.clearHistory();
                adWebView.clearCache(true);
                adWebView.destroy();
                adWebView = null;
            }
            if (mAlertDialog != null) {
                // Dismissing the alert here keeps a dialog from outliving its window.
                mAlertDialog.dismiss();
            }
        } catch (Throwable t) {
        }
        super.onDestroy();
    }

    /**
     * Shared by every instance. onCreate resets it, mHandler and LPGClient set it, and onKeyDown
     * reads it.
     */
    private static volatile boolean isInit_OK = false;
    private String ad_dplink;
    private String appname;
    private String pkg;

    ImageButton closeButton;
    FrameLayout contentLayout;
    private WebView adWebView;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * messages run on the main thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    try {
                        float density = getResources().getDisplayMetrics().density;
                        int margin = (int) (0 * density);
                        // Size is 50dp in pixels, for example 150 at density 3.0. The margins are
                        // left 15 and top 25 raw pixels, and 0 elsewhere.
                        int size = (int) (50.0 * density);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.LEFT);
                        params.setMargins(15, 25, margin, margin);
                        contentLayout.addView(closeButton, params);
                        contentLayout.requestLayout();
                    } catch (Exception e) {
                    } finally {
                        // Set in finally, so Back unlocks after the delay even if adding the
                        // button throws.
                        isInit_OK = true;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private int act;
    private String landingUrl;
    private long openTime;
    private ArrayList<String> keyTracks = new ArrayList<String>();
    private ArrayList<String> clickTrack = new ArrayList<String>();
    private int dtimes;
    private long sq_id = -1;

    /**
     * Decides for each navigation whether to launch a deep link, start a download, hand the URL to
     * another app or let the WebView load it.
     */
    private class LPGClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // A resolvable deep link takes priority over every navigation. It is started in a
                // new task and the page finishes. If no app can handle it, the URL is processed
                // normally below.
                if (!TextUtils.isEmpty(ad_dplink)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad_dplink));
                    if (intent != null && Utils.deviceCanHandleIntent(context, intent)) {
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        //start new app or location
                        context.startActivity(intent);
                        if (!isFinishing()) {
                            Activity.this.finish();
                        }
                        return true;
                    }
                }
                Uri uri = Uri.parse(url);
                // A URL without a scheme makes getScheme return null. The resulting exception is
                // caught below and the superclass decides.
                String scheme = uri.getScheme().toLowerCase();
                if (scheme.equals("http") || scheme.equals("https")) {
                    String path = uri.getPath().toLowerCase();
                    if (path.endsWith(".apk") || path.contains(".apk") || Utils.isAPK(url) || act == 2) {
                        try {
                            DatabaseUtils.updateRecordUrl(Activity.this.context, url, sq_id);
                            Utils.showToast(context, "正在下载中...请稍候!");
                            Intent intent = new Intent(context.getApplication(), DownloadService.class);
                            intent.putExtra("action", "b");
                            intent.putExtra("id", sq_id);
                            intent.putExtra("dtimes", dtimes);
                            intent.putExtra("isdown", true);
                            context.getApplication().startService(intent);
                            try {
                                if (!Utils.isServiceExisted(context, DownloadService.class.getName())) {
                                    Intent gdIntent = new Intent(context.getApplicationContext(), gdService.class);
                                    gdIntent.putExtra("action", "b");
                                    gdIntent.putExtra("id", sq_id);
                                    gdIntent.putExtra("dtimes", dtimes);
                                    gdIntent.putExtra("isdown", true);
                                    context.getApplicationContext().startService(gdIntent);
                                }
                            } catch (Throwable e) {
                                Log.d(this.getClass().getName(), "start download err.", e);
                            }
                            // Unlocks Back while the page finishes after starting the download.
                            isInit_OK = true;
                            if (!isFinishing()) {
                                Activity.this.finish();
                            }
                        } catch (Throwable e) {
                        }
                        // Returning false lets the WebView continue with the URL itself.
                        return false;
                    } else {
                        // 图片宽度适配页面
                        view.loadUrl("javascript:var imgs = document.getElementsByTagName(‘img’);" +
                                "for(var i = 0; i<imgs.length; i++){" +
                                "imgs[i].style.width = ‘100%';" +
                                "imgs[i].style.height = ‘auto';}");
                        view.loadUrl(url);
                        return false;
                    }
                } else if (scheme.equals("tel")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                } else if (scheme.equals("sms")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (Utils.deviceCanHandleIntent(context, intent)) {
                        context.startActivity(intent);
                        if (!isFinishing()) {
                            Activity.this.finish();
                        }
                    } else {
                        url = Utils.getUrlFromDepLink(url);
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(url));
                        if (Utils.deviceCanHandleIntent(context, intent)) {
                            context.startActivity(intent);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // On any exception the WebView's default decision applies.
                return super.shouldOverrideUrlLoading(view, url);
            }
            // Returning true tells the WebView not to load the URL itself.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

    }

    /**
     * Answers JavaScript dialogs immediately, mirrors the page title and progress onto the window,
     * and denies geolocation.
     */
    private class LPGWebChromeClient extends WebChromeClient {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        //拦截Alert窗口，并以对话框形式弹出
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // isDestroyed needs API 17, hence the TargetApi annotation. Alerts arriving while the
            // activity is going away are dropped but still reported as handled.
            if (Activity.this.isDestroyed() || Activity.this.isFinishing()) {
                return true;
            }
            mAlertDialog = new AlertDialog.Builder(Activity.this).setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create();
            mAlertDialog.show();
            // The result is confirmed at once, so the script resumes without waiting for the OK
            // button; the dialog is only informational.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // Page confirm() calls are accepted without anything being shown.
            result.confirm();
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Page prompt() calls are confirmed at once without user input.
            result.confirm();
            return super.onJsPrompt(view, url, message, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Title and progress go to the window title and to the progress feature requested in
            // onCreate.
            Activity.this.setTitle(title);
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            Activity.this.setProgress(progress);
            super.onProgressChanged(view, progress);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // Geolocation requests are always denied, and the denial is not retained, so each
            // origin is asked again next time.
            callback.invoke(origin, false, false);
        }


    }
}
