/* Stand-in for the Vlion ad SDK's spot, its interstitial (cn.vlion.ad.moudle.spot.SpotManager): shows the placeholder in its container. */
package cn.vlion.ad.moudle.spot;

import android.content.Context;
import android.view.ViewGroup;

import cn.vlion.ad.core.Placeholder;

public class SpotManager {
    private static final SpotManager INSTANCE = new SpotManager();
    private int scalingModel;
    private ViewGroup container;

    public static SpotManager getInstance() {
        return INSTANCE;
    }

    public void setAdScalingModel(int model) {
        scalingModel = model;
    }

    public void setSpotViewContainer(ViewGroup viewGroup) {
        container = viewGroup;
    }

    public void showSpot(Context context, String adId, SpotViewListener listener) {
        if (Placeholder.unknown(adId)) {
            listener.onRequestFailed(adId, 1, "unknown position id: " + adId);
            return;
        }
        listener.onRequestSuccess();
        container.addView(Placeholder.view(context, "Vlion interstitial", listener::onShowSuccess, listener::onSpotClicked,
                listener::onSpotClosed), new ViewGroup.LayoutParams(-1, -1));
    }
}
