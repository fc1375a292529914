/*
 * Stand-in for com.mdit.library.proxy (the Android runtime subclass-proxy library): the callback
 * that every proxied method is routed to.
 */
package com.mdit.library.proxy;

public interface MethodInterceptor {
    Object intercept(Object obj, Object[] args, MethodProxy proxy) throws Exception;
}
