package com.qy.example;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qy.sdk.Interfaces.QyRDInterface;
import com.qy.sdk_rx.Datas.ADBean;
import com.qy.sdk_rx.Datas.AdModelV5;
import com.qy.sdk_rx.Datas.AppData;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new FrameLayout(this);
        setContentView(root);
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

    public void run(String job) {
        print("job " + job);
        switch (job) {
            case "config":
                printConfig();
                break;
            case "names":
                printNames();
                break;
            default:
                print("unknown job: " + job);
        }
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
     * Prints each callback of one ad and keeps it in events; the view it hands over goes on screen.
     */
    public class Listener extends QyRDInterface {
        public final String kind;
        public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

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
            if (view.getParent() == null) {
                root.addView(view);
            }
            event("rdView");
        }

        @Override
        public void onLoadSuccess() {
            event("onLoadSuccess");
        }

        public void onNativeList(List<Object> list) {
            event("onNativeList " + list.size());
        }

        public void onReward(String name, int value) {
            event("onReward " + name + " " + value);
        }
    }
}
