/* Stand-in for the Oneway ad SDK's interstitial (mobi.oneway.sdk.OWInterstitialImageAd), shown over an activity. */
package mobi.oneway.sdk;

import android.app.Activity;

public class OWInterstitialImageAd {
    private static final Slot SLOT = new Slot("Oneway interstitial");

    public static void init(OWInterstitialImageAdListener listener) {
        SLOT.init(listener);
    }

    public static void show(Activity activity) {
        SLOT.show(activity);
    }
}
