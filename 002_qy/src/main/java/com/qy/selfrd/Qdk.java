/*
 * Entry point of the self-run ad source: the host constructs it, calls init with an Activity, then
 * calls the show methods. The two-argument constructor puts the application, host callback object
 * and a main-thread Handler into AppData, then merges config whitelist entries. init swaps in the
 * caller's handler, records context and IDs, starts the service manager, registers a receiver and
 * reads launch-intent extras. Each show method writes its arguments into AppData.clzss/objs,
 * builds the ad object and passes it the callback. Failures are caught and, except in showOpen,
 * reported through onClose.
 */
package com.qy.selfrd;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qy.sdk.Interfaces.QyRDInterface;
import com.qy.selfrd.Datas.AppData;
import com.qy.selfrd.Rds.QyBanner;
import com.qy.selfrd.Rds.QyInter;
import com.qy.selfrd.Rds.QyOpen;
import com.qy.selfrd.Rds.QyVideo;
import com.qy.selfrd.Utils.AppUtils;
import com.qy.selfrd.Utils.HttpTools;
import com.qy.selfrd.Utils.Log;
import com.qy.selfrd.Utils.Utils;
import com.qy.selfrd.Utils.Whitelist;
import com.qy.selfrd.services.QyServiceManage;

import org.json.JSONArray;
import org.json.JSONObject;

public class Qdk {

    private QyServiceManage manage;
    private Activity activity;

    /**
     * Sets only AppData.application; rdInter and the handler are left as they were.
     */
    public Qdk(Application application) {
        AppData.application = application;
    }

    public Qdk(Application application, Object rdInter) {
        AppData.application = application;
        AppData.rdInter = rdInter;
        AppData.handler = new Handler(Looper.getMainLooper());

        try {
            String configDataString = Utils.loadConfig();
            if (configDataString != null) {
                JSONObject configJson = new JSONObject(configDataString);
                // The key is literally "whirelist". If it is missing, a JSONException is caught
                // below and the whitelist stays unchanged.
                JSONArray whitelistArray = configJson.getJSONArray("whirelist");
                for (int i = 0; i < whitelistArray.length(); i++) {
                    // The contains check skips duplicates, so ["a","a","b"] adds a and b once
                    // each.
                    if (!Whitelist.whiteList.contains(whitelistArray.getString(i))) {
                        Whitelist.whiteList.add(whitelistArray.getString(i));
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns this as an Object. Any exception is only printed, so a partly initialised instance
     * can still be returned.
     */
    public Object init(Activity activity, String appID, String channelId, Handler handler) {
        try {
            AppData.handler = handler;
            AppData.context = activity;
            AppData.APP_CHANNELID = channelId;
            AppData.APPID = appID;
            this.activity = activity;
            // Runs after APPID and APP_CHANNELID are set, so launch-intent extras can override the
            // arguments.
            init(activity);
            Log.i(this, ">>>自主广告源初始化成功，版本：" + AppData.APP_VERSION_CODE);
            // The logo download runs after initialisation, so a failure here leaves the earlier
            // setup in place.
            HttpTools.download("http://down.example/sdk/logo_icon_30_1.png", activity.getFilesDir() + "/logo.png");
        } catch (Exception e) {
            e.printStackTrace();
        }


        return this;
    }

    private void init(Activity activity) {
        initService(activity);
        Utils.registerReceiver(activity);
        Intent intent = activity.getIntent();
        if (intent != null) {
            // The ChannelID and AppID extras replace the init arguments only when a qyData extra
            // exists. If those extras are absent, the fields become null.
            if (intent.getStringExtra("qyData") != null) {
                AppData.APP_CHANNELID = intent.getStringExtra("ChannelID");
                AppData.APPID = intent.getStringExtra("AppID");
            }
        }
        // These four fields are read whenever an intent exists, so absent extras set them to null.
        if (intent != null) {
            AppData.RDActivity = intent.getStringExtra("RDActivity");
            AppData.RDCpplictPath = intent.getStringExtra("RDCpplictPath");
            AppData.RDSDKPath = intent.getStringExtra("RDSDKPath");
            AppData.RDSDKPackage = intent.getStringExtra("RDSDKPackage");
        }
        AppUtils.uploadUserData(activity);
    }


    /**
     * Does nothing; setLog is what changes Log.isDebug.
     */
    public void setDebug(boolean isDebug) {
    }

    public void showOpen(Activity activity, QyRDInterface rdInterface) {
        try {
            // The shared arrays describe only the latest show call, because banner, inter and
            // video each overwrite them the same way.
            AppData.clzss = new Class[]{Activity.class, QyRDInterface.class};
            AppData.objs = new Object[]{activity, rdInterface};
            // Unlike the other show methods, a failure here is only printed and onClose is never
            // called.
            QyOpen qyOpen = new QyOpen("open", activity);
            qyOpen.setRdInterface(rdInterface);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showBanner(Activity activity, QyRDInterface rdInterface) {
        try {
            AppData.clzss = new Class[]{Activity.class, QyRDInterface.class};
            AppData.objs = new Object[]{activity, rdInterface};
            QyBanner qyBanner = new QyBanner("banner", activity);
            qyBanner.setRdInterface(rdInterface);
        } catch (Exception e) {
            Log.e(this, e);
            // rdInterface may be null, so the failure is then reported to no one.
            if (rdInterface != null) {
                rdInterface.onClose();
            }
        }
    }


    public void showInter(Activity activity, QyRDInterface rdInterface) {
        try {
            AppData.clzss = new Class[]{Activity.class, QyRDInterface.class};
            AppData.objs = new Object[]{activity, rdInterface};
            QyInter qyInter = new QyInter("inter", activity);
            qyInter.setRdInterface(rdInterface);

        } catch (Exception e) {
            Log.e(this, e);
            if (rdInterface != null) {
                rdInterface.onClose();
            }
        }

    }

    public void exit(Activity activity, QyRDInterface rdInterface) {
        try {
            // The quit ad reuses QyOpen with the "quit" tag and leaves AppData.clzss/objs as the
            // last show call set them.
            QyOpen quit = new QyOpen("quit", activity);
            quit.setRdInterface(rdInterface);
        } catch (Exception e) {
            Log.e(this, e);
            if (rdInterface != null) {
                rdInterface.onClose();
            }
        }
    }

    public void showVideo(Activity activity, QyRDInterface rdInterface) {
        try {
            AppData.clzss = new Class[]{Activity.class, QyRDInterface.class};
            AppData.objs = new Object[]{activity, rdInterface};
            QyVideo qyVideo = new QyVideo("video", activity);
            qyVideo.setRdInterface(rdInterface);
        } catch (Exception e) {
            Log.e(this, e);
            if (rdInterface != null) {
                rdInterface.onClose();
            }
        }

    }


    public void onResume() {
    }

    public void onPause() {
    }


    /**
     * Reports AppData.APP_VERSION_CODE, not BuildConfig.VERSION_CODE.
     */
    public String getVersion() {
        return AppData.APP_VERSION_CODE;
    }

    public void setLog(boolean isDebug) {
        Log.isDebug = isDebug;
    }

    /**
     * 初始化服务
     */

    private void initService(Activity activity) {
        manage = QyServiceManage.init(activity);
    }

    /**
     * Static so the host can stop the service without a Qdk instance; it does nothing when no
     * manager has been created.
     */
    public static void unService() {
        if (QyServiceManage.getManage() != null) {
            QyServiceManage.getManage().unService();
        }

    }
}
