/*
 * Hands each SDKInterface callback, with its name, parameter types and arguments, to
 * MethodProxyExecuter.executeInterceptor instead of running the base code directly. The three
 * setters store interceptor state that every callback reads at call time, so they must be called
 * before callbacks for that state to take part. The methods ending in $Super$ call the base
 * implementation directly. executeSuperMethod$Enhancer$ runs a method chosen by name and signature
 * on this object's runtime class.
 */
package com.qy.sdk.Interfaces;

import android.view.ViewGroup;

import com.mdit.library.proxy.CallbackFilter;
import com.mdit.library.proxy.EnhancerInterface;
import com.mdit.library.proxy.MethodInterceptor;
import com.mdit.library.proxy.MethodProxyExecuter;

import java.util.List;

/**
 * Proxy subclass of {@link SDKInterface}: each callback is routed through the interceptors,
 * and the matching "$Super$" method is looked up by name to reach the original implementation.
 */
public class SDKInterface$Enhancer$ extends SDKInterface implements EnhancerInterface {
    /**
     * Single interceptor, passed to the executor next to the array and filter on every callback.
     */
    private MethodInterceptor methodInterceptor;
    private MethodInterceptor[] methodInterceptors;
    /**
     * Filter passed with the interceptor array on every call; any of these three fields stays null
     * until its setter runs.
     */
    private CallbackFilter methodCallbackFilter;

    /**
     * Goes through this.getClass(), so the lookup uses this class and can reach the $Super$
     * methods declared here.
     */
    public Object executeSuperMethod$Enhancer$(String methodName, Class[] parameterTypes, Object[] args) {
        return MethodProxyExecuter.executeMethod(this.getClass(), methodName, parameterTypes, args, this);
    }

    public void setMethodInterceptor$Enhancer$(MethodInterceptor methodInterceptor) {
        this.methodInterceptor = methodInterceptor;
    }

    public void setCallBacksMethod$Enhancer$(MethodInterceptor[] methodInterceptors) {
        this.methodInterceptors = methodInterceptors;
    }

    public void setCallBackFilterMethod$Enhancer$(CallbackFilter methodCallbackFilter) {
        this.methodCallbackFilter = methodCallbackFilter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onNativeList(List list) {
        // The raw List.class is the declared type, so a name-plus-signature lookup matches
        // onNativeList$Super$(List).
        MethodProxyExecuter.executeInterceptor(this.methodInterceptors, this.methodCallbackFilter, this.methodInterceptor, this.getClass(), "onNativeList", new Class[]{List.class}, new Object[]{list}, this);
    }

    @SuppressWarnings("unchecked")
    public void onNativeList$Super$(List list) {
        super.onNativeList(list);
    }

    @Override
    public void onError(java.lang.String message) {
        MethodProxyExecuter.executeInterceptor(this.methodInterceptors, this.methodCallbackFilter, this.methodInterceptor, this.getClass(), "onError", new Class[]{java.lang.String.class}, new Object[]{message}, this);
    }

    public void onError$Super$(java.lang.String message) {
        super.onError(message);
    }

    @Override
    public void onReward(java.lang.String name, int value) {
        // The int.class entry keeps the primitive signature while value is boxed to Integer in the
        // Object array; reward ("coin", 5) becomes types {String, int} and args {"coin", 5}.
        MethodProxyExecuter.executeInterceptor(this.methodInterceptors, this.methodCallbackFilter, this.methodInterceptor, this.getClass(), "onReward", new Class[]{java.lang.String.class, int.class}, new Object[]{name, value}, this);
    }

    public void onReward$Super$(java.lang.String name, int value) {
        super.onReward(name, value);
    }

    @Override
    public void onShow() {
        // No-argument callbacks pass null rather than empty arrays for both types and args.
        MethodProxyExecuter.executeInterceptor(this.methodInterceptors, this.methodCallbackFilter, this.methodInterceptor, this.getClass(), "onShow", null, null, this);
    }

    public void onShow$Super$() {
        super.onShow();
    }

    @Override
    public void onClick() {
        MethodProxyExecuter.executeInterceptor(this.methodInterceptors, this.methodCallbackFilter, this.methodInterceptor, this.getClass(), "onClick", null, null, this);
    }

    public void onClick$Super$() {
        super.onClick();
    }

    @Override
    public void onClose() {
        MethodProxyExecuter.executeInterceptor(this.methodInterceptors, this.methodCallbackFilter, this.methodInterceptor, this.getClass(), "onClose", null, null, this);
    }

    public void onClose$Super$() {
        super.onClose();
    }

    @Override
    public void onLoadSuccess() {
        MethodProxyExecuter.executeInterceptor(this.methodInterceptors, this.methodCallbackFilter, this.methodInterceptor, this.getClass(), "onLoadSuccess", null, null, this);
    }

    public void onLoadSuccess$Super$() {
        super.onLoadSuccess();
    }

    @Override
    public void rdView(android.view.ViewGroup group) {
        // Uses the same pattern: the ViewGroup type and the group argument go to the executor
        // under the name rdView.
        MethodProxyExecuter.executeInterceptor(this.methodInterceptors, this.methodCallbackFilter, this.methodInterceptor, this.getClass(), "rdView", new Class[]{android.view.ViewGroup.class}, new Object[]{group}, this);
    }

    public void rdView$Super$(android.view.ViewGroup group) {
        super.rdView(group);
    }
}
