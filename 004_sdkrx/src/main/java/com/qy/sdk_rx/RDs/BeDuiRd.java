/*
 * Adapts the Baidu ad SDK to the Rd contract for splash, interstitial, native and banner ads,
 * while the video methods stay empty and isReady always returns true. Each load method keeps the
 * activity and callback in fields, reports a request through ADUpload, builds the Baidu object,
 * and attaches a listener that forwards events to the caller's SDKInterface together with a json
 * of type and src tags. Splash and banner are shown inside their load call, and a flag turns the
 * next show call into a no-op; the interstitial needs loadInter before showInter. App IDs and unit
 * IDs come from AppData.adBean, except the native unit ID.
 */
package com.qy.sdk_rx.RDs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qy.sdk.Interfaces.SDKInterface;
import com.qy.sdk_rx.Datas.ADEnum;
import com.qy.sdk_rx.Datas.AppData;
import com.qy.sdk_rx.Datas.NativeObject;
import com.qy.sdk_rx.Interfaces.Rd;
import com.qy.sdk_rx.Interfaces.UiInterface;
import com.qy.sdk_rx.Utils.ADUpload;
import com.qy.sdk_rx.Utils.AdInterface;
import com.qy.sdk_rx.Utils.AppUtils;
import com.qy.sdk_rx.Utils.Log;
import com.qy.sdk_rx.Utils.ShellTools;
import com.qy.sdk_rx.listeners.RDListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Baidu adapter. Every Baidu class is reached by reflection through loader, so nothing from Baidu
 * is linked at compile time. The model codes 1, 2, 4 and 6 match the "type" tags of each json.
 */
public class BeDuiRd extends Rd {

    private Application application;
    /**
     * Taken from AppData.application rather than from the constructor argument; every Baidu class
     * except SplashAd is loaded through it, and the listener proxies are created in it.
     */
    private ClassLoader loader;
    /**
     * Must be true before construction, because the constructor throws when it is false.
     */
    public static boolean sdk = false;
    /**
     * Callbacks and activities kept from the load calls so the argument-less show methods can
     * reach them.
     */
    private SDKInterface bannerInterface, openInterface,
            interInterface;
    private Activity bannerActivity, openActivity, interActivity;
    /**
     * interObj must be set by loadInter before showInter can use it.
     */
    private Object openObj, bannerObj, interObj;
    /**
     * Set true right after loadOpen or loadBanner has shown its ad; the next showOpen or
     * showBanner call clears it and returns without showing.
     */
    private boolean openShown, bannerShown;

