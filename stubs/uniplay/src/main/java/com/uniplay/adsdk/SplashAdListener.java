// Stand-in for the Uniplay ad SDK (com.uniplay.adsdk): the splash listener, with the callbacks UnplayApi handles.
package com.uniplay.adsdk;

public interface SplashAdListener {
    void onSplashAdShow();

    void onSplashAdClick();

    void onSplashAdDismiss();

    void onSplashAdFailed(String error);
}
