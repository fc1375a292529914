/*
 * Turns callbacks from one ad source into SDKInterface events, sends a log or error line for each
 * through ShellTools, and uploads show and click counters. The type string in jb is parsed as the
 * integer model for the upload. Request and playback failures report the code in args[2], close
 * the listener, and finish an optional RDUi stored under ui in jb. Any exception is logged, sent
 * through ShellTools and returns false.
 */
package com.qy.sdk_rx.Datas.AdApis;

import com.qy.sdk.Interfaces.SDKInterface;
import com.qy.sdk_rx.Datas.ADEnum;
import com.qy.sdk_rx.Utils.ADUpload;
import com.qy.sdk_rx.Utils.Log;
import com.qy.sdk_rx.Utils.ShellTools;
import com.qy.sdk_rx.views.RDUi;

import org.json.JSONObject;

public class VlionApi {
    public static boolean api(String functionName, Object[] args, JSONObject jb, SDKInterface sdkInterface){
        int agent = ADEnum.Vlion;
        int show = 0;
        int click = 0;
        int clickLive = 0;
        ShellTools.init().send(ShellTools.logMsg,VlionApi.class,"回调："+functionName);
        try {
            int type = Integer.valueOf(jb.getString("type"));
            switch (functionName) {
                case "onRequestFailed": // 请求失败
                case "onVideoPlayFailed": // 视频播放失败
                    // args[2] must be a String code. It goes to onError, then onClose is called,
                    // and then the UI is finished.
                    String code = (String) args[2];
                    Log.e(VlionApi.class.getName(), code);
                    sdkInterface.onError(code);
                    sdkInterface.onClose();
                    // opt returns null when ui is absent, so the finish is simply skipped.
                    RDUi failedUi = (RDUi) jb.opt("ui");
                    if(failedUi!=null) {
                        failedUi.finish();
                    }
                    ShellTools.init().send(ShellTools.verErrorMsg,VlionApi.class,code);
                    break;
                case "onSpotClosed":     // 广告关闭
                case "onSplashClosed":
                    RDUi closedUi = (RDUi) jb.opt("ui");
                    if(closedUi!=null) {
                        closedUi.finish();
                    }
                    ShellTools.init().send(ShellTools.logMsg,VlionApi.class,"关闭广告");
                    sdkInterface.onClose();
                    break;
                case "onVideoClicked":
                case "onBannerClicked":
                case "onSpotClicked": // 插屏点击
                case "onSplashClicked": // 开屏被点击
                    // Clicks set click only. clickLive stays 0 for every event from this source.
                    click = 1;
                    sdkInterface.onClick();
                    ShellTools.init().send(ShellTools.logMsg,VlionApi.class,"点击广告");
                    break;
                case "onShowSuccess":
                    show = 1;
                    sdkInterface.onShow();
                    ShellTools.init().send(ShellTools.logMsg,VlionApi.class,"展示广告");
                    break;
                // A show failure reports the code but does not close the listener or finish the
                // UI.
                case "onShowFailed": // 展示失败
                    String showFailCode = (String) args[2];
                    Log.e(VlionApi.class.getName(), showFailCode);
                    sdkInterface.onError(showFailCode);
                    ShellTools.init().send(ShellTools.verErrorMsg,VlionApi.class,showFailCode);
                    break;
                // Video start counts as a show in the upload but does not call onShow on the
                // listener.
                case "onVideoPlayStart":
                    show = 1;
                    ShellTools.init().send(ShellTools.logMsg,VlionApi.class,"展示广告");
                    break;
                // These names change nothing and still make an upload with all counters at 0.
                case "onSwitchSplash":   // 二次开屏
                case "onRequestSuccess":   // 广告加载成功
                    break;

            }
            ADUpload.upload(type, agent, show, click, clickLive);
            return true;
        }catch (Exception e){
            Log.e(QyApi.class.getName(), e);
            ShellTools.init().send(ShellTools.errorMsg,VlionApi.class,Log.getErrorLog(e));
        }
        return false;
    }
}
