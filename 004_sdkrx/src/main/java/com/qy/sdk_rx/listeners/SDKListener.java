package com.qy.sdk_rx.listeners;

import com.mdit.library.proxy.MethodInterceptor;
import com.mdit.library.proxy.MethodProxy;
import com.qy.sdk.Interfaces.SDKInterface;
import com.qy.sdk_rx.Ads.InterView;
import com.qy.sdk_rx.Ads.SplashView;
import com.qy.sdk_rx.Datas.ADEnum;
import com.qy.sdk_rx.Datas.AdModelV5;
import com.qy.sdk_rx.Utils.Log;

import java.lang.reflect.Method;

/**
 * Every callback of a view's listener passes here on its way to the wrapped listener. A failed
 * splash or interstitial first tries the next position, then a native ad in its place; while
 * that runs, the error and the close of the failed attempt are not passed on. A failed banner,
 * video or native ad moves its slot's index, so the next one takes the next position.
 */
public class SDKListener implements MethodInterceptor {
    private SDKInterface rdInterface;
    private String adType;
    private boolean skipClose;

    public SDKListener(SDKInterface rdInterface, String adType) {
        this.rdInterface = rdInterface;
        this.adType = adType;
    }

    @Override
    public Object intercept(Object obj, Object[] args, MethodProxy proxy) throws Exception {
        String name = proxy.getMethodName();
        Log.i(this, adType + " callback:" + name);
        if ("onError".equals(name) && failover()) {
            skipClose = true;
            return null;
        }
        if ("onClose".equals(name) && skipClose) {
            skipClose = false;
            return null;
        }
        for (Method method : SDKInterface.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == (args == null ? 0 : args.length)) {
                return method.invoke(rdInterface, args);
            }
        }
        return null;
    }

    /**
     * True when another ad was started in place of the failed one.
     */
    private boolean failover() {
        switch (adType) {
            case ADEnum.Open: {
                SplashView view = SplashView.getSplashView(rdInterface);
                return view != null && (AdModelV5.incrOpenIndex() && view.reloadNextPosition() || view.showNativeView());
            }
            case ADEnum.Inter: {
                InterView view = InterView.getInterView(rdInterface);
                return view != null && (AdModelV5.incrInterIndex() && view.reloadNextPosition() || view.showNativeView());
            }
            case ADEnum.Banner:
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
