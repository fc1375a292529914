/*
 * Stand-in for the GDT ad SDK's splash ad (com.qq.e.ads.splash): shows a placeholder panel with a
 * "Close" control in the container. A position id that is null or starts with "-" gives onNoAD.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.Placeholder;

public class SplashAD {
    private final String posId;
    private final SplashADListener listener;

    /** Older form: fetches and shows in the container at once. */
    public SplashAD(Activity activity, ViewGroup container, String appId, String posId, SplashADListener listener) {
        this(activity, appId, posId, listener);
        fetchAndShowIn(container);
    }

    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        Placeholder.post(() -> {
            if (Placeholder.unknown(posId)) {
                listener.onNoAD(Placeholder.unknownError(posId));
                return;
            }
            container.addView(Placeholder.panel(container.getContext(), "GDT splash", "Close",
                    listener::onADClicked, listener::onADDismissed));
            listener.onADPresent();
            listener.onADExposure();
        });
    }
}
