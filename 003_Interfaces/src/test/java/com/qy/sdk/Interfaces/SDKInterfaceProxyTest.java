/*
 * Builds a runtime subclass of SDKInterface with Enhancer. It checks that each call reaches the
 * interceptor and then the real method through invokeSuper, and that the generated class is
 * SDKInterface$Enhancer$.
 */
package com.qy.sdk.Interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mdit.library.proxy.Enhancer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SDKInterfaceProxyTest {
    @Test
    public void callbacksOfTheShippedProxyReachTheInterceptorAndTheOriginal() {
        List<String> seen = new ArrayList<>();
        Enhancer enhancer = new Enhancer(null);
        enhancer.setSuperclass(SDKInterface.class);
        enhancer.setCallback((obj, args, proxy) -> {
            // Records the method name plus the argument count. The expected onShow entry has no
            // digit, so a call without arguments must arrive with args null, while
            // onReward("coin", 5) gives onReward2.
            seen.add(proxy.getMethodName() + (args == null ? "" : args.length));
            return proxy.invokeSuper(obj, args);
        });
        SDKInterface proxy = (SDKInterface) enhancer.create();
        assertTrue(proxy instanceof SDKInterface$Enhancer$);
        proxy.onShow();
        proxy.onReward("coin", 5);
        assertEquals("[onShow, onReward2]", seen.toString());
    }
}
