/*
 * Process-wide static state for the SDK. It holds the app and channel ids, the application and
 * handler, the ad config holder, and the names used to reach the shell classes by reflection.
 * getContext prefers the activity that AppUtils reports on top and falls back to the application,
 * which is null until it is set.
 */
package com.qy.sdk_rx.Datas;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.qy.sdk_rx.Utils.AppUtils;

public class AppData {
    public static String APPID = "";

    public static String APP_CHANNELID = "";

    public static String APP_VERSION_CODE = "5601";//版本代码

    public static Application application;

    public static Handler handler;

    public static String AD_APPID = null;

    public static String AD_APPKEY = null;

    public static ADBean adBean = new ADBean();

    /**
     * RDActivity holds the full name of the proxy Activity class inside this package.
     */
    public static String RDSDKPackage = "com.qy.sdk";
    public static String RDCpplictPath = "";
    public static String RDSDKPath = "";
    public static String RDActivity = "com.qy.sdk.RDActivity";

    /**
     * 开屏/插屏界面创建前的等待时间(毫秒)
     */
    public static long UiWaitTime = 200;

    /**
     * 开屏关闭后启动的界面(002通过反射读取)
     */
    public static Intent openIntent;

    /**
     * The activity on top, or the application when none is known.
     */
    public static Context getContext() {
        Activity activity = AppUtils.getTopActivity();
        return activity != null ? activity : application;
    }
}
