/*
 * Stand-in for the GDT ad SDK's native express ad view (com.qq.e.ads.nativ): a placeholder panel
 * with a "Close" control; render() reports onRenderSuccess, being shown on screen onADExposure.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.ads.Placeholder;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        addView(Placeholder.panel(context, "GDT native", "Close",
                () -> listener.onADClicked(this), () -> {
                    Placeholder.remove(this);
                    listener.onADClosed(this);
                }));
    }

    public void render() {
        listener.onRenderSuccess(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listener.onADExposure(this);
    }
}
