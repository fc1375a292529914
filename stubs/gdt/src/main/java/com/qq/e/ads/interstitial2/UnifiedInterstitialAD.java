/*
 * Stand-in for the GDT ad SDK's unified interstitial (com.qq.e.ads.interstitial2):
 * showAsPopupWindow() lays a placeholder panel with a "Close" control over the activity. A position
 * id that is null or starts with "-" gives onNoAD on loadAD.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.view.View;

import com.qq.e.ads.Placeholder;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private View panel;
    private boolean loaded;
    private boolean showAsked;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        Placeholder.post(() -> {
            if (Placeholder.unknown(posId)) {
                listener.onNoAD(Placeholder.unknownError(posId));
            } else {
                loaded = true;
                listener.onADReceive();
                if (showAsked) {
                    showAsPopupWindow();
                }
            }
        });
    }

    /** Before the ad has loaded, it shows once it has. */
    public void showAsPopupWindow() {
        showAsked = !loaded;
        if (!loaded) {
            return;
        }
        panel = Placeholder.panel(activity, "GDT interstitial", "Close", listener::onADClicked, listener::onADClosed);
        Placeholder.overlay(activity, panel);
        listener.onADExposure();
    }

    public void destroy() {
        Placeholder.remove(panel);
    }
}
