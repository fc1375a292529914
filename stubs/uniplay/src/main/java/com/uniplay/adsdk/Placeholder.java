// Stand-in for the Uniplay ad SDK (com.uniplay.adsdk): the plain views its ads show, and the position ids it knows.
package com.uniplay.adsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.uniplay.adsdk.utils.Utils;

public class Placeholder {
    /** The stand-in knows every position id except an empty one or one starting with "unknown". */
    public static String error(String pid) {
        return pid == null || pid.isEmpty() || pid.startsWith("unknown") ? "unknown position id: " + pid : null;
    }

    /** A solid amber panel with the word, which clicks through to onClick, and a close control that runs onClose. */
    public static FrameLayout view(Context context, String word, View.OnClickListener onClick, View.OnClickListener onClose) {
        FrameLayout frame = new FrameLayout(context);
        TextView ad = new TextView(context);
        ad.setText(word);
        ad.setTextColor(Color.BLACK);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(0xFFFFC107);
        ad.setOnClickListener(onClick);
        frame.addView(ad, new FrameLayout.LayoutParams(-1, -1));
        if (onClose != null) {
            View close = Utils.getDrawCloseView(context, 0);
            close.setOnClickListener(onClose);
            int px = (int) (48 * context.getResources().getDisplayMetrics().density);
            frame.addView(close, new FrameLayout.LayoutParams(px, px, Gravity.TOP | Gravity.RIGHT));
        }
        return frame;
    }
}
