/* Stand-in for the GDT ad SDK's unified banner listener (com.qq.e.ads.banner2), proxied by 004's RDListener. */
package com.qq.e.ads.banner2;

import com.qq.e.ads.AdError;

public interface UnifiedBannerADListener {
    void onNoAD(AdError error);

    void onADReceive();

    void onADExposure();

    void onADClicked();

    void onADClosed();
}
