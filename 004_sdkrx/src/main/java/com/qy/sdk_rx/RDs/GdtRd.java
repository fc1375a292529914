/*
 * Adapts an ad SDK to the Rd contract by loading each SDK class by name from the application class
 * loader and calling it through reflection. Each ad kind splits into load and show steps: load
 * methods store the host Activity and SDKInterface callback, and later calls build the SDK object,
 * wrap the callback in a dynamic proxy of the SDK's listener interface and start the request.
 * Splash picks its constructor from the SDK version number. Banner and interstitial pick between
 * two SDK classes from the configured model version. Most failure paths report to the host
 * callback and upload a record.
 */
package com.qy.sdk_rx.RDs;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qy.sdk.Interfaces.SDKInterface;
import com.qy.sdk_rx.Datas.ADEnum;
import com.qy.sdk_rx.Datas.AppData;
import com.qy.sdk_rx.Interfaces.Rd;
import com.qy.sdk_rx.Interfaces.UiInterface;
import com.qy.sdk_rx.Utils.ADUpload;
import com.qy.sdk_rx.Utils.AdInterface;
import com.qy.sdk_rx.Utils.AppUtils;
import com.qy.sdk_rx.Utils.Log;
import com.qy.sdk_rx.Utils.ShellTools;
import com.qy.sdk_rx.Utils.Utils;
import com.qy.sdk_rx.listeners.RDListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONObject;

public class GdtRd extends Rd {
    /**
     * Application class loader used for every loadClass call and as the loader of each listener
     * proxy; it is set in the constructor before hook() runs.
     */
    private ClassLoader loader;

    private Activity openActivity;
    private SDKInterface openInterface;
    private Object openObj;
    /**
     * While false, every splash attempt uploads a request record before the splash is built.
     */
    private boolean notReq = false;
    /**
     * Set by loadOpen after its own showOpen call, so that the next showOpen is swallowed once and
     * the flag is cleared.
     */
    private boolean openShown;
    /**
     * Hold the loaded SDK ad objects between a load call and the matching show call; the 2 suffix
     * marks objects from the unified (model version 2) SDK classes.
     */
    private Object interObj,videoObj,bannerObj,interObj2=null,bannerObj2=null;
    private Activity bannerActivity;
    private Activity interActivity;
    private SDKInterface bannerInterface;
    private Activity interActivity2;
    private SDKInterface interInterface2;
    /**
     * Listener builders for the version 2 banner and interstitial; each is kept so its JSON can be
     * attached after the ad object exists.
     */
    private AdInterface bannerInter2, inter2 = null;

    public GdtRd() throws Exception {
        try{
            // If the application or its loader is unavailable, the catch only uploads a not-class
            // flag, and loader stays null for later calls.
            loader = AppData.application.getClassLoader();
            ShellTools.init().send(ShellTools.logMsg,this.getClass(),"初始化");
        }catch (Exception e){
            ADUpload.upload(ADUpload.Builder.create().setNotClass(1));
        }
        hook();
    }

    private void hook() throws Exception {}

    @Override
    public void show() {

    }

