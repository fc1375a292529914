/* Stand-in for the Oneway ad SDK's rewarded video (mobi.oneway.sdk.OWRewardedAd), shown over an activity. */
package mobi.oneway.sdk;

import android.app.Activity;

public class OWRewardedAd {
    private static final Slot SLOT = new Slot("Oneway video");

    public static void init(OWRewardedAdListener listener) {
        SLOT.init(listener);
    }

    public static boolean isReady() {
        return SLOT.isReady();
    }

    public static void show(Activity activity) {
        SLOT.show(activity);
    }
}
