/*
 * Drives rewarded-video and interstitial ads of an SDK reached through reflection. initSdk must
 * run first: it stores the SDK object in a static field, and the constructor throws while that
 * field is null. loadVideo and loadInter each create a handler, attach a listener built by
 * AdInterface with a json context, and start loading. The handler is kept in videoSdk or interObj
 * so that showVideo, isReady and showInter can act on it. loadInter picks one of two interstitial
 * kinds from the screen ad type; open and banner calls only send a message.
 */
package com.qy.sdk_rx.RDs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.qy.sdk.Interfaces.SDKInterface;
import com.qy.sdk_rx.Datas.ADEnum;
import com.qy.sdk_rx.Datas.AppData;
import com.qy.sdk_rx.Interfaces.Rd;
import com.qy.sdk_rx.Utils.ADUpload;
import com.qy.sdk_rx.Utils.AdInterface;
import com.qy.sdk_rx.Utils.Log;
import com.qy.sdk_rx.Utils.ShellTools;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MintegralRd extends Rd {

    private ClassLoader loader;
    /**
     * Static and shared by all instances. Only initSdk assigns it, and the constructor uses it as
     * a readiness check.
     */
    private static Object mIntegralSDK;

    private Activity bannerActivity;
    private SDKInterface bannerInterface;

    private Activity openActivity;
    private SDKInterface openInterface;

    private Activity interActivity;
    private SDKInterface interInterface;

    private Object videoSdk = null;
    private Object interObj;
    private Object bannerObj;
    private Object openObj;

    /**
     * Fails with NullPointerException unless initSdk has already assigned mIntegralSDK.
     */
    public MintegralRd() throws Exception {
        this.loader = AppData.application.getClassLoader();
        ShellTools.init().send(ShellTools.defaultMsg, getClass(), "初始化");
        if (mIntegralSDK == null) {
            throw new NullPointerException("插件加载失败");
        }
    }

    /**
     * Exceptions propagate to the caller. The SDK object is stored before the config and init
     * steps, so a failure in those steps still leaves mIntegralSDK non-null, and later
     * constructions succeed.
     */
    public static void initSdk(ClassLoader loader) throws Exception {
        mIntegralSDK = loader.loadClass("com.mintegral.msdk.out.MIntegralSDKFactory").getMethod("getMIntegralSDK").invoke(null);
        String appId = AppData.adBean.getVideo().getAppId();
        String appKey = "YOUR_MINTEGRAL_APP_KEY";
        // The SDK builds the configuration map from the video app id and the key, and the map goes
        // unchanged into init together with the Application.
        Map<String, String> map = (Map<String, String>)
                mIntegralSDK.getClass().getMethod("getMTGConfigurationMap", String.class, String.class)
                        .invoke(mIntegralSDK, appId, appKey);

        mIntegralSDK.getClass().getMethod("init", Map.class, Application.class)
                .invoke(mIntegralSDK, map, AppData.application);
    }

    @Override
    public void showOpen() {
        ShellTools.init().send(ShellTools.defaultMsg, getClass(), "汇量没有开屏！");
    }

    @Override
    public void showBanner() {
        ShellTools.init().send(ShellTools.defaultMsg, getClass(), "汇量没有Banner！");
    }

    @Override
    public void showInter() {
        try {
            // Requires a prior loadInter. Otherwise interObj is null, and the resulting
            // NullPointerException is not caught here.
            interObj.getClass().getMethod("show").invoke(interObj);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Taken when the screen ad type is 2. The handler is stored in interObj for showInter.
     */
    private void showInterVideo(Activity activity, SDKInterface adInterface) {
        try {
            ADUpload.upload(ADUpload.Builder.create().setRequest(1).setAgent(ADEnum.Mintegral).setModel(Integer.valueOf(ADEnum.Inter)));
            Log.toast(activity, "展示插屏视频:汇量");
            ShellTools.init().send(ShellTools.defaultMsg, getClass(), "调用插播");

            Object handler = loader.loadClass("com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler")
                    .getConstructor(Activity.class, String.class)
                    .newInstance(activity, AppData.adBean.getScreen().getAdPosition());
            // Stored before the listener is attached and before load, so showInter can reach the
            // handler even if a later step throws.
            interObj = handler;

            AdInterface mintegralInterface = new AdInterface(loader, "com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener");
            JSONObject json = new JSONObject();
            json.put("src", ADEnum.Mintegral);
            json.put("sdk", handler);
            json.put("type", ADEnum.Inter);

            // The listener comes from getListener, and json carries the handler, so callbacks can
            // refer back to it.
            handler.getClass().getMethod("setInterstitialVideoListener", mintegralInterface.getListenerClass())
                    .invoke(handler, mintegralInterface.getListener(adInterface, json));

            handler.getClass().getMethod("load").invoke(handler);
        } catch (Exception e) {
            // Failures are logged and sent to ShellTools only; adInterface is not told.
            Log.e(this, e);
            ShellTools.init().send(ShellTools.errorMsg, getClass(), "调用插播：" + Log.getErrorLog(e));
        }
    }

    @Override
    public void showLog(boolean show) {
    }

    @Override
    public void loadVideo(Activity activity, SDKInterface adInterface) {
        try {
            ADUpload.upload(ADUpload.Builder.create().setRequest(1).setAgent(ADEnum.Mintegral).setModel(Integer.valueOf(ADEnum.Video)));
            Log.toast(activity, "展示视频:汇量");
            Log.i("汇量参数", "Appid:" + AppData.adBean.getVideo().getAppId()
                    + "\nAdPosition:" + AppData.adBean.getVideo().getAdPosition());
            ShellTools.init().send(ShellTools.defaultMsg, getClass(), "调用视频");

            // A new handler replaces any previous one on each call, keyed by the video ad
            // position.
            videoSdk = loader.loadClass("com.mintegral.msdk.out.MTGRewardVideoHandler")
                    .getConstructor(Activity.class, String.class)
                    .newInstance(activity, AppData.adBean.getVideo().getAdPosition());

            AdInterface mintegralInterface = new AdInterface(loader, "com.mintegral.msdk.out.RewardVideoListener");

            JSONObject json = new JSONObject();
            json.put("src", ADEnum.Mintegral);
            json.put("sdk", videoSdk);
            json.put("type", ADEnum.Video);
            // Only this json carries the init flag; the interstitial paths omit it.
            json.put("init", true);

            videoSdk.getClass().getMethod("setRewardVideoListener", mintegralInterface.getListenerClass())
                    .invoke(videoSdk, mintegralInterface.getListener(adInterface, json));

            videoSdk.getClass().getMethod("load").invoke(videoSdk);
        } catch (Exception e) {
            Log.e(this, e);
            ShellTools.init().send(ShellTools.errorMsg, getClass(), "调用视频：" + Log.getErrorLog(e));
        }
    }

    @Override
    public void loadOpen(Activity activity, SDKInterface adInterface) {

    }

    @Override
    public void loadInter(Activity activity, SDKInterface adInterface) {
        // Ad type 2 takes the interstitial-video path, which does its own upload and returns. Any
        // other value uses MTGInterstitialHandler with the position under "unit_id".
        if (AppData.adBean.getScreen().getAdType() == 2) {
            showInterVideo(activity, adInterface);
            return;
        }
        ADUpload.upload(ADUpload.Builder.create().setRequest(1).setAgent(ADEnum.Mintegral).setModel(Integer.valueOf(ADEnum.Inter)));
        Log.toast(activity, "展示插屏:汇量");
        ShellTools.init().send(ShellTools.defaultMsg, getClass(), "调用插屏");

        try {
            AdInterface mintegralInterface = new AdInterface(loader, "com.mintegral.msdk.out.InterstitialListener");
            Map<String, String> map = new HashMap<>();
            map.put("unit_id", AppData.adBean.getScreen().getAdPosition());

            // Unlike the video handlers, this constructor takes a Context and a Map instead of an
            // Activity and a String.
            interObj = loader.loadClass("com.mintegral.msdk.out.MTGInterstitialHandler")
                    .getConstructor(Context.class, Map.class)
                    .newInstance(activity, map);
            JSONObject json = new JSONObject();
            json.put("src", ADEnum.Mintegral);
            json.put("sdk", interObj);
            json.put("type", ADEnum.Inter);

            interObj.getClass().getMethod("setInterstitialListener", mintegralInterface.getListenerClass())
                    .invoke(interObj, mintegralInterface.getListener(adInterface, json));

            // This interstitial is loaded through preload; the video handlers use load.
            interObj.getClass().getMethod("preload").invoke(interObj);
        } catch (Exception e) {
            Log.e(this, e);
            ShellTools.init().send(ShellTools.errorMsg, getClass(), "调用插屏：" + Log.getErrorLog(e));
        }
    }

    @Override
    public void loadBanner(Activity activity, SDKInterface adInterface) {

    }

    @Override
    public void loadNative(Activity activity, SDKInterface adInterface, int count) {

    }

    @Override
    public void show() {

    }

    @Override
    public void showVideo() {
        try {
            ShellTools.init().send(ShellTools.defaultMsg, getClass(), "展示视频");
            // show takes one string argument, here "1". A null videoSdk before loadVideo is caught
            // and logged.
            videoSdk.getClass().getMethod("show", String.class).invoke(videoSdk, "1");
        } catch (Exception e) {
            Log.e(this, e);
            ShellTools.init().send(ShellTools.errorMsg, getClass(), "展示视频:" + Log.getErrorLog(e));
        }
    }

    @Override
    public boolean isReady() {
        boolean flag = false;
        try {
            ShellTools.init().send(ShellTools.defaultMsg, getClass(),
                    "获取准备状态：" + (boolean) videoSdk.getClass().getMethod("isReady").invoke(videoSdk));
            // isReady is invoked twice, once for the log message and once for the result. Any
            // failure, such as calling before loadVideo, returns false.
            flag = (boolean) videoSdk.getClass().getMethod("isReady").invoke(videoSdk);
        } catch (Exception e) {
            Log.e(this, e);
            ShellTools.init().send(ShellTools.errorMsg, getClass(), "获取准备状态失败：" + Log.getErrorLog(e));
        }
        return flag;
    }
}
