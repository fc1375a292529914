/* Stand-in for the Baidu ad SDK's banner listener (com.baidu.mobads), proxied by 004's RDListener. */
package com.baidu.mobads;

public interface AdViewListener {
    void onReceiveAd();

    void onClickAd();

    void onAdClose();

    void onAdFailed(String reason);
}
