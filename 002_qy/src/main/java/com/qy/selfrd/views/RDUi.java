/*
 * Hosts an empty, transparent, full-screen container for ad views and closes its activities when
 * told to hide. createView sets the window to full screen without a title and builds the
 * container, which getADView exposes. onCreate records the activity in the inherited activitys
 * stack and starts a timer that polls isShow every 100 ms, calling finish once it turns false.
 * finish cancels that timer and finishes every stacked activity. Resume, pause and restart are
 * passed on to the listener set by setInterface.
 */
package com.qy.selfrd.views;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.qy.selfrd.Interfaces.RDADKActivity;
import com.qy.selfrd.Utils.Log;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class RDUi extends RDADKActivity {

    private static LinearLayout ui;
    /**
     * Read by the polling timer. start and createView set it back to true for each new showing.
     */
    private static boolean isShow = true;
    private static Activity activity;
    private RDADKActivity listener;
    private Timer timer;

    public void setInterface(RDADKActivity instance) {
        listener = instance;
    }

    public RDUi(Activity activity) {
        start(activity);
    }


    public RDUi() {
    }

    private void start(Activity activity) {
        super.start(activity, "com.qy.selfrd.views.RDUi");
        isShow = true;
        // Dropping the old container here makes getADView return null until createView builds the
        // new one.
        ui = null;
    }

    private View createMainUI() {
        Log.i(RDUi.this, "准备创建UI");
        // Uses the static activity, so createView must have stored it first.
        ui = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ui.setLayoutParams(layoutParams);
        ui.setOrientation(LinearLayout.VERTICAL);
        // Alpha 0, so only the ad views added to the container are visible.
        ui.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        Log.i(RDUi.this, "创建UI");
        return ui;
    }

    public LinearLayout getADView() {
        return ui;
    }


    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        RDUi.activity = activity;
        activitys.push(RDUi.activity);
        timer = new Timer();
        // The task runs on the Timer's own thread, first at once and then every 100 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isShow) {
                    cancel();
                    RDUi.this.finish();
                }
            }
        }, 0, 100);

    }

    @Override
    public void onResume() {
        if (listener != null) {
            listener.onResume();
        }
    }

    @Override
    public void onPause() {
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public void onRestart() {
        if (listener != null) {
            listener.onRestart();
        }
    }

    @Override
    public void finish() {
        if (timer != null) {
            timer.cancel();
        }
        Iterator<Activity> iterator = activitys.iterator();
        while (iterator.hasNext()) {
            Activity acty = iterator.next();
            if (acty != null) {
                acty.finish();
            }
        }
        // Emptied after finishing, so a later finish does not finish the same activities again.
        activitys.clear();
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public View createView(Activity activity) {
        RDUi.activity = activity;
        RDUi.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature only takes effect if it is called before the window's content is
        // set.
        RDUi.activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        isShow = true;
        return createMainUI();
    }
}
