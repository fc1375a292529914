/*
 * Runs the splash (open-screen) ad. initData picks the reverse-call data in ADBean.dataFromQy when
 * set, else the start entry, and builds the ad-source object for it. setInterface wraps the
 * caller's listener in a proxy and records listener-to-view in a static map of weak references, so
 * getSplashView can find the view later. load checks the show switch, the static isClose flag and
 * the source type, retries getting a missing source every 500 ms, then posts loadOpen; show posts
 * showOpen. Most failure paths end in close, which notifies the listener once and starts any
 * stored follow-up intent.
 */
package com.qy.sdk_rx.Ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mdit.library.proxy.Enhancer;
import com.qy.sdk.Interfaces.SDKInterface;
import com.qy.sdk_rx.Datas.ADBean;
import com.qy.sdk_rx.Datas.ADEnum;
import com.qy.sdk_rx.Datas.AppData;
import com.qy.sdk_rx.Datas.NativeObject;
import com.qy.sdk_rx.Interfaces.Rd;
import com.qy.sdk_rx.Utils.AppUtils;
import com.qy.sdk_rx.Utils.Log;
import com.qy.sdk_rx.listeners.SDKListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 开屏广告
 */
public class SplashView extends MainView{

	private Rd sdk;
	private Activity activity ;
	/**
	 * Static and shared by all instances: when it is 1, load closes right away.
	 */
	public static int isClose = 0;
    public int type;				// 广告来源
	/**
	 * Each key is a new WeakReference object, and WeakReference does not override equals, so
	 * lookups have to scan the keys.
	 */
	static Map<WeakReference<SDKInterface>,WeakReference<SplashView>> rdInterfaceSplashViewMap = new HashMap<>();

	@Override
	protected boolean initData() {
        super.initData();
        try{
            synchronized(MainView.class){
				ADBean.Data startData;
				// Reverse-call data takes priority over the start entry from the ad settings.
				if(ADBean.dataFromQy != null){
					startData = ADBean.dataFromQy;
				}else{
					startData = AppData.adBean.getStart();
				}
                Log.i(this,"初始化开屏:isshow"+AppData.adBean.getIsShow()+","+startData);
                if(AppData.adBean.getIsShow() == 1) {
                    if (startData != null) {
                        Log.i(this,"是否反向调用："+(ADBean.dataFromQy != null));
						type = startData.getAdSrc();
						// A Qy source gets no Rd here, and load's null-sdk branch later calls
						// getRd for the same type.
						if(type != ADEnum.Qy){
                            sdk = AppUtils.getRd(type);
                            // If getRd returns null this line throws, and the catch turns that
                            // into a false result.
                            sdk.openAid = startData.getAppId();
                            sdk.openPid = startData.getAdPosition();
                        }

                        return true;
                    }
                }
            }
        }catch (Exception e){
            Log.e(this,e);
        }

        return false;
	}

    TextView btnSkip;
    /**
     * Matches by identity against the listener held when setInterface registered this view, before
     * it was replaced by the proxy.
     */
    public static SplashView getSplashView(SDKInterface rdInterface){
        Set<WeakReference<SDKInterface>> weakReferenceSet = rdInterfaceSplashViewMap.keySet();
        for(WeakReference<SDKInterface> sdkInterfaceWeakReference:weakReferenceSet){
            SDKInterface listener = sdkInterfaceWeakReference.get();
            if(listener != rdInterface){
                continue;
            }
            WeakReference<SplashView> splashViewWeakReference = rdInterfaceSplashViewMap.get(sdkInterfaceWeakReference);
            if(splashViewWeakReference != null){
                return splashViewWeakReference.get();
            }
        }
        return null;
    }

