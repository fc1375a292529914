// Stand-in for the Uniplay ad SDK (com.uniplay.adsdk): the interstitial listener, with the callbacks UnplayApi handles.
package com.uniplay.adsdk;

public interface InterstitialAdListener {
    void onInterstitialAdReady();

    void onInterstitialAdShow();

    void onInterstitialAdClick();

    void onInterstitialAdClose();

    void onInterstitialAdFailed(String error);
}
