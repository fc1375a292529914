// Stand-in for the Uniplay ad SDK (com.uniplay.adsdk): the banner listener, with the callbacks UnplayApi handles.
package com.uniplay.adsdk;

public interface AdBannerListener {
    void onAdShow();

    void onAdClick();

    void onAdError(String error);
}
