/*
 * Sets up and drives a rewarded-video slot. The ad-source object is chosen in the data constructor
 * or in initData from the reward entry of the global ad settings, and it gets that entry's app id
 * and ad position. setInterface wraps the caller's listener in a generated proxy. load and show
 * then post to AppData.handler: load passes the user id, reward name, amount and extra to
 * loadReward, and show calls showReward. When no source was found, both close through the listener
 * instead.
 */
package com.qy.sdk_rx.Ads;

import android.app.Activity;

import com.mdit.library.proxy.Enhancer;
import com.qy.sdk.Interfaces.SDKInterface;
import com.qy.sdk_rx.Datas.ADBean;
import com.qy.sdk_rx.Datas.ADEnum;
import com.qy.sdk_rx.Datas.AppData;
import com.qy.sdk_rx.Interfaces.Rd;
import com.qy.sdk_rx.Utils.AppUtils;
import com.qy.sdk_rx.Utils.Log;
import com.qy.sdk_rx.listeners.SDKListener;

/**
 * 激励视频
 */
public class RewardView extends MainView{

	private Activity activity;
	/**
	 * Ad source code from the data. A source equal to ADEnum.Qy gets no Rd here, so sdk stays null
	 * and load and show only close.
	 */
	public int type;
	private Rd sdk;
	
	private String userId;			// 用户id
	private String rewardName;		// 流水名
	private int rewardAmount;		// 流水数
	private String extra;

	public RewardView () {
	}

	public void setUserId(String userid) {
		this.userId = userid;
	}

	public void setRewardName(String name) {
		this.rewardName = name;
	}

	public void setRewardAmount(int amount) {
		this.rewardAmount = amount;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * Same selection as initData, but from the data passed in and without reporting success.
	 */
	public RewardView (ADBean.Data data){
        try{
            synchronized(MainView.class){
                Log.i(this,"初始化激励视频:isshow"+AppData.adBean.getIsShow()+","+data);
                if(AppData.adBean.getIsShow() == 1) {

                    if (data != null) {
						type = data.getAdSrc();
                        if(type != ADEnum.Qy){
                            sdk = AppUtils.getRd(type);
                            if(sdk != null){
                                sdk.rewardAid = data.getAppId();
                                sdk.rewardPid = data.getAdPosition();
                            }
                        }
                        Log.i("rewardview","initdata>>"+this+","+sdk+","+Thread.currentThread().getName());
                    }
                }
            }
        }catch (Exception e){
            Log.e(this,e);
        }

    }
	@Override
	protected boolean initData() {
        try{
            synchronized(MainView.class){
                // Read under the MainView.class lock, which the other views also hold while
                // choosing their sources.
                ADBean.Data startData = AppData.adBean.getReward();
                Log.i(this,"初始化激励视频:isshow"+AppData.adBean.getIsShow()+","+startData);
                if(AppData.adBean.getIsShow() == 1) {

                    if (startData != null) {
                        type = startData.getAdSrc();
                        if(type != ADEnum.Qy){
                            sdk = AppUtils.getRd(type);
                            if(sdk != null){
                                sdk.rewardAid = startData.getAppId();
                                sdk.rewardPid = startData.getAdPosition();
                            }
                        }

                        Log.i("rewardview","initdata>>"+this+","+sdk+","+Thread.currentThread().getName());
                        // Returns true once reward data exists, even if getRd gave null; that case
                        // is handled when load runs.
                        return true;
                    }
                }
            }
        }catch (Exception e){
			Log.e(this,e);
        }

		// Reached when the switch is off, the reward entry is missing or an exception was thrown;
		// the base class supplies the result.
		return super.initData();
	}

	/**
	 * 获取广告数据
	 */
	@Override
	public void load() {
		super.load();
		Log.i(this,"load激励视频:"+ (rdInterface == null));
		try {
			// The reward fields are read when the posted runnable runs, so setter calls made after
			// load but before it runs still take effect.
			AppData.handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						Log.i("rewardview","load>>"+RewardView.this+","+sdk+","+Thread.currentThread().getName());
						if(sdk != null){
							sdk.loadReward(activity,rdInterface,userId,rewardName,rewardAmount,extra);
						}else {
							Log.i(this,"load失败，未知广告源:"+type);
							// An unknown source ends the ad at once through the listener rather
							// than waiting for a load result.
							rdInterface.onClose();
						}
					}catch (Exception e){
						Log.e(this,e);
						// Guarded because setInterface may not have run before load.
						if(rdInterface != null){
							rdInterface.onClose();
						}
					}
				}
			});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 播放展示激励视频
	 */
	@Override
	public void show() {
		Log.i(this,"show激励视频");
		try {
			AppData.handler.post(new Runnable() {
				@Override
				public void run() {
					if(sdk != null) {
						sdk.showReward();
					}else {
						rdInterface.onClose();
					}
				}
			});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void setInterface(Activity activity, SDKInterface rdInterface) {
		setInterface(activity, (Object) rdInterface);
	}

	@Override
	public void setInterface(Activity activity, Object rdInterface) {
		super.setInterface(activity,rdInterface);
		try{
			Log.i(this,"设置激励视频接口");
			this.activity = activity;
			Object proxy = null;
			try{
				Enhancer enhancer = new Enhancer(AppData.application);
				enhancer.setSuperclass(SDKInterface.class);
				// Passes the tag "1" to SDKListener, where the other views pass an ADEnum
				// constant.
				enhancer.setCallback(new SDKListener(this.rdInterface,"1"));
				proxy = enhancer.create();
			}catch (Exception e){
				e.printStackTrace();
			}
			this.rdInterface = proxy == null ? this.rdInterface : (SDKInterface) proxy;

			// RdInterfaceIsNull is used when neither proxy nor caller listener exists, so later
			// listener calls in load and show have an object to call.
			if(this.rdInterface == null){
				this.rdInterface = new RdInterfaceIsNull();
			}
		}catch (Exception e){
			Log.e(this,e);
			e.printStackTrace();
		}

	}
}
