/*
 * Holds the ad placement configuration returned by the "1007" request and hands out one placement
 * per ad kind, rotating through each list with static indices that outlive any single instance.
 * reload sends a signed device and app request at most once per 50 seconds, and skips it when this
 * core's class loader is no longer the active one, unless a debug flag allows it. parse1007Json
 * turns an enabled response into a new singleton, saves the raw JSON and later starts optional
 * third-party SDKs. The getters read whatever singleton is current and wrap their index to 0 when
 * it runs past the list, while the incr methods advance indices but ignore calls within 800 ms of
 * the last accepted one. A 5-second timer started with each request calls Utils.closeSdk unless
 * the response path cancels it first.
 */
package com.qy.sdk_rx.Datas;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.qy.sdk_rx.Ads.InterView;
import com.qy.sdk_rx.Ads.SplashView;
import com.qy.sdk_rx.Https.API;
import com.qy.sdk_rx.Interfaces.DownloadInterface;
import com.qy.sdk_rx.Interfaces.HttpInterface;
import com.qy.sdk_rx.RDs.MintegralRd;
import com.qy.sdk_rx.RDs.OnewayRd;
import com.qy.sdk_rx.RdInterImpl;
import com.qy.sdk_rx.Utils.AppUtils;
import com.qy.sdk_rx.Utils.HttpTools;
import com.qy.sdk_rx.Utils.Log;
import com.qy.sdk_rx.Utils.ShellTools;
import com.qy.sdk_rx.Utils.Utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class AdModelV5 {
    /**
     * Stays null until an enabled response has been parsed, and is then replaced as a whole by
     * each later enabled response.
     */
    private static AdModelV5 adModel;
    /**
     * Per-kind placement lists, filled only through the private setters from parse1007Json; the
     * getters below hand out these live lists.
     */
    private List<PositionId> openPositionIds = new ArrayList<>();
    private List<PositionId> interPositionIds = new ArrayList<>();
    private List<PositionId> exitPositionIds = new ArrayList<>();
    private List<PositionId> bannerPositionIds = new ArrayList<>();
    private List<PositionId> videoPositionIds = new ArrayList<>();
    private List<PositionId> nativePositionIds = new ArrayList<>();
    private List<PositionId> rewardPositionIds = new ArrayList<>();
    private static boolean sdkInit = false;
    /**
     * Rotation indices are static, so a new model keeps the old positions. Most getters only wrap
     * them back to 0 without advancing them; getReward is the exception.
     */
    static int openIndex = 0;
    static int interIndex = 0;
    public static int exitIndex = 0;
    public static int bannerIndex = 0;
    public static int videoIndex = 0;
    public static int nativeIndex = 0;
    public static int rewardIndex = 0;
    /**
     * Time of the last accepted increment per kind, used for the 800 ms debounce. They start at 0,
     * so the first call always passes.
     */
    static long lastUpdateNativeIndex;
    static long lastUpdateVideoIndex;
    static long lastUpdateBannerIndex;
    static long lastUpdateInterIndex;
    static long lastUpdateOpenIndex;
    /**
     * Time of the last accepted reload, checked and set inside the synchronized reload.
     */
    static volatile long lastRequestTime1007;
    /**
     * 50000 ms, so a second reload within 50 seconds of an accepted one returns at once.
     */
    static final int min_time_interval_1007 = 50000;

    /**
     * Debounced increment: with calls at t=0, t=500 and t=900 ms, the first and third advance the
     * index and the second is ignored. The index is not wrapped here; the getters wrap it.
     */
    public synchronized static void incrNativeIndex() {
        if (System.currentTimeMillis() - lastUpdateNativeIndex >= 800) {
            lastUpdateNativeIndex = System.currentTimeMillis();
            nativeIndex++;
            Log.i(AdModelV5.class, "incrNativeIndex:" + nativeIndex);
        }
    }

    public synchronized static void incrVideoIndex() {
        if (System.currentTimeMillis() - lastUpdateVideoIndex >= 800) {
            lastUpdateVideoIndex = System.currentTimeMillis();
            videoIndex++;
            Log.i(AdModelV5.class, "incrVideoIndex:" + videoIndex);
        }

    }

    public synchronized static void incrBannerIndex() {
        if (System.currentTimeMillis() - lastUpdateBannerIndex >= 800) {
            lastUpdateBannerIndex = System.currentTimeMillis();
            bannerIndex++;
            Log.i(AdModelV5.class, "incrBannerIndex:" + bannerIndex);
        }
    }

    /**
     * Returns true only when the increment was accepted and at least two interstitial placements
     * exist, so a single placement never counts as a move to another one.
     */
    public synchronized static boolean incrInterIndex() {
        if (adModel != null && System.currentTimeMillis() - lastUpdateInterIndex >= 800) {
            lastUpdateInterIndex = System.currentTimeMillis();
            interIndex++;
            Log.i(AdModelV5.class, "incrInterIndex:" + interIndex);
            return adModel.interPositionIds.size() >= 2;
        }
        return false;
    }

    /**
     * Same rule as incrInterIndex for the splash list: true needs an accepted increment and two or
     * more open placements.
     */
    public synchronized static boolean incrOpenIndex() {
        if (adModel != null && System.currentTimeMillis() - lastUpdateOpenIndex >= 800) {
            lastUpdateOpenIndex = System.currentTimeMillis();
            openIndex++;
            Log.i(AdModelV5.class, "incrOpenIndex:" + openIndex);
            return adModel.openPositionIds.size() >= 2;
        }
        return false;
    }

    /**
     * reload may be throttled or may skip the request, so the returned value is adModel as it
     * stands when reload returns, which is null if no enabled response has been parsed yet.
     */
    public static AdModelV5 init(DownloadInterface downloadInterface) {
        reload(downloadInterface);
        return adModel;
    }

    /**
     * Requests only when there is no model yet. The 50-second throttle still applies, so repeated
     * calls in that window keep returning null.
     */
    public static AdModelV5 init() {
        if (adModel == null) {
            reload(null);
        }
        return adModel;
    }

    public static void test() {
    }

    /**
     * Wraps each index to 0 once it reaches its list size, for example bannerIndex 3 with 3
     * banners becomes 0. rewardIndex is not included because getReward wraps it itself.
     */
    public static void updateIndex() {
        if (init() != null) {
            openIndex = openIndex >= init().openPositionIds.size() ? 0 : openIndex;
            interIndex = interIndex >= init().interPositionIds.size() ? 0 : interIndex;
            exitIndex = exitIndex >= init().exitPositionIds.size() ? 0 : exitIndex;
            bannerIndex = bannerIndex >= init().bannerPositionIds.size() ? 0 : bannerIndex;
            videoIndex = videoIndex >= init().videoPositionIds.size() ? 0 : videoIndex;
            nativeIndex = nativeIndex >= init().nativePositionIds.size() ? 0 : nativeIndex;
        }
    }

    /**
     * Shows a dialog when there is no model or no interstitial placement and returns null.
     * Otherwise it returns the placement at interIndex, wrapping first: interIndex 3 with 2
     * placements becomes 0.
     */
    public static PositionId getInter() {

        PositionId bean = null;
        if (adModel == null || adModel.interPositionIds.size() == 0) {
            Log.dialog(AdModelV5.class, "请注意，可能没有配置插屏广告参数，将无法展示广告");
        } else {
            Log.i(adModel, "插屏：" + adModel.interPositionIds);
            if (adModel.interPositionIds != null && adModel.interPositionIds.size() > 0) {
                List<PositionId> list = adModel.interPositionIds;
                interIndex = interIndex >= list.size() ? 0 : interIndex;
                bean = list.get(interIndex);
            }
        }
        return bean;
    }

    /**
     * Filters native placements before rotating. -1 keeps them all, 100 keeps splash-shaped ones,
     * 101 keeps style-6 ones with a size, and any value also matches placements whose modelStyle
     * equals it. nativeIndex is shared across all these filtered lists, so a small candidate list
     * can reset it: index 2 with one candidate sets nativeIndex to 0.
     */
    public static PositionId getNativeModel(int model) {
        PositionId bean = null;
        if (adModel != null) {
            Log.i("原生", "获取广告位：" + adModel.nativePositionIds + " model:" + model);
            List<PositionId> candidates = new ArrayList<>();
            if (model == -1) {
                candidates.addAll(adModel.nativePositionIds);
            } else {
                for (PositionId positionId : adModel.nativePositionIds) {
                    if (model == 100 && positionId.isNativeForSplash()) {
                        candidates.add(positionId);
                    }
                    if (model == 101 && positionId.isNativeForCp()) {
                        candidates.add(positionId);
                    }
                    if (positionId.getModelStyle() == model) {
                        candidates.add(positionId);
                    }
                }
            }
            if (candidates.size() != 0) {
                nativeIndex = nativeIndex >= candidates.size() ? 0 : nativeIndex;
                bean = candidates.get(nativeIndex);
            }
        }
        return bean;
    }

    /**
     * Like getNativeModel, but the filter is agentFlag; -1 again keeps every native placement and
     * the same shared nativeIndex is wrapped against the candidate count.
     */
    public static PositionId getNativeModelOrSrc(int model) {
        if (adModel == null) {
            return null;
        }
        Log.i("原生", "获取广告位：" + adModel.nativePositionIds.size() + " model:" + model);
        List<PositionId> candidates = new ArrayList<>();
        PositionId bean = null;
        if (model == -1) {
            candidates.addAll(adModel.nativePositionIds);
        } else {
            for (PositionId positionId : adModel.nativePositionIds) {
                if (positionId.getAgentFlag() == model) {
                    candidates.add(positionId);
                }
            }
        }
        if (candidates.size() != 0) {
            nativeIndex = nativeIndex >= candidates.size() ? 0 : nativeIndex;
            bean = candidates.get(nativeIndex);
        }
        return bean;
    }


    /**
     * An empty result returns with nothing changed. A missing sign, status, isShow or timeframe
     * throws JSONException before anything is stored.
     */
    public static void parse1007Json(String result) throws Exception {
        Log.i("core ", "parse1007>" + result);
        if (TextUtils.isEmpty(result))
            return;
        JSONObject mainJson = new JSONObject(result);
        ADBean bean = new ADBean();
        bean.setSign(mainJson.getString("sign"));
        bean.setStatus(mainJson.getInt("status"));
        bean.setIsShow(mainJson.getInt("isShow"));
        bean.setTimeframe(mainJson.getLong("timeframe"));
        // AppData.adBean is replaced even for a disabled response. In that case its data is
        // cleared and the previous adModel stays in place.
        AppData.adBean = bean;
        if (mainJson.getInt("status") != 1 || mainJson.getInt("isShow") != 1) {
            bean.clearData();
            return;
        }
        // A fresh model is built on every enabled response and takes the previous one's place once
        // the whole response is read. A modelFlag missing from the response leaves its list empty
        // rather than keeping older entries.
        AdModelV5 model = new AdModelV5();
        // getJSONArray throws if adModel is missing, so an enabled response needs this array.
        JSONArray arr = mainJson.getJSONArray("adModel");
        JSONObject modelJson;
        for (int i = 0; i < arr.length(); i++) {
            modelJson = arr.getJSONObject(i);
            int modelflag = modelJson.getInt("modelFlag");
            // isClose is optional and defaults to 0. It only takes effect for modelFlag 1 (splash)
            // and 2 (interstitial) in the switch below.
            int closeFlag = modelJson.optInt("isClose", 0);
            Log.i(model, "modelflag:" + modelflag);
            // positionIds is an object with a count and numbered keys: num 2 means entries under
            // "0" and "1". A missing object gives an empty list for this kind.
            JSONObject positionIds = modelJson.optJSONObject("positionIds");
            int size = 0;
            if (positionIds != null) {
                size = positionIds.optInt("num", 0);
            }
            List<PositionId> list = new ArrayList<>();
            for (int j = 0; j < size; j++) {
                JSONObject positionJson = positionIds.getJSONObject(j + "");
                PositionId pos = new PositionId();
                pos.setAgentFlag(positionJson.getInt("agentFlag"));
                pos.setAppId(positionJson.getString("appId"));
                pos.setModelStyle(positionJson.getInt("modelStyle"));
                pos.setModelFlag(modelflag);
                pos.setBrowserType(positionJson.getInt("browserType"));
                pos.setCloseFlag(positionJson.getInt("closeFlag"));
                // An absent or JSON-null modelVersion leaves the PositionId default of -1.
                if (!positionJson.isNull("modelVersion")) {
                    pos.setModelVersion(positionJson.getInt("modelVersion"));
                }
                // Every adPosition string becomes its own PositionId: ["a","b"] gives two entries
                // with the same appId and flags, holding positions a and b. A modelSize array is
                // read by the same index, so it needs at least as many items as adPosition or
                // getString throws.
                JSONArray adPositions = positionJson.getJSONArray("adPosition");
                JSONArray modelSizes = null;
                //单独拿到原生的广告尺寸
                if (modelflag == 6 && positionJson.has("modelSize")) {
                    modelSizes = positionJson.getJSONArray("modelSize");
                }
                for (int a = 0; a < adPositions.length(); a++) {
                    if (a == 0) {
                        pos.setPosition2(adPositions.getString(a));
                        if (modelSizes != null) {
                            pos.setModelSize(modelSizes.getString(a));
                        }
                        list.add(pos);
                        continue;
                    }
                    // Copies the first entry's settings; only position2 and modelSize are then
                    // overwritten.
                    PositionId p2 = new PositionId(pos);
                    p2.setPosition2(adPositions.getString(a));
                    if (modelSizes != null) {
                        p2.setModelSize(modelSizes.getString(a));
                    }
                    list.add(p2);
                }
            }
            // Flags 1 to 7 map to open, inter, exit, banner, video, native and reward; any other
            // flag is parsed but dropped.
            switch (modelflag) {
                case 1: {
                    SplashView.isClose = closeFlag;
                    model.setOpenPositionIds(list);
                }
                break;
                case 2: {
                    InterView.isClose = closeFlag;
                    model.setInterPositionIds(list);
                }
                break;
                case 3: {
                    model.setExitPositionIds(list);
                }
                break;
                case 4: {
                    model.setBannerPositionIds(list);
                }
                break;
                case 5: {
                    model.setVideoPositionIds(list);
                }
                break;
                case 6: {
                    model.setNativePositionIds(list);
                }
                break;
                case 7: {
                    model.setRewardPositionIds(list);
                }
                break;
            }
        }
        // The finished model is published only here, so a parse error part way through leaves the
        // previous model in use. Indices are not reset; the getters wrap them on their next call.
        adModel = model;

        // Saved for every enabled response; the reload callback then writes it again or removes
        // it, depending on adBean.
        SharedPreferences sp = AppData.application.getSharedPreferences("xy_config", Context.MODE_PRIVATE);
        sp.edit().putString("config_1007", result).apply();
        if (!sdkInit) {
            sdkInit = true;
        }
        // One second later, the names of the loaders in loaderMap are lowercased, have underscores
        // removed and are joined with commas. For example, "One_Way" becomes "oneway,". Without the
        // shell's loaderMap every plug-in is on this class path. The OnewayRd and MintegralRd SDKs
        // are initialised only when their name is present and Utils.isAd(ADEnum.ONE_WAY) or
        // Utils.isAd(ADEnum.Mintegral) is true. Errors are only printed.
        AppData.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String loaderNames = "oneway,mintegral,";
                try {
                    // loaderNames is replaced only after the whole map has been read, so any
                    // failure here keeps the default list.
                    Map<String, Class> loaderMap = (Map<String, Class>) Class.forName(AppData.RDCpplictPath).getField("loaderMap").get(null);
                    Set<String> keys = loaderMap.keySet();
                    StringBuilder sb = new StringBuilder();
                    for (String name : keys) {
                        sb.append(name.toLowerCase().replaceAll("_", "")).append(",");
                    }
                    loaderNames = sb.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (Utils.isAd(ADEnum.ONE_WAY) && loaderNames.contains("oneway")) {
                    try {
                        OnewayRd.initSdk(AppData.application);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (Utils.isAd(ADEnum.Mintegral) && loaderNames.contains("mintegral")) {
                    try {
                        MintegralRd.initSdk(AppData.application.getClassLoader());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 1000);
    }

    /**
     * Shared by startTimer and the reload callback; each request replaces it.
     */
    private static Timer timer;

    /**
     * Cancels any pending timer and arms a new one that calls Utils.closeSdk after 5 seconds. A
     * successful response cancels it in the reload callback.
     */
    private static void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Utils.closeSdk();
                timer.cancel();
            }
        }, 5 * 1000);

    }

    /**
     * The throttle time is set before the core check, so a request later skipped for an inactive
     * core still counts: after an accepted call at t=0, a call at t=30 s returns and one at t=50 s
     * goes on.
     */
    public synchronized static void reload(DownloadInterface downloadInterface) {
        if (System.currentTimeMillis() - lastRequestTime1007 < min_time_interval_1007) {
            return;
        }
        lastRequestTime1007 = System.currentTimeMillis();
        boolean isCoreExLoad = false;
        try {
            ClassLoader contextClassloader = AppData.application.getClassLoader();
            Log.i("core ", "context classloader:" + contextClassloader);
            // The class loader that loaded RdInterImpl.sdk is compared with the one the shell
            // class reports through getCoreDexClassLoader; if they differ, this core is no longer
            // active. Any exception here leaves isCoreExLoad false, so the request goes ahead.
            ClassLoader myclassLoader = RdInterImpl.sdk.getClass().getClassLoader();
            Class loaderClass = Class.forName(AppData.RDCpplictPath);
            Method method = loaderClass.getDeclaredMethod("getCoreDexClassLoader");
            method.setAccessible(true);
            Object currentClassLoader = method.invoke(null);
            Log.i("core ", "admodelv5:myloader:" + myclassLoader + ",currentloader:" + currentClassLoader + ",is same:" + (currentClassLoader == myclassLoader));
            if (currentClassLoader != myclassLoader) {
                Log.i("core ", "当前内核已经停用, 取消1007请求");
                isCoreExLoad = true;
            }
        } catch (Exception e) {
            Log.i("core exception:", e.toString());
        }
        if (isCoreExLoad) {
            //开发模式继续执行
            try {
                // If that class or its debug field cannot be read, or debug is false, the request
                // is dropped.
                boolean debug = (boolean) Class.forName("com.langtian.rdadkdemo.MyApplication").getField("debug").get(null);
                if (!debug) {
                    return;
                }
                Log.i("core", "开发模式，继续运行");
            } catch (Exception e) {
                return;
            }
        }
        try {
            // The timer starts before the request is built, and any exception while building or
            // sending calls Utils.closeSdk at once.
            startTimer();
            UserData data = UserData.getDataBean(AppData.application);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("requestId", "1007");
            jsonObject.put("sdkVersion", AppData.APP_VERSION_CODE);
            jsonObject.put("channelId", AppData.APP_CHANNELID);
            jsonObject.put("appId", AppData.APPID);
            jsonObject.put("packageName", AppData.application.getPackageName());
            jsonObject.put("imsi", data.getImsi());
            jsonObject.put("imei", data.getImei());
            jsonObject.put("mac", UserData.getMachineHardwareAddress());
            jsonObject.put("gatewayType", data.getOperator());
            jsonObject.put("dpi", data.getDPI());
            jsonObject.put("screenSize", data.getScreenSize());
            jsonObject.put("product", data.getPhoneType());
            jsonObject.put("networkInfo", Utils.getNetworkState(AppData.application));
            jsonObject.put("androidVersion", Build.VERSION.SDK_INT);
            jsonObject.put("androidVersionName", data.getOsBuild());
            jsonObject.put("timeframe", System.currentTimeMillis());
            // The MD5 sign covers only the fields added before this line; brand is added
            // afterwards and is not part of it, and any "key" entry is removed before the post.
            String signText = HttpTools.init().toGetSplice(jsonObject);
            jsonObject.put("sign", Utils.MD5(signText));
            jsonObject.put("brand", data.getBrand());
            jsonObject.remove("key");
            HttpTools.init().httpPost(API.HOME, jsonObject, new HttpInterface() {
                @Override
                public void httpGetData(Object data, int type) {
                    try {
                        parse1007Json(data.toString());
                        timer.cancel();
                        SharedPreferences sp = AppData.application.getSharedPreferences("xy_config", Context.MODE_PRIVATE);
                        if (AppData.adBean.getIsShow() == 1 && AppData.adBean.getStatus() == 1) {
                            if (downloadInterface != null) {
                                downloadInterface.DownloadOver();
                            }
                            sp.edit().putString("config_1007", data.toString()).apply();
                        } else {
                            sp.edit().remove("config_1007").apply();
                        }
                        sdkInit = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.closeSdk();

                        Log.i("1007接口", "获取广告控制错误:" + data);
                        ShellTools.init().send(ShellTools.sdkLogMsg, AppUtils.class, "1007接口出错：" + data);

                    }
                }

                @Override
                public void httpError(Exception e) {
                    // A transport error closes the SDK straight away, without waiting for the
                    // timer.
                    Utils.closeSdk();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Utils.closeSdk();
        }
    }

    /**
     * Returns the banner at bannerIndex, wrapped to 0 when past the end, or null when there is no
     * model or no banners.
     */
    public static PositionId getBanner() {
        PositionId bean = null;
        if (adModel != null && adModel.bannerPositionIds.size() != 0) {
            Log.i("core ", "banner list:" + adModel.bannerPositionIds);
            List<PositionId> positionIds = adModel.bannerPositionIds;
            bannerIndex = bannerIndex >= positionIds.size() ? 0 : bannerIndex;
            bean = positionIds.get(bannerIndex);
        }
        return bean;
    }


    /**
     * Same rotation as getBanner, using videoIndex and the video list.
     */
    public static PositionId getVideo() {
        PositionId bean = null;
        if (adModel != null && adModel.videoPositionIds.size() != 0) {
            List<PositionId> positionIds = adModel.videoPositionIds;
            if (videoIndex >= adModel.videoPositionIds.size()) {
                videoIndex = 0;
            }
            bean = positionIds.get(videoIndex);
        }
        return bean;
    }

    /**
     * The only getter that advances its own index, by post-increment: with three placements, calls
     * return entries 0, 1, 2 and then 0 again.
     */
    public static PositionId getReward() {
        PositionId bean = null;
        if (adModel != null && adModel.rewardPositionIds.size() != 0) {
            if (rewardIndex >= adModel.rewardPositionIds.size()) {
                rewardIndex = 0;
            }
            bean = adModel.rewardPositionIds.get(rewardIndex++);
        }
        return bean;
    }

    /**
     * Returns the splash placement at openIndex after wrapping it, or null when there is none.
     */
    public static PositionId getOpen() {
        PositionId bean = null;
        if (adModel != null && adModel.openPositionIds.size() != 0) {
            Log.i(adModel, "开屏:" + adModel.openPositionIds);
            List<PositionId> openPositionIds = adModel.openPositionIds;
            openIndex = openIndex >= openPositionIds.size() ? 0 : openIndex;
            bean = openPositionIds.get(openIndex);
        }
        return bean;
    }

    /**
     * Returns the live list, not a copy, so changes by a caller affect later lookups.
     */
    public List<PositionId> getOpenPositionIds() {
        return openPositionIds;
    }

    private void setOpenPositionIds(List<PositionId> openPositionIds) {
        Log.i(this, "setOpenPositionIds:" + openPositionIds);
        this.openPositionIds = openPositionIds;
    }

    public List<PositionId> getInterPositionIds() {
        return interPositionIds;
    }

    private void setInterPositionIds(List<PositionId> interPositionIds) {
        this.interPositionIds = interPositionIds;
    }

    public List<PositionId> getBannerPositionIds() {
        return bannerPositionIds;
    }

    private void setBannerPositionIds(List<PositionId> bannerPositionIds) {
        this.bannerPositionIds = bannerPositionIds;
    }

    public List<PositionId> getVideoPositionIds() {
        return videoPositionIds;
    }

    private void setVideoPositionIds(List<PositionId> videoPositionIds) {
        this.videoPositionIds = videoPositionIds;
    }

    public List<PositionId> getNativePositionIds() {
        return nativePositionIds;
    }

    private void setNativePositionIds(List<PositionId> nativePositionIds) {
        this.nativePositionIds = nativePositionIds;
    }

    /**
     * Unlike the other setters, it copies into the existing list and ignores a null or empty
     * argument. Because parse1007Json builds a fresh model each time, an empty reward entry still
     * leaves that model's reward list empty.
     */
    private void setRewardPositionIds(List<PositionId> rewardPositionIds) {
        Log.i(this, "setRewardPositionIds>>" + rewardPositionIds);
        if (rewardPositionIds != null && rewardPositionIds.size() > 0) {
            this.rewardPositionIds.clear();
            this.rewardPositionIds.addAll(rewardPositionIds);
        }
    }

    public List<PositionId> getExitPositionIds() {
        return exitPositionIds;
    }

    private void setExitPositionIds(List<PositionId> exitPositionIds) {
        this.exitPositionIds = exitPositionIds;
    }


    /**
     * One ad placement: the shared settings of an adPosition entry plus a single position in
     * position2 and, for native ads, its size.
     */
    public static class PositionId {

        private String appId;
        private int modelFlag;
        private int browserType;
        private int closeFlag;
        private List<String> adPosition;
        /**
         * -1 marks a placement whose response gave no modelVersion.
         */
        private int modelVersion = -1;
        private int agentFlag;
        private int modelStyle;
        private String position2;
        private String modelSize;

        public PositionId() {

        }

        /**
         * Copies every field except the adPosition list.
         */
        public PositionId(PositionId pos) {
            this.agentFlag = pos.agentFlag;
            this.appId = pos.appId;
            this.modelStyle = pos.modelStyle;
            this.modelFlag = pos.modelFlag;
            this.browserType = pos.browserType;
            this.closeFlag = pos.closeFlag;
            this.modelVersion = pos.modelVersion;
            this.position2 = pos.position2;
            this.modelSize = pos.modelSize;
        }

        public String getModelSize() {
            return modelSize;
        }

        public void setModelSize(String modelSize) {
            this.modelSize = modelSize;
        }

        /**
         * True for any style-6 placement that has a size string, whatever its dimensions.
         */
        public boolean isNativeForCp() {
            return !TextUtils.isEmpty(modelSize) && modelStyle == 6;
        }

        /**
         * Needs a style-6 size written as "WxH" with a lowercase x, a width over 600 and a
         * height-to-width ratio above 1.39. "720x1280" gives 1280/720 ≈ 1.78 and passes,
         * "1280x720" fails, and a non-numeric part returns false.
         */
        public boolean isNativeForSplash() {
            if (!TextUtils.isEmpty(modelSize) && modelStyle == 6) {
                String[] split = modelSize.split("x");
                if (split.length == 2) {
                    try {
                        int w = Integer.valueOf(split[0]);
                        int h = Integer.valueOf(split[1]);
                        return w > 600 && h * 1.0f / w > 1.39f;
                    } catch (Exception e) {
                    }
                }
            }
            return false;
        }

        public String getPosition2() {
            return position2;
        }

        public void setPosition2(String position2) {
            this.position2 = position2;
        }

        public int getModelFlag() {
            return modelFlag;
        }

        private void setModelFlag(int modelFlag) {
            this.modelFlag = modelFlag;
        }

        public int getAgentFlag() {
            return agentFlag;
        }

        private void setAgentFlag(int sdkFlag) {
            this.agentFlag = sdkFlag;
        }

        public int getModelStyle() {
            return modelStyle;
        }

        private void setModelStyle(int modelStyle) {
            this.modelStyle = modelStyle;
        }

        public int getBrowserType() {
            return browserType;
        }

        private void setBrowserType(int browserType) {
            this.browserType = browserType;
        }

        public int getCloseFlag() {
            return closeFlag;
        }

        private void setCloseFlag(int closeFlag) {
            this.closeFlag = closeFlag;
        }

        public String getAppId() {
            return appId;
        }

        private void setAppId(String appId) {
            this.appId = appId;
        }

        public List<String> getAdPosition() {
            return adPosition;
        }

        private void setAdPosition(List<String> adPosition) {
            this.adPosition = adPosition;
        }

        public int getModelVersion() {
            return modelVersion;
        }

        public void setModelVersion(int modelVersion) {
            this.modelVersion = modelVersion;
        }

        /**
         * Writes position2 under the "adPosition" key without quotes, so the output is not always
         * valid JSON.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("{");
            sb.append("\"modelFlag\":").append(modelFlag);
            sb.append(",\"agentFlag\":").append(agentFlag);
            sb.append(",\"modelStyle\":").append(modelStyle);
            sb.append(",\"browserType\":").append(browserType);
            sb.append(",\"closeFlag\":").append(closeFlag);
            sb.append(",\"modelVersion\":").append(modelVersion);
            sb.append(",\"appId\":\"").append(appId).append('\"');
            sb.append(",\"adPosition\":").append(position2);
            sb.append('}');
            return sb.toString();
        }
    }
}
