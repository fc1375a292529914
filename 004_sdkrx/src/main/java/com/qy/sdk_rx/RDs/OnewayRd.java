/*
 * Drives the Oneway ad SDK through reflection, looking up its classes by name on a class loader at
 * each call instead of linking them. initSdk configures the SDK once per process with the first
 * publish id it can find. loadVideo and loadInter report a request through ADUpload, store the
 * activity and register a listener proxy built by AdInterface that tags SDK events with a JSON of
 * kind, source and ad id; loadOpen only reports the request and answers at once. Each show method
 * then calls the SDK's static show with the stored activity, so a load must come before its show.
 * Interstitial events pass through one static InterForwarder that relays them to the callback of
 * the latest loadInter.
 */
package com.qy.sdk_rx.RDs;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qy.sdk.Interfaces.SDKInterface;
import com.qy.sdk_rx.Datas.ADEnum;
import com.qy.sdk_rx.Datas.AppData;
import com.qy.sdk_rx.Interfaces.Rd;
import com.qy.sdk_rx.Utils.ADUpload;
import com.qy.sdk_rx.Utils.AdInterface;
import com.qy.sdk_rx.Utils.AppUtils;
import com.qy.sdk_rx.Utils.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

//万唯广告
public class OnewayRd extends Rd{
    /**
     * Error message and code read by loadVideo straight after the rewarded init; this class only
     * reads them and never assigns them.
     */
    public static String errorMsg;
    public static String errorStr;

    public static boolean isVideoInitSuccess=false;
    /**
     * Set to true just before an interstitial show and reset to false on each interstitial load.
     */
    public static boolean isInterShow=false;
    /**
     * Read by loadVideo right after init to report success at once; this class never assigns it.
     */
    public static boolean isVideoAdReady=false;
    /**
     * Callback of the latest loadOpen or loadInter, used by showOpen and by the failure path of
     * showInter; loadVideo does not set it.
     */
    private SDKInterface rdInterface;
    private Activity activity;
    /**
     * Set only by the first four constructions, so later instances keep it null.
     */
    private ClassLoader loader;
    /**
     * Static, so one forwarder and one interstitial SDK init serve every instance; interInterface
     * is the callback it relays to.
     */
    private static InterForwarder interForwarder = null;
    private static SDKInterface interInterface;
    /**
     * Counts constructions, capped at 4; loadOpen closes at once when it is above 3.
     */
    private static int initIndex=0;
    private static boolean init=false;

