/*
 * Stand-in for the Baidu ad SDK's banner view (com.baidu.mobads): it requests on creation and fills
 * itself with a placeholder panel with a "Close" control. A position id that is null or starts with
 * "-" gives onAdFailed.
 */
package com.baidu.mobads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdViewListener listener;

    public AdView(Context context, String adPlaceId) {
        super(context);
        Placeholder.post(() -> {
            if (Placeholder.unknown(adPlaceId)) {
                listener.onAdFailed(Placeholder.unknownError(adPlaceId));
                return;
            }
            addView(Placeholder.panel(context, "Baidu banner", "Close", listener::onClickAd, listener::onAdClose));
            listener.onReceiveAd();
        });
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }
}
