/*
 * Base class for the ad views. It records when the view was made, runs the subclass's initData
 * from its own constructor, and turns a caller's listener into a LocalInterface that forwards each
 * callback by reflection. reloadNextPosition lets a view retry once by re-running initData and, on
 * success, load. Subclasses override initData, load, show and isReady, and must cope with initData
 * running before their own field initialisers.
 */
package com.qy.sdk_rx.Ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qy.sdk.Interfaces.SDKInterface;
import com.qy.sdk_rx.Datas.AppData;
import com.qy.sdk_rx.Utils.Log;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class MainView {
    public SDKInterface rdInterface;
    private long createTime;
    /**
     * Counts reload attempts; only the first call that gets past the splash time check may reload.
     */
    private AtomicInteger reloadCounter = new AtomicInteger();


    MainView() {
        Log.i(this, "create mainview:" + Thread.currentThread().getName());
        createTime = System.currentTimeMillis();
        Log.i(this, " ad can show:" + AppData.adBean.getIsShow());
        // initData is virtual, so a subclass override runs before that subclass's fields are
        // initialised; any field it sets must have no initialiser or its value is reset.
        initData();
    }

    public boolean reloadNextPosition() {
        long elapsed = System.currentTimeMillis() - createTime;
        Log.i(this, "reloadNextPosition:" + this.getClass().getName() + "," + elapsed);
        // splash ads may only retry within the first three seconds
        if (this.getClass().getName().toLowerCase().contains("splash") && elapsed > 3000) {
            return false;
        }
        // The first call raises the counter to 1 and may reload; every later call sees 2 or more
        // and returns false, even if the first initData failed.
        if (reloadCounter.addAndGet(1) > 1) return false;
        Log.i(this, "reloadNextPosition");
        boolean reloaded = false;
        // initData chooses the source again from the current shared data, and load is called again
        // only when it succeeds.
        if (initData()) {
            load();
            reloaded = true;
        }
        return reloaded;
    }

    protected boolean initData() {
        return false;
    }


    /**
     * Both overloads give rdInterface a fresh LocalInterface, replacing any earlier listener; a
     * null object is allowed, and then each callback runs only the base method.
     */
    public void setInterface(Activity activity, Object object) {
        rdInterface = new LocalInterface(object);
    }

    public void setInterface(Activity activity, SDKInterface sdkInterface) {
        rdInterface = new LocalInterface(sdkInterface);
    }

    public void load() {
        // Created lazily on the main looper; subclasses that override load without calling super
        // do not get this step.
        if (AppData.handler == null) {
            AppData.handler = new Handler(Looper.getMainLooper());
        }
    }

    public void show() {

    }

    public boolean isReady() {
        return false;
    }

    /**
     * Does nothing until setInterface has run.
     */
    public void error(String error) {
        if (rdInterface != null) {
            rdInterface.onError(error);
        }

    }

    public class RdInterfaceIsNull extends SDKInterface {

    }

    // forwards each callback to the user's object by reflection
    private class LocalInterface extends SDKInterface {

        /**
         * The caller's listener, of any class; it need not extend SDKInterface, since methods are
         * matched by name and parameter types.
         */
        private Object userInterface;


        public LocalInterface(Object userInterface) {
            this.userInterface = userInterface;

        }

        @Override
        public void onShow() {
            super.onShow();
            if (userInterface != null) {
                try {
                    // getMethod finds only public methods, inherited ones included; a missing
                    // method or an exception thrown inside the listener is swallowed, so that
                    // callback is dropped without notice.
                    userInterface.getClass()
                            .getMethod("onShow")
                            .invoke(userInterface);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onClose() {
            super.onClose();
            if (userInterface != null) {
                try {
                    userInterface.getClass()
                            .getMethod("onClose")
                            .invoke(userInterface);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onClick() {
            super.onClick();
            if (userInterface != null) {
                try {
                    userInterface.getClass()
                            .getMethod("onClick")
                            .invoke(userInterface);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void rdView(ViewGroup view) {
            super.rdView(view);
            if (userInterface != null) {
                try {
                    // getMethod needs the declared parameter type to be exactly ViewGroup; a
                    // listener method taking a View would not be found.
                    userInterface.getClass()
                            .getMethod("rdView", ViewGroup.class)
                            .invoke(userInterface, view);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onError(String message) {
            super.onError(message);
            if (userInterface != null) {
                try {
                    userInterface.getClass()
                            .getMethod("onError", String.class)
                            .invoke(userInterface, message);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onLoadSuccess() {
            super.onLoadSuccess();
            if (userInterface != null) {
                try {
                    userInterface.getClass()
                            .getMethod("onLoadSuccess")
                            .invoke(userInterface);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onNativeList(List<Object> list) {
            super.onNativeList(list);
            if (userInterface != null) {
                try {
                    userInterface.getClass()
                            .getMethod("onNativeList", List.class)
                            .invoke(userInterface, list);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onReward(String name, int value) {
            super.onReward(name, value);
            Log.i(this, "onReward>>" + name + "," + value);
            if (userInterface != null) {
                try {
                    // The listener's method must take a String and a primitive int; one taking an
                    // Integer would not match.
                    userInterface.getClass()
                            .getMethod("onReward", String.class, int.class)
                            .invoke(userInterface, name, value);
                } catch (Exception e) {
                }
            }
        }

    }
}