    /**
     * The loader is read before the sdk check, so AppData.application must already be set or a
     * NullPointerException comes from that line instead; the catch only rethrows, so every failure
     * reaches the caller.
     */
    public BeDuiRd(Application application) throws Exception {
        try {
            this.application = application;
            ShellTools.init().send(ShellTools.defaultMsg, getClass(), "初始化百度"+sdk);
            loader = AppData.application.getClassLoader();
            if (!sdk)
                throw new NullPointerException("插件加载失败");
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void loadVideo(Activity activity, final SDKInterface rdInterface) {

    }

    @Override
    public void showVideo() {

    }

    @Override
    public void show() {

    }

    @Override
    public boolean isReady() {
        // Always true, whatever has or has not been loaded.
        return true;
    }

    /**
     * 开屏广告
     */

    @Override
    public void loadOpen(Activity activity, SDKInterface adInterface) {
        // getStart() must be non-null, since nothing in this method catches an exception.
        AppData.AD_APPID = AppData.adBean.getStart().getAppId();
        openInterface = adInterface;
        openActivity = activity;
        // showOpen runs while openShown is still false, so it really shows the splash; the flag is
        // set only afterwards. Example: loadOpen calls showOpen (flag false, ad built), sets the
        // flag to true, then the host's showOpen sees true, resets it to false and returns.
        showOpen();
        openShown = true;
    }

    @Override
    public void showOpen() {
        // loadOpen has shown it: the view's show() that follows asks for no second splash
        if (openShown) {
            openShown = false;
            return;
        }
        // One splash request is reported, tagged with the Baidu agent and the Open model, before
        // any Baidu class is touched.
        ADUpload.upload(ADUpload.Builder.create().setRequest(1).setAgent(ADEnum.Baidu).setModel(Integer.valueOf(ADEnum.Open)));
        Log.toast(openActivity, "展示开屏:百度");
        ShellTools.init().send(ShellTools.defaultMsg, getClass(), "调用开屏");

        // Building is deferred by AppData.UiWaitTime on AppData.handler, so openActivity and
        // openInterface are read when the runnable runs, not when it is posted; a second loadOpen
        // in between replaces them.
        AppData.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // With no host UI, the splash goes into a fresh LinearLayout that is handed to
                    // the callback through rdView; with a host UI, it goes into that UI's ad view,
                    // and the UI is added to the json for the listener.
                    UiInterface ui = AppUtils.getUi(openActivity);
                    LinearLayout layout = new LinearLayout(openActivity);
                    if (ui == null) {
                        openInterface.rdView(layout);
                    }
                    // getConstructor matches parameter types by class identity, so the
                    // listenerClass from loader must be the same class that SplashAd, loaded by
                    // the activity's loader, was linked against; otherwise NoSuchMethodException
                    // lands in the catch below.
                    Class splashClass = openActivity.getClassLoader().loadClass("com.baidu.mobads.SplashAd");
                    Class listenerClass = loader.loadClass("com.baidu.mobads.SplashAdListener");

                    JSONObject json = new JSONObject();
                    json.put("type", ADEnum.Open);
                    json.put("src", ADEnum.Baidu);
                    if (ui != null) {
                        json.put("ui", ui);
                    }

                    RDListener rdListener = new RDListener(json, openInterface);
                    // The proxy implements Baidu's listener interface and hands every callback,
                    // with the json tags, to RDListener.
                    Object listener = Proxy.newProxyInstance(loader, new Class[]{listenerClass}, rdListener);
                    // Both branches pass the splash unit ID and true; creating the SplashAd is the
                    // whole request here, because nothing calls a load or show method on openObj
                    // afterwards.
                    if (ui == null) {
                        openObj = splashClass
                                .getConstructor(
                                        Context.class, ViewGroup.class, listenerClass,
                                        String.class, boolean.class)
                                .newInstance(openActivity, layout, listener,
                                        AppData.adBean.getStart().getAdPosition(),
                                        true);
                    } else {
                        openObj = splashClass
                                .getConstructor(
                                        Context.class, ViewGroup.class, listenerClass,
                                        String.class, boolean.class)
                                .newInstance(ui.getActivity(), ui.getADView(), listener,
                                        AppData.adBean.getStart().getAdPosition(),
                                        true);
                    }
                } catch (Exception e) {
                    // Any failure, including a missing Baidu class, is logged, reported through
                    // ShellTools, and ends the splash for the caller through onClose, unless the
                    // callback is null.
                    Log.e(this, e);
                    ShellTools.init().send(ShellTools.errorMsg, getClass(), "调用开屏:" + Log.getErrorLog(e));
                    if (openInterface != null)
                        openInterface.onClose();
                }

            }
        }, AppData.UiWaitTime);

    }

    @Override
    public void loadInter(Activity activity, SDKInterface adInterface) {
        try {
            // A null getScreen() or a missing Baidu class both land in the catch block below, so
            // the caller still gets its callbacks.
            AppData.AD_APPID = AppData.adBean.getScreen().getAppId();
            interActivity = activity;
            ADUpload.upload(ADUpload.Builder.create().setRequest(1)
                    .setAgent(ADEnum.Baidu).setModel(Integer.valueOf(ADEnum.Inter)));
            ShellTools.init().send(ShellTools.defaultMsg, getClass(), "调用插屏");
            Log.toast(activity, "展示插屏:百度");

        // Constructing the InterstitialAd only creates it with the screen unit ID; loadAd is
        // called last, after setListener, so the listener is attached before the request starts.
        Class interClass = loader.loadClass("com.baidu.mobads.InterstitialAd");
             interObj = interClass
                    .getConstructor(Context.class, String.class)
                    .newInstance(activity, AppData.adBean.getScreen().getAdPosition());


            // Besides the tags, the json carries the ad object and the activity, and it is handed
            // with adInterface to the listener that AdInterface builds.
            JSONObject json = new JSONObject();
            json.put("type", ADEnum.Inter);
            json.put("src", ADEnum.Baidu);
            json.put("obj", interObj);
            json.put("activity", activity);

            // AdInterface supplies both the listener interface class, loaded through loader, and
            // an instance bound to adInterface and the json; setListener is looked up by that same
            // class.
            AdInterface baiduInterface = new AdInterface(loader, "com.baidu.mobads.InterstitialAdListener");


            interObj.getClass().getMethod("setListener", baiduInterface.getListenerClass())
                    .invoke(interObj, baiduInterface.
                    getListener(adInterface, json));
            interObj.getClass().getMethod("loadAd")
                    .invoke(interObj);
            } catch (Exception e) {
                // On failure the caller gets onClose first and then onError with the error log, in
                // that order.
                Log.e(this, e);
                ShellTools.init().send(ShellTools.errorMsg, getClass(), "调用插屏：" + Log.getErrorLog(e));

                if (adInterface != null) {
                    adInterface.onClose();
                    adInterface.onError(Log.getErrorLog(e));
                }


            }



    }

    /**
     * Shows the interstitial from the last loadInter on interActivity; if interObj was never set,
     * the resulting exception is only printed and the caller gets no callback.
     */
    @Override
    public void showInter() {
        try {
            interObj.getClass().getMethod("showAd", Activity.class)
                    .invoke(interObj, interActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadNative(Activity activity, final SDKInterface rdInterface, final int count) {
        try {
            ADUpload.upload(ADUpload.Builder.create().setRequest(1)
                    .setAgent(ADEnum.Baidu).setModel(Integer.valueOf(ADEnum.Native)));
            final List<Object> viewList = new ArrayList<>();
            // Counts onShow calls and sends the whole viewList to rdInterface.onNativeList once
            // they reach count. Example: count 3 delivers the list on the third onShow, and later
            // calls deliver nothing; with count 0, n is at least 1 after any increment, so the
            // list is never delivered.
            SDKInterface showCounter = new SDKInterface() {
                int n = 0;

                @Override
                public void onError(String errorMsg) {
                    super.onError(errorMsg);
                }

                @Override
                public void onShow() {
                    super.onShow();
                    n++;
                    if (n == count) {
                        rdInterface.onNativeList(viewList);
                    }
                }
            };
            JSONObject json = new JSONObject();
            json.put("src", ADEnum.Baidu);
            json.put("type", ADEnum.Native);

            // showCounter reaches the listener only through this json entry; the listener itself
            // is bound to rdInterface.
            json.put("rd",showCounter);

            // Each pass builds its own placement and H5 view, but all of them share one json and
            // therefore one counter.
            for (int i = 0; i < count; i++) {
                Object baiduNative =loader.loadClass("com.baidu.mobads.BaiduNativeAdPlacement").newInstance();
                // Every placement uses the nativePid field inherited from Rd, not a unit ID from
                // adBean.
                baiduNative.getClass()
                        .getMethod("setApId", String.class)
                        .invoke(baiduNative, nativePid);

                // getInstance is static, hence the null target; the manager then creates the H5
                // view for this placement, passing a platform background drawable as the int
                // argument.
                Object baiduNativeH5 = loader.loadClass("com.baidu.mobads.BaiduNativeH5AdViewManager")
                        .getMethod("getInstance")
                        .invoke(null);
                baiduNativeH5= baiduNativeH5.getClass()
                        .getMethod("getBaiduNativeH5AdView",Context.class, loader.loadClass("com.baidu.mobads.BaiduNativeAdPlacement"),int.class)
                        .invoke(baiduNativeH5,activity,baiduNative,android.R.drawable.screen_background_light);

                AdInterface baiduInterface = new AdInterface(loader, "com.baidu.mobads.BaiduNativeH5AdView$BaiduNativeH5EventListner");
                baiduNativeH5.getClass().getMethod("setEventListener", baiduInterface.getListenerClass())
                        .invoke(baiduNativeH5, baiduInterface.
                                getListener(rdInterface, json));
                // Height is width / 1.5 truncated, used for both the request size and the layout
                // params; a 1080 px wide screen gives 1080 x 720.
                int width = activity.getResources().getDisplayMetrics().widthPixels;

                Object builder = loader.loadClass("com.baidu.mobad.feeds.RequestParameters$Builder").newInstance();

                builder.getClass().getMethod("setWidth", int.class)
                        .invoke(builder, width);

                builder.getClass().getMethod("setHeight", int.class)
                        .invoke(builder, (int) (width / 1.5));
                // build replaces the builder with the RequestParameters object that makeRequest
                // expects.
                builder = builder.getClass().getMethod("build").invoke(builder);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        width,
                        (int) (width / 1.5));
                baiduNativeH5.getClass().getMethod("setLayoutParams", ViewGroup.LayoutParams.class).invoke(baiduNativeH5, layoutParams);

                baiduNativeH5.getClass().getMethod("makeRequest", loader.loadClass("com.baidu.mobad.feeds.RequestParameters"))
                        .invoke(baiduNativeH5, builder);
                // The H5 view is cast straight to View and wrapped in a NativeObject tagged Baidu;
                // it is added while its request may still be in flight.
                View baiduView = (View) baiduNativeH5;
                NativeObject object = new NativeObject(baiduView,ADEnum.Baidu);
                viewList.add(object);
            }
        } catch (Exception e) {
            // A failure on any pass ends the loop, and rdInterface gets onError with the
            // exception's toString; rdInterface is not null-checked here.
            e.printStackTrace();
            rdInterface.onError(e.toString());
        }
    }

    @Override
    public void loadBanner(Activity activity, SDKInterface adInterface) {
        // Same pattern as loadOpen, but the banner is built at once on the calling thread instead
        // of being posted to AppData.handler.
        AppData.AD_APPID = AppData.adBean.getBanner().getAppId();
        bannerActivity = activity;
        bannerInterface = adInterface;
        // showBanner runs while bannerShown is false and builds the banner, and the flag set
        // afterwards makes the host's following showBanner return early.
        showBanner();
        bannerShown = true;
    }

    @Override
    public void showBanner() {
        // loadBanner has shown it: the view's show() that follows asks for no second banner
        if (bannerShown) {
            bannerShown = false;
            return;
        }
        try {
            ADUpload.upload(ADUpload.Builder.create().setRequest(1)
                    .setAgent(ADEnum.Baidu).setModel(Integer.valueOf(ADEnum.Banner)));
            Log.toast(bannerActivity, "展示Banner:百度");
            ShellTools.init().send(ShellTools.defaultMsg, getClass(), "调用Banner");

            // AdView and its listener interface both come from loader, so the setListener lookup
            // by listenerClass matches.
            Class bannerClass = loader.loadClass("com.baidu.mobads.AdView");
            Class listenerClass = loader.loadClass("com.baidu.mobads.AdViewListener");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", ADEnum.Banner);
            jsonObject.put("src", ADEnum.Baidu);
            RDListener rdListener = new RDListener(jsonObject, bannerInterface);
            Object listener = Proxy.newProxyInstance(loader, new Class[]{listenerClass}, rdListener);
            // The AdView is built with the banner unit ID and passed to the callback as a
            // ViewGroup through rdView; with a null bannerInterface it is built but placed
            // nowhere.
            Object bannerView = bannerClass
                    .getConstructor(Context.class, String.class)
                    .newInstance(bannerActivity, AppData.adBean.getBanner().getAdPosition());
            bannerClass.getMethod("setListener", listenerClass).invoke(bannerView, listener);
            if (bannerInterface != null)
                bannerInterface.rdView((ViewGroup) bannerView);
        } catch (Exception e) {
            // Failures close the banner through onClose and then report the error log; unlike
            // loadInter, no onError is sent.
            e.printStackTrace();
            if (bannerInterface != null)
                bannerInterface.onClose();
            ShellTools.init().send(ShellTools.errorMsg, getClass(), "调用Banner:" + Log.getErrorLog(e));
        }

    }

}
