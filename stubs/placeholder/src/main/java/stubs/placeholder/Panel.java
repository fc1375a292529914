/*
 * Stand-in helper shared by the GDT, Baidu and InMobi ad SDK stand-ins (no class of any SDK): the plain
 * placeholder panels they show instead of ads.
 */
package stubs.placeholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Panel {
    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs r later on the main thread, as the SDK's own answers come. */
    public static void post(Runnable r) {
        MAIN.post(r);
    }

    /** A solid panel with the word on it; a click on it runs onClick; a close button (if onClose is given) removes it and runs onClose. */
    public static FrameLayout panel(Context c, int colour, String word, String closeWord, Runnable onClick, Runnable onClose) {
        FrameLayout box = new FrameLayout(c);
        TextView text = new TextView(c);
        text.setText(word);
        text.setTextColor(Color.WHITE);
        text.setTextSize(22);
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(colour);
        text.setMinHeight(120);
        text.setOnClickListener(v -> onClick.run());
        box.addView(text, MATCH, MATCH);
        if (onClose != null) {
            Button close = new Button(c);
            close.setText(closeWord);
            close.setOnClickListener(v -> {
                remove(box);
                onClose.run();
            });
            box.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return box;
    }

    /** Lays the panel over the whole activity (interstitial, video). */
    public static void overlay(Activity a, View panel) {
        ((ViewGroup) a.findViewById(android.R.id.content)).addView(panel, MATCH, MATCH);
    }

    public static void remove(View v) {
        if (v != null && v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }
}
