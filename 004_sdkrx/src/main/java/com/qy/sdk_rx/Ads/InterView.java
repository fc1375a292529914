/*
 * Shows an interstitial ad, either through an Rd chosen from the ad configuration or as a native
 * ad rendered into a full-screen dialog with a drawn close button. initData, run by MainView's
 * constructor and again on reload, picks the data and sets type and sdk. setInterface wraps the
 * caller's listener, proxies it through SDKListener and records the listener-to-view pair in a
 * static weak map that getInterView searches. load and show post their work to AppData.handler,
 * while showNativeView builds a NativeView whose callbacks open the dialog, fit its padding to the
 * measured ad and then reveal the close button.
 */
package com.qy.sdk_rx.Ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.mdit.library.proxy.Enhancer;
import com.qy.sdk.Interfaces.SDKInterface;
import com.qy.sdk_rx.Datas.ADBean;
import com.qy.sdk_rx.Datas.ADEnum;
import com.qy.sdk_rx.Datas.AppData;
import com.qy.sdk_rx.Datas.NativeObject;
import com.qy.sdk_rx.Interfaces.Rd;
import com.qy.sdk_rx.Utils.AppUtils;
import com.qy.sdk_rx.Utils.Log;
import com.qy.sdk_rx.listeners.SDKListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class InterView extends MainView {
    ExitButton btnClose;

    /**
     * type and sdk have no initialisers, which matters: initData assigns them during MainView's
     * constructor, and an initialiser here would run afterwards and reset them.
     */
    private Rd sdk;

    @Override
    protected boolean initData() {
        try {
            // Locks on MainView.class, the same lock BannerView uses, while reading and applying
            // the shared ad data.
            synchronized (MainView.class) {
                ADBean.Data dataInter = null;
                // Data pushed into ADBean.dataFromQy takes priority over the configured screen ad.
                if (ADBean.dataFromQy != null) {
                    dataInter = ADBean.dataFromQy;
                } else {
                    dataInter = AppData.adBean.getScreen();
                }
                Log.i(this, "初始化插屏:isshow" + AppData.adBean.getIsShow() + "," + dataInter);
                // Only a switched-on configuration with data returns true, and that value decides
                // whether reloadNextPosition calls load again.
                if (AppData.adBean.getIsShow() == 1 && dataInter != null) {
                    Log.i(this, "是否反向调用：" + (ADBean.dataFromQy != null));
                    type = dataInter.getAdSrc();
                    sdk = AppUtils.getRd(type);
                    sdk.interAid = dataInter.getAppId();
                    sdk.interPid = dataInter.getAdPosition();
                    Log.i(this, "初始化插屏：" + dataInter.toString());
                    return true;
                }
            }
        } catch (Exception error) {
            Log.e(this, error);
        }

        // Reached only when setup did not succeed, so a false return keeps whatever type and sdk
        // held before; on the first run they are still 0 and null.
        Log.i("core " + this, "初始化完成::ad source type:" + type + "," + sdk + ",appid:" + AppData.AD_APPID + ",posid:" + AppData.AD_APPKEY + "," + this);
        return false;
    }

    /**
     * WeakReference keys compare by identity, so get() works only with the stored reference
     * object. That is why lookups scan the keys and compare referents. An entry whose listener or
     * view is gone is removed at the next setInterface.
     */
    static Map<WeakReference<SDKInterface>, WeakReference<InterView>> rdInterfaceInterViewMap = new HashMap<>();

    /**
     * The key stored by setInterface is the LocalInterface wrapper, not the proxy that later
     * replaces the rdInterface field, so callers must pass that wrapper to find the view.
     */
    public static InterView getInterView(SDKInterface rdInterface) {
        Set<WeakReference<SDKInterface>> weakReferences = rdInterfaceInterViewMap.keySet();
        for (WeakReference<SDKInterface> weakRd : weakReferences) {
            SDKInterface listener = weakRd.get();
            // The match is by identity. The method returns null when no view was registered for
            // rdInterface or the view has been collected.
            if (listener == rdInterface) {
                WeakReference<InterView> viewRef = rdInterfaceInterViewMap.get(weakRd);
                if (viewRef != null)
                    return viewRef.get();
            }
        }
        return null;
    }


    private Activity activity;
    private int type;

    public InterView() {
    }


    /**
     * Largest child width and height seen by iter; they only grow, since nothing resets them
     * between calls.
     */
    int maxHeight;
    int maxWidth;

    // walks the view tree and records the largest measured child size
    void iter(ViewGroup vg) {
        // measure(0, 0) passes UNSPECIFIED specs, so each view reports the size it wants rather
        // than a size bounded by the screen.
        vg.measure(0, 0);
        // The explicit stack gives a depth-first walk without recursion; every child is measured,
        // and only ViewGroup children are pushed to be walked in turn.
        Stack<ViewGroup> stack = new Stack<>();
        stack.push(vg);
        while (!stack.empty()) {
            ViewGroup top = stack.pop();
            Log.i(this, "view:" + top);
            int childCount = top.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = top.getChildAt(i);
                try {
                    // A child that throws while measuring keeps its previous measured size, which
                    // is still compared below.
                    child.measure(0, 0);
                } catch (Exception error) {
                }
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                Log.i(this, "measurewidth::" + w + ",height:" + h);
                if (w > maxWidth) maxWidth = w;
                if (h > maxHeight) maxHeight = h;
                if (child instanceof ViewGroup) {
                    stack.push((ViewGroup) child);
                }
            }

        }
        Log.i(this, "iter view end");
    }

    void showView2Dialog(View view) {

        final Dialog dialog = new Dialog(activity) {
            @Override
            public void onBackPressed() {
                // back key is ignored; only the close button dismisses the dialog
            }
        };
        try {
            // This measurement is only logged; the layout below is sized from the screen instead.
            view.measure(0, 0);
            int measuredWidth = view.getMeasuredWidth();
            int measuredHeight = view.getMeasuredHeight();
            Log.i(this, "w:" + measuredWidth + ",h:" + measuredHeight);
        } catch (Exception error) {
        }

        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestFeature must come before setContentView, which Android enforces by throwing
        // otherwise.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        FrameLayout layout = new FrameLayout(view.getContext());
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        if (true) {
            int screenwidth = dm.widthPixels;
            int screenheight = dm.heightPixels;
            // The ad area is a square 88% of the shorter screen side, centred by equal padding.
            // For 1080 by 1920 pixels: len = 950, ph = 65 and pv = 485.
            int maxLen = Math.min(screenheight, screenwidth);
            int len = (int) (maxLen * 0.88f);
            int ph = (screenwidth - len) / 2;
            int pv = (screenheight - len) / 2;


            layout.setPadding(ph, pv, ph, pv);
        }
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER;
        layout.addView(view, lp2);
        btnClose = new ExitButton(view.getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // With no vertical gravity, FrameLayout puts the button at the top, so it sits in the
        // top-right corner inside the padding.
        lp.gravity = Gravity.RIGHT;
        layout.addView(btnClose, lp);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // The button stays hidden until the native ad's onShow callback has adjusted the padding.
        btnClose.setVisibility(View.INVISIBLE);
        dialog.setContentView(layout);
        // Clearing the decor view's padding lets the FrameLayout reach the window edges, so the
        // padding computed above is measured from the screen border.
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // MATCH_PARENT makes the dialog window cover the screen. It is set before show().
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

        // Cancelling through the close button reaches the caller as onClose.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                rdInterface.onClose();
            }
        });

    }

    /**
     * Counts calls so the native path is tried at most once per InterView, even when that try
     * fails.
     */
    int showNativeViewCounter;

    public boolean showNativeView() {
        if (AppData.adBean.getIsShow() == 0 || showNativeViewCounter > 0) return false;
        showNativeViewCounter++;
        NativeView nv = new NativeView("{\"model\":101}");
        // Without a position id nothing is loaded and false is returned, although the counter has
        // already been spent.
        if (nv.hasPositionId()) {
            Log.i(this, "showNativeView------");
            nv.setInterface(activity, new SDKInterface() {
                @Override
                public void onNativeList(List<Object> list) {
                    super.onNativeList(list);
                    // Only the first NativeObject in the list is rendered and shown.
                    NativeObject nativeObject = (NativeObject) list.get(0);
                    View view = nativeObject.render();
                    showView2Dialog(view);
                    rdInterface.onShow();
                }

                @Override
                public void onShow() {
                    super.onShow();
                    // btnClose's parent is the FrameLayout built in showView2Dialog, so this
                    // relies on onNativeList having run first.
                    iter((ViewGroup) btnClose.getParent());
                    Log.i(this, "maxwidth:" + maxWidth + ",maxheight:" + maxHeight);
                    DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                    //对其左右边界
                    if (maxWidth > dm.widthPixels / 3 && maxHeight > 0) {
                        ViewGroup parent = (ViewGroup) btnClose.getParent();
                        int pl = parent.getPaddingLeft();
                        // An ad wider than the screen gets no side padding, so its scaled width is
                        // the full parent width.
                        if (maxWidth > dm.widthPixels) pl = 0;
                        else {
                            pl = (dm.widthPixels - maxWidth) / 2;
                        }
                        int newheight = (int) ((parent.getWidth() - 2 * pl) * maxHeight * 1f / maxWidth);
                        int pv = (parent.getHeight() - newheight) / 2;
                        parent.setPadding(pl, pv, pl, pv);
                    }
                    btnClose.setVisibility(View.VISIBLE);
                }

                @Override
                public void onClick() {
                    super.onClick();
                    rdInterface.onClick();
                }

                @Override
                public void onError(String message) {
                    super.onError(message);
                    // A native failure is reported to the caller and then ends the ad with
                    // onClose.
                    rdInterface.onError("error from native :" + message);
                    rdInterface.onClose();
                }
            });
            nv.load(1);
            return true;
        }
        return false;
    }

    @Override
    public void setInterface(Activity activity, SDKInterface rdInterface) {
        setInterface(activity, (Object) rdInterface);
    }

    @Override
    public void setInterface(Activity activity, Object rdInterface) {
        // The base call wraps the caller's object in LocalInterface; that wrapper, not the proxy
        // made below, is what SDKListener receives and what the map stores.
        super.setInterface(activity, rdInterface);
        try {
            Object proxy = null;
            Log.i(this, "设置插屏接口");
            this.activity = activity;
            try {
                // proxy the callback so every call also goes through SDKListener
                Enhancer enhancer = new Enhancer(AppData.application);
                enhancer.setSuperclass(SDKInterface.class);
                enhancer.setCallback(new SDKListener(this.rdInterface, ADEnum.Inter));
                Iterator<Map.Entry<WeakReference<SDKInterface>, WeakReference<InterView>>> entries = rdInterfaceInterViewMap.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<WeakReference<SDKInterface>, WeakReference<InterView>> entry = entries.next();
                    if (entry.getKey().get() == null || entry.getValue().get() == null) entries.remove();
                }
                // If new Enhancer or its setup throws, this line is skipped and the view is never
                // registered, while a failure in create alone leaves it registered.
                rdInterfaceInterViewMap.put(new WeakReference<>(this.rdInterface), new WeakReference<>(this));
                proxy = enhancer.create();
            } catch (Exception error) {
                error.printStackTrace();
            }
            this.rdInterface = proxy == null ? this.rdInterface : (SDKInterface) proxy;
            // rdInterface here is the method parameter, so the error is sent only when the caller
            // passed a listener, and it goes through the proxy.
            if (AppData.adBean.getIsShow() == 0 && rdInterface != null) {
                this.rdInterface.onError("插屏暂无设置,错误代码:" + AppData.adBean.getStatus());
            }
        } catch (Exception error) {
            Log.e(this, error);
            this.rdInterface.onClose();
        }

    }

    @Override
    public void load() {

        Log.i(this, "load插屏:" + type + "," + sdk + "," + Thread.currentThread().getName() + "," + this);
        try {
            // AppData.handler must already exist, for example from an earlier MainView or
            // BannerView load; otherwise the post throws, is caught below and nothing runs.
            AppData.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        // isClose is static, so setting it to 1 makes every interstitial close on
                        // load without touching any source.
                        if (isClose == 1) {
                            rdInterface.onClose();
                        } else if (type == -1 || sdk == null) {
                            if (rdInterface != null) {
                                rdInterface.onError("not set positionid");
                                rdInterface.onClose();
                            }
                        } else {
                            sdk.loadInter(activity, rdInterface);
                        }
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                }
            });
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    @Override
    public void show() {
        Log.i(this, "show插屏:" + sdk + "," + type + "," + this);
        // logs the state every two seconds, until the show below closes the ad
        final Runnable stateLog = new Runnable() {
            @Override
            public void run() {
                Log.i(this, "show插屏:" + sdk + "," + type + "," + this);
                AppData.handler.postDelayed(this, 2000);
            }
        };
        // Only types below 1 start the repeating log; the runnable re-posts itself, so only the
        // removeCallbacks below stops it.
        if (type < 1) {
            AppData.handler.postDelayed(stateLog, 2000);
        }
        // a failover that replaced this source before the show runs shows its own
        final Rd asked = sdk;
        try {
            AppData.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        // type 0, the default before any successful initData, or a missing sdk
                        // closes the ad instead of showing it.
                        if (type == 0 || sdk == null) {
                            AppData.handler.removeCallbacks(stateLog);
                            if (rdInterface != null) {
                                rdInterface.onClose();
                            }
                        } else if (asked == null || asked == sdk) {
                            sdk.showInter();
                        }
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                }
            });
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    public boolean isReady() {
        // A view whose initData never succeeded reports false instead of throwing.
        return sdk == null ? false : sdk.isReady();
    }

    /**
     * Shared by all instances; load checks it before anything else.
     */
    public static int isClose;
}
