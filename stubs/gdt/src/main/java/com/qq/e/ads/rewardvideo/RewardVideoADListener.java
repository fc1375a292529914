/* Stand-in for the GDT ad SDK's reward video listener (com.qq.e.ads.rewardvideo), proxied by 004's RDListener. */
package com.qq.e.ads.rewardvideo;

import com.qq.e.ads.AdError;

public interface RewardVideoADListener {
    void onError(AdError error);

    void onADLoad();

    void onADShow();

    void onADClick();

    void onADClose();
}
