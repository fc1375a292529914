/* Stand-in for the GDT ad SDK's unified interstitial listener (com.qq.e.ads.interstitial2), proxied by 004's RDListener. */
package com.qq.e.ads.interstitial2;

import com.qq.e.ads.AdError;

public interface UnifiedInterstitialADListener {
    void onNoAD(AdError error);

    void onADReceive();

    void onADExposure();

    void onADClicked();

    void onADClosed();
}
