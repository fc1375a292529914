/*
 * Translates Baidu ad SDK callbacks, identified by their callback name, into calls on the caller's
 * SDKInterface and into one statistics upload per call. The ad kind comes from the numeric "type"
 * entry of jsonObject and becomes the upload's model, while the agent is fixed to the Baidu
 * constant. Each branch sets the show, click and clickLive flags to 0 or 1, and the single
 * ADUpload call after the switch sends them. A callback name not listed therefore still uploads a
 * record with all three flags at 0, and any exception before that upload makes the method return
 * false without uploading.
 */
package com.qy.sdk_rx.Datas.AdApis;

import com.qy.sdk.Interfaces.SDKInterface;
import com.qy.sdk_rx.Datas.ADEnum;
import com.qy.sdk_rx.Interfaces.UiInterface;
import com.qy.sdk_rx.Utils.ADUpload;
import com.qy.sdk_rx.Utils.AppUtils;
import com.qy.sdk_rx.Utils.Log;
import com.qy.sdk_rx.Utils.ShellTools;

import org.json.JSONObject;

public class BaiduApi {
    /**
     * Returns true once the callback has been forwarded and uploaded. Returns false if "type" is
     * missing or is not a plain integer string, or if a forwarding step throws outside the inner
     * try.
     */
    public static boolean api(String name, Object[] objects, JSONObject jsonObject, SDKInterface rdInterface){
        int model = 0;
        int agent = ADEnum.Baidu;
        int show=0,click=0,clickLive=0;
        ShellTools.init().send(ShellTools.logMsg,BaiduApi.class,"回调：" + name);
        Log.i("百度回调",name);
        try {
            // Integer.valueOf throws on a value such as "abc", which lands in the outer catch
            // before any listener call.
            model = Integer.valueOf(jsonObject.getString("type"));
            switch (name){
                case "onAdPresent":
                    rdInterface.onShow();
                    show=1;
                    ShellTools.init().send(ShellTools.logMsg,BaiduApi.class,"展示广告");
                    break;

                case "onAdClicked":
                    // The log line and onClick below run for every ad kind, but the click counters
                    // are raised only for the interstitial type.
                    if (jsonObject.getString("type").equals(ADEnum.Inter)){
                        clickLive=1;
                        click=1;
                    }

                    ShellTools.init().send(ShellTools.logMsg,BaiduApi.class,"点击插屏广告");
                    rdInterface.onClick();
                    break;

                case "onAdReady":
                    if (jsonObject.getString("type").equals(ADEnum.Inter)){
                        rdInterface.onLoadSuccess();
                    }
                    break;

                case "onAdClick":
                    click=1;
                    clickLive=1;
                    ShellTools.init().send(ShellTools.logMsg,BaiduApi.class,"点击广告");
                    rdInterface.onClick();
                    break;

                case "onAdShow":
                    show=1;
                    rdInterface.onShow();
                    ShellTools.init().send(ShellTools.logMsg,BaiduApi.class,"展示广告");
                    break;

                // Forwards onShow without setting show, so this callback is not counted as an
                // impression.
                case "onAdLoaded":
                    ShellTools.init().send(ShellTools.logMsg,BaiduApi.class,"展示插屏");
                    rdInterface.onShow();
                    break;

                case "onReceiveAd":
                    if (jsonObject.getString("type").equals(ADEnum.Banner)){
                        show=1;
                    }
                    ShellTools.init().send(ShellTools.logMsg,BaiduApi.class,"展示Banner");
                    rdInterface.onShow();
                    break;

                case "onClickAd":
                    if (jsonObject.getString("type").equals(ADEnum.Banner)){
                        click=1;
                        clickLive=1;
                    }
                    ShellTools.init().send(ShellTools.logMsg,BaiduApi.class,"点击Banner");
                    rdInterface.onClick();
                    break;

                case "onAdDismissed":
                case "onAdFailed":
                case "onAdClose":
                case "onAdFail":
                    // The inner try stops a null objects array or a first element that is not a
                    // String from skipping onClose: such errors are swallowed and onClose still
                    // runs.
                    try {
                        // For the open-screen kind, when getSDKVersion returns null, the ui object
                        // stored under "ui" is finished. A missing "ui" key throws inside the
                        // inner try and is ignored.
                        if (AppUtils.getSDKVersion()==null && model ==Integer.parseInt(ADEnum.Open)){
                            UiInterface uiInterface = (UiInterface) jsonObject.get("ui");
                            if (uiInterface != null)
                                uiInterface.finish();
                        }

                        if (objects.length>0){
                            String errMsg = (String) objects[0];
                            Log.i(BaiduApi.class.getName(),"广告错误：" + errMsg);
                            rdInterface.onError(errMsg);
                        }
                    } catch (Exception e) {}
                    rdInterface.onClose();
                    ShellTools.init().send(ShellTools.logMsg,BaiduApi.class,"关闭广告");
                    break;

                // Forwards onShow to the separate listener stored under "rd", not to rdInterface,
                // and only for the native kind.
                case "onAdDataLoaded":
                    if (jsonObject.getString("type").equals(ADEnum.Native)){
                        if (!jsonObject.isNull("rd")){
                            SDKInterface rd = (SDKInterface) jsonObject.get("rd");
                            rd.onShow();
                        }
                    }
                    break;
            }
            ADUpload.upload(ADUpload.Builder.create().setModel(model).setAgent(agent).setShow(show)
                    .setClickNum(click).setClickLiveNum(clickLive));
            return true;
        }catch (Exception e){
            Log.e(BaiduApi.class.getName(),e);
            ShellTools.init().send(ShellTools.errorMsg,BaiduApi.class,Log.getErrorLog(e));
            try {
                return false;
            }catch (Exception e1){
                Log.e(BaiduApi.class.getName(),e1);
            }
        }
        return false;
    }
}
