/*
 * Stand-in for com.mdit.library.proxy (the Android runtime subclass-proxy library): what a proxy
 * subclass's methods call to reach their interceptor or a method by name.
 */
package com.mdit.library.proxy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MethodProxyExecuter {

    public static Object executeInterceptor(MethodInterceptor[] interceptors, CallbackFilter filter, MethodInterceptor interceptor,
                                            Class subClass, String methodName, Class[] argTypes, Object[] args, Object obj) {
        MethodProxy proxy = new MethodProxy(subClass, methodName, argTypes, null);
        try {
            if (interceptor == null) {
                return proxy.invokeSuper(obj, args);
            }
            return interceptor.intercept(obj, args, proxy);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Object executeMethod(Class subClass, String methodName, Class[] argTypes, Object[] args, Object obj) {
        try {
            Method method = subClass.getMethod(methodName, argTypes == null ? new Class[0] : argTypes);
            return method.invoke(obj, args == null ? new Object[0] : args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
