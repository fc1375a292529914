/*
 * Stand-in for the Pangolin (ByteDance CSJ) ad SDK: the ad loader, with its load listeners.
 *
 * Rule for code ids (position ids): a code id is known when it is a whole number above zero
 * written without a leading zero ("945123"). Any other code id (null, "", "0", "-1", "abc") is
 * unknown: the load answers onError(UNKNOWN_CODE_ID, "unknown code id <id>") and loads nothing.
 * A known code id always loads a placeholder ad. Every load answers at once, on the caller's
 * thread, before the load method returns.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    public static final int UNKNOWN_CODE_ID = 40006;

    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    static boolean isKnown(String codeId) {
        return codeId != null && codeId.matches("[1-9][0-9]*");
    }

    static String unknown(AdSlot slot) {
        return "unknown code id " + slot.codeId;
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener) {
        if (!isKnown(slot.codeId)) {
            listener.onError(UNKNOWN_CODE_ID, unknown(slot));
            return;
        }
        listener.onSplashAdLoad(new TTSplashAd(context));
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, TTNativeExpressAd.BANNER);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, TTNativeExpressAd.INTERSTITIAL);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, TTNativeExpressAd.NATIVE);
    }

    /**
     * Every load here calls the listener before it returns, while Pangolin's loads answer later,
     * once the network request is done.
     */
    private void loadExpress(AdSlot slot, NativeExpressAdListener listener, int kind) {
        if (!isKnown(slot.codeId)) {
            listener.onError(UNKNOWN_CODE_ID, unknown(slot));
            return;
        }
        List<TTNativeExpressAd> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, slot.adCount); i++) {
            ads.add(new TTNativeExpressAd(context, slot, kind));
        }
        listener.onNativeExpressAdLoad(ads);
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        if (!isKnown(slot.codeId)) {
            listener.onError(UNKNOWN_CODE_ID, unknown(slot));
            return;
        }
        listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (!isKnown(slot.codeId)) {
            listener.onError(UNKNOWN_CODE_ID, unknown(slot));
            return;
        }
        listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
    }
}
