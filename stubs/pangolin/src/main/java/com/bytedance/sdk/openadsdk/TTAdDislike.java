/*
 * Stand-in for the Pangolin (ByteDance CSJ) ad SDK: the "not interested" callback type an express
 * ad takes. The stand-in has no dislike menu, so the callback is never called.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdDislike {

    public interface DislikeInteractionCallback {
    }
}
