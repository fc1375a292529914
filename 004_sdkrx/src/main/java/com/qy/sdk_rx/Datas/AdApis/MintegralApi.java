/*
 * Translates Mintegral ad SDK callbacks for video and interstitial ads into SDKInterface calls and
 * one statistics upload per call, with the numeric "type" entry as model and the Mintegral
 * constant as agent. Several callback names share each branch, so load success, show, click, close
 * and failure are reported the same way for both formats. Each failure branch reads its message
 * from objects[0] as a String and then calls onClose. An exception anywhere makes the method
 * return false without uploading.
 */
package com.qy.sdk_rx.Datas.AdApis;

import com.qy.sdk.Interfaces.SDKInterface;
import com.qy.sdk_rx.Datas.ADEnum;
import com.qy.sdk_rx.Utils.ADUpload;
import com.qy.sdk_rx.Utils.Log;
import com.qy.sdk_rx.Utils.ShellTools;

import org.json.JSONObject;

public class MintegralApi {
    public static boolean api(String name, Object[] objects, JSONObject jsonObject, SDKInterface rdInterface){
        int model = 0,agent = ADEnum.Mintegral;//统计
        int show=0,click=0,clickLive=0;
        Log.i("汇量回调",name);
        ShellTools.init().send(ShellTools.logMsg,MintegralApi.class,"回调："+name);
        try {
            model = Integer.valueOf(jsonObject.getString("type"));
            boolean initNull = jsonObject.isNull("init");
            switch (name){
                case "onLoadSuccess":
                case "onVideoLoadSuccess":
                case "onInterstitialLoadSuccess":
                    if (!initNull && !jsonObject.getBoolean("init")){
                    }
                    rdInterface.onLoadSuccess();
                    ShellTools.init().send(ShellTools.logMsg,MintegralApi.class,"广告加载成功");
                    break;
                case "onInterstitialLoadFail":
                    // A null message skips onError, but onClose still runs. A first argument that
                    // is not a String throws into the catch instead, which skips onClose.
                    String loadFailMsg = (String) objects[0];
                    if (loadFailMsg!=null){
                        Log.e(MintegralApi.class.getName(),loadFailMsg);
                        rdInterface.onError(loadFailMsg);
                    }
                    ShellTools.init().send(ShellTools.verErrorMsg,MintegralApi.class,loadFailMsg);
                    rdInterface.onClose();
                    break;

                case "onAdShow":
                    show=1;
                    rdInterface.onShow();
                    ShellTools.init().send(ShellTools.defaultMsg,MintegralApi.class,"展示广告");
                    break;
                case "onVideoLoadFail":
                case "onShowFail":
                    String failMsg = (String) objects[0];
                    if (failMsg!=null){
                        Log.e(MintegralApi.class.getName(),failMsg);
                        rdInterface.onError(failMsg);
                    }
                    rdInterface.onClose();
                    ShellTools.init().send(ShellTools.verErrorMsg,MintegralApi.class,failMsg);
                    break;

                case "onVideoAdClicked":
                case "onInterstitialAdClick":
                    // Clicks raise click only; clickLive stays 0 for this SDK.
                    click=1;
                    rdInterface.onClick();
                    ShellTools.init().send(ShellTools.logMsg,MintegralApi.class,"点击广告");
                    break;

                case "onAdClose":
                case "onInterstitialClosed":
                    // Close events forward onClose without touching any counter, so the upload
                    // carries zeros.
                    rdInterface.onClose();
                    ShellTools.init().send(ShellTools.defaultMsg,MintegralApi.class,"关闭广告");
                    break;

                case "onInterstitialShowFail":
                    String showFailMsg = (String) objects[0];
                    if (showFailMsg!=null){
                        Log.e(MintegralApi.class.getName(),showFailMsg);
                        rdInterface.onError(showFailMsg);
                    }
                    ShellTools.init().send(ShellTools.verErrorMsg,MintegralApi.class,showFailMsg);
                    rdInterface.onClose();
                    break;
                case "onInterstitialShowSuccess":
                    // Interstitial show success is counted as an impression, the same as onAdShow.
                    show=1;
                    rdInterface.onShow();
                    ShellTools.init().send(ShellTools.defaultMsg,MintegralApi.class,"展示插屏");
                    break;
            }
            // Runs for every callback name, including unlisted ones, which upload all counters at
            // 0.
            ADUpload.upload(model,agent,show,click,clickLive);
            return true;
        }catch (Exception e){
            Log.e(MintegralApi.class.getName(),e);
            ShellTools.init().send(ShellTools.errorMsg,MintegralApi.class,Log.getErrorLog(e));
            try {
                return false;
            }catch (Exception e1){
                Log.e(MintegralApi.class.getName(),e1);
            }
        }
        return false;

    }
}
