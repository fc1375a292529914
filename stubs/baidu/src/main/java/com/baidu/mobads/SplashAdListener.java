/* Stand-in for the Baidu ad SDK's splash listener (com.baidu.mobads), proxied by 004's RDListener. */
package com.baidu.mobads;

public interface SplashAdListener {
    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String reason);
}
