package com.qy.example;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qy.sdk.Interfaces.QyRDInterface;
import com.qy.sdk_rx.Ads.NativeView;
import com.qy.sdk_rx.Ads.RewardView;
import com.qy.sdk_rx.Ads.VideoView;
import com.qy.sdk_rx.Datas.ADBean;
import com.qy.sdk_rx.Datas.AdModelV5;
import com.qy.sdk_rx.Datas.AppData;
import com.qy.sdk_rx.Datas.NativeObject;
import com.qy.sdk_rx.RdInterImpl;
import com.qy.sdk_rx.Utils.PluginFileNameCompat;
import com.qy.sdk_rx.Utils.Whitelist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The example host app: it starts the SDK (RdInterImpl.init) and runs the jobs it is given by
 * name, printing what it sees. Each job is one case of run(); a new ad kind adds its case there.
 */
public class HostActivity extends Activity {
    public static final String APP_ID = "example_app";
    public static final String CHANNEL_ID = "example_channel";

    public final RdInterImpl sdk = new RdInterImpl();
    public FrameLayout root;
    private ADBean before;
    /** The activity on top: the host, or a screen that an ad brought up. */
    public static Activity top;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new FrameLayout(this);
        setContentView(root);
        top = this;
        getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) {
                top = activity;
            }

            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
        before = AppData.adBean;
        sdk.setDebug(Boolean.getBoolean("example.debug"));
        sdk.init(this, APP_ID, CHANNEL_ID, null);
    }

    /**
     * The 1007 answer is parsed (and cached when ads are on), or the SDK stopped without one.
     */
    public boolean configLoaded() {
        ADBean bean = AppData.adBean;
        return bean.getStatus() == -2 || bean != before
                && (bean.getIsShow() != 1 || getSharedPreferences("xy_config", Context.MODE_PRIVATE).contains("config_1007"));
    }

    /**
     * Returns the listener of the ad that the job shows, if any.
     */
    public Listener run(String job) {
        print("job " + job);
        Listener listener = null;
        switch (job) {
            case "config":
                printConfig();
                break;
            case "names":
                printNames();
                break;
            case "open":
                sdk.showOpen(this, listener = new Listener("open"));
                break;
            case "inter":
                sdk.showInter(this, listener = new Listener("inter"));
                break;
            case "banner":
                sdk.showBanner(this, listener = new Listener("banner"));
                break;
            case "video": {
                VideoView video = new VideoView();
                video.setInterface(this, listener = new Listener("video", video::show));
                video.load();
                break;
            }
            case "reward": {
                RewardView reward = new RewardView();
                reward.setInterface(this, listener = new Listener("reward", reward::show));
                reward.load();
                break;
            }
            case "native": {
                NativeView nativeView = new NativeView("{\"model\":-1}");
                nativeView.setInterface(this, listener = new Listener("native"));
                nativeView.load(1);
                break;
            }
            case "ut-page":
                // the Uniplay landing page as an ad click opens it: the page and its click track
                startActivity(new Intent().setClassName(this, "com.ww.ut.Activity")
                        .putExtra("url", "http://ads.example/page/ad.html")
                        .putStringArrayListExtra("track", new ArrayList<>(Collections.singletonList("http://track.example/ut/click"))));
                break;
            case "ut-download":
                // the Uniplay download start: its track, then DownloadService, which asks first on mobile data
                startActivity(new Intent().setClassName(this, "com.ww.ut.Activity").putExtra("action", "b").putExtra("id", 1L)
                        .putStringArrayListExtra("track", new ArrayList<>(Collections.singletonList("http://track.example/ut/download"))));
                break;
            default:
                print("unknown job: " + job);
        }
        return listener;
    }

    void printConfig() {
        print("status " + AppData.adBean.getStatus() + ", isShow " + AppData.adBean.getIsShow());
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
        for (String name : System.getProperty("example.names", "rd_rx.apk,PangolinQy.jar,other.apk").split(",")) {
            print("plugin " + name + ": type " + PluginFileNameCompat.getTypeByName(name)
                    + ", current name " + PluginFileNameCompat.getCurrentName(this, name));
        }
        for (String id : System.getProperty("example.whitelist", "").split(",")) {
            if (!id.isEmpty()) {
                Whitelist.whiteList.add(id);
            }
        }
        print("white list " + Whitelist.whiteList + ": isWhite " + Whitelist.isWhite(this));
    }

    public static void print(String line) {
        System.out.println("[example] " + line);
    }

    /**
     * What a user does with an ad on screen: a tap on it, then a tap on its close control (a view
     * whose text or description is "Close"), both in the window on top, the topmost view first.
     */
    static void clickAndClose() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> tap(false), 300);
        handler.postDelayed(() -> tap(true), 600);
    }

    static void tap(boolean close) {
        View view = find(top.getWindow().getDecorView(), close);
        if (view != null) {
            view.performClick();
        }
    }

    static View find(View view, boolean close) {
        boolean isClose = "close".equalsIgnoreCase(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && "close".equalsIgnoreCase(((TextView) view).getText().toString());
        if (view.isShown() && view.hasOnClickListeners() && isClose == close) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), close);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Prints each callback of one ad and keeps it in events; the view it hands over goes on screen.
     */
    public class Listener extends QyRDInterface {
        public final String kind;
        public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        /** Run on onLoadSuccess: the show of an ad that the host loads first. */
        private final Runnable show;

        public Listener(String kind) {
            this(kind, null);
        }

        public Listener(String kind, Runnable show) {
            this.kind = kind;
            this.show = show;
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
        }

        @Override
        public void onClick() {
            event("onClick");
        }

        @Override
        public void onShow() {
            event("onShow");
            clickAndClose();
        }

        @Override
        public void rdView(ViewGroup view) {
            if (view.getParent() == null) {
                root.addView(view);
            }
            event("rdView");
        }

        @Override
        public void onLoadSuccess() {
            event("onLoadSuccess");
            if (show != null) {
                show.run();
            }
        }

        public void onNativeList(List<Object> list) {
            event("onNativeList " + list.size());
            for (Object ad : list) {
                root.addView(((NativeObject) ad).render());
            }
        }

        public void onReward(String name, int value) {
            event("onReward " + name + " " + value);
        }
    }
}
