/*
 * Creates dynamic listener objects for a class loaded by name from a given ClassLoader, and routes
 * their calls to an RDListener that holds a JSON object and an SDKInterface. The handler of the
 * last listener created is kept in a field, so setJson can later swap its JSON.
 */
package com.qy.sdk_rx.Utils;

import com.qy.sdk.Interfaces.SDKInterface;
import com.qy.sdk_rx.listeners.RDListener;

import java.lang.reflect.Proxy;

import org.json.JSONObject;

public class AdInterface {
    private String classPath;
    private ClassLoader loader;
    private RDListener rdListener;
    private RDListener.ProxyClass proxyClass;
    
    /**
     * 初始化
     */
    public AdInterface(ClassLoader loader, String classPath){
        this.loader = loader;
        this.classPath = classPath;
    }

    public Object getListener(SDKInterface rdInterface, JSONObject json){
        Object object = null;
        try {
            Class listenerClass = loader.loadClass(classPath);
            Log.i(this, "interface::" + listenerClass);
            rdListener = new RDListener(json, rdInterface);
            // Proxy.newProxyInstance accepts only interfaces. If classPath names a class, or
            // loading fails, the exception is printed and null is returned.
            object = Proxy.newProxyInstance(loader, new Class[]{listenerClass}, rdListener);
        }catch (Exception e){
            e.printStackTrace();
        }
        return object;
    }
    
    /**
     * 获取接口/抽象类
     */
    public Object getListenerOrAbstract(SDKInterface rdInterface, JSONObject json){
        Object object = null;
        try {
            //获取/创建RDListener类的代理对象
            proxyClass = new RDListener.ProxyClass(json, rdInterface, getListenerClass());
            object = proxyClass.getObject();
        }catch (Exception e){
            Log.e(this, e);
        }
        return object;
    }

    /**
     * 设置代理对象使用的json
     */
    public void setJson(JSONObject json){
        // Requires getListener or getListenerOrAbstract to have run first, or rdListener is null
        // and this throws. Once a ProxyClass exists, it takes priority.
        if(proxyClass != null){
            proxyClass.setJson(json);
        }else{
            rdListener.setJson(json);
        }
    }

    public Class getListenerClass(){
        Class clazz = null;
        try {
            clazz = loader.loadClass(classPath);
        }catch (Exception e){
            Log.e(this, e);
        }
        return clazz;
    }
}
