/*
 * Runs the SDK inside a host Activity and drives it by job names. onCreate builds a bare
 * FrameLayout root and starts the SDK. configLoaded tells when the config answer has replaced the
 * ADBean seen at creation. run sends each job to the SDK, an ad view, a Uniplay screen or a
 * reflective call. Each ad job gets a fresh Listener, kept by job name, that logs its callbacks
 * and puts received views on the root. The static click helpers search a view tree for a close
 * control or for the ad itself and click it.
 */
package com.qy.example;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qy.sdk.Interfaces.QyRDInterface;
import com.qy.sdk_rx.Ads.NativeView;
import com.qy.sdk_rx.Ads.RewardView;
import com.qy.sdk_rx.Ads.SplashView;
import com.qy.sdk_rx.Ads.VideoView;
import com.qy.sdk_rx.Datas.ADBean;
import com.qy.sdk_rx.Datas.AdModelV5;
import com.qy.sdk_rx.Datas.AppData;
import com.qy.sdk_rx.Datas.NativeObject;
import com.qy.sdk_rx.RdInterImpl;
import com.qy.sdk_rx.Utils.PluginFileNameCompat;
import com.qy.sdk_rx.Utils.Whitelist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The example host app: it starts the SDK (RdInterImpl.init) and runs the jobs it is given by
 * name, printing what it sees. Each job is one case of run(); a new ad kind adds its case there.
 */
public class HostActivity extends Activity {
    public static final String APP_ID = "example_app";
    public static final String CHANNEL_ID = "example_channel";

