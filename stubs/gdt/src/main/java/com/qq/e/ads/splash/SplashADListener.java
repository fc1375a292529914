/* Stand-in for the GDT ad SDK's splash listener (com.qq.e.ads.splash), proxied by 004's RDListener. */
package com.qq.e.ads.splash;

import com.qq.e.ads.AdError;

public interface SplashADListener {
    void onNoAD(AdError error);

    void onADPresent();

    void onADExposure();

    void onADClicked();

    void onADDismissed();
}
