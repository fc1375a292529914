/*
 * Shared helpers for the SDK. getRd maps a source code to its adapter, and getUi chooses the
 * proxy-Activity screen only when no SDK shell class is found. The file also tracks the current
 * top activity through application lifecycle callbacks. Smaller helpers cover dp to pixel
 * conversion, network checks and the Android id. Most of them read AppData.application, so they
 * need RdInterImpl.init() to have run first.
 */
package com.qy.sdk_rx.Utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.qy.sdk_rx.Datas.ADEnum;
import com.qy.sdk_rx.Datas.AdModelV5;
import com.qy.sdk_rx.Datas.AppData;
import com.qy.sdk_rx.Interfaces.Rd;
import com.qy.sdk_rx.Interfaces.UiInterface;
import com.qy.sdk_rx.RDs.BeDuiRd;
import com.qy.sdk_rx.RDs.GdtRd;
import com.qy.sdk_rx.RDs.InMobiRd;
import com.qy.sdk_rx.RDs.LanMeiRd;
import com.qy.sdk_rx.RDs.MintegralRd;
import com.qy.sdk_rx.RDs.OnewayRd;
import com.qy.sdk_rx.RDs.PangolinRd;
import com.qy.sdk_rx.RDs.QyUtils;
import com.qy.sdk_rx.RDs.UnplayRd;
import com.qy.sdk_rx.RDs.VlionRd;
import com.qy.sdk_rx.RdInterImpl;
import com.qy.sdk_rx.views.RDUi;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class AppUtils {
    /**
     * The reference is weak, so a finished activity is not kept alive by it. It starts empty, so
     * getTopActivity() returns null until an activity has been recorded.
     */
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);
    /**
     * The application whose callbacks are already registered; it prevents a second registration
     * when init runs again.
     */
    private static Application tracked;
    /**
     * Cached ONE_WAY adapter, made on first request and reused for the life of the process.
     */
    private static OnewayRd oneway;

    /**
     * 广告源对应的适配器, null for a source without one.
     */
    public static Rd getRd(int adSrc) throws Exception {
        // Every source gets a new adapter per call except ONE_WAY, which is cached here, and
        // UniPlay, which comes from UnplayRd.init(). A code with no case falls through to null,
        // and callers must handle that.
        switch (adSrc) {
            case ADEnum.GDT:
                return new GdtRd();
            case ADEnum.Baidu:
                // the Baidu plug-in is there when its classes load; else the adapter refuses to start
                try {
                    AppData.application.getClassLoader().loadClass("com.baidu.mobads.SplashAd");
                    // BeDuiRd.sdk is only ever set to true here and is never cleared. A missing
                    // class is logged, and the adapter is still created.
                    BeDuiRd.sdk = true;
                } catch (ClassNotFoundException e) {
                    Log.e(AppUtils.class, e);
                }
                return new BeDuiRd(AppData.application);
            case ADEnum.Qy:
                return new QyUtils(RdInterImpl.sdk);
            case ADEnum.UniPlay:
                return UnplayRd.init();
            case ADEnum.InMobi:
                return new InMobiRd();
            case ADEnum.Mintegral:
                return new MintegralRd();
            case ADEnum.Vlion:
                return new VlionRd();
            case ADEnum.LAN_MEI:
                return new LanMeiRd();
            case ADEnum.ONE_WAY:
                // One for the process, as UnplayRd: only its first instances get the SDK's class
                // loader.
                if (oneway == null) {
                    oneway = new OnewayRd();
                }
                return oneway;
            case ADEnum.PANGOLIN:
                return new PangolinRd();
        }
        return null;
    }

    /**
     * The ad screen for the activity: the proxy Activity (RDUi) when no SDK shell shows the ad,
     * else null and the ad goes to the host through rdView.
     */
    public static UiInterface getUi(Activity activity) {
        // The reflection lookup in getSDKVersion runs on every call. For example, if the shell
        // class is present with a version string, the result is null.
        return getSDKVersion() == null ? new RDUi(activity) : null;
    }

    /**
     * Keeps the last created or resumed activity of the application.
     */
    public static synchronized void trackActivities(Context context) {
        // Callbacks registered now miss events that have already happened, so an Activity passed
        // in is recorded straight away.
        if (context instanceof Activity) {
            topActivity = new WeakReference<>((Activity) context);
        }
        Application application = (Application) context.getApplicationContext();
        // The same Application gets only one set of callbacks, however often init() runs.
        if (tracked == application) {
            return;
        }
        tracked = application;
        // Created and resumed activities each become the top one, so returning to an earlier
        // activity makes it the top again.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The reference is cleared only when the destroyed activity is the current top
                // one; destroying a background activity leaves the top unchanged.
                if (topActivity.get() == activity) {
                    topActivity = new WeakReference<>(null);
                }
            }
        });
    }

    public static Activity getTopActivity() {
        return topActivity.get();
    }

    /**
     * Asks the backend for the configuration again.
     */
    public static void loadAdBean() {
        AdModelV5.init(null);
    }

    public static int getPixelsFromDp(Activity activity, int dp) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Integer math truncates: 50 dp at densityDpi 480 gives 480 * 50 / 160 = 150 px, and at
        // 240 dpi 1 dp gives 1 px.
        return displayMetrics.densityDpi * dp / DisplayMetrics.DENSITY_DEFAULT;
    }

    public static boolean checkNet() {
        ConnectivityManager manager = (ConnectivityManager) AppData.application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Returns false both when there is no active network and when the active one is
        // unavailable.
        return info != null && info.isAvailable();
    }

    //获取SDK版本号
    public static String getSDKVersion() {
        String sdkVersion = null;
        try {
            // The version is the static sdkVersion field of RDSDK in AppData.RDSDKPackage. Any
            // failure, such as a missing class or field or a value that is not a String, leaves
            // null.
            Class<?> rdsdkClass = AppData.application.getClassLoader().loadClass(AppData.RDSDKPackage + ".RDSDK");
            Field version = rdsdkClass.getDeclaredField("sdkVersion");
            version.setAccessible(true);
            sdkVersion = (String) version.get(null);
        } catch (Exception e) {

        }
        return sdkVersion;
    }

    //获取AndroidId
    public static String getAndroidId() {
        return Settings.System.getString(AppData.application.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
