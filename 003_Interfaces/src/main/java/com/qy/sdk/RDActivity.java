/*
 * The target class name passes through a static field. The one-argument constructor stores it, and
 * the Activity that the system creates later reads it in onCreate, so only one target can be
 * pending at a time. Each lifecycle callback runs super first and then the target's method of the
 * same name through call, which looks up a public method by name and parameter types.
 */
package com.qy.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

/**
 * 代理Activity：AppData.RDActivity 指向此类。按类名创建 RDADKActivity（自主广告源的抽象类或核心的接口，
 * 均经反射调用），由它建立界面，并转发生命周期与按键。
 */
public class RDActivity extends Activity {
    /**
     * Static, so a value set by a throwaway instance survives into the system-created instance. A
     * second construction before launch overwrites it.
     */
    private static String proxiedClassName;
    private Object rdActivity;

    public RDActivity() {
    }

    //RDADKActivity.start 以要代理的类名构造，随后启动本Activity
    public RDActivity(String proxiedClassName) {
        RDActivity.proxiedClassName = proxiedClassName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The target needs a public no-argument constructor. A failure to load or construct it
            // closes this Activity at once.
            rdActivity = getClassLoader().loadClass(proxiedClassName).getConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        // createView runs before the target's onCreate. A null or missing result leaves this
        // Activity with no content view.
        View view = (View) call("createView", new Class[]{Activity.class}, this);
        if (view != null) {
            setContentView(view);
        }
        call("onCreate", new Class[]{Activity.class, Bundle.class}, this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        call("onResume", new Class[0]);
    }

    @Override
    protected void onPause() {
        super.onPause();
        call("onPause", new Class[0]);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        call("onRestart", new Class[0]);
    }

    @Override
    protected void onStop() {
        super.onStop();
        call("onStop", new Class[0]);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        call("onRequestPermissionsResult", new Class[]{int.class, String[].class, int[].class}, requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Object handled = call("onKeyDown", new Class[]{int.class}, keyCode);
        // Only a Boolean TRUE from the target consumes the key. A missing method or any other
        // result falls through to the default handling; for example, Back still closes the
        // Activity.
        return Boolean.TRUE.equals(handled) || super.onKeyDown(keyCode, event);
    }

    //结束时通知被代理者（其 finish 会结束它打开的代理Activity），除非它已在显示另一个代理Activity
    @Override
    protected void onDestroy() {
        // finish is forwarded only while the target's getActivity returns this instance. A
        // different object, or null from a missing method, skips it.
        if (isFinishing() && call("getActivity", new Class[0]) == this) {
            call("finish", new Class[0]);
        }
        super.onDestroy();
    }

    //被代理者没有的方法（自主广告源的抽象类无 onStop、onRequestPermissionsResult）不调用
    private Object call(String name, Class<?>[] types, Object... args) {
        // rdActivity is null when onCreate failed to build the target, so later lifecycle calls do
        // nothing.
        if (rdActivity == null) return null;
        try {
            // getMethod finds only public methods, inherited ones included. setAccessible allows
            // calling them when the declaring class itself is not public.
            java.lang.reflect.Method method = rdActivity.getClass().getMethod(name, types);
            method.setAccessible(true);
            return method.invoke(rdActivity, args);
        } catch (NoSuchMethodException e) {
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
