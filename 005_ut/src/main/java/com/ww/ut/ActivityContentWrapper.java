/*
 * Abstract contract for content shown inside an activity. Subclasses supply the view and a done
 * callback. By default the view is centred with wrap-content parameters, start and stop do
 * nothing, and closing is allowed.
 */
package com.ww.ut;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class ActivityContentWrapper {
    public abstract View getContentView(android.app.Activity activity);

    public ViewGroup.LayoutParams getContentLayoutParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    public void startContent() {
    }

    public void stopContent() {
    }

    public boolean shouldClose() {
        return true;
    }

    public abstract void done();
}
