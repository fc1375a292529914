/*
 * Connects an ad SDK to the Rd interface through reflection, handling splash, banner,
 * interstitial, full-screen video and rewarded video. Every SDK class is loaded by name through
 * the application class loader. A single instance comes from init. loadOpen, loadBanner, loadInter
 * and loadVideo store their activity and SDKInterface in fields, and the matching show method
 * reads them later, so each show must follow its load. SDK callbacks reach the host through
 * listener proxies built by AdInterface or getListener, each tagged with a JSONObject holding the
 * source, format and ad id.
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
import com.qy.sdk_rx.Utils.ADUpload;
import com.qy.sdk_rx.Utils.AdInterface;
import com.qy.sdk_rx.Utils.Log;
import com.qy.sdk_rx.Utils.ShellTools;
import com.qy.sdk_rx.listeners.RDListener;
import com.qy.sdk_rx.views.RDUi;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONObject;

public class UnplayRd extends Rd {
    private Activity                  openActivity;
    private SDKInterface              openInterface;
    private Activity                  bannerActivity;
    private SDKInterface              bannerInterface;
    private Activity                  interActivity;
    private SDKInterface              interInterface;
    private Activity                  videoActivity;
    private SDKInterface              videoInterface;
    private    Object                     splash;
    private         Object                     banner;
    private         Object                     rewardVideo;
    private         Object                     video;
    private         Object                     bannerObj;
    private         Object                     openObj;
    private         Object                     interObj;
    private         Object                     listener;
    /**
     * Decides what isReady answers: loadInter and loadVideo clear it, so isReady returns true, and
     * loadReward sets it, so isReady asks the reward object.
     */
    private boolean isReward = false;

    /**
     * Created by the first init call and returned by every later one.
     */
    public static UnplayRd rd;

    /**
     * Every load and show method calls loader.loadClass and needs it set first.
     */
    private UnplayRd() throws Exception {
        loader = AppData.application.getClassLoader();
    }

    /**
     * Returns the shared instance, building it on the first call. The constructor reads
     * AppData.application, so that must be set before init is first called.
     */
    public static UnplayRd init() throws Exception {
        if (rd == null) {
            rd = new UnplayRd();
        }
        return rd;
    }

    private RDUi rdUi;
    /**
     * Resolves every SDK class by name, and is also the loader that getListener gives to
     * Proxy.newProxyInstance.
     */
    private ClassLoader loader;

    @Override
    public void showOpen() {
        // The open, banner, inter and reward uploads use models 1, 4, 2 and 7.
        ADUpload.upload(ADUpload.Builder.create().setRequest(1).setAdvertId(openPid).setAgent(ADEnum.UniPlay).setModel(Integer.valueOf(ADEnum.Open)));
        Log.toast(openActivity, "展示开屏:聚量");
        ShellTools.init().send(ShellTools.defaultMsg, this.getClass(), "调用开屏");

        // The fields are read when the delayed task runs, not when showOpen is called.
        AppData.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // This layout becomes the splash view's container, and the layout itself, not
                    // the splash object, goes to the host through rdView.
                    LinearLayout ui = new LinearLayout(openActivity);

                    // AdInterface supplies both the SDK's SplashAdListener type and a listener of
                    // that type, built from openInterface and the json tag.
                    AdInterface adInterface = new AdInterface(loader, "com.uniplay.adsdk.SplashAdListener");
                    JSONObject json = new JSONObject();
                    json.put("src", ADEnum.UniPlay);
                    json.put("type", ADEnum.Open);
                    json.put("aid", openPid);

                    Class clazz = loader.loadClass("com.uniplay.adsdk.SplashAdView");
                    // getConstructor matches exact parameter types, so the listener type must be
                    // the class from this same loader; a mismatch throws NoSuchMethodException,
                    // which lands in the catch below.
                    Constructor constructor = clazz.getConstructor(Context.class, ViewGroup.class, String.class, adInterface.getListenerClass());
                    // The new SplashAdView is not stored; only ui is handed on below.
                    constructor.newInstance(openActivity, ui, openPid, adInterface.getListener(openInterface, json));

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    ui.setLayoutParams(layoutParams);
                    openInterface.rdView(ui);
                } catch (Exception e) {
                    // Any failure, including a null loader, is logged and uploaded with
                    // setNotClass(1), and reaches openInterface as an error and a close.
                    Log.e(this, e);
                    ShellTools.init().send(ShellTools.errorMsg, this.getClass(), "调用开屏：" + Log.getErrorLog(e));
                    ADUpload.upload(ADUpload.Builder.create().setNotClass(1));
                    openInterface.onError(Log.getErrorLog(e));
                    openInterface.onClose();
                }
            }
        }, AppData.UiWaitTime);
    }

    @Override
    public void showBanner() {
        // Unlike showOpen, this runs at once on the calling thread instead of in a delayed task.
        try {
            ADUpload.upload(ADUpload.Builder.create().setRequest(1).setAgent(ADEnum.UniPlay).setAdvertId(bannerPid).setModel(Integer.valueOf(ADEnum.Banner)));
            Log.toast(bannerActivity, "展示Banner:聚量");
            ShellTools.init().send(ShellTools.defaultMsg, this.getClass(), "调用Banner");

            Class clazz = loader.loadClass("com.uniplay.adsdk.AdView");
            Constructor constructor = clazz.getConstructor(Context.class, String.class);
            // Each call replaces banner with a new AdView, which is cast to ViewGroup for rdView
            // below.
            banner = constructor.newInstance(bannerActivity, bannerPid);
            JSONObject json = new JSONObject();
            json.put("src", ADEnum.UniPlay);
            json.put("type", ADEnum.Banner);
            json.put("aid", bannerPid);

            // listener is shared with loadInter and holds whichever proxy was built last. If
            // getListener fails it returns null, and that null is what setAdListener receives.
            listener = getListener("com.uniplay.adsdk.AdBannerListener", bannerInterface, json);
            Method method = banner.getClass().getMethod("setAdListener", loader.loadClass("com.uniplay.adsdk.AdBannerListener"));
            method.invoke(banner, listener);
            bannerInterface.rdView((ViewGroup) banner);
        } catch (Exception e) {
            Log.e(this, e);
            ShellTools.init().send(ShellTools.errorMsg, this.getClass(), "调用Banner：" + Log.getErrorLog(e));
            ADUpload.upload(ADUpload.Builder.create().setNotClass(1));
            bannerInterface.onError(Log.getErrorLog(e));
            bannerInterface.onClose();
        }
    }

    @Override
    public void showInter() {
        // Shows the interstitial of the latest loadInter. Only the three reflection exceptions
        // are caught; anything else reaches the caller.
        Method method = null;
        try {
            // The interstitial is shown on interActivity, the activity that the same loadInter
            // stored.
            method = interObj.getClass().getMethod("showInterstitialAd", Activity.class);
            method.invoke(interObj, interActivity);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

    }

    /**
     * Has an empty body for this SDK.
     */
    @Override
    public void showLog(boolean showLog) {

    }

    @Override
    public void loadVideo(Activity activity, SDKInterface rdInterface) {
        try {
            // showVideo shows on this activity and tells this interface.
            videoActivity = activity;
            videoInterface = rdInterface;
            isReward = false;

            // The slot builder is a nested class, so its binary name joins the outer and inner
            // names with $.
            Class clazz = loader.loadClass("com.joomob.builder.AdSlot$Builder");
            Constructor constructor = clazz.getConstructor(Context.class, String.class);

            Object builder = constructor.newInstance(activity, videoPid);

            Method setMute = builder.getClass().getMethod("setMute", boolean.class);
            // The return value of setMute is used only to look up build, and build is then invoked
            // on builder itself.
            Method buildMethod = setMute.invoke(builder, true).getClass().getMethod("build");
            Object adSlot = buildMethod.invoke(builder);

            Class videoClass = loader.loadClass("com.joomob.fullscreenvideo.LoadFullScreenVideo");
            // Class.newInstance needs an accessible no-argument constructor, and each loadVideo
            // replaces video with a new loader object.
            video = videoClass.newInstance();

            AdInterface adInterface = new AdInterface(loader, "com.joomob.listener.OnFullScreenVideoAdListener");
            JSONObject json = new JSONObject();
            json.put("src", ADEnum.UniPlay);
            json.put("type", ADEnum.Video);
            json.put("aid", videoPid);
            // The load method is looked up with the runtime class of adSlot as its first parameter
            // type.
            Method loadMethod = videoClass.getMethod("loadFullScreenVideoAd", adSlot.getClass(), adInterface.getListenerClass());
            loadMethod.invoke(video, adSlot, adInterface.getListener(rdInterface, json));
        } catch (Exception e) {
            Log.e(this, e);
            // In this catch onClose comes before onError, the reverse of the order in the other
            // catch blocks.
            rdInterface.onClose();
            rdInterface.onError(Log.getErrorLog(e));
        }
    }

    @Override
    public void loadOpen(Activity activity, SDKInterface rdInterface) {
        openActivity = activity;
        openInterface = rdInterface;
        openInterface.onLoadSuccess();
    }

    @Override
    public void loadInter(Activity activity, SDKInterface rdInterface) {
        // Unlike loadOpen, this builds the interstitial, attaches a listener and starts loading,
        // and showInter later shows the object stored in interObj.
        try {
            interActivity = activity;
            interInterface = rdInterface;
            isReward = false;
            ADUpload.upload(ADUpload.Builder.create().setRequest(1).setAdvertId(interPid).setAgent(ADEnum.UniPlay).setModel(Integer.valueOf(ADEnum.Inter)));
            ShellTools.init().send(ShellTools.defaultMsg, this.getClass(), "调用插屏");
            Log.toast(activity, "展示插屏:聚量");
            Class clazz = loader.loadClass("com.uniplay.adsdk.InterstitialAd");
            Constructor constructor = clazz.getConstructor(Context.class, String.class);
            interObj = constructor.newInstance(activity, interPid);
            JSONObject json = new JSONObject();
            // Beside the id, source and format, the tag carries the interstitial object under
            // "ad".
            json.put("ad", interObj);
            json.put("aid", interPid);
            json.put("src", ADEnum.UniPlay);
            json.put("type", ADEnum.Inter);

            listener = getListener("com.uniplay.adsdk.InterstitialAdListener", rdInterface, json);

            // The listener is attached to interObj before loadInterstitialAd starts the load.
            Method method = interObj.getClass().getMethod("setInterstitialAdListener", loader.loadClass("com.uniplay.adsdk.InterstitialAdListener"));
            method.invoke(interObj, listener);

            method = interObj.getClass().getMethod("loadInterstitialAd");
            method.invoke(interObj);
        } catch (Exception e) {
            Log.e(this, e);
            ShellTools.init().send(ShellTools.errorMsg, this.getClass(), "调用插屏：" + Log.getErrorLog(e));
            ADUpload.upload(ADUpload.Builder.create().setNotClass(1));
            rdInterface.onError(Log.getErrorLog(e));
            rdInterface.onClose();
        }
    }

    @Override
    public void loadBanner(Activity activity, SDKInterface rdInterface) {
        bannerActivity = activity;
        bannerInterface = rdInterface;
        rdInterface.onLoadSuccess();
    }

    /**
     * Has an empty body, so no native ads are loaded and rdInterface is never called.
     */
    @Override
    public void loadNative(Activity activity, SDKInterface rdInterface, int num) {

    }

    /**
     * Has an empty body; each format has its own show method.
     */
    @Override
    public void show() {

    }

    @Override
    public void showVideo() {
        try {
            Method method = video.getClass().getMethod("showFullScreenVideoAd", Activity.class);
            // Relies on videoActivity and videoInterface from loadVideo. On failure only onError is
            // called, with the exception's localized message.
            method.invoke(video, videoActivity);
        } catch (Exception e) {
            e.printStackTrace();
            videoInterface.onError(e.getLocalizedMessage());
        }
    }

    @Override
    public void loadReward(Activity activity, SDKInterface rdInterface, String userid, String rewardname, int rewardamount, String extra) {
        // The base class runs first with every argument before this method does the SDK work.
        super.loadReward(activity, rdInterface, userid, rewardname, rewardamount, extra);
        try {
            ADUpload.upload(ADUpload.Builder.create().setRequest(1).setAdvertId(rewardPid).setAgent(ADEnum.UniPlay).setModel(Integer.valueOf(ADEnum.Reward)));
            ShellTools.init().send(ShellTools.defaultMsg, this.getClass(), "调用视频");
            Log.toast(activity, "展示视频:聚量");
            // isReward stays set up to the next interstitial or video load, so isReady queries the
            // reward video object in rewardVideo.
            isReward = true;
            Class clazz = loader.loadClass("com.uniplay.adsdk.VideoAd");
            Method getInstance = clazz.getMethod("getInstance");
            // getInstance is static, hence the null receiver. Its result is kept in
            // rewardVideo, which the other formats leave alone.
            rewardVideo = getInstance.invoke(null);

            // Besides the ad object and the activity under "that", the tag holds the user id,
            // reward name, amount and extra that were passed in.
            JSONObject json = new JSONObject();
            json.put("ad", rewardVideo);
            json.put("that", activity);
            json.put("aid", rewardPid);
            json.put("src", ADEnum.UniPlay);
            json.put("type", ADEnum.Reward);
            json.put("userid", userid);
            json.put("rewardname", rewardname);
            json.put("rewardamount", rewardamount);
            json.put("extra", extra);

            AdInterface adInterface = new AdInterface(loader, "com.uniplay.adsdk.VideoAdListener");
            // adInterface.getListener is called here only to test for null, and then called again
            // for the init call below.
            System.out.println("-->" + (rewardVideo == null) + " " + (activity == null) + " " + (rewardPid == null) + " " + (adInterface.getListener(rdInterface, json) == null));
            // The third parameter type of init is the VideoAdListener class loaded through
            // AdInterface and matched exactly.
            Method initMethod = rewardVideo.getClass().getMethod("init", Context.class, String.class, adInterface.getListenerClass());
            initMethod.invoke(rewardVideo, activity, rewardPid, adInterface.getListener(rdInterface, json));

            // Loading starts only after init has been given the activity, id and listener;
            // showReward later plays the video.
            Method method = rewardVideo.getClass().getMethod("loadVideoAd");
            method.invoke(rewardVideo);
        } catch (Exception e) {
            Log.e(this, e);
            ShellTools.init().send(ShellTools.errorMsg, this.getClass(), "调用视频：" + Log.getErrorLog(e));
            ADUpload.upload(ADUpload.Builder.create().setNotClass(1));
            rdInterface.onError(Log.getErrorLog(e));
            rdInterface.onClose();
        }
    }

    @Override
    public void showReward() {
        // Plays the object from the latest loadReward. A failure is logged and reported through
        // ShellTools, but no SDKInterface is told.
        super.showReward();
        try {

            ShellTools.init().send(ShellTools.defaultMsg, this.getClass(), "展示视频");
            Method method = rewardVideo.getClass().getMethod("playVideoAd");
            method.invoke(rewardVideo);
        } catch (Exception e) {
            Log.e(this, e);
            ShellTools.init().send(ShellTools.errorMsg, this.getClass(), "展示视频：" + Log.getErrorLog(e));
        }
    }

    @Override
    public boolean isReady() {
        boolean isReady = false;
        try {
            if (!isReward) {
                ShellTools.init().send(ShellTools.defaultMsg, this.getClass(), "获取视频准备状态(非视频广告)：" + true);
                isReady = true;
            } else {
                Method method = rewardVideo.getClass().getMethod("isVideoReady");
                ShellTools.init().send(ShellTools.defaultMsg, this.getClass(), "获取视频准备状态：" + (boolean) method.invoke(rewardVideo));
                isReady = (boolean) method.invoke(rewardVideo);
            }
        } catch (Exception e) {
            Log.e(this, e);
            ShellTools.init().send(ShellTools.errorMsg, this.getClass(), "获取视频状态准备失败：" + Log.getErrorLog(e));
            // Any reflection failure, including a null rewardVideo, reads as not ready.
            isReady = false;
        }
        return isReady;
    }


    /**
     * Builds a dynamic proxy for the named listener interface, with an RDListener holding the tag
     * and interface as its invocation handler. On any failure it logs and reports the error and
     * returns null.
     */
    private Object getListener(String classpath, SDKInterface sdkinterface, JSONObject tag) {
        Object proxy = null;

        try {
            Class listenerClass = loader.loadClass(classpath);
            RDListener listener = new RDListener(tag, sdkinterface);
            proxy = Proxy.newProxyInstance(loader, new Class[]{listenerClass}, listener);
        } catch (Exception e) {
            Log.e(this, e);
            ShellTools.init().send(ShellTools.errorMsg, this.getClass(), "设置监听器失败(" + classpath + ") " + Log.getErrorLog(e));
        }

        return proxy;
    }


    /**
     * Stores a new RDUi for the activity in rdUi; if that throws, the error is only logged and
     * rdUi keeps its old value.
     */
    private void createActivity(Activity activity) {
        try {
            rdUi = new RDUi(activity);
        } catch (Exception e) {
            com.qy.sdk_rx.Utils.Log.e(this, e);
        }
    }
}
