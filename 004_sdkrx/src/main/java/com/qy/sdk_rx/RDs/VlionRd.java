/*
 * Connects a second ad SDK to the Rd interface through reflection, handling splash, banner,
 * interstitial and video. Building the first instance calls the SDK's static ADManager.init with
 * the application and AppData.AD_APPID, then sets the shared static loader. For splash, banner and
 * interstitial, the load method stores the activity and interface, calls the matching show method
 * at once, then sets a shown flag, so the host's next show call clears the flag and returns. Ad
 * position ids come from AppData.adBean, and SDK callbacks reach the SDKInterface through
 * AdInterface listeners tagged with a JSONObject.
 */
package com.qy.sdk_rx.RDs;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qy.sdk.Interfaces.SDKInterface;
import com.qy.sdk_rx.Datas.ADEnum;
import com.qy.sdk_rx.Datas.AppData;
import com.qy.sdk_rx.Interfaces.Rd;
import com.qy.sdk_rx.Interfaces.UiInterface;
import com.qy.sdk_rx.Utils.ADUpload;
import com.qy.sdk_rx.Utils.AdInterface;
import com.qy.sdk_rx.Utils.AppUtils;
import com.qy.sdk_rx.Utils.Log;
import com.qy.sdk_rx.Utils.ShellTools;
import com.qy.sdk_rx.views.RDUi;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class VlionRd extends Rd {
    private Activity          openActivity;
    private SDKInterface      openInterface;
    private Activity          bannerActivity;
    private SDKInterface      bannerInterface;
    private Activity          interActivity;
    private SDKInterface      interInterface;
    /**
     * Static, so every instance shares it; every class lookup after init goes through it.
     */
    private static ClassLoader loader = null;
    /**
     * Each flag is set by its load method after the show it triggered, and it is cleared by the
     * next matching show call, which then returns early.
     */
    private boolean openShown, interShown, bannerShown;

    /**
     * showOpen's delayed task fills openJson, openMyInterface and openObj, and replaces them each
     * time it runs.
     */
    private JSONObject           openJson;
    private AdInterface         openMyInterface;
    private Object                 openObj;
    private JSONObject           bannerJson;
    private AdInterface         bannerMyInterface;
    private Object                 bannerObj;
    /**
     * showInter's delayed task fills the interstitial tag, listener factory and SDK object, and
     * replaces them on every run.
     */
    private JSONObject           interJson;
    private AdInterface         interMyInterface;
    private Object                 interObj;

    public VlionRd() throws Exception {
        // the SDK is initialised only once per process
        if (loader == null) {
            // loader doubles as the init-done flag and is set once ADManager.init has run. If that
            // call throws, the constructor fails, and a later instance tries again.
            ShellTools.init().send(ShellTools.defaultMsg, this.getClass(), "初始化");
            Class adManager = AppData.application.getClassLoader().loadClass("cn.vlion.ad.core.ADManager");
            Method method = adManager.getMethod("init", Context.class, String.class);
            // init is static, hence the null receiver, and it receives the application context and
            // AppData.AD_APPID.
            method.invoke(null, AppData.application, AppData.AD_APPID);
            loader = AppData.application.getClassLoader();
            Log.i(this, "瑞狮初始化完毕");
        }

    }

    @Override
    public void showOpen() {
        // loadOpen has shown it: the view's show() that follows asks for no second splash
        if (openShown) {
            openShown = false;
            return;
        }
        ADUpload.upload(ADUpload.Builder.create().setRequest(1).setAgent(ADEnum.Vlion).setModel(Integer.valueOf(ADEnum.Open)));
        // The UiInterface is looked up on the calling thread and captured for the delayed task; it
        // may be null.
        UiInterface rdUi = AppUtils.getUi(openActivity);
        Log.toast(openActivity, "展示开屏:瑞狮");
        // The SDK calls run after AppData.UiWaitTime on AppData.handler. loadOpen sets openShown
        // after this method returns, and the task never reads the flag.
        AppData.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ShellTools.init().send(ShellTools.defaultMsg, this.getClass(), "调用开屏");
                    openMyInterface = new AdInterface(loader, "cn.vlion.ad.moudle.splash.SplashViewListener");
                    Class splashManager = loader.loadClass("cn.vlion.ad.moudle.splash.SplashManager");
                    Method getInstance = splashManager.getMethod("getInstance");
                    openObj = getInstance.invoke(null);

                    openJson = new JSONObject();
                    openJson.put("src", ADEnum.Vlion);
                    openJson.put("type", ADEnum.Open);
                    // When rdUi is null, JSONObject.put removes the "ui" key rather than storing
                    // null, so the tag then has no "ui" entry.
                    openJson.put("ui", rdUi);

                    Method setAdScalingModel = openObj.getClass().getMethod("setAdScalingModel", int.class);
                    // Splash and banner pass 4097 to setAdScalingModel, and the interstitial and
                    // video pass 4098.
                    setAdScalingModel.invoke(openObj, 4097);

                    // With no UiInterface for this activity, a bare LinearLayout is handed to the
                    // host through rdView, and the splash is shown in it.
                    ViewGroup container = rdUi != null ? rdUi.getADView() : new LinearLayout(openActivity);
                    if (rdUi == null) {
                        openInterface.rdView(container);
                    }
                    Method setSplashViewContainer = openObj.getClass().getMethod("setSplashViewContainer", ViewGroup.class);
                    setSplashViewContainer.invoke(openObj, container);

                    Method showSplash = openObj.getClass().getMethod("showSplash", Context.class, String.class, openMyInterface.getListenerClass());
                    // The splash position id comes from the start entry of AppData.adBean, which
                    // must be set before this task runs.
                    showSplash.invoke(openObj, openActivity, AppData.adBean.getStart().getAdPosition(), openMyInterface.getListener(openInterface, openJson));
                } catch (Exception e) {
                    e.printStackTrace();
                    ShellTools.init().send(ShellTools.errorMsg, this.getClass(), "调用开屏");
                    openInterface.onError(e.toString());
                    openInterface.onClose();
                }
            }
        }, AppData.UiWaitTime);
    }

    @Override
    public void showBanner() {
        // loadBanner has shown it: the view's show() that follows asks for no second banner
        if (bannerShown) {
            bannerShown = false;
            return;
        }
        try {
            ADUpload.upload(ADUpload.Builder.create().setRequest(1).setAgent(ADEnum.Vlion).setModel(Integer.valueOf(ADEnum.Banner)));
            ShellTools.init().send(ShellTools.defaultMsg, this.getClass(), "调用Banner");
            Log.toast(bannerActivity, "展示Banner:瑞狮");
            // The container is full width and 60 dp tall, converted to pixels for this activity by
            // AppUtils.getPixelsFromDp.
            LinearLayout container = new LinearLayout(bannerActivity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getPixelsFromDp(bannerActivity, 60));
            container.setLayoutParams(layoutParams);
            AdInterface adInterface = new AdInterface(loader, "cn.vlion.ad.moudle.banner.BannerViewListener");
            Class bannerManager = loader.loadClass("cn.vlion.ad.moudle.banner.BannerManager");
            Method getInstance = bannerManager.getMethod("getInstance");
            Object obj = getInstance.invoke(null);

            JSONObject json = new JSONObject();
            json.put("src", ADEnum.Vlion);
            json.put("type", ADEnum.Banner);

            Method setAdScalingModel = obj.getClass().getMethod("setAdScalingModel", int.class);
            setAdScalingModel.invoke(obj, 4097);

            Method setBannerContainer = obj.getClass().getMethod("setBannerContainer", ViewGroup.class);
            setBannerContainer.invoke(obj, container);

            Method method = obj.getClass().getMethod("getBannerView", Context.class, String.class, adInterface.getListenerClass());
            // The host gets the view that getBannerView returns through rdView, so that view is
            // cast to ViewGroup.
            Object bannerView = method.invoke(obj, bannerActivity, AppData.adBean.getBanner().getAdPosition(), adInterface.getListener(bannerInterface, json));
            // The view is added to the tag under "sdk" after getListener has already used the tag,
            // and setJson then passes the updated tag to adInterface.
            json.put("sdk", bannerView);
            bannerInterface.rdView((ViewGroup) bannerView);
            adInterface.setJson(json);
        } catch (Exception e) {
            Log.e(this, e);
            ShellTools.init().send(ShellTools.errorMsg, this.getClass(), "调用Banner:" + Log.getErrorLog(e));
            bannerInterface.onError(e.toString());
            bannerInterface.onClose();
        }
    }

    @Override
    public void showInter() {
        // loadInter has shown it: the view's show() that follows asks for no second one
        if (interShown) {
            interShown = false;
            return;
        }
        ADUpload.upload(ADUpload.Builder.create().setRequest(1).setAgent(ADEnum.Vlion).setModel(Integer.valueOf(ADEnum.Inter)));
        // The RDUi is built on the calling thread with the arguments 300, 300 and false and
        // captured for the delayed task. Its ADView becomes the spot container below.
        RDUi ui = new RDUi(interActivity, 300, 300, false);
        ShellTools.init().send(ShellTools.defaultMsg, this.getClass(), "调用插屏");
        Log.toast(interActivity, "展示插屏:瑞狮");
        AppData.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                interMyInterface = new AdInterface(loader, "cn.vlion.ad.moudle.spot.SpotViewListener");
                try {
                    Class spotManager = loader.loadClass("cn.vlion.ad.moudle.spot.SpotManager");
                    Method getInstance = spotManager.getMethod("getInstance");
                    interObj = getInstance.invoke(null);

                    interJson = new JSONObject();
                    interJson.put("src", ADEnum.Vlion);
                    interJson.put("type", ADEnum.Inter);
                    interJson.put("ui", ui);

                    Method setAdScalingModel = interObj.getClass().getMethod("setAdScalingModel", int.class);
                    setAdScalingModel.invoke(interObj, 4098);

                    Method setSpotViewContainer = interObj.getClass().getMethod("setSpotViewContainer", ViewGroup.class);
                    setSpotViewContainer.invoke(interObj, ui.getADView());

                    Method showSpot = interObj.getClass().getMethod("showSpot", Context.class, String.class, interMyInterface.getListenerClass());
                    // The interstitial position id comes from the screen entry of AppData.adBean.
                    showSpot.invoke(interObj, interActivity, AppData.adBean.getScreen().getAdPosition(), interMyInterface.getListener(interInterface, interJson));
                } catch (Exception e) {
                    Log.e(this, e);
                    ShellTools.init().send(ShellTools.errorMsg, this.getClass(), "调用插屏：" + Log.getErrorLog(e));
                    interInterface.onError(e.toString());
                    interInterface.onClose();
                }
            }
        }, AppData.UiWaitTime);
    }

    @Override
    public void showLog(boolean showLog) {

    }

    @Override
    public void loadVideo(final Activity activity, final SDKInterface rdInterface) {
        try {
            ADUpload.upload(ADUpload.Builder.create().setRequest(1).setAgent(ADEnum.Vlion).setModel(Integer.valueOf(ADEnum.Video)));
            ShellTools.init().send(ShellTools.defaultMsg, this.getClass(), "调用视频");
            Log.toast(activity, "展示视频:瑞狮");
            AdInterface adInterface = new AdInterface(loader, "cn.vlion.ad.moudle.video.VideoViewListener");
            Class videoManager = loader.loadClass("cn.vlion.ad.moudle.video.VideoManager");
            Method getInstance = videoManager.getMethod("getInstance");
            Object obj = getInstance.invoke(null);

            JSONObject json = new JSONObject();
            json.put("src", ADEnum.Vlion);
            json.put("type", ADEnum.Video);

            Method setAdScalingModel = obj.getClass().getMethod("setAdScalingModel", int.class);
            setAdScalingModel.invoke(obj, 4098);

            Method method = obj.getClass().getMethod("getVLionVideoView", Context.class, String.class, adInterface.getListenerClass());
            // The video position id comes from the video entry of AppData.adBean.
            method.invoke(obj, activity, AppData.adBean.getVideo().getAdPosition(), adInterface.getListener(rdInterface, json));
        } catch (Exception e) {
            Log.e(this, e);
            ShellTools.init().send(ShellTools.errorMsg, this.getClass(), "调用视频：" + Log.getErrorLog(e));
            rdInterface.onError(e.toString());
            rdInterface.onClose();
        }
    }

    @Override
    public void loadOpen(Activity activity, SDKInterface rdInterface) {
        openActivity = activity;
        openInterface = rdInterface;
        showOpen();
        openShown = true;
    }

    @Override
    public void loadInter(Activity activity, SDKInterface rdInterface) {
        interActivity = activity;
        interInterface = rdInterface;
        showInter();
        interShown = true;
    }

    @Override
    public void loadBanner(Activity activity, SDKInterface rdInterface) {
        bannerActivity = activity;
        bannerInterface = rdInterface;
        showBanner();
        bannerShown = true;
    }

    @Override
    public void loadNative(Activity activity, SDKInterface rdInterface, int num) {

    }

    @Override
    public void show() {

    }

    @Override
    public void showVideo() {

    }

    @Override
    public boolean isReady() {
        return false;
    }
}
