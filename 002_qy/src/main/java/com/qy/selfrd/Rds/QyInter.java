/*
 * Shows an interstitial ad. getInterView() reads ratio from the first advert and builds a centred
 * frame with the image, an optional logo and a close button governed by closeFlag. A timer ticks
 * every 5 s: it picks the next advert whose cached image decodes, fits it to 80% of the screen,
 * posts it to the view and reports each advertId's first show. A click reports, tracks and
 * dispatches on clickFlag. close() stops the timer and clears the static isRun flag, and isReady()
 * returns the base class's downloaded flag.
 */
package com.qy.selfrd.Rds;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qy.sdk.Interfaces.QyRDInterface;
import com.qy.selfrd.Datas.ADEnum;
import com.qy.selfrd.Datas.AppData;
import com.qy.selfrd.Datas.Constants;
import com.qy.selfrd.Datas.Track;
import com.qy.selfrd.Utils.ADUpload;
import com.qy.selfrd.Utils.AppUtils;
import com.qy.selfrd.Utils.Log;
import com.qy.selfrd.Utils.Utils;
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

public class QyInter extends QyRd {
	/**
	 * Static, so it is shared by every QyInter. Construction sets it, and close() and a web click
	 * clear it.
	 */
	private static boolean isRun = false;
	private FrameLayout.LayoutParams viewParams;

	public QyInter(String type, Activity activity) {
		super(type, activity);
		RD_AGENT = ADEnum.AGENT;
		RD_MOD = ADEnum.Inter;
		if (!isRun) {
			isRun = true;
		}
	}

