/*
 * Serves as the ad screen. An RDUi made by the caller records the size settings and starts the
 * proxy Activity named in AppData.RDActivity. That Activity makes its own RDUi by class name and
 * calls createView(), which builds the LinearLayout the ad is put into. Static fields carry the
 * layout, activity, listener and size between the two instances. finish() closes the Activity and
 * drops the layout, and the back key reports onClose to the listener.
 */
package com.qy.sdk_rx.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.qy.sdk.Interfaces.SDKInterface;
import com.qy.sdk_rx.Datas.AppData;
import com.qy.sdk_rx.Interfaces.RDADKActivity;
import com.qy.sdk_rx.Interfaces.UiInterface;
import com.qy.sdk_rx.Utils.AppUtils;
import com.qy.sdk_rx.Utils.Log;

/**
 * The ad screen: the proxy Activity named by AppData.RDActivity hosts it (a new RDUi made by
 * name), so what it shows is kept statically; getADView() is null until that Activity is up.
 */
public class RDUi implements UiInterface, RDADKActivity {
    /**
     * Static because the instance the caller holds and the instance the proxy Activity builds are
     * different objects.
     */
    private static LinearLayout ui;
    private static Activity activity;
    private static SDKInterface inter;
    private static int width;
    private static int height;
    /**
     * A true default, so an RDUi made only by the no-argument constructor uses whatever the last
     * caller set.
     */
    private static boolean fullScreen = true;

    public RDUi() {
    }

    public RDUi(Activity activity) {
        this(activity, 0, 0, true);
    }

    /**
     * Not full screen: a window of width x height dp.
     */
    public RDUi(Activity activity, int width, int height, boolean fullScreen) {
        RDUi.width = width;
        RDUi.height = height;
        RDUi.fullScreen = fullScreen;
        // Clears the previous ad's layout and listener, so getADView() stays null until the new
        // Activity runs createView().
        ui = null;
        inter = null;
        try {
            // The proxy is built with this class's name only to get its class for the Intent; the
            // instance itself is discarded.
            Object proxy = Class.forName(AppData.RDActivity).getConstructor(String.class).newInstance(RDUi.class.getName());
            Intent intent = new Intent(activity, proxy.getClass());
            // NEW_TASK lets the start go ahead even when the given context is not an Activity in a
            // task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            // A failure is only logged: no Activity starts, and getADView() stays null.
            Log.e(this, e);
        }
    }

    @Override
    public View createView(Activity activity) {
        RDUi.activity = activity;
        // Android requires this before the Activity sets its content view, so createView() must
        // run before that.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (fullScreen) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // For example, 300 by 250 dp at densityDpi 480 gives a 900 by 750 px window.
            activity.getWindow().setLayout(AppUtils.getPixelsFromDp(activity, width), AppUtils.getPixelsFromDp(activity, height));
        }
        ui = new LinearLayout(activity);
        ui.setOrientation(LinearLayout.VERTICAL);
        ui.setGravity(Gravity.CENTER);
        return ui;
    }

    @Override
    public LinearLayout getADView() {
        return ui;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void setIntent(Intent intent) {
        if (activity != null) {
            activity.setIntent(intent);
        }
    }

    @Override
    public void setInter(SDKInterface inter) {
        RDUi.inter = inter;
    }

    @Override
    public void finish() {
        if (activity != null) {
            activity.finish();
        }
        // The activity and layout are cleared, but the listener stays until the next ad's
        // constructor.
        activity = null;
        ui = null;
    }

    /**
     * Back closes the ad: its listener hears onClose.
     */
    @Override
    public boolean onKeyDown(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK && inter != null) {
            // onClose is sent to the listener with no check on whether the ad has already closed.
            inter.onClose();
        }
        // The key is always reported as not consumed.
        return false;
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
