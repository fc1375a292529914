/*
 * Translates InMobi ad SDK callbacks into SDKInterface calls and one statistics upload per call,
 * using the numeric "type" entry as model and the InMobi constant as agent. A missing or
 * non-integer type, or any failure while forwarding, goes to the catch, which logs and returns
 * false without uploading.
 */
package com.qy.sdk_rx.Datas.AdApis;

import com.qy.sdk.Interfaces.SDKInterface;
import com.qy.sdk_rx.Datas.ADEnum;
import com.qy.sdk_rx.Utils.ADUpload;
import com.qy.sdk_rx.Utils.Log;
import com.qy.sdk_rx.Utils.ShellTools;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class InMobiApi {
    public static boolean api(String name, Object[] objects, JSONObject jsonObject, SDKInterface rdInterface){
        int model = 0,agent = ADEnum.InMobi;//统计
        int show=0,click=0,clickLive=0;
        ShellTools.init().send(ShellTools.logMsg,InMobiApi.class,"回调："+name);
        try {
            model = Integer.valueOf(jsonObject.getString("type"));
            switch (name){
                case "onAdLoadSucceeded":
                    rdInterface.onLoadSuccess();

                    // For the banner kind, load success also forwards onShow and counts an
                    // impression.
                    if (model == Integer.parseInt(ADEnum.Banner)){
                        rdInterface.onShow();
                        show=1;
                        ShellTools.init().send(ShellTools.logMsg,InMobiApi.class,"展示Banner");
                    }
                    break;

                case "onAdDisplayed":
                    show=1;
                    rdInterface.onShow();
                    ShellTools.init().send(ShellTools.logMsg,InMobiApi.class,"展示广告");
                    break;

                case "onAdDismissed":
                    // get throws a JSONException when "sdk" is absent; that would send the call to
                    // the catch and skip onClose.
                    jsonObject.get("sdk");
                    System.gc();
                    rdInterface.onClose();
                    ShellTools.init().send(ShellTools.logMsg,InMobiApi.class,"关闭广告");
                    break;

                case "onAdLoadFailed":
                    // The error is the second callback argument, objects[1], and its text is read
                    // reflectively through getMessage. No onClose follows a load failure.
                    Object error = objects[1];
                    Class<?> errorClass = error.getClass();
                    Method getMessage = errorClass.getMethod("getMessage");
                    String message= (String) getMessage.invoke(error);
                    rdInterface.onError(message);
                    Log.e(InMobiApi.class.getName(),"广告异常："+message);
                    ShellTools.init().send(ShellTools.verErrorMsg,InMobiApi.class,"广告异常："+message);
                    break;

                case "onAdClicked":
                    click=1;
                    clickLive=1;
                    rdInterface.onClick();
                    ShellTools.init().send(ShellTools.logMsg,InMobiApi.class,"点击广告");
                    break;
            }
            ADUpload.upload(model,agent,show,click,clickLive);
            return true;
        }catch (Exception e){
            Log.e(InMobiApi.class.getName(),e);
            ShellTools.init().send(ShellTools.errorMsg,InMobiApi.class,Log.getErrorLog(e));
            try {
                return false;
            }catch (Exception e1){
                Log.e(InMobiApi.class.getName(),e1);
            }
        }
        return false;
    }
}
