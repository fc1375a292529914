/*
 * One InvocationHandler stands behind every listener handed to an ad network. Whatever the network
 * calls, the method name and arguments go to the Api class chosen by the "src" in the json, and
 * that class turns them into SDKInterface callbacks. ProxyClass builds the listener object: a
 * java.lang.reflect.Proxy for an interface, or a generated Enhancer subclass for a class. setJson
 * can retarget an existing listener without making a new one.
 */
package com.qy.sdk_rx.listeners;

import com.mdit.library.proxy.Enhancer;
import com.mdit.library.proxy.MethodInterceptor;
import com.mdit.library.proxy.MethodProxy;
import com.qy.sdk.Interfaces.SDKInterface;
import com.qy.sdk_rx.Datas.ADEnum;
import com.qy.sdk_rx.Datas.AdApis.BaiduApi;
import com.qy.sdk_rx.Datas.AdApis.GDTApi;
import com.qy.sdk_rx.Datas.AdApis.InMobiApi;
import com.qy.sdk_rx.Datas.AdApis.LanMeiApi;
import com.qy.sdk_rx.Datas.AdApis.MintegralApi;
import com.qy.sdk_rx.Datas.AdApis.OnewayApi;
import com.qy.sdk_rx.Datas.AdApis.PangolinApi;
import com.qy.sdk_rx.Datas.AdApis.QyApi;
import com.qy.sdk_rx.Datas.AdApis.UnplayApi;
import com.qy.sdk_rx.Datas.AdApis.VlionApi;
import com.qy.sdk_rx.Datas.AppData;
import com.qy.sdk_rx.Utils.Log;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONObject;

/**
 * The handler of every ad-network listener: each callback goes, by the json's "src", to the Api
 * class that turns it into the SDKInterface callbacks.
 */
public class RDListener implements InvocationHandler {
    /**
     * Read on every callback, so a later setJson changes both the routing and the data the Api
     * gets.
     */
    private JSONObject json;
    private SDKInterface rdInterface;
    /**
     * The only Api kept per listener as an instance, so its state lasts across one listener's
     * callbacks; the others are static calls.
     */
    private GDTApi gdtApi = new GDTApi();

    public RDListener(JSONObject json, SDKInterface rdInterface) {
        this.json = json;
        this.rdInterface = rdInterface;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Object methods are answered here and never reach an Api: equals compares identity,
        // hashCode is the identity hash, and toString names the json.
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    return "RDListener" + json;
            }
        }
        api(method.getName(), args);
        Class<?> type = method.getReturnType();
        // For a primitive return type this gives that type's zero (0, false or '\0') through a
        // one-element array; a null there would make the proxy throw NullPointerException. The
        // Api's boolean result is not returned.
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }

    boolean api(String name, Object[] args) {
        // A no-argument call arrives with args null, so the Api classes always get an array.
        Object[] objects = args == null ? new Object[0] : args;
        try {
            // A json without "src" makes getInt throw; that is logged, and the call returns false
            // like an unknown source.
            switch (json.getInt("src")) {
                case ADEnum.GDT:
                    return gdtApi.api(name, objects, json, rdInterface);
                case ADEnum.Baidu:
                    return BaiduApi.api(name, objects, json, rdInterface);
                case ADEnum.Qy:
                    return QyApi.api(name, objects, json, rdInterface);
                case ADEnum.UniPlay:
                    return UnplayApi.api(name, objects, json, rdInterface);
                case ADEnum.InMobi:
                    return InMobiApi.api(name, objects, json, rdInterface);
                case ADEnum.Mintegral:
                    return MintegralApi.api(name, objects, json, rdInterface);
                case ADEnum.Vlion:
                    return VlionApi.api(name, objects, json, rdInterface);
                case ADEnum.LAN_MEI:
                    return LanMeiApi.api(name, objects, json, rdInterface);
                case ADEnum.ONE_WAY:
                    return OnewayApi.api(name, objects, json, rdInterface);
                case ADEnum.PANGOLIN:
                    return PangolinApi.api(name, objects, json, rdInterface);
                // Interstitials from this source have a separate Api inside PangolinApi.
                case ADEnum.PANGOLIN_INTER:
                    return PangolinApi.PangolinInterApi.api(name, objects, json, rdInterface);
            }
        } catch (Exception e) {
            Log.e(this, e);
        }
        return false;
    }

    /**
     * The listener object for a listener type that is an interface or an abstract class.
     */
    public static class ProxyClass {
        private RDListener rdListener;
        private Object object;

        public ProxyClass(JSONObject json, SDKInterface rdInterface, Class<?> listenerType) {
            rdListener = new RDListener(json, rdInterface);
            if (listenerType.isInterface()) {
                // The proxy uses the listener type's own class loader, so the type resolves with
                // the loader that loaded the ad SDK.
                object = Proxy.newProxyInstance(listenerType.getClassLoader(), new Class[]{listenerType}, rdListener);
            } else {
                // The Enhancer works with the application context, which init() must already have
                // stored in AppData.
                Enhancer enhancer = new Enhancer(AppData.application);
                enhancer.setSuperclass(listenerType);
                enhancer.setCallback(new MethodInterceptor() {
                    @Override
                    public Object intercept(Object obj, Object[] args, MethodProxy proxy) {
                        // Calls on the generated subclass take the same api routing as the
                        // interface proxy, and each one returns null.
                        rdListener.api(proxy.getMethodName(), args);
                        return null;
                    }
                });
                object = enhancer.create();
            }
        }

        public Object getObject() {
            return object;
        }

        /**
         * Retargets the one shared RDListener, so the object from getObject() reports for the new
         * json from then on.
         */
        public void setJson(JSONObject json) {
            rdListener.setJson(json);
        }
    }
}
