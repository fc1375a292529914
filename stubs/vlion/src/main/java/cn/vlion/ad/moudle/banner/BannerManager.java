/*
 * Stand-in for the Vlion ad SDK's banner (cn.vlion.ad.moudle.banner.BannerManager): getBannerView puts the placeholder
 * in its container and hands the container back.
 */
package cn.vlion.ad.moudle.banner;

import android.content.Context;
import android.view.ViewGroup;

import cn.vlion.ad.core.Placeholder;

public class BannerManager {
    private static final BannerManager INSTANCE = new BannerManager();
    private int scalingModel;
    private ViewGroup container;

    public static BannerManager getInstance() {
        return INSTANCE;
    }

    public void setAdScalingModel(int model) {
        scalingModel = model;
    }

    public void setBannerContainer(ViewGroup viewGroup) {
        container = viewGroup;
    }

    public ViewGroup getBannerView(Context context, String adId, BannerViewListener listener) {
        if (Placeholder.unknown(adId)) {
            listener.onRequestFailed(adId, 1, "unknown position id: " + adId);
            return container;
        }
        listener.onRequestSuccess();
        container.addView(Placeholder.view(context, "Vlion banner", listener::onShowSuccess, listener::onBannerClicked,
                null), new ViewGroup.LayoutParams(-1, -1));
        return container;
    }
}
