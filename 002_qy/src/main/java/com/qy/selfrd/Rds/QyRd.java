/*
 * Base for the self-served advert modules. The constructor resolves an Activity, reads the cached
 * config and picks closeFlag for open and banner adverts. load() goes through initAD(), which
 * uploads a request and fetches the advert list; initADs() then either treats it as self-served
 * and caches the images until downloadOver() reports ready, or maps a reserved negative advertId
 * to an ad object built by reflection. createUi() shows the advert through the callback, through
 * an RDUi host or through that object's show(). showOnLoad remembers a display request that
 * arrives before the data does.
 */
package com.qy.selfrd.Rds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qy.sdk.Interfaces.QyRDInterface;
import com.qy.selfrd.Datas.ADEnum;
import com.qy.selfrd.Datas.AppData;
import com.qy.selfrd.Datas.Constants;
import com.qy.selfrd.Datas.QyAdModelV5;
import com.qy.selfrd.Datas.Track;
import com.qy.selfrd.Interfaces.DownloadInterface;
import com.qy.selfrd.Interfaces.HttpInterface;
import com.qy.selfrd.Interfaces.RDADKActivity;
import com.qy.selfrd.Utils.ADUpload;
import com.qy.selfrd.Utils.AppUtils;
import com.qy.selfrd.Utils.HttpTools;
import com.qy.selfrd.Utils.Log;
import com.qy.selfrd.Utils.QYRDUtils;
import com.qy.selfrd.Utils.Utils;
import com.qy.selfrd.services.QyServiceManage;
import com.qy.selfrd.views.RDUi;

