/*
 * Sits between an ad view's listener proxy and the host's SDKInterface as a MethodInterceptor.
 * Each callback is matched by name and argument count and passed to the same method of the wrapped
 * listener. onError and onClose pass through a small per-instance state machine first: failover()
 * may start a replacement, and skipClose then hides the failed ad's close. Views are found again
 * through SplashView.getSplashView and InterView.getInterView with the same listener.
 */
package com.qy.sdk_rx.listeners;

import com.mdit.library.proxy.MethodInterceptor;
import com.mdit.library.proxy.MethodProxy;
import com.qy.sdk.Interfaces.SDKInterface;
import com.qy.sdk_rx.Ads.InterView;
import com.qy.sdk_rx.Ads.MainView;
import com.qy.sdk_rx.Ads.SplashView;
import com.qy.sdk_rx.Datas.ADEnum;
import com.qy.sdk_rx.Datas.AdModelV5;
import com.qy.sdk_rx.Utils.Log;

import java.lang.reflect.Method;

/**
 * Every callback of a view's listener passes here on its way to the wrapped listener. A failed
 * splash or interstitial first tries the next position (loaded, then shown, as the first attempt
 * was), then a native ad in its place; the error of the failed attempt is not passed on, nor its
 * close, up to the first callback of the ad in its place. A failed banner,
 * video or native ad moves its slot's index, so the next one takes the next position.
 */
public class SDKListener implements MethodInterceptor {
    private SDKInterface rdInterface;
    private String adType;
    /**
     * Set when an error was swallowed because a replacement started. It is cleared by the next
     * onClose, which is swallowed too, or by any other callback.
     */
    private boolean skipClose;

    public SDKListener(SDKInterface rdInterface, String adType) {
        this.rdInterface = rdInterface;
        this.adType = adType;
    }

    @Override
    public Object intercept(Object obj, Object[] args, MethodProxy proxy) throws Exception {
        String name = proxy.getMethodName();
        Log.i(this, adType + " callback:" + name);
        if ("onError".equals(name)) {
            // a failed attempt may close after its error (most sources) or not (InMobi)
            skipClose = failover();
            if (skipClose) {
                return null;
            }
        } else if ("onClose".equals(name)) {
            if (skipClose) {
                skipClose = false;
                return null;
            }
        } else {
            // the ad in place has answered: a close from now on is its own
            skipClose = false;
        }
        for (Method method : SDKInterface.class.getMethods()) {
            // Only the name and the parameter count are compared, and the first such public
            // SDKInterface method receives the call. A name with no match returns null and reaches
            // no listener.
            if (method.getName().equals(name) && method.getParameterTypes().length == (args == null ? 0 : args.length)) {
                return method.invoke(rdInterface, args);
            }
        }
        return null;
    }

    /**
     * The next position, loaded and then shown as the first attempt was; true when it started.
     */
    private static boolean reloadAndShow(MainView view) {
        // When there is no next position, show() is not called and the caller falls back to a
        // native ad.
        if (!view.reloadNextPosition()) {
            return false;
        }
        view.show();
        return true;
    }

    /**
     * True when another ad was started in place of the failed one.
     */
    private boolean failover() {
        switch (adType) {
            case ADEnum.Open: {
                SplashView view = SplashView.getSplashView(rdInterface);
                // && binds before ||, so the native ad is tried when the index can't move or the
                // reload fails. A null view means no view is registered for this listener, and the
                // error is forwarded.
                return view != null && (AdModelV5.incrOpenIndex() && reloadAndShow(view) || view.showNativeView());
            }
            case ADEnum.Inter: {
                InterView view = InterView.getInterView(rdInterface);
                return view != null && (AdModelV5.incrInterIndex() && reloadAndShow(view) || view.showNativeView());
            }
            case ADEnum.Banner:
                // These kinds only move the index; failover still returns false, so the error and
                // the close both reach the host.
                AdModelV5.incrBannerIndex();
                break;
            case ADEnum.Video:
                AdModelV5.incrVideoIndex();
                break;
            case ADEnum.Native:
                AdModelV5.incrNativeIndex();
                break;
        }
        return false;
    }
}
