/*
 * Ad click-action flags for app, web, command and parse-app, plus the shared-preferences file
 * name; the private constructor blocks instantiation.
 */
package com.qy.selfrd.Datas;

public final class Constants {
    private Constants() {
    }
    public static final int AD_CLICK_FLAG_APP = 1;
    public static final int AD_CLICK_FLAG_WEB = 2;
    public static final int AD_CLICK_FLAG_COMMAND = 3;
    public static final int AD_CLICK_FLAG_PARSE_APP = 4;
    public static String sp_name = "xy_config";
}
