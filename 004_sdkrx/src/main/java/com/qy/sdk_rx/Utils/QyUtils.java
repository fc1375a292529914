/*
 * Starts one ad of a given kind from a source chosen by the self-run ad instead of by the
 * configuration. The constructor publishes the source in the static ADBean.dataFromQy, builds the
 * view while that value is set, and clears it again. It then gives the view the top activity and
 * the listener and starts loading. isReady() and show() pass straight through to that view.
 */
package com.qy.sdk_rx.Utils;

import com.qy.sdk_rx.Ads.BannerView;
import com.qy.sdk_rx.Ads.InterView;
import com.qy.sdk_rx.Ads.MainView;
import com.qy.sdk_rx.Ads.SplashView;
import com.qy.sdk_rx.Ads.VideoView;
import com.qy.sdk_rx.Datas.ADBean;
import com.qy.sdk_rx.Datas.ADEnum;

/**
 * 自主广告转第三方广告源：自主广告（advertId 小于 0）指定广告源 aid 及其 appId、posId，
 * 由 com.qy.selfrd.Rds.QyRd 按类名创建。本类在 ADBean.dataFromQy 中放入该广告源，创建并加载
 * 对应类型（model）的广告视图，回调交给自主广告的监听。
 */
public class QyUtils {
    private MainView view;

    public QyUtils(String model, int aid, String appId, String posId, Object rdInterface) {
        Log.i(this, "自主广告转第三方:" + model + ",aid:" + aid + "," + appId + "," + posId);
        // Holding the MainView.class lock lets only one QyUtils at a time set dataFromQy and build
        // its view, so two threads can't swap sources between those steps.
        synchronized (MainView.class) {
            // Both trailing numbers are passed as 0.
            ADBean.dataFromQy = new ADBean.Data(aid, appId, posId, 0, 0);
            try {
                // A model other than the four cases leaves view null; dataFromQy is still cleared,
                // and setInterface then throws a NullPointerException out of the constructor. A
                // null model throws at the switch itself.
                switch (model) {
                    case ADEnum.Open:
                        view = new SplashView();
                        break;
                    case ADEnum.Inter:
                        view = new InterView();
                        break;
                    case ADEnum.Banner:
                        view = new BannerView();
                        break;
                    case ADEnum.Video:
                        view = new VideoView();
                        break;
                }
            } finally {
                // 只用于本次创建的视图，之后的广告仍按配置
                ADBean.dataFromQy = null;
            }
        }
        // The activity is whatever AppUtils tracked last and may be null if none has been
        // recorded.
        view.setInterface(AppUtils.getTopActivity(), rdInterface);
        view.load();
    }

    public boolean isReady() {
        return view.isReady();
    }

    public void show() {
        view.show();
    }
}
