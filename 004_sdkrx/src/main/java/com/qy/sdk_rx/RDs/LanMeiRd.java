/*
 * Plays a rewarded video through an SDK class loaded by name; banner, interstitial and open ads
 * are empty here. A static Class reference records a successful init, and both the constructor and
 * showVideo retry init while it is null. loadVideo stores the callback and reports a load success
 * or a close according to the SDK's isCanPlay. showVideo then plays through a dynamic proxy
 * listener built around that stored callback. loadVideo must therefore run before showVideo.
 */
package com.qy.sdk_rx.RDs;

import android.app.Activity;
import android.content.Context;

import com.qy.sdk.Interfaces.SDKInterface;
import com.qy.sdk_rx.Datas.ADEnum;
import com.qy.sdk_rx.Datas.AppData;
import com.qy.sdk_rx.Interfaces.Rd;
import com.qy.sdk_rx.Utils.ADUpload;
import com.qy.sdk_rx.Utils.Log;
import com.qy.sdk_rx.listeners.RDListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONObject;

public class LanMeiRd extends Rd {
    /**
     * An instance initialiser, so it is set before the constructor body passes it to initSdk.
     */
    private ClassLoader loader = AppData.application.getClassLoader();
    /**
     * A static null value means the class could not be loaded or its init failed. It is assigned
     * once init has run, so a failing init leaves it null and a later construction retries.
     */
    private static Class<?> lamVideoClass;
    /**
     * Set only by loadVideo. showVideo uses it for onError, for onShow and inside the proxy
     * listener.
     */
    private SDKInterface mRdInterface;

    public LanMeiRd() {
        if (lamVideoClass == null)
            initSdk(loader);
    }

    public static void initSdk(ClassLoader loader) {
        try {
            Class<?> videoClass = loader.loadClass("com.bluem.video.BluemVideo");
            // Both string arguments are the same video ad position.
            videoClass.getMethod("init", Context.class, String.class, String.class).invoke(null,
                    AppData.application, AppData.adBean.getVideo().getAdPosition(), AppData.adBean.getVideo().getAdPosition());
            lamVideoClass = videoClass;
            Log.i(LanMeiRd.class.getName(), "蓝莓初始化成功");
        } catch (Exception e) {
            // Init failure is only logged; callers see it as lamVideoClass staying null.
            Log.i("core lanmei init excep:", e.toString());
        }
    }

    @Override
    public void showOpen() {
    }

    @Override
    public void showBanner() {
    }

    @Override
    public void showInter() {
    }

    @Override
    public void showVideo() {
        // Init is retried here, but this call still reports an error instead of playing; a later
        // showVideo can play once init has succeeded.
        if (lamVideoClass == null) {
            initSdk(loader);
            mRdInterface.onError("插件未准备好");
        } else {
            try {
                Class<?> onPlayListennerClass = loader.loadClass("com.bluem.listener.OnPlayListenner");
                Method playStimulateVideoMethod = lamVideoClass.getMethod("playStimulateVideo", boolean.class, onPlayListennerClass);

                JSONObject json = new JSONObject();
                json.put("type", ADEnum.Video);
                json.put("src", ADEnum.LAN_MEI);
                RDListener rdListener = new RDListener(json, mRdInterface);
                // The proxy implements the SDK's listener interface at runtime and routes each
                // call to RDListener, which holds json and the stored callback.
                Object listener = Proxy.newProxyInstance(loader,
                        new Class[]{onPlayListennerClass}, rdListener);
                playStimulateVideoMethod.invoke(null, false, listener);
                // onShow and the upload run as soon as playStimulateVideo returns, not from a
                // listener callback.
                mRdInterface.onShow();
                ADUpload.upload(Integer.valueOf(ADEnum.Video), ADEnum.LAN_MEI, 1, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
                mRdInterface.onError(e.toString());
            }
        }
    }

    @Override
    public void showLog(boolean show) {
    }

    @Override
    public void loadVideo(Activity activity, final SDKInterface adInterface) {
        ADUpload.upload(ADUpload.Builder.create().setRequest(1).setAgent(ADEnum.LAN_MEI).setModel(Integer.valueOf(ADEnum.Video)));

        this.mRdInterface = adInterface;

        try {
            // Ready leads to onLoadSuccess. Not ready leads to onClose alone. An exception leads
            // to onError and then onClose.
            if (isLamVideoCanPlay()) {
                adInterface.onLoadSuccess();
            } else {
                Log.i(this, "蓝莓广告未就绪");
                adInterface.onClose();
            }
        } catch (Exception e) {
            e.printStackTrace();
            adInterface.onError(e.toString());
            adInterface.onClose();
        }
    }

    @Override
    public void loadOpen(Activity activity, SDKInterface adInterface) {

    }

    @Override
    public void loadInter(Activity activity, SDKInterface adInterface) {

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
    public boolean isReady() {
        Log.i(getClass().getName(), "回调是否可播放");
        boolean isReady = false;
        try {
            isReady = isLamVideoCanPlay();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isReady;
    }

    /**
     * Requires lamVideoClass to be set. The callers' catch blocks take the NullPointerException:
     * isReady returns false, and loadVideo reports an error.
     */
    private boolean isLamVideoCanPlay() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method isCanPlayMethod = lamVideoClass.getMethod("isCanPlay");
        return (boolean) isCanPlayMethod.invoke(null);
    }
}
