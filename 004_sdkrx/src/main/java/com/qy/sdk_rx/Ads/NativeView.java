/*
 * Sets up and loads a native (feed) ad slot. The constructor reads an integer "model" from the
 * JSON string and looks up its position. When the global show switch is 1 and a position exists,
 * it picks the ad-source object for that position's agent flag and gives it the position's app id
 * and second position id. setInterface wraps the caller's listener in a generated SDKInterface
 * proxy. load then passes the stored activity, that listener and the requested count to
 * loadNative, so setInterface must run before load.
 */
package com.qy.sdk_rx.Ads;

import android.app.Activity;

import com.mdit.library.proxy.Enhancer;
import com.qy.sdk.Interfaces.SDKInterface;
import com.qy.sdk_rx.Datas.ADEnum;
import com.qy.sdk_rx.Datas.AdModelV5;
import com.qy.sdk_rx.Datas.AppData;
import com.qy.sdk_rx.Interfaces.Rd;
import com.qy.sdk_rx.Utils.AppUtils;
import com.qy.sdk_rx.Utils.Log;
import com.qy.sdk_rx.listeners.SDKListener;

import org.json.JSONObject;

/**
 * 原生广告
 */
public class NativeView extends MainView{

	private Rd sdk;
	private int type;
	private Activity activity ;
	private AdModelV5.PositionId positionId;
	/**
	 * Count handed to loadNative; each successful load call overwrites it.
	 */
	private int index = 0;
	private int reload = 3;
	private String json;

	public boolean hasPositionId(){
		return positionId != null;
	}
	public NativeView(String json){
		Log.i(this,"原生广告设置模式："+json);
		this.json = json;
		init();
	}
	private void init(){
		try{
			// When the switch is not 1, positionId and sdk stay null, so load later reports an
			// error and closes.
			if(AppData.adBean.getIsShow() == 1) {
				synchronized (MainView.class){
					JSONObject config = new JSONObject(json);
					int model = config.getInt("model");
					positionId = AdModelV5.getNativeModel(model);

					if(positionId != null){
						// Global write: the most recent NativeView that found a position sets the
						// app id seen through AppData.AD_APPID.
						AppData.AD_APPID = positionId.getAppId();
						type = positionId.getAgentFlag();
						sdk  = AppUtils.getRd(type);
						sdk.nativeAid = positionId.getAppId();
						sdk.nativePid = positionId.getPosition2();
					}
				}
			}
			Log.i("原生","获取到原生广告："+type+", sdk:"+sdk+",postionid: "+positionId+","+AppData.AD_APPID+","+AppData.AD_APPKEY);
		}catch (Exception e){
			e.printStackTrace();
			Log.e(this,e);
		}

	}

	@Override
	public void show() {
		// do nothing
	}

	@Override
	public void setInterface(Activity activity, Object rdInterface) {
		super.setInterface(activity,rdInterface);
		try{
			Log.i(this,"设置信息流接口");
			this.activity = activity;
			Object proxy = null;
			try{
				Enhancer enhancer = new Enhancer(AppData.application);
				enhancer.setSuperclass(SDKInterface.class);
				enhancer.setCallback(new SDKListener(this.rdInterface,ADEnum.Native));
				proxy = enhancer.create();
			}catch (Exception e){
				e.printStackTrace();
			}
			// If the proxy could not be built, the caller's listener is kept unwrapped.
			this.rdInterface = proxy == null ? this.rdInterface : (SDKInterface) proxy;
		}catch (Exception e){
			Log.e(this,e);
			this.rdInterface.onClose();
		}
	}

	@Override
	public void setInterface(Activity activity, SDKInterface rdInterface) {
		setInterface(activity, (Object) rdInterface);
	}

	public void load(int viewCount) {
		// Both are set together in init, so either being null means no usable configuration was
		// found.
		if(positionId == null || sdk == null){
			rdInterface.onError("没有广告配置，请检查后台开关或联系商务同学");
			rdInterface.onClose();
			return;
		}else{
			index = viewCount;
		}

		sdk.loadNative(activity,rdInterface,index);

	}

}
