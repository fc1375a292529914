/*
 * Routes app downloads either through a bound remote service or through a local QyService object.
 * init creates one shared instance, and its constructor starts QyService and then binds to it
 * through the "com.qyrdk.service" action using the application context. The connection callbacks
 * fill or clear the AIDL proxy. download takes the remote path only while a proxy exists and the
 * bind succeeded; otherwise it builds the local object on demand. unService unbinds and drops the
 * shared instance, so the next init starts and binds again.
 */
package com.qy.selfrd.services;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.qy.selfrd.Datas.AppData;
import com.qy.selfrd.IQyAidl;
import com.qy.selfrd.Utils.Log;

import org.json.JSONObject;

public class QyServiceManage {

    /**
     * The single shared instance. The connection callbacks write to it rather than to this, so
     * they rely on init having assigned it before they run.
     */
    private static QyServiceManage manage = null;
    private IQyAidl service = null;
    private QyService qyService = null;
    private Activity activity = null;
    private boolean bound = false;
    private ServiceConnection connection = null;

    private QyServiceManage(Activity activity) {
        this.activity = activity;
        try {
            Intent serviceIntent = new Intent(activity, QyService.class);
            serviceIntent.putExtra("appId", AppData.APPID);
            serviceIntent.putExtra("channelId", AppData.APP_CHANNELID);
            activity.startService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Intent intent = new Intent();
            // Restricting the intent to this app's package makes the implicit action resolve only
            // to a service inside the app.
            intent.setPackage(activity.getPackageName());
            intent.setAction("com.qyrdk.service");
            intent.putExtra("appId", AppData.APPID);
            intent.putExtra("channelId", AppData.APP_CHANNELID);
            connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    try {
                        // Converts the binder to the IQyAidl proxy; until this callback arrives,
                        // download keeps using the local fallback.
                        manage.service = IQyAidl.Stub.asInterface(service);
                    } catch (Exception e) {
                        Log.e(this,e);
                        if (manage != null)
                            manage.service = null;
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    manage.service = null;
                    Log.e(this, "下载器异常：" + name.flattenToString());
                }
            };
            if (service == null) {
                try {
                    // The bind goes through the application context, not the passed activity, so
                    // unService has to unbind through that same context.
                    bound = AppData.application.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                    Log.i(this, "绑定服务结果：" + bound);
                    if (!bound) {
                        qyService = new QyService();
                        qyService.setModel();
                    }
                }catch (Error e){
                    qyService = new QyService();
                    qyService.setModel();
                }catch (Throwable e){
                    qyService = new QyService();
                    qyService.setModel();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void unService() {
        AppData.application.unbindService(connection);
        manage.service = null;
        manage = null;
    }

    public static QyServiceManage init(Activity activity) {
        if (manage == null) {
            manage = new QyServiceManage(activity);
        }
        return manage;
    }

    public static QyServiceManage getManage() {
        return manage;
    }

    /**
     * The remote call sends json in its string form because the AIDL method takes a String, while
     * the local path gets the JSONObject itself. Any exception is caught and printed, including a
     * null json on the remote path.
     */
    public void download(String url, String fileName, String path, JSONObject json) {
        try {
            if (service != null && bound) {
                Log.i(this, "通过服务下载app");
                service.download(url, fileName, path, json.toString());
            } else {
                if (qyService == null) {
                    qyService = new QyService();
                    qyService.setModel();
                }
                Log.i(this, "通过线程下载app");
                qyService.download(url, fileName, path, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
