/*
 * Sets up a banner ad from the loaded ad configuration and drives it through a proxied callback.
 * The constructor, holding the MainView.class lock, picks the ad data, resolves an Rd from its
 * source id and stores the position and app ids on it. setInterface wraps the caller's object
 * first in the base LocalInterface and then in an Enhancer proxy with an SDKListener, and reports
 * an error at once when ads are switched off. load and show post their work to the shared
 * main-thread handler. load creates that handler if needed, so it must run before show.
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

public class BannerView extends MainView {
    private Rd sdk;
    public int type;
    private Activity activity;

    /**
     * init runs after MainView's constructor, whose initData is the base no-op for this class, so
     * all setup here happens in init.
     */
    public BannerView() {
        init();
    }

    private void init() {
        try {
            synchronized (MainView.class) {
                // Data pushed into ADBean.dataFromQy wins over the configured banner; the same
                // lock guards InterView.initData, which reads these shared values too.
                ADBean.Data dataBanner = null;
                if (ADBean.dataFromQy != null) {
                    dataBanner = ADBean.dataFromQy;
                } else {
                    dataBanner = AppData.adBean.getBanner();
                }
                Log.i(this, "初始化banner:isshow" + AppData.adBean.getIsShow() + "," + dataBanner);
                // If ads are off or no data exists, type stays 0 and sdk stays null, and load and
                // show then just call onClose.
                if (AppData.adBean.getIsShow() == 1 && dataBanner != null) {
                    Log.i(this, "是否反向调用：" + (ADBean.dataFromQy != null));
                    type = dataBanner.getAdSrc();
                    sdk = AppUtils.getRd(type);
                    sdk.bannerPid = dataBanner.getAdPosition();
                    sdk.bannerAid = dataBanner.getAppId();
                    Log.i("core " + this, "appid:" + AppData.AD_APPID + ",posid:" + AppData.AD_APPKEY + ",sdk:" + sdk);
                }
            }
        } catch (Exception error) {
            // Any failure, such as a null AppData.adBean, leaves the view in that same closed
            // state.
            Log.e(this, error);
            Log.i(this, "SDK初始化失败");
        }
    }

    @Override
    public void setInterface(Activity activity, SDKInterface rdInterface) {
        setInterface(activity, (Object) rdInterface);
    }

    @Override
    public void setInterface(Activity activity, Object rdInterface) {
        super.setInterface(activity, rdInterface);
        try {
            Log.i(this, "设置banner接口");
            this.activity = activity;
            Object proxy = null;
            try {
                // proxy the callback so every call also goes through SDKListener
                Enhancer enhancer = new Enhancer(AppData.application);
                enhancer.setSuperclass(SDKInterface.class);
                enhancer.setCallback(new SDKListener(this.rdInterface, ADEnum.Banner));
                proxy = enhancer.create();
            } catch (Exception error) {
                error.printStackTrace();
            }
            // If the proxy could not be built, callbacks go straight to the LocalInterface
            // wrapper.
            this.rdInterface = proxy == null ? this.rdInterface : (SDKInterface) proxy;
            // Here rdInterface is the method parameter, not the field, so the error is sent only
            // when the caller passed a listener.
            if (AppData.adBean.getIsShow() == 0 && rdInterface != null) {
                this.rdInterface.onError("Banner暂无设置,错误代码:" + AppData.adBean.getStatus());
            }
        } catch (Exception error) {
            error.printStackTrace();
            this.rdInterface.onClose();
        }
    }

    @Override
    public void load() {

        Log.i(this, "loadbanner");
        try {
            // The handler is created lazily on the main looper; show posts to it without creating
            // it, so show must follow load.
            if (AppData.handler == null) {
                AppData.handler = new Handler(Looper.getMainLooper());
            }
            AppData.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A type of -1 or a missing sdk means no source was set up, so the ad ends
                        // with onClose instead of a load.
                        if (type == -1 || sdk == null) {
                            Log.i(BannerView.this, "关闭Banner广告 " + type + " " + (sdk == null));
                            if (rdInterface != null) {
                                rdInterface.onClose();
                            }
                        } else {
                            sdk.loadBanner(activity, rdInterface);
                        }
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                }
            });
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    @Override
    public void show() {
        Log.i(this, "showbanner");
        try {
            AppData.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (sdk != null) {
                            sdk.showBanner();
                        } else {
                            if (rdInterface != null) {
                                rdInterface.onClose();
                            }

                        }

                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                }
            });
        } catch (Exception error) {
            error.printStackTrace();
        }

    }

    public boolean isReady() {
        boolean ready = false;
        try {
            // A null sdk throws here and is caught, so an uninitialised banner reports false.
            ready = sdk.isReady();
        } catch (Exception error) {
            error.printStackTrace();
        }
        return ready;
    }
}
