/*
 * Stand-in for the InMobi ad SDK's interstitial (com.inmobi.ads), used for interstitials and videos:
 * show() lays a placeholder panel with a "Close" control over the activity. A negative placement id
 * gives onAdLoadFailed on load().
 */
package com.inmobi.ads;

import android.app.Activity;
import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;

public class InMobiInterstitial {
    private final Context context;
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private boolean ready;
    private boolean showAsked;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        Placeholder.post(() -> {
            if (Placeholder.unknown(placementId)) {
                listener.onAdLoadFailed(this, Placeholder.unknownError(placementId));
            } else {
                ready = true;
                listener.onAdLoadSucceeded(this);
                if (showAsked) {
                    show();
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Before the ad has loaded, it shows once it has. */
    public void show() {
        showAsked = !ready;
        if (!ready) {
            return;
        }
        ready = false;
        Placeholder.overlay((Activity) context, Placeholder.panel(context, "InMobi interstitial", "Close",
                () -> listener.onAdClicked(this, new HashMap<>()), () -> listener.onAdDismissed(this)));
        listener.onAdDisplayed(this);
    }
}
