/*
 * Stand-in for the InMobi ad SDK's banner view (com.inmobi.ads): load() fills it with a placeholder
 * panel. A negative placement id gives onAdLoadFailed.
 */
package com.inmobi.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.HashMap;

public class InMobiBanner extends FrameLayout {
    private final long placementId;
    private BannerAdEventListener listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * This stub puts the width and height straight into layout params as pixels, while InMobi's
     * own setBannerSize takes them in dp.
     */
    public void setBannerSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            setLayoutParams(new ViewGroup.LayoutParams(width, height));
        } else {
            params.width = width;
            params.height = height;
            requestLayout();
        }
    }

    public void load() {
        Placeholder.post(() -> {
            if (Placeholder.unknown(placementId)) {
                listener.onAdLoadFailed(this, Placeholder.unknownError(placementId));
                return;
            }
            addView(Placeholder.panel(getContext(), "InMobi banner", null,
                    () -> listener.onAdClicked(this, new HashMap<>()), null));
            listener.onAdLoadSucceeded(this);
        });
    }
}