	public QyInter() {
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
	 * 获取全插屏广告布局
	 * 
	 * @return 返回布局
	 */
	@Override
	public View getInterView() {
		// If adverts is null or the first entry has no ratio, the ad closes through
		// rdInterface.onClose() and no view is returned.
		try {
			ratio = adverts.getJSONObject(0).getDouble("ratio");
		} catch (Exception e1) {
			e1.printStackTrace();
			rdInterface.onClose();
			return null;
		}
		FrameLayout layout = new WrapFrameLayout(activity);
		// Starting size is 320 dp wide and 320×ratio dp high; for example, ratio 1.5 gives 320×480
		// dp. The timer resizes the view later.
		viewParams = new FrameLayout.LayoutParams(
				AppUtils.getPixelsFromDp(activity, 320),
				AppUtils.getPixelsFromDp(activity, (int) (320 * ratio)));

		viewParams.gravity = Gravity.CENTER;
		layout.setLayoutParams(viewParams);
		imageView = new ImageView(activity);
		logoImage = new ImageView(activity);
		// The logo bitmap is loaded regardless, but it is added to the layout only when logo.png
		// exists.
		logoImage.setImageBitmap(AppUtils.getBitmap(activity.getFilesDir()
				+ "/logo.png"));
		FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(
				AppUtils.getPixelsFromDp(activity, 30),
				AppUtils.getPixelsFromDp(activity, 30));
		logoParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		logoImage.setLayoutParams(logoParams);
		logoImage.setBackgroundColor(Color.parseColor("#50000000"));

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rdInterface != null) {
					rdInterface.onClick();
				}
				Track.doTrackByType(adData, Track.TYPE_CLICK);
				try {

					adData.put("advertId", advertId);
					// Unlike the banner, a click reports clickLiveNum 0.
					ADUpload.upload(ADUpload.Builder
							.create()
							.setModel(ADEnum.Inter)
							.setAgent(ADEnum.AGENT)
							.setClickNum(1)
							.setClickLiveNum(0)
							.setShow(0)
							.setOuterAdvertId(outerAdvertId)
							.setAdvertId(advertId)
				   );
				    
					adData.put("model", ADEnum.Inter);
					// The app and parse-app branches call close() before handling. The web branch
					// hides the ad with closeUi(false) instead, so the timer cancel and closeRd()
					// in close() do not run on that path.
					switch (adData.getInt("clickFlag")) {
					case Constants.AD_CLICK_FLAG_APP:// 应用
						close();
						handleClickAdForApp(adData);
						break;
					case Constants.AD_CLICK_FLAG_WEB:// 网页
						if (adData.isNull("deeplink")
								|| !handleClickForDeepLink(adData)) {
							new QyWebUi(activity, adData, advertId)
									.setInter(rdInterface);
						}
						isRun = false;
						closeUi(false);
						break;
					case Constants.AD_CLICK_FLAG_PARSE_APP:// 解析应用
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
		if (new File(activity.getFilesDir() + "/logo.png").exists())
			layout.addView(logoImage);
		TextView exit = new TextView(activity);
		exit.setText("×");
		exit.setTextSize(20);
		exit.setBackgroundColor(Color.parseColor("#30b7c0ce"));
		exit.setOnClickListener(new View.OnClickListener() {
			// Counts presses per button. With closeFlag 2 or 4, only the second press closes the
			// ad; every press records a TYPE_CLOSED track.
			private int clickNum = 0;

			@Override
			public void onClick(View v) {
				Log.i("点击关闭", "");
				doTrack(Track.TYPE_CLOSED);
				clickNum++;
				switch (closeFlag) {
				case 2:
					if (clickNum == 2) {
						close();
					}
					break;
				case 4:
					if (clickNum == 2) {
						close();
					}

					break;
				case 3:
					close();
					break;
				case 1:
					close();
					break;
				default:
					close();
					break;
				}
			}
		});
		// 延迟5秒后逐渐显示关闭按钮
		if (closeFlag == 3 || closeFlag == 4) {
			exit.setEnabled(false);
			exit.setAlpha(0);
			Timer endTimer = new Timer();
			endTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (exit.getAlpha() >= 1) {
						endTimer.cancel();
					} else {
						AppData.handler.post(new Runnable() {
							@Override
							public void run() {
								exit.setAlpha(exit.getAlpha() + 0.1f);
								exit.setEnabled(true);
							}
						});
					}
				}
			}, 5000, 200);
		}
		FrameLayout.LayoutParams exitParams = new FrameLayout.LayoutParams(
				AppUtils.getPixelsFromDp(activity, 25),
				AppUtils.getPixelsFromDp(activity, 25));
		exitParams.gravity = Gravity.TOP | Gravity.RIGHT;
		exitParams.topMargin = AppUtils.getPixelsFromDp(activity, 10);
		exitParams.rightMargin = AppUtils.getPixelsFromDp(activity, 10);
		exit.setGravity(Gravity.CENTER);
		exit.setLayoutParams(exitParams);
		layout.addView(exit);
		// timer comes from the base class; the previous one is cancelled so only one rotation
		// drives this ad.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			private int i = 0;
			private Map<String, Bitmap> map = new HashMap<String, Bitmap>();
			Bitmap bitmap = null;
			private List<Integer> advertList = new ArrayList<Integer>();
			private int orientation = 1;
			DisplayMetrics metrics = AppData.context.getResources()
					.getDisplayMetrics();

