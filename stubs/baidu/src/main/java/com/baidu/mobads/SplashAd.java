/*
 * Stand-in for the Baidu ad SDK's splash ad (com.baidu.mobads): on creation it shows a placeholder
 * panel with a "Close" control in the container. A position id that is null or starts with "-" gives
 * onAdFailed.
 */
package com.baidu.mobads;

import android.content.Context;
import android.view.ViewGroup;

public class SplashAd {
    public SplashAd(Context context, ViewGroup container, SplashAdListener listener, String adPlaceId, boolean canClick) {
        Placeholder.post(() -> {
            if (Placeholder.unknown(adPlaceId)) {
                listener.onAdFailed(Placeholder.unknownError(adPlaceId));
                return;
            }
            container.addView(Placeholder.panel(container.getContext(), "Baidu splash", "Close",
                    listener::onAdClick, listener::onAdDismissed));
            listener.onAdPresent();
        });
    }
}
