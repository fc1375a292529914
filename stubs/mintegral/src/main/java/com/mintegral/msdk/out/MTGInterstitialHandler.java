/*
 * Stand-in for the Mintegral ad SDK's interstitial (com.mintegral.msdk.out.MTGInterstitialHandler): preload
 * loads it for the map's "unit_id", show puts the placeholder over the activity it was made with.
 */
package com.mintegral.msdk.out;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class MTGInterstitialHandler {
    private final Context context;
    private final String unitId;
    private InterstitialListener listener;
    private boolean loaded;

    public MTGInterstitialHandler(Context context, Map map) {
        this.context = context;
        this.unitId = (String) map.get("unit_id");
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        if (Placeholder.unknown(unitId)) {
            listener.onInterstitialLoadFail("unknown unit id: " + unitId);
        } else {
            loaded = true;
            listener.onInterstitialLoadSuccess();
        }
    }

    public void show() {
        if (!loaded) {
            listener.onInterstitialShowFail("no ad loaded");
            return;
        }
        loaded = false;
        Placeholder.fullScreen((Activity) context, "Mintegral interstitial", listener::onInterstitialShowSuccess,
                listener::onInterstitialAdClick, listener::onInterstitialClosed);
    }
}