    int showNativeViewCounter ;
    /**
     * Starts at most one native load per view, and only while the switch is not 0 and a position
     * exists for the model. It returns true once loading has begun; the result arrives through the
     * anonymous listener below.
     */
    public boolean showNativeView(){
		if(AppData.adBean.getIsShow() == 0) {
			return false;
		}

        // The counter rises before the position check, so a first call that finds no position
        // still blocks later calls.
        if (showNativeViewCounter > 0) {
            return false;
        } else {
            showNativeViewCounter++;
        }
        NativeView nv = new NativeView("{\"model\":100}");
        if(!nv.hasPositionId()){
            return false;
        }
        Log.i(this,"showNativeView------");
        nv.setInterface(activity, new SDKInterface() {
            @Override
            public void onNativeList(List<Object> list) {
                super.onNativeList(list);
                // Only the first item is rendered. Its view goes into a FrameLayout with the skip
                // button overlaid at top-right, and the layout is handed to the splash listener.
                NativeObject nativeObject = (NativeObject) list.get(0);
                View view = nativeObject.render();
                FrameLayout layout = new FrameLayout(view.getContext());
                layout.addView(view, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                btnSkip = new TextView(activity);
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(Color.argb(153,0,0,0));
                btnSkip.setTextColor(Color.WHITE);
                bg.setCornerRadius(AppUtils.getPixelsFromDp(activity,20));
                btnSkip.setTextSize(18);
                int padh15 = AppUtils.getPixelsFromDp(activity, 15);
                int padv5 = AppUtils.getPixelsFromDp(activity, 5);
                btnSkip.setPadding(padh15, padv5, padh15, padv5);
                btnSkip.setBackgroundDrawable(bg);
                btnSkip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                    }
                });
                // Hidden until onShow starts the countdown.
                btnSkip.setVisibility(View.INVISIBLE);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.RIGHT;
                layoutParams.rightMargin = layoutParams.topMargin = AppUtils.getPixelsFromDp(activity, 10);
                layout.addView(btnSkip, layoutParams);
                rdInterface.rdView(layout);
                rdInterface.onShow();
            }

            @Override
            public void onShow() {
                super.onShow();
                btnSkip.setVisibility(View.VISIBLE);
                // Counts 6000 ms in 1000 ms ticks, and the label shows whole seconds left (millis
                // / 1000, so 3500 ms shows 3). When the timer ends, or the button is tapped, close
                // runs.
                CountDownTimer countDownTimer = new CountDownTimer(6000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        btnSkip.setText(millisUntilFinished/1000 + " | 跳过");
                    }

                    @Override
                    public void onFinish() {
                        close();
                    }
                };
                countDownTimer.start();
            }

            @Override
            public void onClick() {
                super.onClick();
                rdInterface.onClick();
            }

