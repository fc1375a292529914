/* Stand-in for the Baidu ad SDK's interstitial listener (com.baidu.mobads), proxied by 004's RDListener. */
package com.baidu.mobads;

public interface InterstitialAdListener {
    void onAdReady();

    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String reason);
}
