/*
 * Wraps an ad SDK that is reached only through reflection, for interstitial, video and banner ads.
 * The constructor initialises the SDK while the static loader is still null. loadInter builds an
 * interstitial object with a generated listener and starts its load, keeping it in sdk so that
 * show, showInter, showVideo and isReady act on it. loadVideo reuses loadInter by setting type to
 * 2 around the call. A banner is created, handed to the callback's rdView and loaded in one call.
 */
package com.qy.sdk_rx.RDs;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.qy.sdk.Interfaces.SDKInterface;
import com.qy.sdk_rx.Datas.ADEnum;
import com.qy.sdk_rx.Datas.AppData;
import com.qy.sdk_rx.Interfaces.Rd;
import com.qy.sdk_rx.Utils.ADUpload;
import com.qy.sdk_rx.Utils.AdInterface;
import com.qy.sdk_rx.Utils.AppUtils;
import com.qy.sdk_rx.Utils.Log;
import com.qy.sdk_rx.Utils.ShellTools;

import org.json.JSONObject;

public class InMobiRd extends Rd {
    /**
     * Static, so the null check in the constructor lets only the first instance run SDK init.
     * Every class lookup below goes through this loader.
     */
    private static ClassLoader loader;
    /**
     * Holds init's return value after the first construction, then the interstitial object from
     * the latest loadInter. show and isReady call methods on whatever it holds last.
     */
    private Object sdk;

    private Activity bannerActivity;
    private SDKInterface bannerInterface;

    private Activity openActivity;
    private SDKInterface openInterface;

    private Activity interActivity;
    private SDKInterface interInterface;

    private Object interObj;
    private Object bannerObj;
    private Object openObj;
    private Object interListener;
    /**
     * -1 means unset. loadVideo sets 2 before delegating and back to -1 after it, and loadInter
     * defaults to 1.
     */
    private int type = -1;

    public InMobiRd() throws Exception {
        ShellTools.init().send(ShellTools.defaultMsg, getClass(), "初始化");
        if (loader == null) {
            loader = AppData.application.getClassLoader();
            // LogLevel is a nested enum, so it is loaded by its binary name with '$', and its
            // DEBUG constant comes from Enum.valueOf.
            Class logLevelClass = loader.loadClass("com.inmobi.sdk.InMobiSdk$LogLevel");
            loader.loadClass("com.inmobi.sdk.InMobiSdk").getMethod("setLogLevel", logLevelClass)
                    .invoke(null, Enum.valueOf(logLevelClass, "DEBUG"));
            // Static methods are invoked with a null receiver.
            sdk = loader.loadClass("com.inmobi.sdk.InMobiSdk").getMethod("init", Context.class, String.class)
                    .invoke(null, AppData.application, AppData.AD_APPID);
            ShellTools.init().send(ShellTools.defaultMsg, getClass(), "注册APPID:" + AppData.AD_APPID);
        }
    }

    @Override
    public void showOpen() {
        ShellTools.init().send(ShellTools.defaultMsg, getClass(), "InMoBi是没有开屏的！");
    }

    @Override
    public void showBanner() {
    }

    @Override
    public void showInter() {
        show();
    }

    @Override
    public void showLog(boolean show) {
    }

    @Override
    public void loadVideo(Activity activity, SDKInterface adInterface) {
        type = 2;
        loadInter(activity, adInterface);
        type = -1;
    }

    @Override
    public void loadOpen(Activity activity, SDKInterface adInterface) {
    }

