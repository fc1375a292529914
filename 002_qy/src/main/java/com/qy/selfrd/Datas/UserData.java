/*
 * Collects device details for ad requests. getDataBean builds a new instance and fills the
 * operator name, subscriber id and device id from TelephonyManager. It also caches the WebView
 * user agent in a static field, once per process. The wlan0 MAC address and the phone model are
 * read separately, on demand.
 */
package com.qy.selfrd.Datas;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息
 */
public class UserData {
    public static String userAgent;

    /**
     * These default to empty strings, so a failed telephony read still leaves non-null values for
     * the request fields.
     */
    private String imsi = "";
    private String imei = "";
    private String operator = "";

    public static UserData getDataBean(Context context) {
        UserData data = new UserData();
        try {
            //展示、点击上报的 User-Agent（Track）
            if (userAgent == null)
                userAgent = WebSettings.getDefaultUserAgent(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The fields are assigned in order. If a later call throws, the earlier fields keep their
        // values and the rest stay empty.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            data.operator = tm.getNetworkOperatorName();
            data.imsi = tm.getSubscriberId();
            data.imei = tm.getDeviceId();
        } catch (Throwable e) {
            // 无 READ_PHONE_STATE 权限时只有运营商名
        }
        return data;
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

    public static String getMachineHardwareAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (ni.getName().equals("wlan0") && mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte becomes two upper-case hex digits and a colon, and the final
                        // colon is cut below. For example, six bytes give 18 characters trimmed to
                        // 17.
                        sb.append(String.format("%02X:", b));
                    }
                    return sb.substring(0, sb.length() - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned when no wlan0 interface with a hardware address exists, or when enumerating the
        // interfaces throws.
        return "";
    }
}