            @Override
            public void onError(String errStr) {
                super.onError(errStr);
                // Posted so the error report and close run on the thread of AppData.handler.
                AppData.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        rdInterface.onError(" error from native :" + errStr);
                        close();
                    }
                });
            }
        });
        // Asks for a single item, which is what onNativeList renders.
        nv.load(1);

        return true;
    }

	@Override
	public void setInterface(Activity activity, SDKInterface rdInterface) {
		setInterface(activity, (Object) rdInterface);
	}

	@Override
	public void setInterface(Activity activity, Object rdInterface) {
		super.setInterface(activity,rdInterface);
		try{
			Log.i(this,"设置开屏接口");
			this.activity = activity;
			Object proxy = null;
			try{
				Enhancer enhancer = new Enhancer(AppData.application);
				enhancer.setSuperclass(SDKInterface.class);
				enhancer.setCallback(new SDKListener(this.rdInterface,ADEnum.Open));
				// Registered before the proxy replaces this.rdInterface, so the key is the
				// unwrapped listener that getSplashView is asked about.
				rdInterfaceSplashViewMap.put(new WeakReference<>(this.rdInterface),new WeakReference<>(this));
				proxy = enhancer.create();
			}catch (Exception e){
				e.printStackTrace();
			}
			this.rdInterface = proxy == null ? this.rdInterface : (SDKInterface) proxy;

			// Re-copies an intent given earlier through startActivity into the global that close
			// reads.
			if(intent != null){
                AppData.openIntent = intent;
            }
            if(this.rdInterface == null){
                // Gives close and load a non-null listener to call.
                this.rdInterface = new RdInterfaceIsNull();
            }
		}catch (Exception e){
			Log.e(this,e);
			e.printStackTrace();
            close();
		}
	}

    /**
     * 获取广告数据
     */
    @Override
    public void load() {
		super.load();
		Log.i(this,"load splash: "+type+",sdk:"+sdk+",listener:"+ rdInterface+",isclose:"+isClose);
        if(AppData.adBean.getIsShow() == 0) {
            if(rdInterface != null) {
                rdInterface.onError("开屏暂无设置,错误代码:" + AppData.adBean.getStatus());
            }
            close();

            return;
        }

		if (isClose == 1) {
			Log.i(this," splash status is off");
			close();
			return;
		}

		// A type below 1, such as an unset 0 or -1, reports "not set positionid" and closes after
		// a 3-second delay.
		if(type < 1){
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
					Log.i("core "+this,"splash load type:"+AppData.adBean);
					rdInterface.onError("not set positionid");
                    close();
                }
            },3000);


			return;
		}
		if (sdk == null) {
            // Bounds the retries: calls 1 to 6 may retry, and the seventh reports a plugin load
            // failure. With 500 ms between attempts, a source gets about three seconds to appear.
            if(loadCounter.addAndGet(1) > 6){
                Log.i("core "+this,"splash load sdk is null");
                error("插件加载失败 "+type);
                close();
                return;
            }
            try{
                // Loads the class by name through the activity's class loader before asking getRd
                // again. If it is absent, the exception is only printed and sdk stays null, which
                // triggers a retry.
                activity.getClassLoader().loadClass("com.qy.selfrd.Qdk");
                sdk = AppUtils.getRd(type);
            }catch (Exception e){
                e.printStackTrace();
            }
            if(sdk == null){
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Re-enters load from the top, so the switch, isClose and type checks, and
                        // super.load, run again on each retry.
                        load();
                    }
                }, 500);

                return;
            }
        }

		try {
			AppData.handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						if(type == -1 || sdk == null){
							if(type != -1) {
								close();
							}
						}else {
							sdk.loadOpen(activity,rdInterface);
						}

					} catch (Exception e) {
						e.printStackTrace();
						close();
					}
				}
			});
		}catch (Exception e) {
			e.printStackTrace();
			close();
		}
	}
    AtomicInteger loadCounter = new AtomicInteger();
	private boolean rdClose;
    /**
     * rdClose makes close run once per view, so the several failure and skip paths cannot notify
     * twice.
     */
    private void close(){
        try{
			if(!rdClose){
				if(rdInterface != null){
					rdInterface.onClose();
				}
				if(AppData.openIntent != null){
					// Starts the stored follow-up activity, then clears the global so no later
					// close starts it again.
					activity.startActivity(AppData.openIntent);
					AppData.openIntent = null;
				}
				rdClose = true;
			}
        }catch (Exception e){
            e.printStackTrace();
        }
    }

	/**
	 * 展示开屏广告
	 */
	@Override
	public void show() {
		Log.i(this,"show开屏");
		// a failover that replaced this source before the show runs shows its own
		final Rd asked = sdk;
		try {
			AppData.handler.post(new Runnable() {
				@Override
				public void run() {
					try {

						// With no source at the time the runnable runs, show ends the splash
						// instead of showing it.
						if(sdk == null) {
                            close();
						}else if(asked == null || asked == sdk) {
							sdk.showOpen();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}




	/**
	 * 判断广告是否加载完成
	 */
	@Override
	public boolean isReady() {
        // False until a source exists and reports that it is loaded.
        return sdk != null && sdk.isReady();
    }

	private Intent intent;
	/**
	 * Stored both here, for setInterface to copy again, and in AppData.openIntent, which close
	 * starts. setFlags replaces any flags the intent already had with FLAG_ACTIVITY_NEW_TASK
	 * alone.
	 */
	public void startActivity(Intent intent){
		this.intent = intent;
		AppData.openIntent = intent;
		AppData.openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}
}
