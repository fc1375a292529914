/*
 * Shows a rotating banner ad. getInterView() builds a 50 dp strip holding an image and, when
 * closeFlag is 1, a close button. It then starts a timer that moves through adverts every 5 s,
 * reports each advertId's first show and posts the cached image to the view through
 * AppData.handler. A click reports and tracks the current ad, then dispatches on its clickFlag.
 * close() clears the views, nulls the image so pending posts do nothing, and stops the timer.
 */
package com.qy.selfrd.Rds;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qy.sdk.Interfaces.QyRDInterface;
import com.qy.selfrd.Datas.ADEnum;
import com.qy.selfrd.Datas.AppData;
import com.qy.selfrd.Datas.Constants;
import com.qy.selfrd.Datas.Track;
import com.qy.selfrd.Utils.ADUpload;
import com.qy.selfrd.Utils.AppUtils;
import com.qy.selfrd.Utils.Log;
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

public class QyBanner extends QyRd {
	private ImageView banner;
	private TextView exit;
	private FrameLayout layout;
	/**
	 * Only one rotation runs per banner: getInterView() cancels the previous timer before storing
	 * a new one here.
	 */
	private Timer bannerTimer;

	/**
	 * 初始化Banner广告类
	 * 
	 * @param activity
	 *            上下文对象
	 */
	public QyBanner(String type, Activity activity) {
		super(type, activity);
		// The agent and model match the setAgent/setModel values sent in this class's
		// uploads.
		RD_AGENT = ADEnum.AGENT;
		RD_MOD = ADEnum.Banner;
	}

	/**
	 * 初始化Banner广告类
	 */
	public QyBanner() {
		// Passes nulls and leaves RD_AGENT and RD_MOD unset, so getInterView() needs a real
		// activity set some other way before it can build views.
		super(null, null);
	}

	@Override
	public void createUi() {
		super.createUi();
	}

	@Override
	public void setRdInterface(QyRDInterface rdInterface) {
		super.setRdInterface(rdInterface);
	}

