// Stand-in for the Uniplay ad SDK (com.uniplay.adsdk): the helpers its pages and services use.
package com.uniplay.adsdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.uniplay.adsdk.entity.AdEntity;

import java.io.File;
import java.util.ArrayList;

public class Utils {
    public static boolean isServiceExisted(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) return true;
        }
        return false;
    }

    public static void showToast(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The screen's width and height, "w,h". */
    public static String getRigthWH(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "," + dm.heightPixels;
    }

    /** The screen's width and height the other way round, "h,w". */
    public static String getErroWH(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels + "," + dm.widthPixels;
    }

    /** Where the view is on the screen, "x,y" ("" without a view). */
    public static String getViewLocation(View view) {
        if (view == null) return "";
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        return xy[0] + "," + xy[1];
    }

    /** A plain close control: the word 关闭 on a grey disc. */
    public static View getDrawCloseView(Context context, int btnsz) {
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setGravity(Gravity.CENTER);
        close.setBackgroundColor(Color.DKGRAY);
        return close;
    }

    public static int getBtnsz(int defaultPx, int btnsz, float density) {
        return btnsz > 0 ? (int) (btnsz * density) : defaultPx;
    }

    public static boolean deviceCanHandleIntent(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static boolean isAPK(String url) {
        return url != null && url.toLowerCase().contains(".apk");
    }

    /** The http(s) address inside a deep link, or the link itself. */
    public static String getUrlFromDepLink(String url) {
        int i = url == null ? -1 : url.indexOf("http");
        return i > 0 ? Uri.decode(url.substring(i)) : url;
    }

    public static long insertDownloadRecord(Context context, AdEntity ad) {
        Record record = new Record();
        record.setUrl(ad.lpg);
        record.setDownsucc(TextUtils.join("\n", ad.downsucc));
        record.setInstallsucc(TextUtils.join("\n", ad.installsucc));
        record.setAppactive(TextUtils.join("\n", ad.appactive));
        return DatabaseUtils.insertRecord(context, record);
    }

    public static boolean stringIsEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /** Fills the touch macros of a URL with the touch-down and touch-up points. */
    public static String replaceXY(String url, float dx, float dy, float ux, float uy, String tag) {
        if (url == null) return null;
        return url.replace("__DOWN_X__", String.valueOf((int) dx)).replace("__DOWN_Y__", String.valueOf((int) dy))
                .replace("__UP_X__", String.valueOf((int) ux)).replace("__UP_Y__", String.valueOf((int) uy));
    }

    public static ArrayList<String> replaceClickId(ArrayList<String> urls, String clickId) {
        if (urls == null) return null;
        ArrayList<String> out = new ArrayList<String>();
        for (String url : urls) out.add(url.replace("__CLICK_ID__", clickId));
        return out;
    }

    /** Deletes what the directory holds, and the directory too when deleteSelf. */
    public static void deleteDirWihtFile(File dir, boolean deleteSelf) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) deleteDirWihtFile(f, true);
                else f.delete();
            }
        }
        if (deleteSelf) dir.delete();
    }
}