			@Override
			public void run() {
				String fileName;
				if (adverts != null) {

					// Wraps to the first advert once i reaches the list length.
					if (i == adverts.length()) {
						i = 0;
					}
					orientation = Utils.getRequestedOrientation(activity);
					try {
						String image = adverts.getJSONObject(i).getString(
								"imgUrl");

						fileName = image.split("/")[image.split("/").length - 1];

						String path = activity.getFilesDir() + "/images_cache/";
						File file = new File(path + fileName);
						// A missing file advances the index and gives up this 5 s slot, so the
						// next tick tries the following advert.
						if (!file.exists()) {
							i++;
							return;
						}
						FrameLayout.LayoutParams fullParams = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								FrameLayout.LayoutParams.MATCH_PARENT);
						fullParams.gravity = Gravity.CENTER;
						if (!map.containsKey(file.getAbsolutePath())) {
							map.put(file.getAbsolutePath(),
									AppUtils.getBitmap(file.getAbsolutePath()));
						}
						bitmap = map.get(file.getAbsolutePath());
						// An image that cannot be decoded is skipped like a missing one.
						if (bitmap == null) {
							i++;
							return;
						}

						Log.i(QyInter.this, "图片地址:" + image);
						adData = adverts.getJSONObject(i);
						advertId = adData.getInt("advertId");
						outerAdvertId = adData.optString("outerAdvertId");
						if (ratio == 1.0) {// 正方形广告图
							viewParams.height = AppUtils.getPixelsFromDp(
									activity, 280);
							viewParams.width = AppUtils.getPixelsFromDp(
									activity, 280);
							Log.i(QyInter.this, "方形图 height = "
									+ viewParams.height + " width = "
									+ viewParams.width);
						} else if (orientation == 1) {// 横屏
							viewParams.width = (int) (AppUtils
									.getPixelsFromDp(activity, 240) / 1.5);
							viewParams.height = (int) (AppUtils
									.getPixelsFromDp(activity, 320) / 1.5);
							Log.i(QyInter.this, "横屏 height = "
									+ viewParams.height + " width = "
									+ viewParams.width);
						} else {// 竖屏
							viewParams.width = (int) (metrics.widthPixels * ratio);
							viewParams.height = (int) (viewParams.width / ratio);
							Log.i(QyInter.this, "竖屏 height = "
									+ viewParams.height + " width = "
									+ viewParams.width);
						}
						int imgwidth = bitmap.getWidth();
						int imgheight = bitmap.getHeight();
						DisplayMetrics dm = activity.getResources()
								.getDisplayMetrics();
						int screenwidth = dm.widthPixels;
						int screenheight = dm.heightPixels;
						Log.i("图片宽高", imgwidth + "," + imgheight + ";"
								+ screenwidth + "," + screenheight);
						int actualwidth;
						int actualheight;

						// 按图片与屏幕宽高比缩放到屏幕的80%
						if (1.0f * imgheight / imgwidth > 1.0f * screenheight
								/ screenwidth) {
							actualheight = (int) (screenheight * 0.8f);
							actualwidth = (int) (actualheight * 1.0f
									* imgwidth / imgheight);
						} else {
							actualwidth = (int) (screenwidth * 0.8f);
							actualheight = (int) (actualwidth * 1.0f
									* imgheight / imgwidth);
						}
						viewParams.width = actualwidth;
						viewParams.height = actualheight;

						Log.i("插屏宽高", actualwidth + "," + actualheight);

						// The posted runnable reads bitmap and viewParams when it runs, after this
						// tick has set them.
						AppData.handler.post(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
								imageView.setLayoutParams(viewParams);
							}
						});
						// Each advertId reports one show for the life of this timer task.
						if (!advertList.contains(advertId)) {// 首次展示上报
							ADUpload.upload(ADUpload.Builder
									.create()
									.setModel(ADEnum.Inter)
									.setAgent(ADEnum.AGENT)
									.setClickNum(0)
									.setClickLiveNum(0)
									.setShow(1)
									.setOuterAdvertId(outerAdvertId)
									.setAdvertId(advertId)
						);
							advertList.add(advertId);
						}
						i++;
						// With fewer than two adverts the task stops after its first successful
						// display, leaving that image on screen.
						if (adverts.length() < 2) {
							cancel();
						}
					} catch (JSONException e) {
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
		// Cancelling the timer stops further image posts, and isRun is cleared before closeRd().
		super.close();
		if (timer != null) {
			timer.cancel();
		}
		isRun = false;
		closeRd();
	}

	@Override
	public boolean isReady() {
		// Readiness follows the downloaded flag from the base class.
		return downloaded;
	}
}
