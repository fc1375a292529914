/*
 * Turns callbacks from one ad source into SDKInterface events, sends a log line for most of them
 * through ShellTools, and uploads show and click counters. Failure callbacks close the listener,
 * finish an RDUi passed in jb, and report the error. A video failure also clears the download
 * directory found through reflection. A completed video reports a reward and makes a separate
 * reward upload. Any exception is logged, sent through ShellTools and returns false.
 */
package com.qy.sdk_rx.Datas.AdApis;

import android.app.Activity;

import com.qy.sdk.Interfaces.SDKInterface;
import com.qy.sdk_rx.Datas.ADEnum;
import com.qy.sdk_rx.Datas.AppData;
import com.qy.sdk_rx.Utils.ADUpload;
import com.qy.sdk_rx.Utils.Log;
import com.qy.sdk_rx.Utils.ShellTools;
import com.qy.sdk_rx.views.RDUi;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class UnplayApi {
    public static boolean api(String functionName, Object[] args, JSONObject jb, SDKInterface sdkInterface){
        int agent = ADEnum.UniPlay;
        int show = 0;
        int click = 0;
        int clickLive = 0;
        // The callback name is sent and logged before type is parsed, so it is recorded even when
        // parsing fails.
        ShellTools.init().send(ShellTools.logMsg,UnplayApi.class,"回调："+functionName);
        Log.i(UnplayApi.class,"回调："+functionName);
        try {
            int type = Integer.valueOf(jb.getString("type"));
            switch (functionName) {
                case "onInterstitialAdReady":
                    sdkInterface.onLoadSuccess();
                    break;
                case "onInterstitialAdShow":
                    show = 1;
                    sdkInterface.onShow();
                    ShellTools.init().send(ShellTools.logMsg,UnplayApi.class,"展示广告");
                    break;
                case "onInterstitialAdClick":
                    click = 1;
                    clickLive = 1;
                    sdkInterface.onClick();
                    ShellTools.init().send(ShellTools.logMsg,UnplayApi.class,"点击广告");
                    break;
                case "onInterstitialAdClose":
                    sdkInterface.onClose();
                    ShellTools.init().send(ShellTools.logMsg,UnplayApi.class,"关闭广告");
                    break;
                case "onInterstitialAdFailed":
                case "onSplashAdFailed":
                case "onAdError":
                case "onFullScreenVideoAdFail":
                case "onVideoAdFailed":
                    // All five failure names close the listener first, before any cleanup or error
                    // report.
                    sdkInterface.onClose();
                    if(functionName.equals("onVideoAdFailed")) {
                        //播放失败
                        boolean noUnDownloadService = false;
                        try {
                            // Loading this class only tests whether it exists. If it does not,
                            // DL_PATH is read from the other download service class instead.
                            AppData.application.getClassLoader().loadClass("com.qy.UnDownloadService");
                        } catch (Exception e) {
                            noUnDownloadService = true;
                        }
                        try {
                            Field dlPathField;
                            if (noUnDownloadService) {
                                dlPathField = AppData.application.getClassLoader().loadClass("com.ww.ut.DownloadService").getField("DL_PATH");
                            } else {
                                dlPathField = AppData.application.getClassLoader().loadClass("com.qy.UnDownloadService").getField("DL_PATH");
                            }
                            // DL_PATH is read as a static field, with no receiver. Its directory
                            // is passed to the utility with false. A reflection failure is logged,
                            // and the rest of the failure handling still runs.
                            String path = (String) dlPathField.get(null);
                            Method deleteDir = AppData.application.getClassLoader().loadClass("com.uniplay.adsdk.utils.Utils").getMethod("deleteDirWihtFile", File.class, boolean.class);
                            deleteDir.invoke(null, new File(path), false);
                        } catch (Exception e) {
                            Log.e(UnplayApi.class, e);
                        }
                    }
                    // When jb holds an activity entry, it must be an RDUi. It is finished so the
                    // ad screen closes along with the listener.
                    if (!jb.isNull("activity")) {
                        final RDUi ui = (RDUi) jb.get("activity");
                        if (ui != null)
                            ui.finish();
                    }
                    // args[0] must be a String or null. Null skips the log, onError and the toasts.
                    String error = (String) args[0];
                    if(error!=null) {
                        Log.e(UnplayApi.class.getName(), error);
                        sdkInterface.onError(error);
                    }
                    // Two specific codes also show a toast. Other codes only reach the log and
                    // onError.
                    if(error!=null) {
                        switch (error) {
                            case "3000":
                                Log.toast(AppData.application, "聚量广告无填充，请联系聚量人员，错误码：" + error);
                                break;
                            case "3001":
                                Log.toast(AppData.application, "聚量视频被限制，请联系聚量人员，错误码：" + error);
                                break;

                        }
                    }
                    // This is sent even when error is null.
                    ShellTools.init().send(ShellTools.verErrorMsg,UnplayApi.class,error);
                    break;
                case "onSplashAdDismiss":
                    // onSplashAdDismiss posts onClose to AppData.handler instead of calling it
                    // directly, so the listener runs later on that handler's thread.
                    AppData.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sdkInterface.onClose();
                        }
                    });
                    ShellTools.init().send(ShellTools.logMsg,UnplayApi.class,"关闭广告");
                    break;
                case "onVideoAdReady":
                case "onFullScreenVideoAdReady":
                    sdkInterface.onLoadSuccess();
                    break;
                case "onVideoAdStart":
                    show = 1;
                    sdkInterface.onShow();
                    ShellTools.init().send(ShellTools.defaultMsg,UnplayApi.class,"播放视频");
                    break;
                case "onFullScreenVideoAdClose":
                    // args[0] must be an Activity. After it is finished, the case falls through
                    // into onVideoAdClose, so both names send the same log and onClose.
                    Activity activity = (Activity) args[0];
                    activity.finish();
                case "onVideoAdClose":

                    ShellTools.init().send(ShellTools.defaultMsg,UnplayApi.class,"关闭视频");
                    sdkInterface.onClose();
                    break;
                case "onVideoAdComplete":
                    // A missing reward name defaults to an empty string and a missing amount to 0.
                    // The same defaults are read again for the reward upload, which also carries
                    // userid and extra.
                    String rewardname = jb.isNull("rewardname") ? "" : jb.getString("rewardname");
                    int rewardamount = jb.isNull("rewardamount") ? 0 : jb.getInt("rewardamount");
                    sdkInterface.onReward(rewardname, rewardamount);
                    ADUpload.uploadReward(ADUpload.Builder.create().setModel(type).setAgent(agent)
                            .setRewardname(jb.isNull("rewardname") ? "" : jb.getString("rewardname"))
                            .setRewardamount(jb.isNull("rewardamount") ? 0 : jb.getInt("rewardamount"))
                            .setUserid(jb.isNull("userid") ? "" : jb.getString("userid"))
                            .setExtra(jb.isNull("extra") ? "" : jb.getString("extra"))

                    );
                    break;
                case "onSplashAdClick":
                case "onFullScreenVideolAdClick":
                    click = 1;
                    clickLive = 1;

                    sdkInterface.onClick();
                    ShellTools.init().send(ShellTools.logMsg,UnplayApi.class,"点击广告");
                    break;
                case "onSplashAdShow":
                case "onFullScreenVideoAdShow":
                    show = 1;
                    sdkInterface.onShow();
                    ShellTools.init().send(ShellTools.logMsg,UnplayApi.class,"展示广告");
                    break;
                case "onAdShow":
                    show = 1;
                    sdkInterface.onShow();
                    ShellTools.init().send(ShellTools.logMsg,UnplayApi.class,"展示广告");
                    break;
                case "onAdClick":
                    // Click counters are set only for the Banner type. Other types still call
                    // onClick but upload zero clicks.
                    if(jb.getString("type").equals(ADEnum.Banner)){
                        click = 1;
                        clickLive = 1;
                    }
                    ShellTools.init().send(ShellTools.logMsg,UnplayApi.class,"点击广告");
                    sdkInterface.onClick();
                    break;
            }
            // Every name that does not throw reaches this upload, including names no case matches,
            // which upload all zeros.
            ADUpload.upload(type, agent, show, click, clickLive);
            return true;
        }catch (Exception e){
            Log.e(UnplayApi.class.getName(), e);
            ShellTools.init().send(ShellTools.errorMsg,UnplayApi.class,Log.getErrorLog(e));
        }
        return false;
    }
}
