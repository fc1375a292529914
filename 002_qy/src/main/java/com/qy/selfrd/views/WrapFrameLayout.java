/*
 * A frame layout that hands every touch it sees to Track.setMotionEvent, both when intercepting
 * events bound for children and when handling its own. Taps on any child are therefore recorded
 * while normal dispatch continues.
 */
package com.qy.selfrd.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.qy.selfrd.Datas.Track;

public class WrapFrameLayout extends FrameLayout {

    public WrapFrameLayout(@NonNull Context context) {
        super(context);
        // The empty listener makes the layout clickable, so its onTouchEvent keeps receiving the
        // rest of a gesture after the down event.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Track.setMotionEvent(this, ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Track.setMotionEvent(this, event);
        return super.onTouchEvent(event);
    }
}
