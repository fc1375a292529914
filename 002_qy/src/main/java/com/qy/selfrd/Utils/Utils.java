/*
 * Static helpers for the self-run ad module. They read the cached config, watch for package
 * installs, find the foreground activity by reflection, check for and launch apps, report network
 * state and compute MD5 signatures. Signing is layered: MD5(JSONObject) adds the key and splices
 * the object through HttpTools, MD5(Object...) concatenates its parts, and both end in
 * MD5(String), which returns lower-case hex.
 */
package com.qy.selfrd.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qy.selfrd.Datas.AppData;
import com.qy.selfrd.Datas.Constants;
import com.qy.selfrd.Datas.KD;
import com.qy.selfrd.services.QyReceiver;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;

import org.json.JSONObject;

public class Utils {

    //本地保存的广告配置（含白名单 whirelist）
    public static String loadConfig() {
        // Returns null until a config has been saved, so callers must handle a missing value.
        return AppData.application.getSharedPreferences(Constants.sp_name, Context.MODE_PRIVATE).getString("config_1007", null);
    }

    //监听应用安装
    public static void registerReceiver(Activity activity) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        filter.addDataScheme("package");
        // The receiver is registered on the application context, so it is not tied to the activity
        // passed in.
        activity.getApplicationContext().registerReceiver(new QyReceiver(), filter);
    }

    //当前显示的Activity
    public static Activity getTopActivity() {
        try {
            // Reads ActivityThread's private activity records by reflection and returns the first
            // record whose paused flag is false. If several records are unpaused, the map's
            // iteration order decides which one is returned.
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field field = threadClass.getDeclaredField("mActivities");
            field.setAccessible(true);
            for (Object record : ((Map<?, ?>) field.get(thread)).values()) {
                Field paused = record.getClass().getDeclaredField("paused");
                paused.setAccessible(true);
                if (!paused.getBoolean(record)) {
                    Field activity = record.getClass().getDeclaredField("activity");
                    activity.setAccessible(true);
                    return (Activity) activity.get(record);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback when reflection fails or every record is paused: AppData.context if it is an
        // Activity, otherwise null.
        return AppData.context instanceof Activity ? (Activity) AppData.context : null;
    }

    public static boolean isAppInstall(Context context, String pkg) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which the catch
            // turns into false.
            return context.getPackageManager().getPackageInfo(pkg, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    //打开应用，无启动页时返回 false
    public static boolean openApp(Context context, String pkg) {
        // This is null when the package is absent or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null) {
            // NEW_TASK lets a context that is not an activity, such as the application or a
            // receiver's context, start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return intent != null;
    }

    //apk下载目录
    public static String getApkSaveParentPath(Context context) {
        File dir = new File(context.getFilesDir(), "apk");
        // The result of mkdirs is not checked. The path is returned with a trailing slash either
        // way, so callers can append a file name.
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    public static ClassLoader getCoreClassloader() {
        return AppData.application.getClassLoader();
    }

    public static int getRequestedOrientation(Activity activity) {
        return activity.getRequestedOrientation();
    }

    public static String getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Returns NONE when there is no connected network, otherwise the type name, such as WIFI
        // or MOBILE.
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }

    //签名：加入 key 后对拼接串取 MD5，key 由调用方移除
    public static String MD5(JSONObject json) {
        try {
            // The key is added to the caller's own JSONObject, so it is part of the spliced
            // string. If put fails, the failure is only printed and the hash is taken without the
            // key.
            json.put("key", KD.MD5Key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MD5(HttpTools.toGetSplice(json));
    }

    public static String MD5(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            // A null part appends as "null"; for example, MD5("a", null) hashes "anull".
            sb.append(part);
        }
        return MD5(sb.toString());
    }

    public static String MD5(String str) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps leading zeros, so a successful digest of MD5's 16 bytes always gives
                // 32 lower-case hex characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // If the digest fails, the method returns an empty string instead of throwing.
            return "";
        }
    }

    public static String readFile(File file) throws IOException {
        // Reads the whole file into memory and decodes it as UTF-8.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
