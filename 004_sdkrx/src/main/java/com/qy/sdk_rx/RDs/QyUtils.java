/*
 * Wraps an ad module whose classes are loaded by name from the application class loader.
 * Construction creates a Qdk object, copies app settings into the top activity's intent and then
 * calls its init. Each load builds a new ad object of the requested kind, records the kind in
 * type, attaches a proxy listener that forwards events to the caller's SDKInterface with a kind
 * and source JSON, and calls load. Every show method calls createUi on the object of the latest
 * load, and isReady queries that same object.
 */
package com.qy.sdk_rx.RDs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;

import com.qy.sdk.Interfaces.SDKInterface;
import com.qy.sdk_rx.Datas.ADEnum;
import com.qy.sdk_rx.Datas.AppData;
import com.qy.sdk_rx.Interfaces.Rd;
import com.qy.sdk_rx.RdInterImpl;
import com.qy.sdk_rx.Utils.AdInterface;
import com.qy.sdk_rx.Utils.AppUtils;
import com.qy.sdk_rx.Utils.ShellTools;

import org.json.JSONObject;

public class QyUtils extends Rd{
    /**
     * Qdk instance made during construction and held afterwards.
     */
    private Object rdkInter;
    /**
     * Ad object of the most recent load; each load replaces it, and all show methods and isReady
     * use it.
     */
    private Object adObj;
    private String type="";

    /**
     * Uses the current top activity; any reflection or init failure propagates, so construction
     * fails as a whole.
     */
    public QyUtils(RdInterImpl rdInterImpl) throws Exception {
        ShellTools.init().send(ShellTools.defaultMsg,getClass(),"初始化");
        initQyRd(AppUtils.getTopActivity(),rdInterImpl);
    }

    private void initQyRd(Activity activity,RdInterImpl rdInterImpl) throws Exception {
        ShellTools.init().send(ShellTools.defaultMsg,getClass(),"初始化参数");

        rdkInter=AppData.application.getClassLoader().loadClass("com.qy.selfrd.Qdk").getConstructor(Application.class,Object.class).newInstance(AppData.application,rdInterImpl);
        Intent intent=activity.getIntent();
        // An activity with no intent gets a new one, so the extras always have a target.
        if (intent==null)intent=new Intent();
        intent.putExtra("qyData", AppData.adBean.getStr());
        intent.putExtra("AppID", AppData.APPID);
        intent.putExtra("ChannelID", AppData.APP_CHANNELID);
        intent.putExtra("Version", AppData.APP_VERSION_CODE);
        intent.putExtra("RDCpplictPath", AppData.RDCpplictPath);
        intent.putExtra("RDSDKPath", AppData.RDSDKPath);
        intent.putExtra("RDActivity", AppData.RDActivity);
        intent.putExtra("RDSDKPackage", AppData.RDSDKPackage);
        // The extras are written and the intent set back on the activity before init is invoked.
        activity.setIntent(intent);
        // init receives the activity, the app and channel ids and the shared handler.
        rdkInter.getClass().getMethod("init",Activity.class,String.class,String.class,Handler.class).
                invoke(rdkInter,activity,AppData.APPID,AppData.APP_CHANNELID,AppData.handler);
    }

