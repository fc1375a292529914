/*
 * Stand-in for the GDT ad SDK's unified banner view (com.qq.e.ads.banner2): loadAD fills it with a
 * placeholder panel with a "Close" control. A position id that is null or starts with "-" gives onNoAD.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.ads.Placeholder;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        Placeholder.post(() -> {
            if (Placeholder.unknown(posId)) {
                listener.onNoAD(Placeholder.unknownError(posId));
                return;
            }
            addView(Placeholder.panel(getContext(), "GDT banner", "Close", listener::onADClicked, listener::onADClosed));
            listener.onADReceive();
            listener.onADExposure();
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
