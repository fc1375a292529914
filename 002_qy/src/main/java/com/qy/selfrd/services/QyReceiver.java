package com.qy.selfrd.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qy.selfrd.Utils.Log;

/**
 * 监听应用安装（由 Utils.registerReceiver 注册）
 */
public class QyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(QyReceiver.class, "应用已安装：" + intent.getDataString());
    }
}
