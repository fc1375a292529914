/*
 * Handles a package-added broadcast. It takes the package name from the intent data and removes
 * that package's entry from QyService.apps. Only packages found there are reported: an install-end
 * track and an install count are sent, and an active track follows only when the app could be
 * opened through its launch intent.
 */
package com.qy.selfrd.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qy.selfrd.Datas.Track;
import com.qy.selfrd.Utils.ADUpload;
import com.qy.selfrd.Utils.Log;
import com.qy.selfrd.Utils.Utils;

import org.json.JSONObject;

/**
 * 监听应用安装（由 Utils.registerReceiver 注册）：QyService 下载的应用装好后上报并打开它
 */
public class QyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(QyReceiver.class, "应用已安装：" + intent.getDataString());
        String pkg = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
        JSONObject json = pkg == null ? null : QyService.apps.remove(pkg);
        if (json != null) {
            Track.doTrackByType(json, Track.TYPE_INSTALL_END);
            ADUpload.uploadDownload(QyService.report(json).setInstalledNum(1));
            if (Utils.openApp(context, pkg)) {
                Track.doTrackByType(json, Track.TYPE_ACTIVE);
            }
        }
    }
}
