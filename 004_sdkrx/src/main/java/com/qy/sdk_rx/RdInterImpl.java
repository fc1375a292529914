/*
 * Entry point behind RdkInter. init() fills the static AppData fields, starts activity tracking
 * and publishes this instance in sdk before it asks for the ad configuration. Each show method
 * then builds a fresh ad view, gives it the activity and the host's listener, and calls load() and
 * show() one after the other. Exit ads reuse the open-ad path, and the lifecycle hooks do nothing.
 */
package com.qy.sdk_rx;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qy.sdk.Interfaces.QyRDInterface;
import com.qy.sdk.Interfaces.RdkInter;
import com.qy.sdk_rx.Ads.BannerView;
import com.qy.sdk_rx.Ads.InterView;
import com.qy.sdk_rx.Ads.SplashView;
import com.qy.sdk_rx.Datas.AdModelV5;
import com.qy.sdk_rx.Datas.AppData;
import com.qy.sdk_rx.Utils.AppUtils;
import com.qy.sdk_rx.Utils.Log;

/**
 * 入口: init loads the ad configuration (1007); the show methods serve each kind from the source
 * the configuration names. Video, reward and native ads: VideoView, RewardView, NativeView.
 */
public class RdInterImpl implements RdkInter {
    /**
     * Static handle to the last instance that ran init(); it stays null until init() runs.
     */
    public static RdInterImpl sdk;

    @Override
    public Object init(Context context, String appId, String channelId, Handler handler) {
        // The application context is kept instead of the passed context, so a Context that is an
        // Activity is not held here; an Activity still becomes the first tracked top activity.
        AppData.application = (Application) context.getApplicationContext();
        AppData.APPID = appId;
        AppData.APP_CHANNELID = channelId;
        // A null handler from the host falls back to one bound to the main looper, so
        // AppData.handler is never null after init().
        AppData.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
        AppUtils.trackActivities(context);
        // sdk is assigned before AdModelV5.init(). From then on, any adapter that AppUtils.getRd
        // makes for ADEnum.Qy gets this instance instead of null.
        sdk = this;
        AdModelV5.init();
        return this;
    }

    @Override
    public void showOpen(Activity activity, QyRDInterface qyOpenInterface) {
        // Every call makes a new view, and the activity and listener are set on it before load()
        // and show() run.
        SplashView splashView = new SplashView();
        splashView.setInterface(activity, qyOpenInterface);
        splashView.load();
        splashView.show();
    }

    @Override
    public void showInter(Activity activity, QyRDInterface qyInterInterface) {
        InterView interView = new InterView();
        interView.setInterface(activity, qyInterInterface);
        interView.load();
        interView.show();
    }

    @Override
    public void showBanner(Activity activity, QyRDInterface qyBannerInterface) {
        BannerView bannerView = new BannerView();
        bannerView.setInterface(activity, qyBannerInterface);
        bannerView.load();
        bannerView.show();
    }

    /**
     * 退出广告: an open ad, as the self-run source's Qdk.exit shows one.
     */
    @Override
    public void exit(Activity activity, QyRDInterface qyQuitInterface) {
        // A quit ad is shown as an open ad, and its callbacks go to the quit listener.
        showOpen(activity, qyQuitInterface);
    }

    @Override
    public void setDebug(boolean isDebug) {
        // Switches info logging, toasts and dialogs in Log; error logs are written either way.
        Log.isDebug = isDebug;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }
}
