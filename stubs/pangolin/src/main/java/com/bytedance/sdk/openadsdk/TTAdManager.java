/*
 * Stand-in for the Pangolin (ByteDance CSJ) ad SDK: the ad manager that TTAdSdk.init returns.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    final TTAdConfig config;

    TTAdManager(TTAdConfig config) {
        this.config = config;
    }

    /** The stand-in needs no permission, so there is nothing to ask for. */
    public void requestPermissionIfNecessary(Context context) {
    }

    /**
     * This is a fixed string in this stub, while Pangolin's SDK reports its own version number.
     */
    public String getSDKVersion() {
        return "stand-in 1.0";
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
