/*
 * Mixed helpers for the SDK: a bitmap loader, dp-to-pixel conversion, a network check used by
 * HttpTools.httpPost, Android id lookup, and reflection reads of static fields in classes loaded
 * at run time. A private group keeps a once-a-day record of an installed-apps list in the app's
 * files directory as apps.qylog. getSaveApps reads that record, isUploadApps decides by calendar
 * date, and saveApps rewrites it.
 */
package com.qy.selfrd.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.qy.sdk.Interfaces.QyRDInterface;
import com.qy.selfrd.Datas.AppData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUtils {
    private static final String TAG = AppUtils.class.getName();


    /**
     * Returns whatever BitmapFactory.decodeFile gives, which is null when the file is missing or
     * cannot be decoded.
     */
    public static Bitmap getBitmap(String path){
        return  BitmapFactory.decodeFile(path);
    }

    public static int getPixelsFromDp(Activity activity, int dp){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Integer math with DENSITY_DEFAULT of 160: at 480 dpi, 10 dp gives 480 * 10 / 160 = 30
        // px. The multiply comes before the divide, so small results are not cut to 0 early.
        return displayMetrics.densityDpi * dp / DisplayMetrics.DENSITY_DEFAULT;
    }

    public static void uploadUserData(Activity activity){
    }

    //判断今天是否需要上传应用列表
    private static boolean isUploadApps(Activity activity, JSONArray newAppArray, JSONObject oldApps){
        boolean isUpload = false;
        try {
            String oldTime;
            String newTime;
            // Dates are compared as yyyy-MM-dd strings, so the answer changes once per calendar
            // day in the device time zone, not every 24 hours.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            newTime= sdf.format(new Date());

            // With a stored record, only its time is updated; its "apps" array stays as stored and
            // newAppArray is not written. A record without "time" throws, the exception is caught,
            // and the method returns false.
            if(oldApps != null){
                oldTime = oldApps.getString("time");

                if(!oldTime.equals(newTime)){
                    isUpload = true;
                }
            }else{
                // On the first run, a new record holding newAppArray is created and the upload is
                // reported as needed.
                oldApps = new JSONObject();
                oldApps.put("apps",newAppArray);
                isUpload = true;
            }

            if(isUpload){
                oldApps.put("time",newTime);
                saveApps(activity,oldApps);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isUpload;
    }
    private static JSONObject getSaveApps(Activity activity){
        File filesDir = activity.getFilesDir();
        JSONObject json = null;
        File file = null;
        // Scans the directory for a plain file named apps.qylog. Returns null when the file is
        // missing, unreadable or not valid JSON.
        for(File f : filesDir.listFiles()){
            if(f.isFile() && f.getName().equals("apps.qylog")){
                file = f;
                break;
            }
        }
        if(file != null){
            try {
                String content = Utils.readFile(file);
                if(content!=null){
                    json = new JSONObject(content);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }
    private static void saveApps(Activity activity, JSONObject apps){
        // Overwrites the whole file each time; a FileNotFoundException is printed and nothing is
        // saved.
        File file = new File(activity.getFilesDir().getAbsolutePath()+"/apps.qylog");
        try {
            PrintWriter pw = new PrintWriter(file);
            pw.write(apps.toString());
            pw.flush();
            pw.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }


    public static void switchAd(String objName, String appId, String posId, QyRDInterface rdInterface){
    }

    /**
     * Reads the static String field named by name from the MethodNames class loaded through
     * Utils.getCoreClassloader(). Any failure, such as a missing class or field, yields "".
     */
    private static String getName(String name){
        String names = "";
        try {
            String datasPackage = "com.qy.sdk_rx.Datas";
            android.util.Log.i("SDK","==========>"+datasPackage);
            Class<?> methodNames = Utils.getCoreClassloader().loadClass(datasPackage+".MethodNames");
            Field declaredField = methodNames.getDeclaredField(name);

            names = (String)declaredField.get(null);

            android.util.Log.i("SDK","==========<"+names);
        } catch (Exception e) {
            e.printStackTrace();
            names = "";
        }

        return names;
    }

    /**
     * False when AppData.context is null or there is no active network; httpPost uses this to fail
     * before starting a thread.
     */
    static boolean checkNet(){
        Context context = AppData.context;
        if(context!=null){
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }

        return false;
    }

    //获取SDK版本号
    public static String getSDKVersion(){
        // Reads the static sdkVersion field of the RDSDK class under AppData.RDSDKPackage.
        // setAccessible lets it read a private field, and any failure leaves the result null.
        String sdkVersion = null;
        try{
            Class<?> rdsdkClass = AppData.application.getClassLoader().loadClass(AppData.RDSDKPackage+".RDSDK");
            Field version = rdsdkClass.getDeclaredField("sdkVersion");
            version.setAccessible(true);
            sdkVersion = (String) version.get(null);
        }catch (Exception e){

        }
        return sdkVersion;
    }

    //获取AndroidId
    public static String getAndroidId(){
        // Looks up the Settings.Secure.ANDROID_ID key through the Settings.System accessor of the
        // application's content resolver.
        return Settings.System.getString(AppData.application.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

}
