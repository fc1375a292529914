/*
 * Stand-in for com.mdit.library.proxy (the Android runtime subclass-proxy library): one proxied
 * call, which can reach the original implementation of its method.
 */
package com.mdit.library.proxy;

import java.util.concurrent.Callable;

public class MethodProxy {
    private final Class subClass;
    private final String methodName;
    private final Class[] argTypes;
    private final Callable<?> superCall;

    MethodProxy(Class subClass, String methodName, Class[] argTypes, Callable<?> superCall) {
        this.subClass = subClass;
        this.methodName = methodName;
        this.argTypes = argTypes;
        this.superCall = superCall;
    }

    public String getMethodName() {
        return methodName;
    }

    /** Runs the original implementation: a generated class's super call, else the "name$Super$" method. */
    public Object invokeSuper(Object obj, Object[] args) throws Exception {
        if (superCall != null) {
            return superCall.call();
        }
        if (obj instanceof EnhancerInterface) {
            return ((EnhancerInterface) obj).executeSuperMethod$Enhancer$(methodName + "$Super$", argTypes, args);
        }
        return MethodProxyExecuter.executeMethod(subClass, methodName + "$Super$", argTypes, args, obj);
    }
}