import java.io.File;
import java.util.Iterator;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QyRd {

    /**
     * May differ from the Activity passed in, because a null argument is replaced by the top
     * Activity.
     */
    Activity activity;

    String type;
    JSONArray adverts;

    RDUi ui;

    QyServiceManage manage;

    /**
     * 0 means no module is set yet; subclasses set both values before load(), since initAD() and
     * initADs() request and read adverts by RD_MOD.
     */
    int RD_MOD = 0, RD_AGENT = 0;

    /**
     * Only created when isQyAd is false, by reflection on a class from the core class loader in
     * initADs().
     */
    private Object ad;

    double ratio = 1.0;

    /**
     * Stays 0 unless the type is "open" or "banner" and the config holds that module.
     */
    int closeFlag = 0;

    QyRDInterface rdInterface;

    Timer timer;

    JSONObject adData;

    ImageView imageView, logoImage;

    int advertId;

    String outerAdvertId;

    /**
     * Set to true only by downloadOver(), after every advert image is in the cache.
     */
    boolean downloaded = false;

    boolean isQyAd = false;

    /**
     * Set when createUi() runs before the advert list arrives; initADs() and downloadOver() use it
     * to call createUi() again.
     */
    boolean showOnLoad = false;

    /**
     * aid is chosen from a negative advertId and passed to the reflective ad; downloadIndex counts
     * the advert images already cached or downloaded.
     */
    private int aid = 0, downloadIndex = 0;

    QyRd(String type, Activity activity) {
        Log.i(this, "自主广告源响应广告:" + type + "," + activity);
        this.activity = activity;
        this.type = type;
        if (activity == null) {
            this.activity = Utils.getTopActivity();
            Log.i(this, "自主广告源响应广告:" + type + "," + this.activity);
        }
        manage = QyServiceManage.init(this.activity);

        //应用更新兼容处理
        if (Integer.parseInt(AppData.APP_VERSION_CODE) < 5500) {
            Constants.sp_name = "qyAdConfig";
        }
        SharedPreferences sp = AppData.application.getSharedPreferences(Constants.sp_name, Context.MODE_PRIVATE);
        // The stored config_1007 string is parsed with the 1007 parser first and the 1001 parser
        // second; if both fail, only a trace is printed.
        try {
            QyAdModelV5.parse1007Json(sp.getString("config_1007", "{}"));
        } catch (Exception e) {
            try {
                QyAdModelV5.parse1001Json(sp.getString("config_1007", "{}"));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        switch (type) {
            case "open":
                closeFlag = QyAdModelV5.getOpen() == null ? 0 : QyAdModelV5.getOpen().getCloseFlag();
                break;
            case "banner":
                closeFlag = QyAdModelV5.getBanner() == null ? 0 : QyAdModelV5.getBanner().getCloseFlag();
                break;
            case "inter":
                break;
            default:
                break;
        }
    }

    //加载自主广告数据
    void load() {
        initAD();
    }

    public void setRdInterface(QyRDInterface rdInterface) {
        Log.i("设置回调", rdInterface.toString());
        this.rdInterface = rdInterface;
    }

    //是否可以显示广告
    boolean isReady() {
        // Self-served adverts always return false here, and QyOpen overrides this. For the
        // reflective ad, its own isReady() is called, and any exception, including a null ad,
        // gives false.
        if (!isQyAd) {
            try {
                return (Boolean) ad.getClass().getMethod("isReady").invoke(ad);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    //显示广告
    void createUi() {
        // adverts stays null until initADs() runs, so the display is deferred until then.
        if (adverts == null) {
            //广告列表尚未返回，加载完成后再显示
            showOnLoad = true;
            return;
        }
        if (isQyAd || ad == null) {
            // Banner adverts, and open adverts when getSDKVersion() is not null, are handed to the
            // callback as a view; every other case is hosted in an RDUi.
            if (RD_MOD == ADEnum.Banner || (RD_MOD == ADEnum.Open && AppUtils.getSDKVersion() != null)) {
                Log.i(this, "无需Activity模式");
                Log.i("TEST", "填充广告");
                rdInterface.rdView((ViewGroup) getInterView());
                rdInterface.onShow();
            } else {
                if (ui == null)
                    ui = new RDUi(activity);
                // The RDUi layout may not exist yet, so this retries every 100 ms, with no limit,
                // until it does.
                if (ui.getADView() == null) {
                    Log.i(this, "===========>布局为空");
                    AppData.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            createUi();
                        }
                    }, 100);
                } else {
                    ui.setInterface(new RDADKActivity() {
                        @Override
                        public void onPause() {
                            super.onPause();
                            // Pausing the host uploads one live click for the current advert.
                            ADUpload.upload(
                                    ADUpload.Builder.create().setModel(QyRd.this.RD_MOD).setAgent(QyRd.this.RD_AGENT)
                                            .setClickNum(0).setClickLiveNum(1).setShow(0)
                                            .setOuterAdvertId(QyRd.this.outerAdvertId).setAdvertId(QyRd.this.advertId)
                            );
                        }

                        @Override
                        public void onResume() {
                            super.onResume();
                        }
                    });
                    FrameLayout layout = new FrameLayout(activity);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    layout.setLayoutParams(params);
                    View view = getInterView();
                    // With no view, a banner closes its UI without onClose, and any other type
                    // goes through closeRd(), which fires onClose.
                    if (view == null) {
                        if (type.equals("banner")) {
                            closeUi(false);
                        } else {
                            closeRd();
                        }
                    } else {
                        layout.addView(view);
                        ui.getADView().setBackgroundColor(Color.parseColor("#30000000"));
                        ui.getADView().addView(layout);
                        if (rdInterface != null)
                            rdInterface.onShow();
                        //开屏视图自行上报展示
                        if (RD_MOD != ADEnum.Open)
                            doTrack(Track.TYPE_SHOW);
                    }
                }
            }
        } else {
            try {
                // A third-party advert is shown by calling its own show() by reflection; a failure
                // only prints a trace.
                ad.getClass().getMethod("show").invoke(ad);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The base class returns null, so createUi() closes unless a subclass overrides this.
     */
    public View getInterView() {
        return null;
    }

    void close() {

    }

    void closeRd() {
        closeUi(true);
    }

    /**
     * flag only decides whether onClose fires; the RDUi is always finished and dropped, so the
     * next createUi() builds a new one, and the timer is cancelled.
     */
    void closeUi(boolean flag) {
        Log.i("关闭", "listener:" + rdInterface + ",flag" + flag);
        if (flag && rdInterface != null)
            rdInterface.onClose();
        if (ui != null)
            ui.finish();
        ui = null;
        if (timer != null) {
            timer.cancel();
        }
    }

    //广告点击处理
    void handleClickAdForApp(JSONObject jo) {
        try {
            // If the package is installed it is opened; otherwise command is downloaded through
            // the service manager into the APK save path, with the full advert data passed along.
            String command = jo.getString("command");
            String pkg = jo.getString("packageName");
            if (pkg != null) {
                if (Utils.isAppInstall(activity, pkg)) {
                    Utils.openApp(activity, pkg);
                } else {
                    // 下载apk
                    manage.download(command, pkg, getApkSavePath(), jo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void handleClickForParseApp(final JSONObject jo) {
        try {
            // commandExt 中每个值是响应 JSON 中以 "." 分隔的字段路径
            HttpTools.init().httpGet(jo.getString("command"), null, new HttpInterface() {

                @Override
                public void httpGetData(Object data, int state) {
                    try {
                        JSONObject json = new JSONObject((String) data);
                        JSONObject ext = new JSONObject();
                        JSONObject node = null;
                        Iterator<String> keys = jo.getJSONObject("commandExt").keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            System.out.println("关键词：" + key);
                            String[] keyPath = jo.getJSONObject("commandExt").getString(key).split("\\.");
                            for (int i = 0; i < keyPath.length; i++) {
                                if (i < (keyPath.length - 1)) {
                                    if (node == null) {
                                        node = json.getJSONObject(keyPath[i]);
                                    } else {
                                        node = node.getJSONObject(keyPath[i]);
                                    }
                                } else {
                                    ext.put(key,
                                            (node == null ? json.getString(keyPath[i])
                                                    : node.getString(keyPath[i])));
                                }
                            }
                            node = null;
                        }
                        System.out.println(ext.toString());
                        JSONObject clickData = new JSONObject(jo.toString());
                        clickData.put("command", ext.getString("appDownloadLink"));
                        clickData.put("ext", ext);
                        handleClickAdForApp(clickData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void httpError(Exception e) {

                }
            }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理深度链接广告的点击
     */
    boolean handleClickForDeepLink(JSONObject json) {
        // A missing deeplink field, or no Activity able to handle the URI, returns false so the
        // caller can fall back to the web UI; the deeplink is tracked only when the Activity
        // starts.
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(json.getString("deeplink")));
            activity.startActivity(intent);
            doTrack(Track.TYPE_DEEPLINK);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    String getApkSavePath() {
        return Utils.getApkSaveParentPath(activity);
    }

    //加载自主广告数据
    void initAD() {
        // A request is uploaded before every fetch, using the current RD_MOD and RD_AGENT.
        ADUpload.upload(
                ADUpload.Builder.create().setModel(RD_MOD).setAgent(RD_AGENT).setRequest(1)
                        .setAdvertId(advertId)
        );
        QYRDUtils.getQyRD(activity, RD_MOD, new QYRDUtils.GetAdCallback() {

            @Override
            public void onGetSuccess() {
                // If the fetch succeeds but has no entry for this module, the advert is closed on
                // the handler thread, the same as a failed fetch.
                if (AppData.rdJson == null || !AppData.rdJson.containsKey(RD_MOD)) {
                    AppData.handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeRd();
                        }
                    });
                } else {
                    initADs();
                }
            }

            @Override
            public void onFailed() {
                AppData.handler.post(new Runnable() {

                    @Override
                    public void run() {
                        closeRd();
                    }
                });
            }
        });
    }

    void initADs() {
        try {
            //初始化标识
            isQyAd = false;
            // A missing module entry or adverts array goes to the catch below.
            adverts = AppData.rdJson.get(RD_MOD).getJSONArray("adverts");
            if (adverts.length() > 0) {
                adData = adverts.getJSONObject(0);
                adData.put("adType", RD_MOD);
            }
            // If the first advert has no advertId, 0 is used, which takes the default branch and
            // is treated as self-served.
            advertId = 0;
            try {
                advertId = adverts.getJSONObject(0).getInt("advertId");
            } catch (Exception e) {

            }
            // Only the listed negative ids select a reflective ad. -3 leaves aid at its current
            // value, which starts at 0. Any other id is self-served and starts the image caching.
            switch (advertId) {
                case -6:
                    aid = 13;
                    break;
                case -5:
                    aid = 11;
                    break;
                case -4:
                    aid = 5;
                    break;
                case -3:
                    break;
                case -2:
                    aid = 2;
                    break;
                case -1:
                    aid = 1;
                    break;
                default:
                    isQyAd = true;
                    downloadImages();
                    break;
            }
            // Posted to the handler, so the reflective ad is built on the handler thread. adPosion
            // must hold two comma-separated parts, passed as separate arguments; if the second
            // part is missing, the exception path fires onClose.
            AppData.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!isQyAd) {
                            String adPosition = adverts.getJSONObject(0).getString("adPosion");
                            ClassLoader cl = Utils.getCoreClassloader();
                            ad = cl.loadClass("com.qy.sdk_rx.Utils.QyUtils").getConstructor(String.class, int.class, String.class, String.class, Object.class)
                                    .newInstance("" + RD_MOD, aid, adPosition.split(",")[0], adPosition.split(",")[1], rdInterface);
                            //列表返回前已要求显示
                            if (showOnLoad)
                                createUi();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (rdInterface != null) rdInterface.onClose();
                    }
                }
            }, 0);
        } catch (Exception e) {
            Log.e("自主广告错误", AppData.rdJson.get(RD_MOD).toString());
            e.printStackTrace();
            // An empty list replaces adverts, so a later createUi() no longer waits for data.
            adverts = new JSONArray();
            if (rdInterface != null) {
                rdInterface.onError(e.toString());
                rdInterface.onClose();
            }
        }
    }

    void doTrack(int type) {
        JSONObject obj = adData;
        // If adData was never set, the first advert is used; with no adverts, nothing is tracked.
        if (obj == null && adverts != null && adverts.length() > 0) {
            try {
                obj = adverts.getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.i("dotrack", obj == null ? "obj is null" : obj.toString());
        if (obj != null)
            Track.doTrackByType(obj, type);
    }

    private void downloadImages() {
        if (!isQyAd) return;
        try {
            // When both AD_APPID and AD_APPKEY are set, onClose is called instead of caching
            // images.
            if (checkingRdType()) {
                rdInterface.onClose();
            } else {
                downloaded = false;
                // Each image is saved under images_cache by the last segment of its URL. A cached
                // file counts at once, and the others are downloaded asynchronously;
                // downloadOver() runs when the count reaches the number of adverts. With an empty
                // list nothing is counted, so downloaded stays false. Any download error closes
                // the advert.
                for (int i = 0; i < adverts.length(); i++) {
                    JSONObject json = adverts.getJSONObject(i);
                    String fileName = (json.getString("imgUrl").split("/"))[(json.getString("imgUrl").split("/")).length - 1];
                    String path = activity.getFilesDir() + "/images_cache/";
                    if (!(new File(path).exists())) {
                        (new File(path)).mkdirs();
                    }
                    if (new File(path + fileName).exists()) {
                        downloadIndex++;
                        Log.i(this, "文件已存在，不下载：" + path + fileName);
                        if (downloadIndex == adverts.length())
                            downloadOver();
                    } else {
                        HttpTools.download(json.getString("imgUrl"), path + fileName, new DownloadInterface() {
                            @Override
                            public void over() {
                                downloadIndex++;
                                if (downloadIndex == adverts.length())
                                    downloadOver();
                            }

                            @Override
                            public void error() {
                                closeRd();
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            Log.e(this, e);
            if (rdInterface != null) {
                rdInterface.onClose();
            }
        }
    }

    private boolean checkingRdType() {
        return AppData.AD_APPID != null && AppData.AD_APPKEY != null;
    }

    private void downloadOver() {
        // Marks the advert ready and notifies onLoadSuccess for every module except Video. A
        // display requested earlier through showOnLoad is then posted to the handler.
        downloaded = true;
        if (rdInterface != null && RD_MOD != ADEnum.Video) {
            Log.i("TEST", "通知开发者允许展示广告");
            rdInterface.onLoadSuccess();
        }
        if (showOnLoad) {
            AppData.handler.post(new Runnable() {
                @Override
                public void run() {
                    createUi();
                }
            });
        }
    }

}
