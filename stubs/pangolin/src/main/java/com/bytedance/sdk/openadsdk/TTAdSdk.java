/*
 * Stand-in for the Pangolin (ByteDance CSJ) ad SDK: its start, which hands back the ad manager.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    public static TTAdManager init(Context context, TTAdConfig config) {
        // The context is ignored in this stub, while Pangolin's init also starts the SDK.
        return new TTAdManager(config);
    }
}
