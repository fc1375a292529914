/*
 * Stand-in for the Pangolin (ByteDance CSJ) ad SDK: draws its plain placeholder ads, a solid
 * coloured box with a label and a button, and the full-screen video screen from the layout
 * tt_activity_rewardvideo in the host app's resources.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

class Placeholder {

    /** A box of the given colour, a white label in its middle and a button at its top right. */
    static FrameLayout box(Context context, int color, String label, String button,
                           View.OnClickListener onBox, View.OnClickListener onButton) {
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(color);
        box.setMinimumHeight(200);
        box.setOnClickListener(onBox);
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        box.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Button close = new Button(context);
        close.setText(button);
        close.setOnClickListener(onButton);
        box.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return box;
    }

    /** The video screen in a full-screen dialog: a click on it is a click on the ad. */
    static Dialog video(Activity activity, View.OnClickListener onScreen, View.OnClickListener onClose) {
        String pkg = activity.getPackageName();
        View screen = LayoutInflater.from(activity).inflate(
                activity.getResources().getIdentifier("tt_activity_rewardvideo", "layout", pkg), null);
        screen.setOnClickListener(onScreen);
        screen.findViewById(activity.getResources().getIdentifier("tt_video_close", "id", pkg))
                .setOnClickListener(onClose);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(screen);
        return dialog;
    }
}
