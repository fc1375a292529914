/*
 * Holds one native ad view together with the code of the source that made it, and hands the view
 * back from render() ready to attach. Only for ADEnum.GDT does render() first call the view's own
 * public render() by reflection, and a failure there is logged while the view is still returned.
 */
package com.qy.sdk_rx.Datas;

import android.view.View;

import com.qy.sdk_rx.Utils.Log;

/**
 * One native ad as the host gets it in onNativeList: render() gives its view.
 */
public class NativeObject {
    private View view;
    private int adSrc;

    public NativeObject(View view, int adSrc) {
        this.view = view;
        this.adSrc = adSrc;
    }

    /**
     * GDT's native views draw only after their own render().
     */
    public View render() {
        if (adSrc == ADEnum.GDT) {
            try {
                view.getClass().getMethod("render").invoke(view);
            } catch (Exception e) {
                Log.e(this, e);
            }
        }
        return view;
    }
}
