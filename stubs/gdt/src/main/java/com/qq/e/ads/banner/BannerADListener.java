/* Stand-in for the GDT ad SDK's banner listener (com.qq.e.ads.banner), proxied by 004's RDListener. */
package com.qq.e.ads.banner;

import com.qq.e.ads.AdError;

public interface BannerADListener {
    void onNoAD(AdError error);

    void onADReceiv();

    void onADExposure();

    void onADClicked();

    void onADClosed();
}
