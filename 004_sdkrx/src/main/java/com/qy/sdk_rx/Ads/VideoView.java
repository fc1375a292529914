/*
 * Presents a video ad through the MainView lifecycle: the constructor picks a backend from the
 * global ad config, then setInterface, load and show must be called in that order. When the app
 * version code is below 5600, every call is forwarded to a RewardView. Otherwise the ad source
 * type selects an object through AppUtils.getRd, and load and show post their work to a
 * main-looper handler shared in AppData.
 */
package com.qy.sdk_rx.Ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mdit.library.proxy.Enhancer;
import com.qy.sdk.Interfaces.SDKInterface;
import com.qy.sdk_rx.Datas.ADBean;
import com.qy.sdk_rx.Datas.ADEnum;
import com.qy.sdk_rx.Datas.AppData;
import com.qy.sdk_rx.Interfaces.Rd;
import com.qy.sdk_rx.Utils.AppUtils;
import com.qy.sdk_rx.Utils.Log;
import com.qy.sdk_rx.listeners.SDKListener;

public class VideoView extends MainView {
    /**
     * Ad source code from data.getAdSrc(); it stays 0 when ads are off, no video config exists, or
     * the legacy path returns early.
     */
    public int type;
    private Activity activity;
    /**
     * Non-null only on the legacy path; each overridden method checks it first and then delegates
     * entirely.
     */
    private RewardView oldVideo = null;

    private Rd sdk;

    public VideoView() {
        try {
            // Locks MainView.class, so reading AppData.adBean and ADBean.dataFromQy is serialized
            // with other code holding that lock.
            synchronized (MainView.class) {
                Log.i(this, "初始化视频1");
                if (AppData.adBean.getIsShow() == 1 && AppData.adBean.getVideo() != null) {
                    // A non-null ADBean.dataFromQy takes precedence over the configured video
                    // data.
                    ADBean.Data data = ADBean.dataFromQy != null ? ADBean.dataFromQy : AppData.adBean.getVideo();
                    // For example, "5599" takes the legacy path and "5600" continues; a
                    // non-numeric code throws here, the outer catch swallows it, and sdk stays
                    // null.
                    if (Integer.parseInt(AppData.APP_VERSION_CODE) < 5600) {
                        oldVideo = new RewardView(data);
                        return;
                    }
                    type = data.getAdSrc();
                    // A null result leaves sdk unset, so load later reports onClose instead of
                    // loading.
                    sdk = AppUtils.getRd(type);
                    if (sdk != null) {
                        sdk.videoPid = data.getAdPosition();
                        sdk.videoAid = data.getAppId();
                    }
                }
                Log.i("core " + this, "初始化完成::ad source type:" + type + "," + sdk + ",appid:" + AppData.AD_APPID + ",posid:" + AppData.AD_APPKEY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setInterface(Activity activity, SDKInterface rdInterface) {
        if (oldVideo != null) {
            oldVideo.setInterface(activity, rdInterface);
        } else {
            // The cast to Object selects the other overload rather than recursing into this one.
            setInterface(activity, (Object) rdInterface);
        }
    }

    @Override
    public void setInterface(Activity activity, Object rdInterface) {
        if (oldVideo != null) {
            oldVideo.setInterface(activity, rdInterface);
        } else {
            super.setInterface(activity, rdInterface);
            try {
                Log.i(this, "设置视频接口");
                this.activity = activity;
                Object proxy = null;
                // Wraps the caller's callback in a generated SDKInterface subclass whose calls go
                // to SDKListener; if creation fails, the unwrapped callback is kept.
                try {
                    Enhancer enhancer = new Enhancer(AppData.application);
                    enhancer.setSuperclass(SDKInterface.class);
                    enhancer.setCallback(new SDKListener(this.rdInterface, ADEnum.Video));
                    proxy = enhancer.create();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.rdInterface = proxy == null ? this.rdInterface : (SDKInterface) proxy;
                // Here the null check reads the caller's argument, while onError goes through the
                // wrapped field.
                if (AppData.adBean.getIsShow() == 0 && rdInterface != null) {
                    this.rdInterface.onError("视频暂无设置,错误代码:" + AppData.adBean.getStatus());
                }
            } catch (Exception e) {
                Log.e(this, e);
            }
        }
    }


    @Override
    public void load() {
        if (oldVideo != null) {
            oldVideo.load();
        } else {
            Log.i(this, "load视频:" + (rdInterface == null));
            try {
                // Lazily creates the shared main-looper handler; show posts to it without this
                // check, so load must run first.
                if (AppData.handler == null) AppData.handler = new Handler(Looper.getMainLooper());
                // The runnable reads activity and rdInterface when it executes, so setInterface
                // must precede load.
                AppData.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (sdk != null) {
                                sdk.loadVideo(activity, rdInterface);
                            } else {
                                Log.i(this, "laod失败，未知广告源:" + type);
                                rdInterface.onClose();
                            }
                        } catch (Exception e) {
                            Log.e(this, e);
                            // A failed load is reported to the callback as a close.
                            if (rdInterface != null) {
                                rdInterface.onClose();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void show() {
        if (oldVideo != null) {
            oldVideo.show();
        } else {
            Log.i(this, "show视频");
            try {
                AppData.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (sdk != null) {
                            sdk.showVideo();
                        } else {
                            rdInterface.onClose();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isReady() {
        // Returns false when neither the legacy view nor a backend exists.
        return oldVideo != null ? oldVideo.isReady() : sdk == null ? false : sdk.isReady();
    }
}
