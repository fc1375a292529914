/*
 * Stand-in for the Baidu ad SDK's interstitial (com.baidu.mobads): showAd lays a placeholder panel
 * with a "Close" control over the activity. A position id that is null or starts with "-" gives
 * onAdFailed on loadAd.
 */
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd {
    private final String adPlaceId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private Activity showAsked;

    public InterstitialAd(Context context, String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Placeholder.post(() -> {
            if (Placeholder.unknown(adPlaceId)) {
                listener.onAdFailed(Placeholder.unknownError(adPlaceId));
            } else {
                loaded = true;
                listener.onAdReady();
                if (showAsked != null) {
                    showAd(showAsked);
                }
            }
        });
    }

    /** Before the ad has loaded, it shows once it has. */
    public void showAd(Activity activity) {
        showAsked = loaded ? null : activity;
        if (!loaded) {
            return;
        }
        Placeholder.overlay(activity, Placeholder.panel(activity, "Baidu interstitial", "Close",
                listener::onAdClick, listener::onAdDismissed));
        listener.onAdPresent();
    }
}
