/* Stand-in for the Oneway ad SDK's splash (mobi.oneway.sdk.OWSplashAd): fills the container with the placeholder. */
package mobi.oneway.sdk;

import android.view.ViewGroup;

public class OWSplashAd {
    public static void show(ViewGroup container, OWSplashAdListener listener) {
        String error = OnewaySdk.error();
        if (error != null) {
            listener.onSdkError(1, error);
            return;
        }
        container.addView(Placeholder.view(container.getContext(), "Oneway splash", listener::onAdShow,
                listener::onAdClick, listener::onAdFinish), new ViewGroup.LayoutParams(-1, -1));
    }
}
