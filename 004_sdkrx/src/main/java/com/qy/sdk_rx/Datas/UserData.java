/*
 * Snapshots device data for ad requests: carrier name, IMSI and IMEI from TelephonyManager, plus
 * screen density and size from the display metrics. All of it is read once in the private
 * constructor, and getDataBean() makes a new snapshot on every call. Model, OS release and brand
 * are read live from Build. getMachineHardwareAddress() gives the wlan0 MAC as colon-separated
 * hex.
 */
package com.qy.sdk_rx.Datas;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;

/**
 * 设备信息, sent with every request.
 */
public class UserData {
    private String imsi = "";
    private String imei = "";
    private String operator = "";
    private String dpi;
    private String screenSize;

    /**
     * The three telephony reads share one try, so a denied or failing read stops the later ones:
     * if getSubscriberId throws, operator keeps its value while imsi and imei stay "". A
     * successful call that returns null stores null.
     */
    private UserData(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            operator = tm.getNetworkOperatorName();
            imsi = tm.getSubscriberId();
            imei = tm.getDeviceId();
        } catch (Exception e) {
            // 没有读取手机状态的权限
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The density is a plain number string; for example, densityDpi 480 gives "480" and a 1080
        // by 1920 display gives "1080x1920".
        dpi = "" + dm.densityDpi;
        screenSize = dm.widthPixels + "x" + dm.heightPixels;
    }

    public static UserData getDataBean(Context context) {
        return new UserData(context);
    }

    public static String getMachineHardwareAddress() {
        try {
            // If there is no wlan0 interface, getByName returns null and the exception lands in
            // the catch, so the method returns "" and never throws.
            byte[] mac = NetworkInterface.getByName("wlan0").getHardwareAddress();
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // The separator goes before every pair except the first; %02x prints bytes as
                // unsigned, so 0x0A, 0xFF gives "0a:ff".
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public String getImsi() {
        return imsi;
    }

    public String getImei() {
        return imei;
    }

    public String getOperator() {
        return operator;
    }

    public String getPhoneType() {
        return Build.MODEL;
    }

    public String getDPI() {
        return dpi;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public String getOsBuild() {
        return Build.VERSION.RELEASE;
    }

    public String getBrand() {
        return Build.BRAND;
    }
}
