/*
 * Process-wide static state shared by Qdk and the ad classes. The Qdk constructor fills
 * application, rdInter and a main-looper handler. init then replaces the handler with the caller's
 * and records context, IDs and the RD paths from the launch intent.
 */
package com.qy.selfrd.Datas;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppData {
    public static String APPID = "";

    public static String APPKEY;

    public static Application application;

    public static Object rdInter;

    public static Object activity;

    public static Context context;

    public static String APP_VERSION_CODE = "5601";//版本代码

    public static String APP_VERSION_NAME = "5.1";//版本名

    public static boolean isDebug = false;//log调试开关
    public static String AD_APPID = null;

    public static String AD_APPKEY = null;

    public static Map<Integer, JSONObject> rdJson = new HashMap<>();

    public static Activity appActivity;

    public static String APP_CHANNELID = "";

    public static QyADBean adBean = new QyADBean();

    public static Handler handler;

    /**
     * Holds "com.qy.sdk" only until Qdk.init reads the launch intent, which assigns null here when
     * the RDSDKPackage extra is absent.
     */
    public static String RDSDKPackage = "com.qy.sdk";
    public static String RDCpplictPath = "";
    public static String RDSDKPath = "";
    public static String RDActivity = "";

    /**
     * Parallel to objs: element i is the parameter type of objs[i]. Each Qdk show call sets both
     * to {Activity, QyRDInterface}.
     */
    public static Class[] clzss;

    public static Object[] objs;

}