    /**
     * One SDK object per activity; every job that goes through it shares its state.
     */
    public final RdInterImpl sdk = new RdInterImpl();
    /**
     * Every view a listener receives, and every rendered native ad, is added to this frame.
     */
    public FrameLayout root;
    /**
     * The AppData.adBean in place at creation; configLoaded compares against it by reference to
     * tell whether a new answer arrived.
     */
    private ADBean before;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new FrameLayout(this);
        setContentView(root);
        before = AppData.adBean;
        // Boolean.getBoolean reads the system property "example.debug", so debug is on only when
        // that property is "true".
        sdk.setDebug(Boolean.getBoolean("example.debug"));
        sdk.init(this, APP_ID, CHANNEL_ID, null);
    }

    /**
     * The 1007 answer is parsed (and cached when ads are on), or the SDK stopped without one.
     */
    public boolean configLoaded() {
        ADBean bean = AppData.adBean;
        // && binds tighter than ||, so status -2 alone is enough. Otherwise the bean must be a new
        // object and either ads are off (isShow not 1) or "config_1007" is already in the
        // preferences.
        return bean.getStatus() == -2 || bean != before
                && (bean.getIsShow() != 1 || getSharedPreferences("xy_config", Context.MODE_PRIVATE).contains("config_1007"));
    }

    public void run(String job) {
        print("job " + job);
        switch (job) {
            case "config":
                printConfig();
                break;
            case "names":
                printNames();
                break;
            case "splash":
                // SplashView, as RdInterImpl.showOpen makes one, with the host's next screen to open once it closes
                SplashView splash = new SplashView();
                splash.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(getPackageName()));
                // setInterface comes before load and show, so the listener receives every callback
                // of this splash.
                splash.setInterface(this, listener(job));
                splash.load();
                splash.show();
                break;
            case "inter":
                sdk.showInter(this, listener(job));
                break;
            case "banner":
                sdk.showBanner(this, listener(job));
                break;
            case "exit":
                sdk.exit(this, listener(job));
                break;
            case "video":
                VideoView video = new VideoView();
                video.setInterface(this, listener(job));
                // Set after listener(job) has made this job's listener and before load, so show
                // runs from onLoadSuccess, once the ad is loaded.
                listeners.get(job).onLoad = video::show;
                video.load();
                break;
            case "reward":
                RewardView reward = new RewardView();
                reward.setInterface(this, listener(job));
                reward.setUserId("example_user");
                reward.setRewardName("coin");
                reward.setRewardAmount(10);
                listeners.get(job).onLoad = reward::show;
                reward.load();
                break;
            case "native":
                NativeView nativeView = new NativeView("{\"model\":-1}");
                nativeView.setInterface(this, listener(job));
                nativeView.load(1);
                break;
            case "ut-page":
                // the Uniplay landing page as an ad click opens it: the page and its click track
                startActivity(new Intent().setClassName(this, "com.ww.ut.Activity")
                        .putExtra("url", "http://ads.example/page/ad.html")
                        .putStringArrayListExtra("track", new ArrayList<>(Collections.singletonList("http://track.example/ut/click"))));
                break;
            case "ut-download":
                // the Uniplay download start: its track, then DownloadService, which asks first on mobile data and
                // downloads the record's URL, then sends its success track
                startActivity(new Intent().setClassName(this, "com.ww.ut.Activity").putExtra("action", "b")
                        .putExtra("id", downloadRecord("http://down.example/app/demo.apk", "http://track.example/ut/downsucc"))
                        .putStringArrayListExtra("track", new ArrayList<>(Collections.singletonList("http://track.example/ut/download"))));
                break;
            case "credit":
                // the credit toast of 001 (com.ZenraLix.LS.activity)
                try {
                    Class.forName("com.ZenraLix.LS").getMethod("activity", Context.class).invoke(null, this);
                } catch (ReflectiveOperationException e) {
                    // A missing class or method is rethrown unchecked, so the job fails loudly
                    // instead of printing.
                    throw new IllegalStateException(e);
                }
                break;
            default:
                print("unknown job: " + job);
        }
    }

    /**
     * A download record as the Uniplay SDK makes one for its ad (Utils.insertDownloadRecord, as VideoActivity
     * calls it): the ad's URL and its download-success track. Its id.
     */
    @SuppressWarnings("unchecked")
    long downloadRecord(String url, String downsucc) {
        try {
            // The Uniplay types are reached only by name, so this class does not refer to them at
            // compile time.
            Class<?> entity = Class.forName("com.uniplay.adsdk.entity.AdEntity");
            Object ad = entity.getConstructor().newInstance();
            entity.getField("lpg").set(ad, url);
            ((List<String>) entity.getField("downsucc").get(ad)).add(downsucc);
            // The boxed long from insertDownloadRecord is unboxed by the cast; any reflective
            // failure becomes an IllegalStateException.
            return (long) Class.forName("com.uniplay.adsdk.utils.Utils").getMethod("insertDownloadRecord", Context.class, entity)
                    .invoke(null, this, ad);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    void printConfig() {
        print("status " + AppData.adBean.getStatus() + ", isShow " + AppData.adBean.getIsShow());
        // A null model means no slot config is available, and only the status line is printed.
        AdModelV5 model = AdModelV5.init();
        if (model == null) {
            print("no slots");
            return;
        }
        print("open: " + model.getOpenPositionIds());
        print("inter: " + model.getInterPositionIds());
        print("exit: " + model.getExitPositionIds());
        print("banner: " + model.getBannerPositionIds());
        print("video: " + model.getVideoPositionIds());
        print("native: " + model.getNativePositionIds());
        print("reward: " + AppData.adBean.getReward());
    }

    /**
     * example.names: plug-in file names; example.whitelist: device ids put in the white list.
     */
    void printNames() {
        // With no property the three default names are looked up. The property is split on commas
        // with no trimming, so spaces stay part of a name.
        for (String name : System.getProperty("example.names", "rd_rx.apk,PangolinQy.jar,other.apk").split(",")) {
            print("plugin " + name + ": type " + PluginFileNameCompat.getTypeByName(name)
                    + ", current name " + PluginFileNameCompat.getCurrentName(this, name));
        }
        // An unset property splits into one empty string, which the isEmpty check skips; added ids
        // stay in the static list for later calls.
        for (String id : System.getProperty("example.whitelist", "").split(",")) {
            if (!id.isEmpty()) {
                Whitelist.whiteList.add(id);
            }
        }
        print("white list " + Whitelist.whiteList + ": isWhite " + Whitelist.isWhite(this));
    }

    /** The listener of each ad job run, by job name. */
    public final Map<String, Listener> listeners = new HashMap<>();

    /**
     * Running the same job again replaces its earlier listener in the map, though the old one
     * still gets callbacks from the ad that holds it.
     */
    Listener listener(String job) {
        listeners.put(job, new Listener(job));
        return listeners.get(job);
    }

    /** The words of a close control: a self-run ad's "×", and the network stand-ins' words. */
    static final List<String> CLOSE_WORDS = Arrays.asList("×", "Close", "Skip", "关闭");

    /**
     * A view counts as a close control by the simple class name "ExitButton" alone, or as a
     * TextView whose whole text equals one of CLOSE_WORDS exactly.
     */
    static boolean isClose(View view) {
        return view.getClass().getSimpleName().equals("ExitButton")
                || view instanceof TextView && CLOSE_WORDS.contains(((TextView) view).getText().toString());
    }

    /**
     * Clicks the close control of what the view shows (a self-run ad's ExitButton, or a view with
     * a close word); true when there was one.
     */
    public static boolean clickClose(View view) {
        // An invisible view and everything under it are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (isClose(view)) {
            print("click close of " + view.getClass().getName());
            // Returns performClick's result, which is true only when a click listener was called.
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are searched in order and the first match wins, so a close control deep
                // in an early child beats a later sibling.
                if (clickClose(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clicks the ad the view shows: touches its image if it has one, else taps the topmost view
     * that takes a click and is not a close control. True when there was one.
     */
    public static boolean clickAd(View view) {
        // The image touch is tried over the whole tree before any tap.
        return touchImage(view) || tap(view);
    }

    /**
     * Touches the advert's image (a clickable ImageView) at its centre, as a finger does: the ad sees
     * the touch points, then the click. True when there was one.
     */
    static boolean touchImage(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof ImageView && view.hasOnClickListeners()) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // Centre in window coordinates: a view at 100,200 of size 300×150 gives 250,275.
            float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
            print("click ad " + view.getClass().getName() + " at " + x + "," + y);
            long now = SystemClock.uptimeMillis();
            // Both events enter at the root view, so every view on the path sees the press, with
            // the up 100 ms after the down. True is returned once they are sent, whether or not a
            // click followed.
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (touchImage(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the topmost view that takes a click and is not a close control. */
    static boolean tap(View view) {
        // A close control and everything inside it are never tapped.
        if (view.getVisibility() != View.VISIBLE || isClose(view)) {
            return false;
        }
        if (view.hasOnClickListeners()) {
            print("click " + view.getClass().getName());
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            // Children are tried from last to first because later children draw on top, so the
            // topmost clickable view wins.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                if (tap(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void print(String line) {
        System.out.println("[example] " + line);
    }

    /**
     * Prints each callback of one ad and keeps it in events; the view it hands over goes on screen.
     */
    public class Listener extends QyRDInterface {
        public final String kind;
        /**
         * Each method of this list synchronizes on it, so adds from callbacks and reads by a
         * driver do not interleave; iterating still needs a lock on the list.
         */
        public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        /** The view handed over by rdView, taken off the screen on onClose. */
        private ViewGroup view;
        /** Run on onLoadSuccess (the video job shows its ad then). */
        public Runnable onLoad;

        public Listener(String kind) {
            this.kind = kind;
        }

        void event(String event) {
            events.add(event);
            print(kind + " " + event);
        }

        @Override
        public void onError(String s) {
            event("onError " + s);
        }

        @Override
        public void onClose() {
            event("onClose");
            if (view != null) {
                root.removeView(view);
            }
        }

        @Override
        public void onClick() {
            event("onClick");
        }

        @Override
        public void onShow() {
            event("onShow");
        }

        @Override
        public void rdView(ViewGroup view) {
            // A view that already has a parent is left where it is, since adding it to a second
            // parent throws.
            if (view.getParent() == null) {
                root.addView(view);
            }
            // Kept even when it was not added here, so onClose can take it off root.
            this.view = view;
            event("rdView");
        }

        @Override
        public void onLoadSuccess() {
            event("onLoadSuccess");
            if (onLoad != null) {
                onLoad.run();
            }
        }

        public void onNativeList(List<Object> list) {
            event("onNativeList " + list.size());
            for (Object ad : list) {
                // Each entry must be a NativeObject. Its rendered view goes straight onto root and
                // is not removed on onClose.
                root.addView(((NativeObject) ad).render());
            }
        }

        public void onReward(String name, int value) {
            event("onReward " + name + " " + value);
        }
    }
}
