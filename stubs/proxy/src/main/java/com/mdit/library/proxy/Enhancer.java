/*
 * Stand-in for com.mdit.library.proxy (the Android runtime subclass-proxy library): makes a
 * subclass of the given class whose overridable methods all go through the interceptor. A shipped
 * "<superclass>$Enhancer$" class is used where there is one; otherwise the subclass is generated
 * with Byte Buddy.
 */
package com.mdit.library.proxy;

import android.content.Context;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.dynamic.loading.ClassLoadingStrategy;
import net.bytebuddy.implementation.MethodDelegation;
import net.bytebuddy.implementation.bind.annotation.AllArguments;
import net.bytebuddy.implementation.bind.annotation.Origin;
import net.bytebuddy.implementation.bind.annotation.RuntimeType;
import net.bytebuddy.implementation.bind.annotation.SuperCall;
import net.bytebuddy.implementation.bind.annotation.This;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import static net.bytebuddy.matcher.ElementMatchers.isDeclaredBy;
import static net.bytebuddy.matcher.ElementMatchers.not;

public class Enhancer {
    private Class superclass;
    private MethodInterceptor interceptor;

    /**
     * This stub ignores the context, which the real library uses for the folder it writes its
     * generated dex classes to.
     */
    public Enhancer(Context context) {
    }

    public void setSuperclass(Class superclass) {
        this.superclass = superclass;
    }

    public void setCallback(MethodInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public Object create() {
        try {
            Class<?> shipped = Class.forName(superclass.getName() + "$Enhancer$", true, superclass.getClassLoader());
            EnhancerInterface proxy = (EnhancerInterface) shipped.getDeclaredConstructor().newInstance();
            proxy.setMethodInterceptor$Enhancer$(interceptor);
            return proxy;
        } catch (ClassNotFoundException e) {
            return generate();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private Object generate() {
        try {
            Class<?> type = new ByteBuddy()
                    .subclass(superclass)
                    .method(not(isDeclaredBy(Object.class)))
                    .intercept(MethodDelegation.to(new Dispatcher(interceptor)))
                    .make()
                    .load(superclass.getClassLoader(), ClassLoadingStrategy.Default.WRAPPER)
                    .getLoaded();
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static class Dispatcher {
        private final MethodInterceptor interceptor;

        Dispatcher(MethodInterceptor interceptor) {
            this.interceptor = interceptor;
        }

        @RuntimeType
        public Object intercept(@This Object obj, @Origin Method method, @AllArguments Object[] args,
                                @SuperCall(nullIfImpossible = true) Callable<?> superCall) throws Exception {
            MethodProxy proxy = new MethodProxy(obj.getClass(), method.getName(), method.getParameterTypes(), superCall);
            if (interceptor == null) {
                return proxy.invokeSuper(obj, args);
            }
            return interceptor.intercept(obj, args, proxy);
        }
    }
}
