/*
 * Stand-in for the Baidu ad SDK's native view (com.baidu.mobads): makeRequest fills it with a
 * placeholder panel (onAdDataLoaded), being shown on screen gives onAdShow. A position id that is
 * null or starts with "-" gives onAdFail.
 */
package com.baidu.mobads;

import android.content.Context;
import android.widget.FrameLayout;

import com.baidu.mobad.feeds.RequestParameters;

public class BaiduNativeH5AdView extends FrameLayout {
    private final BaiduNativeAdPlacement placement;
    private BaiduNativeH5EventListner listener;

    BaiduNativeH5AdView(Context context, BaiduNativeAdPlacement placement) {
        super(context);
        this.placement = placement;
    }

    public void setEventListener(BaiduNativeH5EventListner listener) {
        this.listener = listener;
    }

    public void makeRequest(RequestParameters parameters) {
        Placeholder.post(() -> {
            if (Placeholder.unknown(placement.apId)) {
                listener.onAdFail(Placeholder.unknownError(placement.apId));
                return;
            }
            addView(Placeholder.panel(getContext(), "Baidu native", null, listener::onAdClick, null));
            listener.onAdDataLoaded();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getChildCount() > 0) {
            listener.onAdShow();
        }
    }

    public interface BaiduNativeH5EventListner {
        void onAdDataLoaded();

        void onAdShow();

        void onAdClick();

        void onAdFail(String reason);
    }
}
