/* Stand-in for the InMobi ad SDK's banner listener (com.inmobi.ads.listeners), an abstract class subclassed by 004's RDListener. */
package com.inmobi.ads.listeners;

import com.inmobi.ads.AdError;
import com.inmobi.ads.InMobiBanner;

import java.util.Map;

public abstract class BannerAdEventListener {
    public void onAdLoadSucceeded(InMobiBanner ad) {
    }

    public void onAdLoadFailed(InMobiBanner ad, AdError error) {
    }

    public void onAdClicked(InMobiBanner ad, Map<Object, Object> params) {
    }
}
