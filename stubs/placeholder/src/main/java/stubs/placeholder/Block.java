/*
 * Stand-in helper shared by the Mintegral, Oneway, LanMei and Vlion ad SDK stand-ins (no class of any SDK): the
 * plain placeholder that their ads show, a solid block with a word on it. A tap on the block is a click, a tap on
 * its "Close" control (where the kind has one) takes it off the screen and closes it; it counts as shown once it
 * is on screen. It answers at once, on the caller's thread.
 */
package stubs.placeholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Block {
    /** The stand-ins' rule for a position id they do not know: null, or starting with "unknown". */
    public static boolean unknown(String id) {
        return id == null || id.startsWith("unknown");
    }

    /** onClose null: no close control. */
    public static FrameLayout view(Context context, int colour, String word, final Runnable onShow, final Runnable onClick, final Runnable onClose) {
        final FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(colour);
        TextView text = new TextView(context);
        text.setText(word);
        text.setTextColor(Color.WHITE);
        text.setTextSize(20);
        view.addView(text, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        view.setOnClickListener(v -> onClick.run());
        if (onClose != null) {
            TextView close = new TextView(context);
            close.setText("Close");
            close.setContentDescription("close");
            close.setTextColor(Color.BLACK);
            close.setBackgroundColor(Color.LTGRAY);
            close.setPadding(24, 12, 24, 12);
            close.setOnClickListener(v -> {
                if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                onClose.run();
            });
            view.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                onShow.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    /** Shows the placeholder over the whole activity. */
    public static void fullScreen(Activity activity, int colour, String word, Runnable onShow, Runnable onClick, Runnable onClose) {
        activity.addContentView(view(activity, colour, word, onShow, onClick, onClose), new ViewGroup.LayoutParams(-1, -1));
    }
}
