// Stand-in for the Uniplay ad SDK (com.uniplay.adsdk): the reward video listener, with the callbacks UnplayApi handles.
package com.uniplay.adsdk;

public interface VideoAdListener {
    void onVideoAdReady();

    void onVideoAdStart();

    void onAdClick();

    void onVideoAdComplete();

    void onVideoAdClose();

    void onVideoAdFailed(String error);
}
