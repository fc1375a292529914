/* Stand-in for the Vlion ad SDK's splash (cn.vlion.ad.moudle.splash.SplashManager): shows the placeholder in its container. */
package cn.vlion.ad.moudle.splash;

import android.content.Context;
import android.view.ViewGroup;

import cn.vlion.ad.core.Placeholder;

public class SplashManager {
    private static final SplashManager INSTANCE = new SplashManager();
    private int scalingModel;
    private ViewGroup container;

    public static SplashManager getInstance() {
        return INSTANCE;
    }

    public void setAdScalingModel(int model) {
        scalingModel = model;
    }

    public void setSplashViewContainer(ViewGroup viewGroup) {
        container = viewGroup;
    }

    public void showSplash(Context context, String adId, SplashViewListener listener) {
        if (Placeholder.unknown(adId)) {
            listener.onRequestFailed(adId, 1, "unknown position id: " + adId);
            return;
        }
        listener.onRequestSuccess();
        container.addView(Placeholder.view(context, "Vlion splash", listener::onShowSuccess, listener::onSplashClicked,
                listener::onSplashClosed), new ViewGroup.LayoutParams(-1, -1));
    }
}
