/*
 * Turns callbacks from one ad source, named by functionName, into SDKInterface events and reports
 * show and click counters for each one. The type string in jb picks the ad format and is also
 * parsed as the integer model sent with the upload. show, click and clickLive start at 0, and only
 * the matching callback sets them to 1. OnewayRd static flags carry state between calls. Any
 * exception, including a non-numeric type, is logged and the method returns false.
 */
package com.qy.sdk_rx.Datas.AdApis;

import com.qy.sdk.Interfaces.SDKInterface;
import com.qy.sdk_rx.Datas.ADEnum;
import com.qy.sdk_rx.RDs.OnewayRd;
import com.qy.sdk_rx.Utils.ADUpload;
import com.qy.sdk_rx.Utils.Log;

import org.json.JSONObject;

public class OnewayApi {
    public static boolean api(String functionName, Object[] args, JSONObject jb, SDKInterface sdkInterface){
        int agent = ADEnum.ONE_WAY;
        int show = 0;
        int click = 0;
        int clickLive = 0;
        Log.i(OnewayApi.class.getName(),"回调"+functionName+"  "+sdkInterface);
        try {
            // This throws if type is missing or not an integer, so the catch runs and returns
            // false before any listener call.
            int type = Integer.valueOf(jb.getString("type"));
            switch (functionName) {
                case "onAdReady":
                    switch (jb.getString("type")) {
                        case ADEnum.Video://视频
                            // The first video ready call counts as load success. Later ones only
                            // mark an ad ready and clear the stored error from an earlier failure.
                            if (!OnewayRd.isVideoInitSuccess) {
                                OnewayRd.isVideoInitSuccess = true;
                                sdkInterface.onLoadSuccess();
                            } else {
                                OnewayRd.isVideoAdReady = true;
                                OnewayRd.errorMsg = null;
                                OnewayRd.errorStr = null;
                            }
                            break;
                        case ADEnum.Inter:
                            // isInterShow lets only the first interstitial ready call report load
                            // success.
                            if (!OnewayRd.isInterShow) {
                                sdkInterface.onLoadSuccess();
                                OnewayRd.isInterShow = true;
                            }
                            break;
                    }
                    // onAdReady uploads and returns here, so only one upload is made for it and
                    // all counters stay 0.
                    ADUpload.upload(type, agent, show, click, clickLive);
                    return true;
                case "onAdShow":
                    sdkInterface.onShow();
                    show = 1;
                    break;
                case "onAdClick":
                    sdkInterface.onClick();
                    click = 1;
                    clickLive = 1;
                    break;
                case "onAdFinish":
                    // Finish closes the listener only for the Open type. Other formats wait for
                    // onAdClose.
                    if (jb.getString("type").equals(ADEnum.Open)) {
                        sdkInterface.onClose();
                    }
                    break;
                case "onAdClose":
                    sdkInterface.onClose();
                    break;
                case "onAdError":
                case "onSdkError":
                    // args holds the code at index 0 and the message at 1. Both are stored in
                    // OnewayRd before the listener gets onError followed by onClose.
                    String code = args[0].toString();
                    String msg = (String)args[1];
                    OnewayRd.errorMsg = msg;
                    OnewayRd.errorStr = code;
                    sdkInterface.onError(msg + " (g " + code + ")");
                    sdkInterface.onClose();
                    Log.i("万唯异常", "code:" + code + " msg:" + msg);
                    break;
            }
            ADUpload.upload(type, agent, show, click, clickLive);
            return true;
        }catch (Exception e){
            Log.e(OnewayApi.class.getName(), e);
        }
        return false;
    }
}
