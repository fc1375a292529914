/* Stand-in for the Mintegral ad SDK's reward video listener (com.mintegral.msdk.out.RewardVideoListener). */
package com.mintegral.msdk.out;

public interface RewardVideoListener {
    void onVideoLoadSuccess();

    void onVideoLoadFail(String message);

    void onAdShow();

    void onShowFail(String message);

    void onVideoAdClicked();

    void onAdClose();
}
