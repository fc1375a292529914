/*
 * Stand-in for the Vlion ad SDK's banner (cn.vlion.ad.moudle.banner.BannerManager): getBannerView hands back
 * its container at once and puts the placeholder in it when the request is answered.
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
        ViewGroup target = container;
        Placeholder.post(() -> {
            if (Placeholder.unknown(adId)) {
                listener.onRequestFailed(adId, 1, "unknown position id: " + adId);
                return;
            }
            listener.onRequestSuccess();
            target.addView(Placeholder.view(context, "Vlion banner", listener::onShowSuccess, listener::onBannerClicked,
                    null), new ViewGroup.LayoutParams(-1, -1));
        });
        return target;
    }
}
