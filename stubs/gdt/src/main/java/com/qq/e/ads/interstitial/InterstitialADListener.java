/* Stand-in for the GDT ad SDK's older interstitial listener (com.qq.e.ads.interstitial), proxied by 004's RDListener. */
package com.qq.e.ads.interstitial;

import com.qq.e.ads.AdError;

public interface InterstitialADListener {
    void onNoAD(AdError error);

    void onADReceive();

    void onADExposure();

    void onADClicked();

    void onADClosed();
}
