/*
 * Stand-in for the Oneway ad SDK's rewarded video (mobi.oneway.sdk.OWRewardedAd), shown over an activity. Its load
 * answers later on the main thread, as the network does (a host shows it once loaded).
 */
package mobi.oneway.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class OWRewardedAd {
    private static final Slot SLOT = new Slot("Oneway video");

    public static void init(OWRewardedAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> SLOT.init(listener));
    }

    public static boolean isReady() {
        return SLOT.isReady();
    }

    public static void show(Activity activity) {
        SLOT.show(activity);
    }
}
