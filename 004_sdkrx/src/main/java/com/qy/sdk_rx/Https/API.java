/*
 * Holds the backend endpoint and the string request codes sent to it; HOME is not final, so it can
 * be reassigned at run time.
 */
package com.qy.sdk_rx.Https;

public class API {
    public static String HOME = "http://backend.example/interfaces.do";
    public static final String APP_UPDATE = "1000";
    public static final String AD_CONFIG = "1001";
    public static final String AD_UPLOAD = "1002";
    public static final String APP_UPDATE_ASSETS = "1003";
    public static final String AD_UPLOAD_APPS= "1005";

    public static final String AD_CONFIG_V5= "1007";
}