    @Override
    public void showOpen() {
        // loadOpen has shown it: the view's show() that follows asks for no second splash
        if (openShown) {
            openShown = false;
            return;
        }
        // Read on every real show, so the current splash position from the config is used even if
        // it changed since loading.
        openPid = AppData.adBean.getStart().getAdPosition();
        // newer SDK versions create the splash without a container and show it via fetchAndShowIn
        if(Float.parseFloat(AppUtils.getSDKVersion())>5.3f){
            showOpenFor960();
        }else{
            if(!notReq){
                ADUpload.upload(ADUpload.Builder.create().setRequest(1).setAgent(ADEnum.GDT).setModel(Integer.valueOf(ADEnum.Open)));
            }
            Log.toast(openActivity,"展示开屏:广点通");
            ShellTools.init().send(ShellTools.defaultMsg,this.getClass(),"调用开屏");
            // Building the splash is deferred by AppData.UiWaitTime on the shared handler. Any
            // exception inside the runnable is handled there, not in showOpen.
            AppData.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try{
                        UiInterface ui = AppUtils.getUi(openActivity);
                        LinearLayout layout = new LinearLayout(openActivity);
                        Log.i("core splash","ui is null:"+ui+","+layout.hashCode());
                        // With no host UI for this activity, a fresh LinearLayout is handed to the
                        // callback so the host can place it, and the splash then renders into it.
                        if(ui==null){
                            openInterface.rdView(layout);
                        }
                        Log.i(this,"启动开屏");
                        Class<?> openClass = loader.loadClass("com.qq.e.ads.splash.SplashAD");
                        Class listenerClass = loader.loadClass("com.qq.e.ads.splash.SplashADListener");
                        Constructor<?> openClassConstructor = openClass
                                .getConstructor(Activity.class, ViewGroup.class, String.class, String.class,listenerClass);
                        // Context for RDListener: ad type, source, position, activity, callback
                        // and the request start time all travel with the proxy.
                        JSONObject json = new JSONObject();
                        json.put("type",ADEnum.Open);
                        json.put("src",ADEnum.GDT);
                        if(ui!=null){
                            json.put("ui",ui);
                        }
                        json.put("aid",openPid);
                        json.put("activity",openActivity);
                        json.put("listener",openInterface);
                        json.put("time",System.currentTimeMillis());
                        RDListener listener = new RDListener(json,openInterface);
                        // Every callback the SDK makes on the listener interface is routed to
                        // RDListener, which must be an InvocationHandler for newProxyInstance to
                        // accept it.
                        Object rdkListener = Proxy.newProxyInstance(loader, new Class[]{listenerClass},listener);
                        Log.i(this,"广告点通开屏："+AppData.AD_APPID+","+openPid);
                        // Without host UI the splash uses the top activity and the layout created
                        // above; otherwise the UI supplies both the activity and the ad container.
                        if(ui==null){
                            openObj = openClassConstructor
                                    .newInstance(AppUtils.getTopActivity(),layout,openAid,openPid,rdkListener);
                        }else{
                            openObj = openClassConstructor
                                    .newInstance(ui.getActivity(),ui.getADView(),openAid,openPid,rdkListener);
                        }
                    }catch (Exception e){
                        ShellTools.init().send(ShellTools.errorMsg,this.getClass(),"开屏："+Log.getErrorLog(e));
                        ADUpload.upload(ADUpload.Builder.create().setNotClass(1));
                        if(openInterface!=null){
                            Log.e(this,Log.getErrorLog(e));
                            // The host gets the error and then a close, so it can move past the
                            // splash instead of waiting on it.
                            openInterface.onError(e.getMessage());
                            openInterface.onClose();
                        }
                    }
                }
            },AppData.UiWaitTime);
        }

    }

    @Override
    public void showLog(boolean showLog) {
    }

    /**
     * Same flow as the older splash path, but for SDK versions above 5.3, where the constructor
     * takes no container and loading plus display start through fetchAndShowIn.
     */
    public void showOpenFor960(){
        if(!notReq){
            ADUpload.upload(ADUpload.Builder.create().setRequest(1).setAgent(ADEnum.GDT).setModel(Integer.valueOf(ADEnum.Open)));
        }
        Log.toast(openActivity,"展示开屏:广点通");
        ShellTools.init().send(ShellTools.defaultMsg,this.getClass(),"调用开屏");
        AppData.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    UiInterface ui = AppUtils.getUi(openActivity);
                    LinearLayout layout = new LinearLayout(openActivity);
                    Log.i("core splash","ui is null:"+ui+","+layout.hashCode());
                    if(ui==null){
                        openInterface.rdView(layout);
                    }
                    Log.i(this,"启动开屏");
                    Class<?> openClass = loader.loadClass("com.qq.e.ads.splash.SplashAD");
                    Class listenerClass = loader.loadClass("com.qq.e.ads.splash.SplashADListener");
                    Constructor<?> openClassConstructor = openClass
                            .getConstructor(Activity.class, String.class, String.class,listenerClass);
                    JSONObject json = new JSONObject();
                    json.put("type",ADEnum.Open);
                    json.put("src",ADEnum.GDT);
                    if(ui!=null){
                        json.put("ui",ui);
                    }
                    json.put("aid",openPid);
                    json.put("activity",openActivity);
                    json.put("listener",openInterface);
                    json.put("time",System.currentTimeMillis());
                    RDListener listener = new RDListener(json,openInterface);
                    Object rdkListener = Proxy.newProxyInstance(loader, new Class[]{listenerClass},listener);
                    Log.i(this,"广告点通开屏："+AppData.AD_APPID+","+openPid);
                    if(ui==null){
                        openObj = openClassConstructor
                                .newInstance(AppUtils.getTopActivity(),openAid,openPid,rdkListener);
                        // fetchAndShowIn is looked up on the runtime class and given the layout
                        // from above, which the host already received through rdView.
                        Method method = openObj.getClass().getMethod("fetchAndShowIn", ViewGroup.class);
                        method.invoke(openObj,layout);
                    }else{
                        openObj = openClassConstructor
                                .newInstance(ui.getActivity(),openAid,openPid,rdkListener);
                        Method method = openObj.getClass().getMethod("fetchAndShowIn", ViewGroup.class);
                        method.invoke(openObj,ui.getADView());
                    }
                }catch (Exception e){
                    ShellTools.init().send(ShellTools.errorMsg,this.getClass(),"开屏："+Log.getErrorLog(e));
                    ADUpload.upload(ADUpload.Builder.create().setNotClass(1));
                    if(openInterface!=null){
                        Log.e(this,Log.getErrorLog(e));
                        openInterface.onError(e.getMessage());
                        openInterface.onClose();
                    }
                }
            }
        },AppData.UiWaitTime);
    }

    @Override
    public void loadOpen(Activity activity, SDKInterface adInterface) {
        openActivity = activity;
        openInterface = adInterface;
        showOpen();
        openShown = true;
    }

    @Override
    public boolean isReady() {
        // Returns true in every case, whatever ad kind has or has not loaded.
        return true;
    }

    @Override
    public void showBanner() {
        try{
            bannerPid = AppData.adBean.getBanner().getAdPosition();
            // Model version 2 sends the request to the unified banner class; any other value uses
            // the classic BannerView below.
            if(AppData.adBean.getBanner().getModelVersion()==2){
                Log.i(this, "展示Banner2.0");
                showBanner2();
            }else{
                ADUpload.upload(ADUpload.Builder.create().setRequest(1).setAgent(ADEnum.GDT).setModel(Integer.valueOf(ADEnum.Banner)));
                Log.toast(bannerActivity,"展示Banner:广点通");
                ShellTools.init().send(ShellTools.defaultMsg,this.getClass(),"调用Banner");
                Class<?> bannerClass = loader.loadClass("com.qq.e.ads.banner.BannerView");
                Class listenerClass = loader.loadClass("com.qq.e.ads.banner.BannerADListener");
                Class adSizeClass = loader.loadClass("com.qq.e.ads.banner.ADSize");
                // BANNER is a static field, so the argument given to get is ignored.
                Object adSize = adSizeClass.getField("BANNER").get(adSizeClass);
                Object bannerObj = bannerClass
                        .getConstructor(Activity.class,adSizeClass,String.class,String.class).newInstance(bannerActivity,adSize,bannerAid,bannerPid);
                JSONObject json = new JSONObject();
                json.put("type",ADEnum.Banner);
                json.put("obj",bannerObj);
                json.put("aid",bannerPid);
                json.put("src",ADEnum.GDT);
                json.put("listener",bannerObj);
                RDListener listener = new RDListener(json,bannerInterface);
                Object listenerObj = Proxy.newProxyInstance(loader, new Class[]{listenerClass},listener);
                // Refresh 0 and a visible close button are set before the listener and load, so
                // they are in effect for the first ad.
                bannerObj.getClass().getMethod("setRefresh", int.class).invoke(bannerObj,0);
                bannerObj.getClass().getMethod("setShowClose", boolean.class).invoke(bannerObj,true);
                bannerObj.getClass().getMethod("setADListener",listenerClass).invoke(bannerObj,listenerObj);
                // The banner view goes to the host before loadAD, so it is already in place when
                // the ad arrives.
                if(bannerInterface!=null){
                    bannerInterface.
                            rdView((ViewGroup) bannerObj);
                }
                Method loadAdMethod = bannerObj.getClass().getMethod("loadAD");
                loadAdMethod.invoke(bannerObj);
            }
        }catch (Exception e){
            e.printStackTrace();
            ShellTools.init().send(ShellTools.errorMsg,this.getClass(),"Banner:"+Log.getErrorLog(e));
            ADUpload.upload(ADUpload.Builder.create().setNotClass(1));
            if(bannerInterface!=null){
                bannerInterface.onError(Log.getErrorLog(e));
                bannerInterface.onClose();
            }
        }
    }

    /**
     * Unified banner path: the listener proxy is built first because the constructor needs it, and
     * the JSON is attached afterwards since it holds the banner object itself.
     */
    private void showBanner2() {
        try {
            ADUpload.upload(ADUpload.Builder.create().setRequest(1).setAgent(ADEnum.GDT).setModel(Integer.valueOf(ADEnum.Banner)));
            Log.toast(bannerActivity, "调用Banner:广点通2");
            ShellTools.init().send(ShellTools.defaultMsg, this.getClass(), "调用Banner2");
            bannerInter2 = new AdInterface(loader, "com.qq.e.ads.banner2.UnifiedBannerADListener");
            Class<?> bannerClass = loader.loadClass("com.qq.e.ads.banner2.UnifiedBannerView");
            bannerObj2 = bannerClass
                    .getConstructor(Activity.class, String.class, String.class, bannerInter2.getListenerClass())
                    .newInstance(bannerActivity, bannerAid, bannerPid, bannerInter2.getListener(bannerInterface, null));
            JSONObject json = new JSONObject();
            json.put("listener", bannerObj2);
            json.put("type", ADEnum.Banner);
            json.put("src", ADEnum.GDT);
            json.put("aid",bannerPid);
            bannerInter2.setJson(json);
            Method loadAdMethod = bannerObj2.getClass().getMethod("loadAD");
            loadAdMethod.invoke(bannerObj2);
            // Unlike the classic path, loadAD is called before the view is handed to the host.
            if (bannerInterface != null) {
                bannerInterface.rdView((ViewGroup) bannerObj2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ShellTools.init().send(ShellTools.errorMsg, this.getClass(), "Banner:" + Log.getErrorLog(e));
            ADUpload.upload(ADUpload.Builder.create().setNotClass(1));
            if (bannerInterface != null) {
                bannerInterface.onError(Log.getErrorLog(e));
                bannerInterface.onClose();
            }
        }
    }


    @Override
    public void showInter() {
        try{
            if(AppData.adBean.getScreen().getModelVersion()==2){
                showInter2();
            }else if(interObj!=null){
                interObj.getClass().getMethod("show").invoke(interObj);
                Log.i(this,"gdt show inter:show");
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadBanner(Activity activity, SDKInterface adInterface) {
        bannerActivity = activity;
        bannerInterface = adInterface;
        bannerInterface.onLoadSuccess();
    }

    @Override
    public void loadInter(Activity activity, SDKInterface adInterface) {
        interPid = AppData.adBean.getScreen().getAdPosition();
        try{
            // A null activity falls back to the current top activity before either interstitial
            // path uses it.
            if(activity==null){
                activity = AppUtils.getTopActivity();
            }
            // Version 2 configs use the unified interstitial and return early, so the classic
            // request record below is not sent twice.
            if(AppData.adBean.getScreen().getModelVersion()==2){
                loadInter2(activity,adInterface);
                return;
            }
            ADUpload.upload(ADUpload.Builder.create().setRequest(1).setAgent(ADEnum.GDT).setModel(Integer.valueOf(ADEnum.Inter)).setAdvertId(interPid));
            ShellTools.init().send(ShellTools.defaultMsg,this.getClass(),"调用插屏");
            Log.toast(activity,"展示插屏:广点通");
            Class listenerClass = loader.loadClass("com.qq.e.ads.interstitial.InterstitialADListener");
            Class<?> interClass = loader.loadClass("com.qq.e.ads.interstitial.InterstitialAD");
            // Three-argument constructor: Activity, app id, position id; the listener is attached
            // separately through setADListener before loadAD.
            interObj = interClass
                    .getConstructor(Activity.class, String.class, String.class).newInstance(activity,interAid,interPid);
            JSONObject json = new JSONObject();
            json.put("listener",interObj);
            json.put("type",ADEnum.Inter);
            json.put("src",ADEnum.GDT);
            json.put("aid",interPid);
            RDListener adListener = new RDListener(json,adInterface);
            Object myListener = Proxy.newProxyInstance(loader, new Class[]{listenerClass},adListener);
            Method listenerMethod = interObj.getClass().getMethod("setADListener",listenerClass);
            listenerMethod.invoke(interObj,myListener);
            Method method = interObj.getClass().getMethod("loadAD");
            method.invoke(interObj);
        }catch (Exception e){
            e.printStackTrace();
            ShellTools.init().send(ShellTools.errorMsg,this.getClass(),"调用插屏："+Log.getErrorLog(e));
            ADUpload.upload(ADUpload.Builder.create().setNotClass(1));
            if(adInterface!=null){
                adInterface.onError(Log.getErrorLog(e));
                adInterface.onClose();
            }
        }
    }

    /**
     * Unified interstitial loading: the listener goes into the constructor and the JSON, which
     * contains interObj2, is attached after construction.
     */
    private void loadInter2(Activity activity, SDKInterface adInterface){
        try{
            ADUpload.upload(ADUpload.Builder.create().setRequest(1).setAgent(ADEnum.GDT).setModel(Integer.valueOf(ADEnum.Inter)).setAdvertId(interPid));
            ShellTools.init().send(ShellTools.defaultMsg,this.getClass(),"调用插屏");
            Log.toast(activity,"调用插屏:广点通");
            inter2 = new AdInterface(loader,"com.qq.e.ads.interstitial2.UnifiedInterstitialADListener");
            Class<?> interClass = loader.loadClass("com.qq.e.ads.interstitial2.UnifiedInterstitialAD");
            interObj2 = interClass
                    .getConstructor(Activity.class, String.class, String.class,inter2.getListenerClass())
                    .newInstance(activity,interAid,interPid,inter2.getListener(adInterface,null));
            JSONObject json = new JSONObject();
            json.put("listener",interObj2);
            json.put("type",ADEnum.Inter);
            json.put("src",ADEnum.GDT);
            json.put("aid",interPid);
            inter2.setJson(json);
            Method loadAdMethod = interObj2.getClass().getMethod("loadAD");
            loadAdMethod.invoke(interObj2);
        }catch (Exception e){
            e.printStackTrace();
            if(adInterface!=null){
                adInterface.onError(Log.getErrorLog(e));
                adInterface.onClose();
            }
        }
    }

    /**
     * Displays the unified interstitial as a popup window; exceptions, including a failing SDK
     * call, are printed and swallowed.
     */
    private void showInter2(){
        try{
            if(interObj2!=null){
                Method method = interObj2.getClass().getMethod("showAsPopupWindow");
                method.invoke(interObj2);
                Log.i(this,"gdt inter:showAsPopupWindow");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void loadVideo(Activity activity, SDKInterface rdInterface) {
        try {
            videoPid = AppData.adBean.getVideo().getAdPosition();
            ADUpload.upload(ADUpload.Builder.create().setRequest(1).setAgent(ADEnum.GDT).setModel(Integer.valueOf(ADEnum.Video)).setAdvertId(videoPid));
            JSONObject json = new JSONObject();
            json.put("type", ADEnum.Video);
            json.put("aid", videoPid);
            json.put("src", ADEnum.GDT);
            AdInterface videoInterface = new AdInterface(loader,"com.qq.e.ads.rewardvideo.RewardVideoADListener");
            // The same JSONObject instance is passed to the listener; obj is added right after
            // because videoObj only exists once the constructor returns.
            videoObj = loader.loadClass("com.qq.e.ads.rewardvideo.RewardVideoAD")
                    .getConstructor(Context.class, String.class,String.class,videoInterface.getListenerClass())
                    .newInstance(activity,AppData.adBean.getVideo().getAppId(),videoPid,videoInterface.getListener(rdInterface,json));
            json.put("obj", videoObj);
            videoObj.getClass().getMethod("loadAD").invoke(videoObj);

        } catch (Exception e) {
            e.printStackTrace();
            // On failure the host gets onClose only, with no onError.
            rdInterface.onClose();
        }
    }

    @Override
    public void showVideo() {
        try{
            // Plays the reward video loaded by loadVideo; when no video object exists the call
            // does nothing.
            if (videoObj != null) {videoObj.getClass().getMethod("showAD").invoke(videoObj);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void loadNative(Activity activity, SDKInterface rdInterface, int num) {
        try {
            if (activity == null) {
                // A null activity falls back to the application context cast to Activity; a
                // failing cast lands in the catch below.
                activity = (Activity) AppData.getContext();
                Log.i(this, "Activity为空");
            }
            ADUpload.upload(ADUpload.Builder.create().setRequest(1).setAgent(ADEnum.GDT).setModel(Integer.valueOf(ADEnum.Native)));
            AdInterface adInterface = new AdInterface(loader,
                    "com.qq.e.ads.nativ.NativeExpressAD$NativeExpressADListener");
            JSONObject json = new JSONObject();
            json.put("src", ADEnum.GDT);
            json.put("type", ADEnum.Native);
            json.put("aid", nativePid);
            Class adSizeClass = loader.loadClass("com.qq.e.ads.nativ.ADSize");
            Object adSize = adSizeClass
                    .getConstructor(int.class, int.class).newInstance(-1, -2);
            Object nativeAd = loader.loadClass("com.qq.e.ads.nativ.NativeExpressAD")
                    .getConstructor(Context.class, adSizeClass, String.class, String.class, adInterface.getListenerClass())
                    .newInstance(activity, adSize, nativeAid, nativePid, adInterface.getListener(rdInterface, json));
            nativeAd.getClass().getMethod("loadAD", int.class).invoke(nativeAd, num);
        } catch (Exception e) {
            Log.e(this, e);
            // Native failures are reported through onError only; unlike the other paths, onClose
            // is not called.
            rdInterface.onError(e.getMessage());
        }
    }
}
