/*
 * Downloads an advertised app's APK and starts its install, reporting each stage. download records
 * the ad data in the static apps map under the package name, sends the download-start track and
 * count, and then hands the URL to HttpTools.download. On success it sends the end track and count
 * and opens the package installer; QyReceiver later takes the map entry once the package is added.
 * The binder path first parses the JSON string, while the direct path needs setModel, because
 * onCreate does not run and context would stay null.
 */
package com.qy.selfrd.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.qy.selfrd.Datas.AppData;
import com.qy.selfrd.Datas.Track;
import com.qy.selfrd.IQyAidl;
import com.qy.selfrd.Interfaces.DownloadInterface;
import com.qy.selfrd.Utils.ADUpload;
import com.qy.selfrd.Utils.HttpTools;
import com.qy.selfrd.Utils.Log;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用下载服务：绑定（action com.qyrdk.service）后经 IQyAidl 调用，或由 QyServiceManage 在线程中直接使用
 */
public class QyService extends Service {

    /**
     * Used to start the installer. It is set by onCreate when this runs as a service, or by
     * setModel otherwise, and stays null until one of them runs.
     */
    private Context context;

    private final IQyAidl.Stub binder = new IQyAidl.Stub() {
        @Override
        public void download(String url, String fileName, String path, String json) throws RemoteException {
            try {
                QyService.this.download(url, fileName, path, new JSONObject(json));
            } catch (JSONException e) {
                // Malformed JSON is reported to the caller as a RemoteException, and no download
                // starts.
                throw new RemoteException(e.toString());
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // APPID and the channel are filled only while APPID is still empty, so a value already set
        // in this process is kept.
        if (intent != null && TextUtils.isEmpty(AppData.APPID)) {
            AppData.APPID = intent.getStringExtra("appId");
            AppData.APP_CHANNELID = intent.getStringExtra("channelId");
        }
        // The system does not recreate this service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    //不作为系统服务运行，直接在线程中下载
    public void setModel() {
        context = AppData.application;
    }

    /**
     * 已开始下载的应用：包名 -> 广告数据（model、advertId、outerAdvertId、tracks），安装后由 QyReceiver 上报
     */
    static final Map<String, JSONObject> apps = new ConcurrentHashMap<>();

    //下载统计（1006）
    static ADUpload.Builder report(JSONObject json) {
        // Starts a count builder from the ad's model, advertId and outerAdvertId; missing keys
        // give 0, 0 and null. Each caller then sets one count to 1.
        return ADUpload.Builder.create().setModel(json.optInt("model")).setAdvertId(json.optInt("advertId"))
                .setOuterAdvertId(json.optString("outerAdvertId", null));
    }

    public void download(String url, String fileName, String path, final JSONObject json) {
        final File apk = new File(path, fileName + ".apk");
        Log.i(this, "下载应用：" + url + " -> " + apk);
        // The entry is keyed by packageName from the JSON, falling back to fileName. The key must
        // equal the installed package name for QyReceiver to find it, and a second download of the
        // same package replaces the first entry.
        apps.put(json.optString("packageName", fileName), json);
        Track.doTrackByType(json, Track.TYPE_DOWNLOAD_START);
        ADUpload.uploadDownload(report(json).setDownNum(1));
        HttpTools.download(url, apk.getAbsolutePath(), new DownloadInterface() {
            @Override
            public void over() {
                Track.doTrackByType(json, Track.TYPE_DOWNLOAD_END);
                ADUpload.uploadDownload(report(json).setDownSuccessNum(1));
                // If the installer cannot be started, the failure is only logged and
                // TYPE_INSTALL_START is not sent.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    Track.doTrackByType(json, Track.TYPE_INSTALL_START);
                } catch (Exception e) {
                    Log.e(QyService.this, e);
                }
            }

            @Override
            public void error() {
                // A failed download is only logged. No track or count is sent, and the apps entry
                // stays, so a later install of that package is still reported.
                Log.i(QyService.this, "下载失败：" + url);
            }
        });
    }
}