    @Override
    public void loadInter(Activity activity, SDKInterface adInterface) {
        try {
            Log.toast(activity, "展示插屏/插播:InMobi");
            // A call from loadVideo keeps type 2. A direct call sets 1, and type stays 1
            // afterwards, since only loadVideo resets it to -1.
            if (type == -1) {
                type = 1;
            }
            // The listener interface is named by string so that it resolves through loader. The
            // same AdInterface supplies the constructor's parameter type and the listener object.
            AdInterface inmobiInterface = new AdInterface(loader, "com.inmobi.ads.listeners.InterstitialAdEventListener");

            JSONObject json = new JSONObject();
            if (type == 1) {
                json.put("type", ADEnum.Inter);
                ShellTools.init().send(ShellTools.defaultMsg, getClass(), "调用插屏");
                ADUpload.upload(ADUpload.Builder.create().setRequest(1).setAgent(ADEnum.InMobi).setModel(Integer.valueOf(ADEnum.Inter)));
            }
            if (type == 2) {
                json.put("type", ADEnum.Video);
                ShellTools.init().send(ShellTools.defaultMsg, getClass(), "调用插播");
                ADUpload.upload(ADUpload.Builder.create().setRequest(1).setAgent(ADEnum.InMobi).setModel(Integer.valueOf(ADEnum.Video)));
            }
            json.put("src", ADEnum.InMobi);

            interListener = inmobiInterface.getListenerOrAbstract(adInterface, json);

            // An interstitial uses the screen placement id, a video the video one. A non-numeric id
            // throws NumberFormatException and lands in the catch without loading.
            sdk = loader.loadClass("com.inmobi.ads.InMobiInterstitial")
                    .getConstructor(Context.class, long.class, inmobiInterface.getListenerClass())
                    .newInstance(activity, Long.valueOf((type == 1 ? AppData.adBean.getScreen() : AppData.adBean.getVideo()).getAdPosition()), interListener);

            // The listener is built before the ad object exists, so the object is added to json
            // afterwards and passed again through setJson.
            json.put("sdk", sdk);
            inmobiInterface.setJson(json);

            sdk.getClass().getMethod("load").invoke(sdk);
        } catch (Exception e) {
            // Any failure, including a reflection error or a bad placement id, goes to the log, to
            // ShellTools and to adInterface.onError.
            Log.e(this, e);
            ShellTools.init().send(ShellTools.errorMsg, getClass(), "调用插屏/插播：" + Log.getErrorLog(e));
            adInterface.onError(Log.getErrorLog(e));
        }
    }

    @Override
    public void loadBanner(Activity activity, SDKInterface adInterface) {
        try {
            ADUpload.upload(ADUpload.Builder.create().setRequest(1).setAgent(ADEnum.InMobi).setModel(Integer.valueOf(ADEnum.Banner)));
            Log.toast(activity, "展示Banner:InMobi");
            ShellTools.init().send(ShellTools.defaultMsg, getClass(), "调用Banner");
            JSONObject json = new JSONObject();
            json.put("type", ADEnum.Banner);
            json.put("src", ADEnum.InMobi);

            // A non-numeric banner position throws here. Unlike loadInter, the catch below does
            // not report banner failures to adInterface.
            bannerObj = loader.loadClass("com.inmobi.ads.InMobiBanner")
                    .getConstructor(Context.class, long.class)
                    .newInstance(activity, Long.parseLong(AppData.adBean.getBanner().getAdPosition()));

            AdInterface inmobiInterface = new AdInterface(loader, "com.inmobi.ads.listeners.BannerAdEventListener");
            bannerObj.getClass().getMethod("setListener", inmobiInterface.getListenerClass())
                    .invoke(bannerObj, inmobiInterface.getListenerOrAbstract(adInterface, json));

            // The banner object is cast to ViewGroup and handed to the callback before its size is
            // set and it loads; a failed cast is caught below.
            adInterface.rdView((ViewGroup) bannerObj);
            bannerObj.getClass().getMethod("setBannerSize", int.class, int.class)
                    .invoke(bannerObj, AppUtils.getPixelsFromDp(activity, 320), AppUtils.getPixelsFromDp(activity, 50));
            bannerObj.getClass().getMethod("load").invoke(bannerObj);
        } catch (Exception e) {
            Log.e(this, e);
            ShellTools.init().send(ShellTools.errorMsg, getClass(), "调用Banner:" + Log.getErrorLog(e));
        }
    }

    @Override
    public void loadNative(Activity activity, SDKInterface adInterface, int count) {
    }

    @Override
    public void show() {
        try {
            ShellTools.init().send(ShellTools.defaultMsg, getClass(), "展示视频");
            // Acts on whatever sdk holds. Any failure, including a null sdk, is only logged.
            sdk.getClass().getMethod("show").invoke(sdk);
        } catch (Exception e) {
            e.printStackTrace();
            ShellTools.init().send(ShellTools.errorMsg, getClass(), "展示视频:" + Log.getErrorLog(e));
        }
    }

    @Override
    public void showVideo() {
        show();
    }

    @Override
    public boolean isReady() {
        boolean flag = false;
        try {
            // isReady is invoked twice, once for the log message and once for the result. Any
            // exception leaves flag false.
            ShellTools.init().send(ShellTools.defaultMsg, getClass(), "调用准备状态" + (boolean) sdk.getClass().getMethod("isReady").invoke(sdk));
            flag = (boolean) sdk.getClass().getMethod("isReady").invoke(sdk);
        } catch (Exception e) {
            e.printStackTrace();
            ShellTools.init().send(ShellTools.errorMsg, getClass(), "调用准备状态失败：" + Log.getErrorLog(e));
        }
        return flag;
    }
}
