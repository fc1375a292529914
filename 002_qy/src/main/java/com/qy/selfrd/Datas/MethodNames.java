/*
 * String names of Qdk's public methods, such as init, showOpen and setLog, for callers that look
 * those methods up by name.
 */
package com.qy.selfrd.Datas;

public class MethodNames {
    public static final String initName = "init";
    public static final String showOpenName = "showOpen";
    public static final String showBannerName = "showBanner";
    public static final String showInterName = "showInter";
    public static final String exitName = "exit";
    public static final String onResumeName = "onResume";
    public static final String onPauseName = "onPause";
    public static final String log = "setLog";
    public static final String getVersionName = "getVersion";
}
