/*
 * Mixed helpers. They compute MD5 hex digests, including a signature over request fields, and read
 * the network type and screen orientation. Reflective get and set work on fields declared anywhere
 * up the class chain. isAd asks the loaded configuration whether a source appears in any slot, and
 * closeSdk shuts requests and ads off through the shared AppData.adBean.
 */
package com.qy.sdk_rx.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qy.sdk_rx.Datas.AdModelV5;
import com.qy.sdk_rx.Datas.AppData;
import com.qy.sdk_rx.Datas.KD;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Utils {

    public static String MD5(String s) {
        try {
            // The result is 32 lowercase hex characters; for example, MD5("") gives the well-known
            // d41d8cd98f00b204e9800998ecf8427e. Any failure is logged and returns "".
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            Log.e(Utils.class, e);
            return "";
        }
    }

    /**
     * Signs the fields with the MD5 key, which is put as "key" and removed by the caller.
     */
    public static String MD5(JSONObject json) throws Exception {
        // The caller's JSONObject is changed in place, and put replaces any existing "key".
        json.put("key", KD.MD5Key);
        return MD5(HttpTools.init().toGetSplice(json));
    }

    public static String getNetworkState(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Gives "none" when there is no active network, otherwise the type name such as "WIFI" or
        // "MOBILE".
        return info == null ? "none" : info.getTypeName();
    }

    // 读取对象的字段, 包括父类中声明的
    public static Object getValue(Object obj, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        return getField(obj, fieldName).get(obj);
    }

    public static void setValue(Object obj, String fieldName, Object value) throws NoSuchFieldException, IllegalAccessException {
        getField(obj, fieldName).set(obj, value);
    }

    private static Field getField(Object obj, String fieldName) throws NoSuchFieldException {
        // The search starts at the runtime class and climbs, so a subclass field hides a
        // superclass field of the same name. Object's lack of fields ends the loop.
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
            }
        }
        // Thrown only after every class up the chain has been checked, with the field name as its
        // message.
        throw new NoSuchFieldException(fieldName);
    }

    public static boolean StringNotNull(String s) {
        // null and "" give false, while " " gives true.
        return s != null && s.length() > 0;
    }

    /**
     * 0 portrait, 1 landscape.
     */
    public static int getOrientation(Activity activity) {
        // A null activity, or an orientation that is portrait or undefined, gives 0.
        return activity != null && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
    }

    /**
     * Whether the loaded configuration names the source in any slot.
     */
    public static boolean isAd(int adSrc) {
        // With no configuration loaded, no source counts as present.
        AdModelV5 model = AdModelV5.init();
        if (model == null) {
            return false;
        }
        // The open, inter, exit, banner, video and native lists are merged into a copy, so the
        // configuration's own lists are left unchanged.
        List<AdModelV5.PositionId> all = new ArrayList<>(model.getOpenPositionIds());
        all.addAll(model.getInterPositionIds());
        all.addAll(model.getExitPositionIds());
        all.addAll(model.getBannerPositionIds());
        all.addAll(model.getVideoPositionIds());
        all.addAll(model.getNativePositionIds());
        for (AdModelV5.PositionId p : all) {
            // The first position whose agent flag equals the code ends the search.
            if (p.getAgentFlag() == adSrc) {
                return true;
            }
        }
        return false;
    }

    /**
     * SDK停止运行: no more requests (HttpTools refuses status -2), no ads.
     */
    public static void closeSdk() {
        Log.i(Utils.class, "closeSdk");
        AppData.adBean.setStatus(-2);
        // A show flag of 0 stops ads, alongside the request stop.
        AppData.adBean.setIsShow(0);
    }
}
