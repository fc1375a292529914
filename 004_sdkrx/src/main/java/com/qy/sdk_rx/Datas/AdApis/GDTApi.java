/*
 * Translates Guangdiantong ad SDK callbacks into calls on an SDKInterface and a statistics upload,
 * as an AdType implementation. Here api is an instance method that tracks a per-instance display
 * state and a once-only load flag, while the latest jsonObject and listener are also stored in
 * static fields shared by all instances. Statistics start at model 0 and agent 0 and are filled in
 * only when the "type" string matches a known kind, mapping open to 1, interstitial to 2, banner
 * to 4, video to 5 and native to 6. Click-style callbacks are dropped while the inherited state
 * flag is set; otherwise they call the inherited startTimer first.
 */
package com.qy.sdk_rx.Datas.AdApis;

import android.view.View;

import com.qy.sdk.Interfaces.SDKInterface;
import com.qy.sdk_rx.Datas.ADEnum;
import com.qy.sdk_rx.Datas.AppData;
import com.qy.sdk_rx.Datas.NativeObject;
import com.qy.sdk_rx.Interfaces.AdType;
import com.qy.sdk_rx.Interfaces.UiInterface;
import com.qy.sdk_rx.Utils.ADUpload;
import com.qy.sdk_rx.Utils.AppUtils;
import com.qy.sdk_rx.Utils.Log;
import com.qy.sdk_rx.Utils.ShellTools;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GDTApi extends AdType {
    /**
     * Holds the listener from the most recent api call; because it is static, a call on one
     * instance overwrites it for all.
     */
    private static SDKInterface rdInterface;
    /**
     * Display state: 0 after a close or an error close, 1 briefly after an exposure, and 2 once
     * the check at the end of api has seen 1.
     */
    private int isShow = 0; //广告是否显示

    @Override
    public boolean api(String name, Object[] objects, JSONObject jsonObject, SDKInterface rdInterface) {
        // Both static fields are written before the try, so they hold this call's values even when
        // the call later fails.
        GDTApi.json =jsonObject;
        GDTApi.rdInterface = rdInterface;
        int model = 0,agent = 0;//统计
        int show=0,click=0,clickLive=0;
        ShellTools.init().send(ShellTools.logMsg,GDTApi.class,"回调："+name);
        // jsonObject.toString() runs outside the try, so a null jsonObject throws to the caller
        // instead of returning false.
        Log.i(GDTApi.class.getName(),"广点通回调："+name+" 参数："+jsonObject.toString());
        try {
            switch (name){
                // No action and no counters; this name still reaches the upload below with all
                // zeros.
                case "onADPresent":

                    break;

                case "onADDismissed":
                    // Only for the open-screen kind with a null getSDKVersion: the ui object under
                    // "ui" receives this listener and is finished. A missing "ui" key throws into
                    // the outer catch, which skips the onClose below and the upload.
                    if (AppUtils.getSDKVersion()==null && jsonObject.getString("type").equals(ADEnum.Open)){
                        UiInterface uiInterface = (UiInterface) jsonObject.get("ui");
                        uiInterface.setInter(rdInterface);
                        uiInterface.finish();
                        rdInterface.onClose();
                    }
                    rdInterface.onClose();
                    isShow = 0; //广告已关闭
                    ShellTools.init().send(ShellTools.defaultMsg,GDTApi.class,"关闭广告");
                    break;
                case "onADReceive":
                case "onADReceiv":
                    // onLoadSuccess reaches the listener at most once per instance for the
                    // interstitial kind, since the flag is only ever set to true. Both spellings
                    // of the callback name take this path.
                    if (!hasOnLoadSuccessCallback && jsonObject.getString("type").equals(ADEnum.Inter)) {
                        rdInterface.onLoadSuccess();
                        hasOnLoadSuccessCallback = true;
                    }
                    break;

                case "onADClicked":
                    // While the inherited state flag is true, the click is dropped: true is
                    // returned before onClick, the counters and the upload.
                    if (state) {
                        //此时点击不处理
                        return true;
                    }
                    startTimer();
                    // Each matching kind sets model, the GDT agent and click=1. An unmatched type
                    // still calls onClick and raises reload, but uploads model 0 and agent 0.
                    if (jsonObject.getString("type").equals(ADEnum.Open)){
                        model = 1;
                        agent=ADEnum.GDT;
                        click=1;
                    }

                    if (jsonObject.getString("type").equals(ADEnum.Native)){
                        model = 6;
                        agent=ADEnum.GDT;
                        click=1;
                    }

                    if (jsonObject.getString("type").equals(ADEnum.Banner)){
                        model = 4;
                        agent=ADEnum.GDT;
                        click=1;
                    }

                    if (jsonObject.getString("type").equals(ADEnum.Inter)){
                        model = 2;
                        agent=ADEnum.GDT;
                        click=1;
                    }

                    if (jsonObject.getString("type").equals(ADEnum.Video)){
                        model = 5;
                        agent=ADEnum.GDT;
                        click=1;
                    }
                    reload++;
                    ShellTools.init().send(ShellTools.defaultMsg,GDTApi.class,"点击广告");
                    rdInterface.onClick();
                    break;

                case "onADClosed":
                    // For banner and interstitial kinds, destroy() is called reflectively on the
                    // object stored under "listener". A missing key or method is printed and
                    // ignored, and onClose still runs.
                    if (jsonObject.getString("type").equals(ADEnum.Banner)||jsonObject.getString("type").equals(ADEnum.Inter)){
                        try {
                            Object listener = jsonObject.get("listener");
                            Method destroy = listener.getClass().getMethod("destroy");
                            destroy.invoke(listener);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    rdInterface.onClose();
                    isShow = 0; //广告已关闭
                    break;

                case "onADExposure":
                    // Only moves 0 to 1. The check after the switch then turns 1 into 2 within the
                    // same call, so after one exposure isShow rests at 2 until a close resets it.
                    if (isShow == 0){
                        isShow = 1; //广告已显示
                    }

                    if (jsonObject.getString("type").equals(ADEnum.Inter)){
                        model = 2;
                        agent=ADEnum.GDT;
                        show=1;
                        ShellTools.init().send(ShellTools.defaultMsg,GDTApi.class,"展示广告");
                    }

                    if (jsonObject.getString("type").equals(ADEnum.Banner)){
                        model = 4;
                        agent=ADEnum.GDT;
                        show=1;
                        ShellTools.init().send(ShellTools.defaultMsg,GDTApi.class,"展示广告");
                    }

                    if (jsonObject.getString("type").equals(ADEnum.Open)){
                        model = 1;
                        agent=ADEnum.GDT;
                        show=1;
                    }

                    if (jsonObject.getString("type").equals(ADEnum.Native)){
                        model = 6;
                        agent=ADEnum.GDT;
                        show=1;
                    }

                    if (jsonObject.getString("type").equals(ADEnum.Video)){
                        model = 5;
                        agent=ADEnum.GDT;
                        show=1;
                    }
                    // onShow is forwarded for every kind, even when no counter was set.
                    rdInterface.onShow();
                    break;

                case "onADClick":
                    rdInterface.onClick();
                    // Only the video kind is counted; other kinds still get onClick.
                    if (jsonObject.getString("type").equals(ADEnum.Video)){
                        click=1;
                        model = 5;
                        agent=ADEnum.GDT;
                    }
                    break;
                case "onADClose":
                    rdInterface.onClose();
                    isShow = 0; //广告已关闭
                    break;
                case "onADShow":
                    rdInterface.onShow();
                    if (jsonObject.getString("type").equals(ADEnum.Video)){
                        show=1;
                        model = 5;
                        agent=ADEnum.GDT;
                    }
                    break;
                case "onADLoad":
                    // Video load success is forwarded here; interstitial load success comes
                    // through onADReceive instead.
                    if (jsonObject.getString("type").equals(ADEnum.Video)){
                        rdInterface.onLoadSuccess();
                    }
                    break;

                case "onADLeftApplication":
                    // Same guard as onADClicked. This path counts clickLive rather than click and
                    // has no video branch, so a video type uploads model 0.
                    if (state) {
                        //此时点击不处理
                        return true;
                    }
                    startTimer();
                    rdInterface.onClick();
                    if (jsonObject.getString("type").equals(ADEnum.Inter)){
                        model = 2;
                        agent=ADEnum.GDT;
                        clickLive=1;
                    }

                    if (jsonObject.getString("type").equals(ADEnum.Banner)){
                        model = 4;
                        agent=ADEnum.GDT;
                        clickLive=1;
                    }

                    if (jsonObject.getString("type").equals(ADEnum.Open)){
                        model = 1;
                        agent=ADEnum.GDT;
                        clickLive=1;
                    }

                    if (jsonObject.getString("type").equals(ADEnum.Native)){
                        model = 6;
                        agent=ADEnum.GDT;
                        clickLive=1;
                    }
                    break;
                case "onADOpenOverlay":
                    // Same guard and counters as onADLeftApplication, except that this branch also
                    // increments reload.
                    if (state) {
                        //此时点击不处理
                        return true;
                    }
                    startTimer();
                    rdInterface.onClick();
                    if (jsonObject.getString("type").equals(ADEnum.Inter)){
                        model = 2;
                        agent=ADEnum.GDT;
                        clickLive=1;
                    }

                    if (jsonObject.getString("type").equals(ADEnum.Banner)){
                        model = 4;
                        agent=ADEnum.GDT;
                        clickLive=1;
                    }

                    if (jsonObject.getString("type").equals(ADEnum.Open)){
                        model = 1;
                        agent=ADEnum.GDT;
                        clickLive=1;
                    }

                    if (jsonObject.getString("type").equals(ADEnum.Native)){
                        model = 6;
                        agent=ADEnum.GDT;
                        clickLive=1;
                    }
                    reload++;
                    break;
                case "onADLoaded":{
                    // A raw list, so that NativeObject items can be handed to onNativeList. If
                    // objects[0] is missing or is not a List of View, the exception is printed and
                    // whatever was added so far, possibly nothing, is still delivered.
                    List list = new ArrayList();
                    try {
                        List<View> viewList = (List<View>) objects[0];
                        for (View view : viewList) {
                            list.add(new NativeObject(view, ADEnum.GDT));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    rdInterface.onNativeList(list);
                }
                break;
                case "onNoAD":
                case "onError":
                    try {
                        // The error object is read reflectively through getErrorMsg and
                        // getErrorCode, so any class with those two methods is accepted here.
                        Object adError = objects[0];
                        Class cls = adError.getClass();
                        Method getErrorMsg = cls.getMethod("getErrorMsg");
                        String errMsg= (String) getErrorMsg.invoke(adError);

                        Method getErrorCode = cls.getMethod("getErrorCode");
                        int errCode= (int) getErrorCode.invoke(adError);
                        Log.i(GDTApi.class.getName(),"准备排错："+errCode);


                        String errorMsg="";
                        // Hints are chosen by searching the message text, not errCode. For
                        // example, a message containing "100125" yields the ad-slot hint, while
                        // the listener still receives the raw text, as in "msg (g 100125)".
                        if (errMsg.contains("5006")) {
                            errorMsg="包名与广点通APPID不一致\n"+ AppData.AD_APPID+"\t"+AppData.application.getPackageName();
                        }else if (errMsg.contains("100125")){
                            errorMsg="请注意，广点通广告位填错了,请检查后台参数";
                        }else if (errMsg.contains("100135")){
                            errorMsg="请注意，广点通广告位未审核，请在广点通后台检查是否有问题";
                        }else if (errMsg.contains("100133")){
                            errorMsg="广告位的开启和关闭会有半个小时左右的延迟";
                        }else{
                            errorMsg=""+errMsg;
                        }
                        // The dialog and the verErrorMsg report show the hint plus the code;
                        // onError below gets the raw message instead.
                        Log.dialog(GDTApi.class,errorMsg+" "+errCode);
                        ShellTools.init().send(ShellTools.verErrorMsg,GDTApi.class,errorMsg+" ("+errCode+")");
                        Log.i("广点通异常"," code:"+errCode+" msg:"+errMsg);
                        Log.i("广点通异常","广告参数:"+AppData.adBean.toString());
                        rdInterface.onError(errMsg+" (g "+errCode+")");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached even when the reflection above fails, so a no-ad or error callback
                    // that gets past the switch ends with onClose.
                    rdInterface.onClose();
                    isShow = 0; //广告已关闭
                    break;

                case "onRenderFail":
                    // Unlike the error branch above, no onClose follows a render failure.
                    rdInterface.onError("渲染失败(1)");
                    break;
            }

            // Runs after the switch for every callback name; only an isShow of exactly 1 is
            // changed.
            if (isShow == 1) {
                //代表广告仍然在显示中
                System.out.println(">>>>>>>>>正在重复请求展示，且被拦截");
                isShow = 2;
            }
            // Sent for every callback that reaches this point, including those that left all
            // counters at 0.
            ADUpload.upload(model,agent,show,click,clickLive);
            return true;
        }catch (Exception e){
            Log.e(GDTApi.class.getName(),e);
            ShellTools.init().send(ShellTools.errorMsg,GDTApi.class,Log.getErrorLog(e));
            try {
                return false;
            }catch (Exception e1){
                Log.e(GDTApi.class.getName(),e1);
            }
        }
        return false;

    }
    /**
     * Private and only ever set to true, in the onADReceive branch.
     */
    private boolean hasOnLoadSuccessCallback;
    /**
     * Written on each api call; nothing in this class reads it.
     */
    private static JSONObject json;
    /**
     * Starts at 1 and is raised by onADClicked and onADOpenOverlay. Being public and static, one
     * value is shared by all instances.
     */
    public static int reload = 1;//点击或者浏览后加一次
}
