/*
 * Base class for an activity proxy. Subclasses override the empty lifecycle hooks. start() builds
 * an instance of the class named by AppData.RDActivity through its single-String constructor and
 * then launches an Intent for that class.
 */
package com.qy.selfrd.Interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qy.selfrd.Datas.AppData;
import com.qy.selfrd.Utils.Log;

import java.lang.reflect.Constructor;
import java.util.Stack;

public abstract class RDADKActivity {
	/**
	 * Shared by every subclass because it is static; start() creates it on first use, but nothing
	 * shown here pushes onto it.
	 */
	public static Stack<Activity> activitys;
	public void onCreate(Activity realActivity,Bundle savedInstanceState){};
	public void onResume(){
		
	};
	public void onPause(){
		
	};
	public void onRestart(){
		
	};
	public void finish(){
		
	}
	public Activity getActivity() {
		
		return null;
		
	}
	public View createView(Activity realActivity) {
		return null;
	};
	public boolean onKeyDown(int keyCode) {
		
		return false;
	}
	/**
	 * The data string reaches only the reflectively built instance; the Intent carries no extras.
	 * A null activity still builds the instance but launches nothing.
	 */
	public void start(Activity activity,String data){
		try {
			if (activitys == null) {
				activitys = new Stack<Activity>();
			}
			Log.i(this, "开始代理");
			Class<?> cls = Class.forName(AppData.RDActivity);
			Constructor<?> constructor = cls.getConstructor(String.class);
			Object sdkActivity = constructor.newInstance(data);
			if (activity != null) {
				// 启动代理Activity
				Intent intent = new Intent(activity, sdkActivity.getClass());
				// The launch uses a new-task flag instead of the caller's normal back-stack
				// behaviour.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
				activity.startActivity(intent);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	};
}
