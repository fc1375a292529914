/*
 * Stand-in for com.mdit.library.proxy (the Android runtime subclass-proxy library): what every
 * proxy subclass implements.
 */
package com.mdit.library.proxy;

public interface EnhancerInterface {
    void setMethodInterceptor$Enhancer$(MethodInterceptor methodInterceptor);

    Object executeSuperMethod$Enhancer$(String methodName, Class[] parameterTypes, Object[] args);

    void setCallBacksMethod$Enhancer$(MethodInterceptor[] methodInterceptors);

    void setCallBackFilterMethod$Enhancer$(CallbackFilter methodCallbackFilter);
}
