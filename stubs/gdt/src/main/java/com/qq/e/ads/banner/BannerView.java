/*
 * Stand-in for the GDT ad SDK's older banner view (com.qq.e.ads.banner): loadAD fills it with a
 * placeholder panel, with a "Close" control when setShowClose(true). A position id that is null or
 * starts with "-" gives onNoAD.
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.ads.Placeholder;

public class BannerView extends FrameLayout {
    private final String posId;
    private BannerADListener listener;
    private boolean showClose;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.posId = posId;
    }

    /**
     * Ignored in this stub, unlike GDT, whose BannerView reloads the banner every that many
     * seconds (0 turns rotation off).
     */
    public void setRefresh(int seconds) {
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public void setADListener(BannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        Placeholder.post(() -> {
            if (Placeholder.unknown(posId)) {
                listener.onNoAD(Placeholder.unknownError(posId));
                return;
            }
            addView(Placeholder.panel(getContext(), "GDT banner", "Close", listener::onADClicked,
                    showClose ? listener::onADClosed : null));
            listener.onADReceiv();
            listener.onADExposure();
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
