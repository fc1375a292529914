// Stand-in for the Joomob video SDK (com.joomob): view ids and sizes.
package com.joomob.video.jmvideoplay;

import android.content.Context;
import android.view.View;

public class JMUtils {
    public static int generateViewId() {
        return View.generateViewId();
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