    @Override
    public boolean isReady() {
        boolean ready=false;
        try {
            // The open (1), interstitial (2), banner (4) and video (5) codes query the ad object.
            // Any other value, such as the initial empty string, returns false. Exceptions,
            // including calls before any load, also return false.
            switch (type){
                case ADEnum.Open:
                    ready = (boolean) adObj.getClass().getMethod("isReady").invoke(adObj);
                    break;
                case ADEnum.Inter:
                    ready = (boolean) adObj.getClass().getMethod("isReady").invoke(adObj);
                    break;
                case ADEnum.Banner:
                    ready = (boolean) adObj.getClass().getMethod("isReady").invoke(adObj);
                    break;
                case ADEnum.Video:
                    ready = (boolean) adObj.getClass().getMethod("isReady").invoke(adObj);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ready;
    }

    @Override
    public void loadVideo(Activity activity, SDKInterface rdInterface) {
        // type records the kind code of the last load. That code is written into the listener
        // JSON and used by isReady.
        type=ADEnum.Video;
        // type is set before this try, so if creating the object fails, type names the new kind
        // while adObj still holds the previous load's object.
        try {
            ClassLoader loader= AppData.application.getClassLoader();
            // Each load builds a new QyVideo bound to the given activity, dropping the previous
            // object.
            adObj=loader.loadClass("com.qy.selfrd.Rds.QyVideo").getConstructor(String.class,Activity.class).newInstance("video",activity);

            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("src", ADEnum.Qy);
            AdInterface adInterface = new AdInterface(AppData.application.getClassLoader(),"com.qy.sdk.Interfaces.QyRDInterface");
            // The listener is attached before load, so events raised while loading reach
            // rdInterface with this JSON.
            adObj.getClass().getMethod("setRdInterface",adInterface.getListenerClass()).invoke(adObj,adInterface.getListenerOrAbstract(rdInterface,json));

            adObj.getClass().getMethod("load").invoke(adObj);
        } catch (Exception e) {
            // On any failure the caller gets the exception text as an error and then a close.
            e.printStackTrace();
            rdInterface.onError(e.toString());
            rdInterface.onClose();
        }
    }

    @Override
    public void loadOpen(Activity activity, SDKInterface rdInterface) {
        type=ADEnum.Open;
        try {
            ClassLoader loader= AppData.application.getClassLoader();
            // Same flow as loadVideo, with QyOpen and the open kind.
            adObj=loader.loadClass("com.qy.selfrd.Rds.QyOpen").getConstructor(String.class,Activity.class).newInstance("open",activity);

            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("src", ADEnum.Qy);
            AdInterface adInterface = new AdInterface(AppData.application.getClassLoader(),"com.qy.sdk.Interfaces.QyRDInterface");
            adObj.getClass().getMethod("setRdInterface",adInterface.getListenerClass()).invoke(adObj,adInterface.getListenerOrAbstract(rdInterface,json));

            adObj.getClass().getMethod("load").invoke(adObj);
        } catch (Exception e) {
            e.printStackTrace();
            rdInterface.onError(e.toString());
            rdInterface.onClose();
        }
    }

    @Override
    public void loadInter(Activity activity, SDKInterface rdInterface) {
        type=ADEnum.Inter;
        try {
            ClassLoader loader= AppData.application.getClassLoader();
            // Same flow as loadVideo, with QyInter and the interstitial kind.
            adObj=loader.loadClass("com.qy.selfrd.Rds.QyInter").getConstructor(String.class,Activity.class).newInstance("inter",activity);

            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("src", ADEnum.Qy);
            AdInterface adInterface = new AdInterface(AppData.application.getClassLoader(),"com.qy.sdk.Interfaces.QyRDInterface");
            adObj.getClass().getMethod("setRdInterface",adInterface.getListenerClass()).invoke(adObj,adInterface.getListenerOrAbstract(rdInterface,json));

            adObj.getClass().getMethod("load").invoke(adObj);
        } catch (Exception e) {
            e.printStackTrace();
            rdInterface.onError(e.toString());
            rdInterface.onClose();
        }
    }

    @Override
    public void loadBanner(Activity activity, SDKInterface rdInterface) {
        type=ADEnum.Banner;
        try {
            ClassLoader loader= AppData.application.getClassLoader();
            // Same flow as loadVideo, with QyBanner and the banner kind.
            adObj=loader.loadClass("com.qy.selfrd.Rds.QyBanner").getConstructor(String.class,Activity.class).newInstance("banner",activity);

            JSONObject json = new JSONObject();
            json.put("type",type);
            json.put("src", ADEnum.Qy);
            AdInterface adInterface = new AdInterface(AppData.application.getClassLoader(),"com.qy.sdk.Interfaces.QyRDInterface");
            adObj.getClass().getMethod("setRdInterface",adInterface.getListenerClass()).invoke(adObj,adInterface.getListenerOrAbstract(rdInterface,json));

            adObj.getClass().getMethod("load").invoke(adObj);
        } catch (Exception e) {
            e.printStackTrace();
            rdInterface.onError(e.toString());
            rdInterface.onClose();
        }
    }

    @Override
    public void loadNative(Activity activity, SDKInterface rdInterface, int width) {

    }


    @Override
    public void show() {
        //未能实现
    }

    @Override
    public void showVideo() {
        try {
            // Calls createUi on whatever object the last load made, even if its kind differs;
            // before any load adObj is null, and the exception is only printed with no callback.
            adObj.getClass().getMethod("createUi").invoke(adObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showOpen() {
        try {
            // Same as showVideo: which show method is called does not change which ad object is
            // shown.
            adObj.getClass().getMethod("createUi").invoke(adObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showInter() {
        try {
            // Same as showVideo; the object of the latest load is shown.
            adObj.getClass().getMethod("createUi").invoke(adObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showBanner() {
        try {
            // Same as showVideo; the object of the latest load is shown.
            adObj.getClass().getMethod("createUi").invoke(adObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLog(boolean flag) {

    }

}
