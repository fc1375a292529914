/*
 * Maps one ad source's callbacks onto SDKInterface in two stages. The outer api handles load
 * events by handing each loaded ad to a PangolinRd.AdLoadSuccess stored in jb. PangolinInterApi
 * handles display events: closes, shows, clicks and rewards. On render it either shows an
 * interstitial by reflection and resizes its Dialog, wraps a banner view, or passes a native view
 * to PangolinRd. It then uploads show and click counters. The static maxWidth and the iter view
 * walk hold the dialog width that is shared by every interstitial.
 */
package com.qy.sdk_rx.Datas.AdApis;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.qy.sdk.Interfaces.SDKInterface;
import com.qy.sdk_rx.Datas.ADEnum;
import com.qy.sdk_rx.RDs.PangolinRd;
import com.qy.sdk_rx.Utils.ADUpload;
import com.qy.sdk_rx.Utils.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class PangolinApi {
    /**
     * Each load case first calls onLoadSuccess, then delivers args[0] to the callback under
     * adObject in jb. The only return is false, so callers get the same result whether or not a
     * name was handled.
     */
    public  static  boolean api(String functionName, Object[] args, JSONObject jb, SDKInterface sdkInterface){
        Log.i("穿山甲回传：", functionName);
        switch (functionName) {
            case "onError":
                // With args, index 1 is the message and 0 is the code, joined as message(code).
                // Without args no onError is sent, but onClose is called either way.
                if(args!=null){
                    Log.i(PangolinApi.class,"输出参数:"+args.length);
                    Log.i(PangolinApi.class,args[1]+"("+args[0]+")");
                    Log.e(PangolinApi.class,args[1]+"("+args[0]+")");
                    sdkInterface.onError(args[1]+"("+args[0]+")");
                }else{
                    Log.i(PangolinApi.class,"Error，无参数");
                }
                sdkInterface.onClose();
                break;
            case "onTimeout":
                sdkInterface.onError("csj timeout");
                sdkInterface.onClose();
                break;
            // The six load cases below follow the same steps and differ only in the callback name
            // they answer.
            case "onBannerAdLoad"://加载成功
                sdkInterface.onLoadSuccess();
                PangolinRd.AdLoadSuccess bannerLoaded = null;
                // Only a JSONException from jb is caught here. Any other exception, such as a
                // failed cast, leaves through the caller.
                try {
                    bannerLoaded = ((PangolinRd.AdLoadSuccess) jb.get("adObject"));
                    // For the Native type a List is passed whole. For other types only element 0
                    // is delivered, and the rest of the list is dropped. A non-List argument is
                    // passed as is.
                    if(args[0] instanceof List){
                        List<?> adObject = (List) args[0];
                        String type = jb.getString("type");
                        if(ADEnum.Native.equals(type)){
                            bannerLoaded.adObject(adObject);
                        }else{
                            bannerLoaded.adObject(adObject.get(0));
                        }
                    }else{
                        bannerLoaded.adObject(args[0]);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "onSplashAdLoad"://加载成功
                sdkInterface.onLoadSuccess();
                PangolinRd.AdLoadSuccess splashLoaded = null;
                try {
                    splashLoaded = ((PangolinRd.AdLoadSuccess) jb.get("adObject"));
                    if(args[0] instanceof List){
                        List<?> adObject = (List) args[0];
                        String type = jb.getString("type");
                        if(ADEnum.Native.equals(type)){
                            splashLoaded.adObject(adObject);
                        }else{
                            splashLoaded.adObject(adObject.get(0));
                        }
                    }else{
                        splashLoaded.adObject(args[0]);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "onNativeExpressAdLoad"://加载成功
                sdkInterface.onLoadSuccess();
                PangolinRd.AdLoadSuccess expressLoaded = null;
                try {
                    expressLoaded = ((PangolinRd.AdLoadSuccess) jb.get("adObject"));
                    if(args[0] instanceof List){
                        List<?> adObject = (List) args[0];
                        String type = jb.getString("type");
                        if(ADEnum.Native.equals(type)){
                            expressLoaded.adObject(adObject);
                        }else{
                            expressLoaded.adObject(adObject.get(0));
                        }
                    }else{
                        expressLoaded.adObject(args[0]);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "onFullScreenVideoAdLoad"://加载成功
                sdkInterface.onLoadSuccess();
                PangolinRd.AdLoadSuccess fullScreenLoaded = null;
                try {
                    fullScreenLoaded = ((PangolinRd.AdLoadSuccess) jb.get("adObject"));
                    if(args[0] instanceof List){
                        List<?> adObject = (List) args[0];
                        String type = jb.getString("type");
                        if(ADEnum.Native.equals(type)){
                            fullScreenLoaded.adObject(adObject);
                        }else{
                            fullScreenLoaded.adObject(adObject.get(0));
                        }
                    }else{
                        fullScreenLoaded.adObject(args[0]);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "onInteractionAdLoad"://加载成功
                sdkInterface.onLoadSuccess();
                PangolinRd.AdLoadSuccess interactionLoaded = null;
                try {
                    interactionLoaded = ((PangolinRd.AdLoadSuccess) jb.get("adObject"));
                    if(args[0] instanceof List){
                        List<?> adObject = (List) args[0];
                        String type = jb.getString("type");
                        if(ADEnum.Native.equals(type)){
                            interactionLoaded.adObject(adObject);
                        }else{
                            interactionLoaded.adObject(adObject.get(0));
                        }
                    }else{
                        interactionLoaded.adObject(args[0]);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "onRewardVideoAdLoad"://加载成功
                sdkInterface.onLoadSuccess();
                PangolinRd.AdLoadSuccess rewardLoaded = null;
                try {
                    rewardLoaded = ((PangolinRd.AdLoadSuccess) jb.get("adObject"));
                    if(args[0] instanceof List){
                        List<?> adObject = (List) args[0];
                        String type = jb.getString("type");
                        if(ADEnum.Native.equals(type)){
                            rewardLoaded.adObject(adObject);
                        }else{
                            rewardLoaded.adObject(adObject.get(0));
                        }
                    }else{
                        rewardLoaded.adObject(args[0]);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }
        return false;
    }

    /**
     * Handles events after loading and ends with one upload. When type parses, agent is the
     * PANGOLIN value. The method returns false on every path.
     */
    public static class PangolinInterApi {
        /**
         * Counts onAdShow calls for the Open type across calls. The check below runs for every
         * type, and the count is reset only when it reaches 2.
         */
        public static int openShowNum=0;
        public static boolean api(String functionName, Object[] args, JSONObject jb, SDKInterface sdkInterface){
            Log.i("穿山甲事件回传：", functionName);
            int type = 0;
            int agent = 0;
            int show = 0;
            int click = 0;
            int clickLive = 0;
            try {
                // If type is missing or not numeric, the catch leaves type and agent at 0, and the
                // upload below still runs with those zeros.
                type = Integer.valueOf(jb.getString("type"));
                agent = ADEnum.PANGOLIN;
                switch (functionName) {
                    // Four different end events all map to a plain onClose with no counters set.
                    case "onAdDismiss":
                    case "onAdSkip":
                    case "onSkippedVideo"://视频广告跳过
                    case "onAdTimeOver":
                        sdkInterface.onClose();
                        break;
                    case "onAdShow":
                        if(jb.getString("type").equals(ADEnum.Open)){
                            openShowNum++;
                        }
                        // The first Open onAdShow sets the count to 1 and reports a show. The
                        // second makes it 2, so the listener gets onClose instead, the count goes
                        // back to 0, and the method returns before the upload.
                        if(openShowNum==2){
                            sdkInterface.onClose();
                            openShowNum=0;
                            return false;
                        }
                        show = 1;
                        sdkInterface.onShow();
                        break;
                    case "onAdClicked":
                    // Both click names set click only. clickLive stays 0 for this source.
                    case "onAdVideoBarClick"://点击视频广告
                        click = 1;
                        sdkInterface.onClick();
                        break;
                    case "onAdClose"://广告关闭
                        sdkInterface.onClose();
                        break;
                    case "onRenderSuccess"://渲染成功
                        Log.i(PangolinApi.class, "csj 渲染成功，开始展示");
                        // For the Inter type the ad object comes from adobj in jb, not from args,
                        // and its runtime class must have a public
                        // showInteractionExpressAd(Activity).
                        Object adObject = jb.get("adobj");
                        //插屏图片
                        if(jb.getString("type").equals(ADEnum.Inter)) {
                            Activity activity = ((Activity) jb.get("activity"));
                            // If the reflective lookup or the call fails, the outer catch handles
                            // it, the Dialog resize is skipped, and the upload still runs.
                            Method showInteractionAd = adObject.getClass().getMethod("showInteractionExpressAd", Activity.class);
                            showInteractionAd.invoke(adObject, activity);

                            // Only fields declared on the ad object's own class whose type is
                            // exactly Dialog are matched. Inherited fields and fields typed as a
                            // Dialog subclass are not.
                            try {
                                //首先获取到这个类的字节码文件的对象
                                Class adClass = adObject.getClass();
                                //获取到类里面的原有属性
                                Field[] fields = adClass.getDeclaredFields();
                                for (Field field : fields) {
                                    //允许访问私有属性
                                    field.setAccessible(true);
                                    //得到属性的类型
                                    Class fieldType = field.getType();
                                    if(fieldType== Dialog.class){
                                        Dialog dialog = (Dialog) field.get(adObject);
                                        System.out.println("csj dialog:"+dialog);

                                        // A Dialog field that is still null is skipped, and the
                                        // walk moves on to the next field.
                                        if (dialog != null) {
                                            //获取对话框所在的窗体
                                            Window dialogWindow = dialog.getWindow();
                                            //设置Dialog的尺寸和属性
                                            WindowManager.LayoutParams params = dialogWindow.getAttributes(); //获取对话框当前的参数值

                                            // The decor view is the root whose children iter
                                            // measures to find the widest content.
                                            ViewGroup view = (ViewGroup) dialog.getWindow().getDecorView();
                                            Log.i("csj","dialogwidthattribute::"+params.width);
                                            // maxWidth is static and is only measured while it is 0 or
                                            // less, so later dialogs reuse the first width found.
                                            if(maxWidth<=0) {
                                                iter(view);
                                            }
                                            Log.i("csj","dialogwidthattribute::"+params.width+",max:"+maxWidth);
                                            // Only a MATCH_PARENT width is replaced. With maxWidth
                                            // still 0 it becomes WRAP_CONTENT. Any other width
                                            // keeps its value, while height is always set to
                                            // WRAP_CONTENT.
                                            if(params.width==WindowManager.LayoutParams.MATCH_PARENT){
                                                params.width = WindowManager.LayoutParams.WRAP_CONTENT;

                                                Log.i("csj","max width:"+maxWidth);
                                                if(maxWidth>0){
                                                    DisplayMetrics dm =  dialog.getContext().getResources().getDisplayMetrics();
                                                    int w=dm.widthPixels;
                                                    // The width is clamped between 3/5 of the screen and
                                                    // the full screen, and maxWidth keeps the clamped value.
                                                    // On a 1080 px screen, 500 becomes 648 and 1200
                                                    // becomes 1080.
                                                    if(maxWidth>w){
                                                        maxWidth=w;
                                                    }else if(maxWidth<3*w/5){
                                                        maxWidth=3*w/5;
                                                    }
                                                    params.width = maxWidth;
                                                }

                                            }
                                            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                            dialogWindow.setAttributes(params);  //设置生效
                                            // A transparent window background means only the ad's
                                            // own views are visible around the resized content.
                                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // A failure while resizing is printed, and the event still reaches
                                // the upload.
                                e.printStackTrace();
                            }
                        }else if(jb.getString("type").equals(ADEnum.Banner)){
                            // args[0] must be a ViewGroup. It goes into a new wrap_content
                            // FrameLayout, and that wrapper, not the ad view, is what rdView
                            // receives.
                            ViewGroup adView = ((ViewGroup) args[0]);
                            FrameLayout layout = new FrameLayout(adView.getContext());
                            layout.addView(adView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                            Log.i("csj","showbanner::"+layout+","+adView.getContext());
                            sdkInterface.rdView(layout);
                        }else{
                            // For Native the rendered view goes to the PangolinRd instance stored
                            // under pangolin in jb, and no listener method is called here.
                            if(jb.getString("type").equals(ADEnum.Native)){
                                View view = (View) args[0];
                                PangolinRd pangolin = (PangolinRd) jb.get("pangolin");
                                pangolin.onNativeViewCallback(view);
                            }
                        }
                        break;
                    case "onRewardVerify"://激励回调
                        Log.i("onRewardVerify::", "json>" + jb);
                        if (args != null) {
                            for (Object arg : args) {
                                Log.i("onRewardVerify::", "args::" + arg);
                            }
                        }
                        // The logging above allows null args, but these casts need args with an
                        // int at index 1 and a String at 2. A failure is caught, no reward is
                        // sent, and the upload still runs.
                        int rewardAmount = (int) args[1];
                        String rewardName = (String) args[2];
                        sdkInterface.onReward(rewardName, rewardAmount);
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // If aid is missing from jb, the JSONException path repeats the same upload with
            // advert id -1.
            try {
                ADUpload.upload(new ADUpload.Builder().setShow(show).setClickNum(click).setAgent(agent).setModel(type)
                        .setClickLiveNum(clickLive).setAdvertId(Integer.parseInt(jb.getString("aid"))));
            }catch (JSONException e1){
                e1.printStackTrace();
                ADUpload.upload(new ADUpload.Builder().setShow(show).setClickNum(click).setAgent(agent).setModel(type)
                        .setClickLiveNum(clickLive).setAdvertId(-1));
            }
            return false;
        }
    }


    /**
     * Written both by iter while measuring and by the clamp in onRenderSuccess, so it holds one
     * width for all interstitial dialogs.
     */
    static int maxWidth = 0;
    /**
     * Walks the whole view tree with an explicit stack instead of recursion. It measures every
     * descendant and keeps the widest in maxWidth.
     */
    static void iter(ViewGroup view){
        // measure(0, 0) passes unspecified specs, so each view reports its preferred width rather
        // than one limited by its parent.
        view.measure(0, 0);
        Stack<ViewGroup> stack = new Stack<>();
        stack.push(view);
        while(!stack.empty()) {
            ViewGroup group = stack.pop();
            Log.i("csj","view:"+group);
            int childCount = group.getChildCount();
            for(int i=0;i<childCount;i++){
                View child = group.getChildAt(i);
                try {
                    // A child that throws while measuring is ignored, and whatever measured width
                    // it already had is used.
                    child.measure(0, 0);
                }catch (Exception e){}
                int measuredWidth = child.getMeasuredWidth();
                Log.i("csj","measurewidth::"+measuredWidth);
                // maxWidth is never reset here, so it can only grow.
                if(measuredWidth>maxWidth){
                    maxWidth=measuredWidth;
                }
                // Only ViewGroup children are pushed. Plain views are measured but not walked, and
                // the stack visits later siblings' subtrees first.
                if(child instanceof ViewGroup){
                    stack.push((ViewGroup) child);
                }

            }
        }
        Log.i("csj", "iter view end");
    }
}
