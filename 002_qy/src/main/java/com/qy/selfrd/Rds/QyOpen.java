/*
 * Shows a full-screen open-screen advert built from the advert list that the base class loads.
 * load() first reads a launch Intent from the core class loader and then runs the base loading.
 * getInterView() builds the layout and starts two timers: one rotates cached advert images every
 * five seconds, and the other counts down and closes the advert unless it was clicked. close()
 * starts the saved Intent once, stops both timers and ends in closeRd(), which fires the onClose
 * callback. The static isRun flag is shared by every instance: the first constructor sets it,
 * close() clears it, and the countdown checks it before closing.
 */
package com.qy.selfrd.Rds;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qy.sdk.Interfaces.QyRDInterface;
import com.qy.selfrd.Datas.ADEnum;
import com.qy.selfrd.Datas.AppData;
import com.qy.selfrd.Datas.Constants;
import com.qy.selfrd.Datas.Track;
import com.qy.selfrd.Utils.ADUpload;
import com.qy.selfrd.Utils.AppUtils;
import com.qy.selfrd.Utils.Log;
import com.qy.selfrd.Utils.Utils;
import com.qy.selfrd.views.ExitButton;
import com.qy.selfrd.views.QyWebUi;
import com.qy.selfrd.views.WrapFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class QyOpen extends QyRd {

    /**
     * Static, so one value covers all instances; while it is true, later constructors leave
     * RD_AGENT and RD_MOD untouched, and load() has to set them instead.
     */
    private static boolean isRun = false;

    /**
     * Read by reflection in load(); close() starts it once and then sets it to null, so a second
     * close() does not start it again.
     */
    private Intent intent;

    private Timer endTimer;

    /**
     * Set by a click on the ad image; when the countdown reaches zero it reads this flag to decide
     * whether to close.
     */
    private boolean click = false;

    private ExitButton exit;

    public QyOpen() {
        super(null, null);
    }

    public QyOpen(String type, Activity activity) {
        super(type, activity);
        // Runs only for the first instance while no open advert is running; otherwise RD_MOD keeps
        // its initial value of 0 until load() sets it.
        if (!isRun) {
            isRun = true;
            RD_AGENT = ADEnum.AGENT;
            RD_MOD = ADEnum.Open;
        }
    }

    //加载自主广告数据
    @Override
    public void load() {
        // RD_MOD is still 0 when the constructor skipped setup because isRun was already true; it
        // must be set before super.load(), because the base class requests adverts by RD_MOD.
        if (RD_MOD == 0) {
            RD_AGENT = ADEnum.AGENT;
            RD_MOD = ADEnum.Open;
        }
        try {
            // Any failure here only prints a trace and leaves intent null, so close() then skips
            // starting it.
            intent = (Intent) Utils.getCoreClassloader().loadClass("com.qy.sdk_rx.Datas.AppData").getField("openIntent").get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.load();
    }

    @Override
    public void setRdInterface(QyRDInterface rdInterface) {
        super.setRdInterface(rdInterface);
        this.rdInterface = rdInterface;
    }

    //构建开屏广告视图
    @Override
    public View getInterView() {
        FrameLayout layout = new WrapFrameLayout(activity);
        FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        viewParams.gravity = Gravity.CENTER;
        layout.setLayoutParams(viewParams);
        // imageView and logoImage are base-class fields, so the rotation timer below and the base
        // class share the same views.
        imageView = new ImageView(activity);
        logoImage = new ImageView(activity);
        logoImage.setImageBitmap(AppUtils.getBitmap(activity.getFilesDir() + "/logo.png"));
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(AppUtils.getPixelsFromDp(activity, 30), AppUtils.getPixelsFromDp(activity, 30));
        logoParams.gravity = Gravity.START | Gravity.TOP;
        logoParams.topMargin = AppUtils.getPixelsFromDp(activity, 10);
        logoParams.leftMargin = AppUtils.getPixelsFromDp(activity, 10);
        logoImage.setLayoutParams(logoParams);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click notifies the callback, sets click so the countdown will not close the
                // advert, and uploads and tracks one click. It then branches on clickFlag: an app
                // advert opens or downloads its package and closes; a web advert tries its
                // deeplink and falls back to the in-app web UI, then closes without onClose; a
                // parse advert closes first and resolves its link asynchronously. A missing field
                // only prints a trace.
                if (rdInterface != null)
                    rdInterface.onClick();
                click = true;
                try {
                    // advertId and adData are whatever the rotation timer last picked, so the
                    // click is credited to that advert.
                    adData.put("advertId", advertId);
                    ADUpload.upload(
                            ADUpload.Builder.create().setModel(ADEnum.Open).setAgent(ADEnum.AGENT)
                                    .setClickNum(1).setClickLiveNum(0).setShow(0)
                                    .setOuterAdvertId(outerAdvertId).setAdvertId(advertId)
                    );
                    Track.doTrackByType(adData, Track.TYPE_CLICK);
                    adData.put("model", ADEnum.Open);
                    switch (adData.getInt("clickFlag")) {
                        case Constants.AD_CLICK_FLAG_APP:
                            handleClickAdForApp(adData);
                            close();
                            break;
                        case Constants.AD_CLICK_FLAG_WEB:
                            if (adData.isNull("deeplink")) {
                                new QyWebUi(activity, adData, advertId).setInter(rdInterface);
                            } else {
                                if (!handleClickForDeepLink(adData)) {
                                    //深度链接打开失败
                                    new QyWebUi(activity, adData, advertId).setInter(rdInterface);
                                }
                            }
                            closeUi(false);
                            break;
                        case Constants.AD_CLICK_FLAG_PARSE_APP:
                            close();
                            handleClickForParseApp(adData);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        layout.addView(imageView);
        if (new File(activity.getFilesDir() + "/logo.png").exists()) {
            layout.addView(logoImage);
        }
        exit = new ExitButton(activity, Color.parseColor("#f2f2f2"), Color.parseColor("#C5C8C9"));
        exit.setAlpha(0.8f);
        exit.setOnClickListener(new View.OnClickListener() {

            private int clickNum = 0;

            @Override
            public void onClick(View v) {
                // closeFlag comes from the base constructor's config: 1, or any value not listed,
                // closes on the first press, 2 never closes, and 3 closes from the second press
                // on. Every press is tracked as closed, even when nothing closes.
                clickNum++;
                doTrack(Track.TYPE_CLOSED);
                Log.i(QyOpen.this, "点击次数：" + clickNum + "  " + closeFlag);
                switch (closeFlag) {
                    case 1:
                        close();
                        break;
                    case 2:
                        break;
                    case 3:
                        if (clickNum >= 2) {
                            close();
                        }
                        break;
                    default:
                        close();
                        break;
                }
            }
        });

        // The countdown starts at once and ticks each second. Ticks at 0, 1, 2, 3, 4 and 5 s bring
        // index to 5, 4, 3, 2, 1 and 0, so the auto close happens about five seconds after the
        // view is built.
        endTimer = new Timer();
        endTimer.schedule(new TimerTask() {

            private int index = 6;

            @Override
            public void run() {
                // The decrement and the close are posted to AppData.handler, so index and the
                // views are only touched on that handler's thread.
                AppData.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        index--;
                        if (index == 0 && !click) {
                            Log.i(QyOpen.this, "自动关闭广告");
                            endTimer.cancel();
                            // close() also clears isRun, so if the advert was already closed
                            // there, the countdown does not close it again.
                            if (isRun)
                                close();
                        } else if (index == 0) {
                            //已点击，不自动关闭
                            endTimer.cancel();
                        }
                    }
                });
            }
        }, 0, 1000);
        FrameLayout.LayoutParams exitParams = new FrameLayout.LayoutParams(AppUtils.getPixelsFromDp(activity, 45), AppUtils.getPixelsFromDp(activity, 35));
        exitParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        exitParams.bottomMargin = AppUtils.getPixelsFromDp(activity, 10);
        exitParams.rightMargin = AppUtils.getPixelsFromDp(activity, 10);
        exit.setLayoutParams(exitParams);
        layout.addView(exit);

        // Uses the base timer field, so closeUi() in the base class also stops this rotation.
        timer = new Timer();
        timer.schedule(new TimerTask() {

            private int i = 0;

            private Map<String, Bitmap> map = new HashMap<>();

            Bitmap bitmap = null;

            // Holds the advert ids whose show has been uploaded, so each advert is reported once
            // per view rather than on every five-second tick.
            private List<Integer> advertList = new ArrayList<>();

            @Override
            public void run() {
                if (adverts != null) {
                    // i only advances after an image is actually shown on the handler, so an
                    // advert whose cached file is missing is tried again on every tick.
                    if (i >= adverts.length()) i = 0;
                    String image = null;
                    try {
                        image = adverts.getJSONObject(i).getString("imgUrl");
                        Log.i(QyOpen.this, "图片地址:" + image);
                        adData = adverts.getJSONObject(i);

                        advertId = adData.getInt("advertId");
                        outerAdvertId = adData.optString("outerAdvertId");

                        if (!advertList.contains(advertId)) {
                            ADUpload.upload(ADUpload.Builder.create().setModel(ADEnum.Open)
                                    .setAgent(ADEnum.AGENT).setOuterAdvertId(outerAdvertId)
                                    .setAdvertId(advertId).setClickNum(0).setClickLiveNum(0)
                                    .setShow(1)
                            );
                            advertList.add(advertId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A JSON error ends this tick without advancing i, so the next tick tries
                        // the same advert again.
                        return;
                    }
                    // The cache file name is the last path segment of imgUrl, the same name
                    // downloadImages() in the base class saves under images_cache; for example,
                    // "img/ad1.png" is stored as "ad1.png".
                    String[] parts = image.split("/");
                    String fileName = parts[parts.length - 1];
                    String path = activity.getFilesDir() + "/images_cache/";
                    final File file = new File(path + fileName);
                    if (file.exists()) {
                        AppData.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                                params.gravity = Gravity.CENTER;
                                imageView.setLayoutParams(params);
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                // Each decoded bitmap is kept by path, so a file is decoded once
                                // per view even as the images cycle.
                                if (!map.containsKey(file.getAbsolutePath()))
                                    map.put(file.getAbsolutePath(), AppUtils.getBitmap(file.getAbsolutePath()));
                                bitmap = map.get(file.getAbsolutePath());
                                imageView.setImageBitmap(bitmap);
                                i++;
                            }
                        });
                    }
                }
            }
        }, 0, 5000);
        // The open view tracks its own show here, because the base createUi() skips show tracking
        // for the Open module.
        doTrack(Track.TYPE_SHOW);
        return layout;
    }

    //关闭
    @Override
    public void close() {
        Log.i(this, "触发关闭1111");
        // The order matters: start the saved Intent, stop both timers, then call super.close()
        // (empty in the base class) and closeRd(), which calls closeUi(true) to fire onClose,
        // finish the RDUi and cancel the timer again.
        isRun = false;
        if (intent != null) {
            try {
                activity.startActivity(intent);
                intent = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (timer != null) {
            timer.cancel();
        }
        if (endTimer != null) {
            endTimer.cancel();
        }
        super.close();
        closeRd();
    }

    //是否可以显示广告
    @Override
    public boolean isReady() {
        // This depends only on downloaded, which the base downloadOver() sets once every advert
        // image is in the cache; the base check on a reflective ad object is bypassed.
        return downloaded;
    }

    //显示广告
    @Override
    public void createUi() {
        super.createUi();
    }
}
