/*
 * Holds integer ad codes and string ad-type codes as constants; of these, only the string Video
 * code is used here, and it is passed to SDKListener together with the callback in
 * VideoView.setInterface.
 */
package com.qy.sdk_rx.Datas;

public class ADEnum {
    public static final int GDT = 1;
    public static final int Baidu = 2;
    public static final int Hcm = 3;
    public static final int Qy = 4;
    public static final int UniPlay = 5;
    public static final int InMobi = 6;
    public static final int Mintegral = 7;
    public static final int Vlion = 8;
    public static final int LAN_MEI = 10;
    public static final int ONE_WAY = 11;
    public static final int PANGOLIN = 13;
    public static final int PANGOLIN_INTER = -13;
    public static final String Open = "1";
    public static final String Inter = "2";
    public static final String Banner = "4";
    public static final String Native = "6";
    /**
     * Passed as the type argument when the video callback is wrapped.
     */
    public static final String Video = "5";
    public static final String Reward = "7";
    public static final String Quit = "4";
}