    /**
     * Only while fewer than four instances have been built does this take the class loader and
     * create an OWRewardedAd, so a missing SDK class makes construction throw. Example: the fourth
     * construction raises initIndex from 3 to 4, and from then on every loadOpen ends in onClose.
     */
    public OnewayRd() throws Exception {
        if (initIndex<4){
            initIndex++;
            loader=AppData.application.getClassLoader();
            loader.loadClass("mobi.oneway.sdk.OWRewardedAd").newInstance();
        }
    }
    /**
     * Synchronized and guarded by init, so repeated or concurrent calls configure the SDK at most
     * once. Debug mode is switched on at every attempt, before the id check. The publish id falls
     * back from the video position to the start position, then the screen position; if all are
     * null, init stays false and a later call retries. Any exception is logged and also leaves
     * init false.
     */
    public synchronized static void initSdk(Application application){
        try {
            if (!init){
                Log.i(OnewayRd.class,"初始化万维SDK");
                application.getClassLoader().loadClass("mobi.oneway.sdk.OnewaySdk").getMethod("setDebugMode",boolean.class).invoke(null,true);
                String publishId=AppData.adBean.getVideo().getAdPosition();
                if (publishId==null){
                    publishId=AppData.adBean.getStart().getAdPosition();
                    if (publishId==null){
                        publishId=AppData.adBean.getScreen().getAdPosition();
                    }
                }
                if (publishId==null){
                    Log.e(OnewayRd.class,"publishId为空");
                    return;
                }
                Method configureMethod =application.getClassLoader().loadClass("mobi.oneway.sdk.OnewaySdk").getMethod("configure", Activity.class, String.class);
                configureMethod.invoke(null, AppUtils.getTopActivity(), publishId);
                init=true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(OnewayRd.class,"初始化万维SDK,excep:"+e);
        }
    }


    @Override
    public void showOpen(){
        try {
            // The splash is drawn into this new container, which reaches the callback only after
            // the SDK show call returns.
            LinearLayout container = new LinearLayout(activity);

            JSONObject json = new JSONObject();
            json.put("type", ADEnum.Open);
            json.put("src", ADEnum.ONE_WAY);
            json.put("aid",openPid);
            // AdInterface builds a proxy for the SDK listener type that forwards its events to
            // rdInterface with this JSON attached.
            AdInterface listener = new AdInterface(loader,"mobi.oneway.sdk.OWSplashAdListener");

            Class<?> owSplashAdClass = loader.loadClass("mobi.oneway.sdk.OWSplashAd");
            Method showMethod = owSplashAdClass.getMethod("show", ViewGroup.class, listener.getListenerClass());
            showMethod.invoke(null, container, listener.getListener(rdInterface,json));

            rdInterface.rdView(container);
        } catch (Exception e) {
            e.printStackTrace();
            // Any reflection or SDK failure ends the open flow with onClose; rdInterface must
            // already have been set by loadOpen.
            rdInterface.onClose();
        }
    }

    @Override
    public void show() {

    }

    @Override
    public void showBanner() {

    }

    @Override
    public void showInter() {
        try{
            // Set before the show call, so it stays true even when the show throws.
            isInterShow=true;
            Class<?> owInterstitialImageAdClass = loader.loadClass("mobi.oneway.sdk.OWInterstitialImageAd");
            Method showMethod = owInterstitialImageAdClass.getMethod("show",Activity.class);
            // Uses the activity stored by the last interstitial load.
            showMethod.invoke(null, activity);

        } catch (Exception e) {
            e.printStackTrace();
            rdInterface.onClose();
        }
    }

    @Override
    public void showVideo() {
        try{
            Class<?> owRewardAdClass = loader.loadClass("mobi.oneway.sdk.OWRewardedAd");
            Method showMethod = owRewardAdClass.getMethod("show",Activity.class);
            // Failures are only printed; no close callback is sent, since loadVideo does not store
            // its callback.
            showMethod.invoke(null, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLog(boolean flag) {

    }

    @Override
    public boolean isReady() {
        // Asks the SDK's static rewarded isReady; any failure, including a missing class or a null
        // loader, yields false.
        boolean result=false;
        try {

            Class<?> owRewardAdClass = loader.loadClass("mobi.oneway.sdk.OWRewardedAd");
            Method isReadyMethod = owRewardAdClass.getMethod("isReady");
            result=(boolean)isReadyMethod.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void loadVideo(Activity activity, SDKInterface rdInterface) {
        try {
            // Reported before the SDK call, so the request is counted even if the init below
            // fails.
            ADUpload.upload(ADUpload.Builder.create()
                    .setRequest(1)
                    .setAgent(ADEnum.ONE_WAY)
                    .setAdvertId(videoPid)
                    .setModel(Integer.valueOf(ADEnum.Video)));

            // Stored for showVideo; the callback itself is only passed into the listener.
            this.activity=activity;

            Class<?> owRewardAdClass = loader.loadClass("mobi.oneway.sdk.OWRewardedAd");

            JSONObject json = new JSONObject();
            json.put("type", ADEnum.Video);
            json.put("aid",videoPid);
            json.put("src", ADEnum.ONE_WAY);
            AdInterface rewardedAdListener = new AdInterface(loader,"mobi.oneway.sdk.OWRewardedAdListener");
            Method rewardedAdLoadMethod = owRewardAdClass.getMethod("init",rewardedAdListener.getListenerClass());
            rewardedAdLoadMethod.invoke(null, rewardedAdListener.getListener(rdInterface,json));
            // The static flags are checked right after init. If neither shows ready or failed,
            // nothing fires here and the outcome arrives only through the listener. Example:
            // errorMsg "x" with errorStr null gives onError("x (g null)") and then onClose.
            if (isVideoAdReady) {
                rdInterface.onLoadSuccess();
            }else if (errorMsg!=null || errorStr!=null){
                rdInterface.onError(errorMsg+" (g "+errorStr+")");
                rdInterface.onClose();
                Log.i("万唯异常","code:"+errorStr+" msg:"+errorMsg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            rdInterface.onClose();
        }
    }

    @Override
    public void loadOpen(Activity activity, SDKInterface rdInterface) {
        this.activity=activity;
        this.rdInterface=rdInterface;
        ADUpload.upload(ADUpload.Builder.create()
                .setRequest(1)
                .setAdvertId(openPid)
                .setAgent(ADEnum.ONE_WAY)
                .setModel(Integer.valueOf(ADEnum.Open)));
        // No SDK request happens here: after four constructions the open slot is closed, otherwise
        // success is reported at once and the real splash request is made in showOpen.
        if (initIndex>3){
            rdInterface.onClose();
            return;
        }
        rdInterface.onLoadSuccess();
    }

    @Override
    public void loadInter(Activity activity, SDKInterface rdInterface) {
        this.activity=activity;
        this.rdInterface=rdInterface;
        // Replaced on every load so the shared forwarder relays events to the newest caller.
        interInterface=rdInterface;

        try {
            isInterShow=false;
            ADUpload.upload(ADUpload.Builder.create()
                    .setRequest(1)
                    .setAgent(ADEnum.ONE_WAY)
                    .setAdvertId(interPid)
                    .setModel(Integer.valueOf(ADEnum.Inter)));
            // The forwarding listener is static and kept once the SDK init has run, so the
            // interstitial SDK init runs only on the first load that gets through it. Later loads
            // just replay a load success.
            if (interForwarder==null){
                InterForwarder listener = new InterForwarder();

                JSONObject json = new JSONObject();
                json.put("type", ADEnum.Inter);
                json.put("src", ADEnum.ONE_WAY);
                json.put("aid",interPid);
                AdInterface owInterstitialListener = new AdInterface(loader,"mobi.oneway.sdk.OWInterstitialImageAdListener");
                Class<?> owInterstitialImageAdClass = loader.loadClass("mobi.oneway.sdk.OWInterstitialImageAd");
                Method owInterstitialImageAdLoadMethod = owInterstitialImageAdClass.getMethod("init",owInterstitialListener.getListenerClass());
                owInterstitialImageAdLoadMethod.invoke(null, owInterstitialListener.getListener(listener,json));
                interForwarder = listener;
            }else {
                interForwarder.onLoadSuccess();
            }

        } catch (Exception e) {
            e.printStackTrace();
            rdInterface.onClose();
        }
    }

    @Override
    public void loadBanner(Activity activity, SDKInterface rdInterface) {
        // Banners are not offered: the callback is closed at once.
        rdInterface.onClose();
    }

    /** private methods**/
    private void configureSdk(Activity activity) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // Configures the SDK with the video ad id only when isConfigured returns false; reflection
        // failures are thrown to the caller.
        Class<?> onewaySdkClass = loader.loadClass("mobi.oneway.sdk.OnewaySdk");
        Method isConfigureMethod = onewaySdkClass.getMethod("isConfigured");
        boolean isConfigure = (boolean)isConfigureMethod.invoke(null);
        if (!isConfigure){
            Method configure = onewaySdkClass.getMethod("configure", Activity.class, String.class);
            configure.invoke(null,activity,videoPid);
        }
    }

    @Override
    public void loadNative(Activity activity, SDKInterface rdInterface, int width) {

    }

    /**
     * Forwards each SDK event to the callback of the latest interstitial load, after the base
     * handling.
     */
    class InterForwarder extends SDKInterface{
        @Override
        public void onShow() {
            super.onShow();
            // interInterface is read when each event arrives, so it reaches whichever callback the
            // latest load stored.
            interInterface.onShow();
        }

        @Override
        public void onClose() {
            super.onClose();
            interInterface.onClose();
        }

        @Override
        public void onClick() {
            super.onClick();
            interInterface.onClick();
        }

        @Override
        public void onError(String error) {
            super.onError(error);
            interInterface.onError(error);
        }

        @Override
        public void onLoadSuccess() {
            super.onLoadSuccess();
            interInterface.onLoadSuccess();
        }
    }
}