	/**
	 * 获取Banner广告布局
	 * 
	 * @return 返回Banner布局
	 */
	@Override
	public View getInterView() {
		// The layout is reused across calls, while the image and close views are created fresh
		// each time, so each call adds its own children to the same layout.
		if (layout == null) {
			layout = new WrapFrameLayout(activity);
		}
		exit = new TextView(activity);
		// The layout spans the full width and is fixed at 50 dp high, converted to pixels for the
		// current screen density.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				AppUtils.getPixelsFromDp(activity, 50));
		layout.setLayoutParams(params);
		banner = new ImageView(activity);
		banner.setScaleType(ImageView.ScaleType.FIT_XY);
		banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rdInterface != null) {
					rdInterface.onClick();
				}
				// Reports against whichever advertId the last timer tick selected. That is the ad
				// currently on screen, because the tick sets the ids before posting its image.
				ADUpload.upload(ADUpload.Builder
						.create()
						.setModel(ADEnum.Banner)
						.setAgent(ADEnum.AGENT)
						.setClickNum(1)
						.setClickLiveNum(1)
						.setShow(0)
						.setOuterAdvertId(outerAdvertId)
						.setAdvertId(advertId)
			   );
				Track.doTrackByType(adData, Track.TYPE_CLICK);
				try {
					// advertId and model are written into adData before dispatch so the click
					// handlers receive them. A missing clickFlag throws here and is logged, after
					// the report and track have already run.
					adData.put("advertId", advertId);
					Log.i(QyBanner.this,
							"点击事件 = " + adData.getInt("clickFlag"));
					adData.put("model", ADEnum.Banner);
					switch (adData.getInt("clickFlag")) {
					case Constants.AD_CLICK_FLAG_APP:// 应用
						handleClickAdForApp(adData);
						break;
					case Constants.AD_CLICK_FLAG_WEB:// 网页
						// A deeplink is tried only when one is present. The web page opens if
						// there is none or if handleClickForDeepLink returns false.
						if (adData.isNull("deeplink") || !handleClickForDeepLink(adData)) {
							new QyWebUi(activity, adData, advertId)
									.setInter(rdInterface);
						}
						
						break;
					case Constants.AD_CLICK_FLAG_PARSE_APP:// 解析应用
						handleClickForParseApp(adData);
						break;
					default:
						break;
					}
				} catch (Exception e) {Log.e(QyBanner.this, e);
				}

			}
		});
		layout.addView(banner);

		exit.setText("×");
	 
		exit.setBackgroundColor(Color.parseColor("#A0b7c0ce"));
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(QyBanner.this, "关闭Banner");
				close();
			}
		});
		FrameLayout.LayoutParams exitParams = new FrameLayout.LayoutParams(
				AppUtils.getPixelsFromDp(activity, 25),
				AppUtils.getPixelsFromDp(activity, 25));
		exitParams.gravity = Gravity.TOP | Gravity.RIGHT;
		exitParams.topMargin = AppUtils.getPixelsFromDp(activity, 10);
		exitParams.rightMargin = AppUtils.getPixelsFromDp(activity, 10);
		exit.setGravity(Gravity.CENTER);
		exit.setLayoutParams(exitParams);
		// For any other closeFlag the banner has no close control.
		if(closeFlag == 1){
			layout.addView(exit);
		}

		// 每5秒轮播下一张广告图
		if (bannerTimer != null) {
			bannerTimer.cancel();
		}
		bannerTimer = new Timer();
		// Runs on the Timer's own thread, immediately and then every 5000 ms. i, map and
		// advertList live inside the task, so a new timer starts again from the first advert with
		// an empty cache and no recorded shows.
		bannerTimer.schedule(new TimerTask() {
			private int i = 0;
			private Map<String, Bitmap> map = new HashMap<String, Bitmap>();
			private List<Integer> advertList = new ArrayList<Integer>();
			Bitmap bitmap = null;
			File file;

			@Override
			public void run() {
				if (adverts != null) {
					// i only advances inside the posted UI runnable, and only when the cached file
					// exists. If the file is missing, every tick stays on the same entry.
					if (i >= adverts.length()) {
						i = 0;
					}
					String image = null;
					try {
						image = adverts.getJSONObject(i).getString("imgUrl");
						Log.i(QyBanner.this, "图片地址:" + image);
						adData = adverts.getJSONObject(i);
						advertId = adData.getInt("advertId");
						outerAdvertId = adData.optString("outerAdvertId");
						// Each advertId reports one show per timer. For example, adverts with ids
						// 7 and 9 report 7 on the first tick and 9 on the next, then nothing more.
						if (!advertList.contains(advertId)) {// 首次展示上报
							ADUpload.upload(ADUpload.Builder
									.create()
									.setModel(ADEnum.Banner)
									.setAgent(ADEnum.AGENT)
									.setClickNum(0)
									.setClickLiveNum(0)
									.setShow(1)
									.setOuterAdvertId(outerAdvertId)
									.setAdvertId(advertId)
						   );
							
							advertList.add(advertId);
							Log.i(this, "准备上报Banner展示");
							doTrack(Track.TYPE_SHOW);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// The file name is the last "/" segment; for example, "img/x.png" gives
					// "x.png", looked up in filesDir/images_cache/. A URL of only slashes splits
					// into an empty array and takes the error branch.
					if (image != null && image.split("/").length != 0) {
						String fileName = image.split("/")[image.split("/").length - 1];
						String path = activity.getFilesDir() + "/images_cache/";
						file = new File(path + fileName);
						Log.i(QyBanner.this, "图片本地位置 = " + file.getAbsolutePath());
						if (file.exists()) {
							// View changes are posted to AppData.handler rather than made from the
							// timer thread.
							AppData.handler.post(new Runnable() {
								@Override
								public void run() {
									// Closed meanwhile: the banner is gone.
									if (banner == null) {
										return;
									}
									FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(
											FrameLayout.LayoutParams.MATCH_PARENT,
											FrameLayout.LayoutParams.MATCH_PARENT);
									viewParams.gravity = Gravity.CENTER;
									banner.setScaleType(ImageView.ScaleType.FIT_XY);
									// Each path is decoded once and then served from the cache on
									// later rotations.
									if (!map.containsKey(file.getAbsolutePath())) {
										map.put(file.getAbsolutePath(),
												AppUtils.getBitmap(file.getAbsolutePath()));
									}

									bitmap = map.get(file.getAbsolutePath());
									banner.setImageBitmap(bitmap);
									// Advancing here, after display, means a tick that runs before
									// this post reads the same index again.
									i++;
								}
							});
						}
					} else {
						if (rdInterface != null) {
							rdInterface.onError("No Ad");
						}
						// This cancels only this TimerTask; bannerTimer itself stays until close()
						// cancels it.
						cancel();
					}
					
				}
			}
		}, 0, 5000);
		return layout;
	}

	@Override
	public void load() {
		super.load();
	}

	@Override
	public void close() {
		// Nulling banner makes any image post still queued return early. Cancelling the timer
		// stops further ticks.
		super.close();
		if(layout!=null){
			layout.removeAllViews();
		}
		banner = null;
		exit = null;
		if(bannerTimer!=null)
		bannerTimer.cancel();
		closeRd();
	}

	@Override
	public boolean isReady() {
		// The base result is discarded; a banner always reports ready.
		super.isReady();
		return true;
	}

}
