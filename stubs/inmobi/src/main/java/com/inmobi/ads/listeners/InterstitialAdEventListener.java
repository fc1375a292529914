/* Stand-in for the InMobi ad SDK's interstitial listener (com.inmobi.ads.listeners), an abstract class subclassed by 004's RDListener. */
package com.inmobi.ads.listeners;

import com.inmobi.ads.AdError;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

public abstract class InterstitialAdEventListener {
    public void onAdLoadSucceeded(InMobiInterstitial ad) {
    }

    public void onAdLoadFailed(InMobiInterstitial ad, AdError error) {
    }

    public void onAdDisplayed(InMobiInterstitial ad) {
    }

    public void onAdClicked(InMobiInterstitial ad, Map<Object, Object> params) {
    }

    public void onAdDismissed(InMobiInterstitial ad) {
    }
}
