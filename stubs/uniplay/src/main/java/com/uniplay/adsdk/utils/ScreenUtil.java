// Stand-in for the Uniplay ad SDK (com.uniplay.adsdk): screen sizes.
package com.uniplay.adsdk.utils;

import android.content.Context;

public class ScreenUtil {
    public static final int RATIO_TYPE_16_9 = 1;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getHeightForWidth(int width, int ratioType) {
        return ratioType == RATIO_TYPE_16_9 ? width * 9 / 16 : width;
    }
}
