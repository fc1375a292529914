/*
 * Shows an ad's video player, taken from JmvdMgr, above a WebView landing page built from the same
 * ad entity. There are two layouts: a portrait split view, or a full-screen video with a landing
 * panel that slides up over it. Page clicks arrive through shouldOverrideUrlLoading, the "wzad"
 * JavaScript bridge or WebView downloads. When the entity's clktype is 1, a click first queues
 * task 263 to resolve a click id and destination link, and the result callback rewrites the entity
 * before reporting and opening. All paths share mVideoView and its mAdEntity, the touch
 * coordinates dx/dy/ux/uy, clickType and SQId, the download record created in onCreate.
 */
package com.ww.ut;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.joomob.listener.OnSendReportListener;
import com.joomob.video.jmvideoplay.AutoPlay.AutoPlayManager;
import com.joomob.video.jmvideoplay.JMMediaManager;
import com.joomob.video.jmvideoplay.JMUtils;
import com.joomob.video.jmvideoplay.Jmvd;
import com.joomob.video.jmvideoplay.JmvdMgr;
import com.uniplay.adsdk.entity.GdtEntity;
import com.uniplay.adsdk.gdService;
import com.uniplay.adsdk.interf.ChangeHtml;
import com.uniplay.adsdk.net.HttpUtil;
import com.uniplay.adsdk.net.TaskEntity;
import com.uniplay.adsdk.parser.GdtParser;
import com.uniplay.adsdk.parser.ParserTags;
import com.uniplay.adsdk.report.ReportRule;
import com.uniplay.adsdk.utils.DatabaseUtils;
import com.uniplay.adsdk.utils.PicUtils;
import com.uniplay.adsdk.utils.Record;
import com.uniplay.adsdk.utils.SDKLog;
import com.uniplay.adsdk.utils.ScreenUtil;
import com.uniplay.adsdk.utils.Utils;
import com.uniplay.adsdk.webview.WZAdWebView;
import com.uniplay.adsdk.webview.WZAdWebViewCallback;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity is the WebView's download listener and the ChangeHtml template handler. It also
 * receives task 263 results for clicks that come from the bridge and from downloads, and the web
 * view's click callbacks through WZAdWebViewCallback.
 */
public class VideoActivity extends android.app.Activity implements DownloadListener, ChangeHtml, TaskEntity.OnResultListener, WZAdWebViewCallback {


    /**
     * The shared player from JmvdMgr.getCurrentjmvd(). It is moved into this activity's layout,
     * has its layout params rewritten by setVideoScreen, and is set to null by clearVideo.
     */
    private Jmvd mVideoView;
    /**
     * Root content view. It holds mVideoRoom, the progress bar, and either the web view or the
     * sliding web panel with its open button.
     */
    private RelativeLayout mMainRoom;
    /**
     * Container for the player, resized together with it by setVideoScreen. clearVideo sets it to
     * null.
     */
    private RelativeLayout mVideoRoom;
    private WZAdWebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * Exists only for the full-screen vertical video layout. Everything that touches it checks for
     * null or sits in a try block, because the split layout never creates it.
     */
    private RelativeLayout mWebViewRoom;
    private TextView showWebViewButton;

    private ImageView showWebViewIcon;
    /**
     * Last down and up coordinates on the web page. When the ad has no inline HTML they start as
     * the player's last touch. They are fed to Utils.replaceXY and ReportRule.clickXY on every
     * click path.
     */
    float dx, dy, ux, uy;
    /**
     * URL from the latest WebView download, kept so onResult or onError can carry on the download
     * after task 263 returns.
     */
    private String onDownloadStart_url;
    /**
     * clickType marker for the download path. It differs from ON_TOUCH (0) and the starting -1, so
     * task results can be routed to the right follow-up.
     */
    private static final int ON_DOWNLOADLISTENER = 2;
    private int dtimes;
    private RelativeLayout webViewHeader;
    private int mFeedvideoState;

    private boolean isSendClick = true;
    private int noxy = 0;

    /**
     * Chooses what the activity's onResult and onError do after task 263. While it is still -1,
     * neither follow-up runs.
     */
    private int clickType = -1;
    private final int ON_TOUCH = 0;

    @SuppressLint({"JavascriptInterface", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, which initDefModel calls, so
        // this runs first. A failure is ignored so the activity still opens.
        try {
            getWindow().requestFeature(Window.FEATURE_PROGRESS);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Starts locked to portrait. The scale button and setFullScreen switch to landscape
            // later.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Throwable e) {
        }
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // Without a current player there is nothing to show, so the activity finishes. Anything
        // thrown further down is caught by the catch below, which finishes as well.
        mVideoView = JmvdMgr.getCurrentjmvd();

        if (mVideoView == null) {
            this.finish();
        }
        try {
            // The fsv extra is compared with its own key. When they match, the full-screen video
            // layout sized by the ad's width and height is used. Otherwise the existing player is
            // moved into the split layout.
            if (intent != null && intent.hasExtra(ParserTags.fsv) && intent.getStringExtra(ParserTags.fsv).equals(ParserTags.fsv)) {
                initFullSView(mVideoView.mAdEntity.adw, mVideoView.mAdEntity.adh);
            } else initDefModel(true);

            // SQId is the row of the download record for this ad. Later it is updated with the
            // resolved URL and click id and handed to the download service.
            SQId = Utils.insertDownloadRecord(this, mVideoView.mAdEntity);
        } catch (Throwable e) {
            this.finish();
        }


    }


    /**
     * True only for portrait-shaped ads, where both sides are nonzero and the height is larger. It
     * must be set before initDefModel runs, since both the layout and onConfigurationChanged read
     * it.
     */
    private boolean isFullVideo;

    /**
     * Example: an ad of 720x1280 gives isFullVideo true and a screen-sized vertical player. An ad
     * of 1280x720, a square one or one with a zero side gives false and a 16:9 box across the
     * screen.
     */
    private void initFullSView(int adw, int adh) {

        if (adw == 0 || adh == 0 || (adw == adh)) {
            isFullVideo = false;
        } else {
            if (adw > adh) {
                isFullVideo = false;
            } else {
                isFullVideo = true;
            }
        }
        Jmvd jmvd = null;
        if (mVideoView != null) jmvd = mVideoView;
        else return;
        if (!isFullVideo) {
            jmvd.showHFullScreenVideo();
        } else {
            jmvd.showVFullScreenVideo();
        }
        int w = 0;
        int h = 0;
        // The width is the shorter screen side, so the box fits in portrait whatever orientation
        // the screen reports. On a 1080x2340 screen w is 1080, and h comes from getHeightForWidth
        // with the 16:9 ratio type.
        if (!isFullVideo) {
            if (ScreenUtil.getScreenHeight(this) > ScreenUtil.getScreenWidth(this)) {
                w = ScreenUtil.getScreenWidth(this);
            } else {
                w = ScreenUtil.getScreenHeight(this);
            }
            h = ScreenUtil.getHeightForWidth(w, ScreenUtil.RATIO_TYPE_16_9);
            jmvd.setLayoutParams(new ViewGroup.LayoutParams(w, h));
        } else {
            jmvd.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.getScreenWidth(this),
                    ScreenUtil.getScreenHeight(this)));
        }

        // The close button only notifies the full-screen listener and then the clear listener.
        // Closing itself is left to them, since back is ignored in this layout.
        View view = jmvd.getCloseButton();
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mVideoView.getFullScreenVideoAdListener() != null) {
                        mVideoView.getFullScreenVideoAdListener().onFullScreenVideoAdClose(VideoActivity.this);
                    }
                    try {
                        if (mVideoView.getClearListener() != null) mVideoView.getClearListener().CanClear();
                    } catch (Throwable e) {
                    }
                }
            });
        }
        // This must run before the player is added, because initDefModel creates mVideoRoom. With
        // false it builds every other view but leaves the player for the lines below.
        initDefModel(false);

        // addView throws IllegalStateException for a view that already has a parent, so the player
        // is detached first.
        checkParent(jmvd);
        mVideoRoom.addView(jmvd);
        jmvd.startVideo();
    }


    /**
     * Builds the root, video room, progress bar and web view. With isVideo true the player is also
     * moved in from wherever it was shown before. The full-screen path passes false and adds the
     * player itself.
     */
    private void initDefModel(boolean isVideo) {
        mMainRoom = new RelativeLayout(this);
        mVideoRoom = new RelativeLayout(this);
        // RelativeLayout rules such as BELOW refer to views by id, so every view used as an anchor
        // gets a generated id.
        mVideoRoom.setId(JMUtils.generateViewId());
        setContentView(mMainRoom);
        if (mVideoView != null && isVideo) {
            // Screen mode 0 is the normal window, as in setVideoScreen.
            mVideoView.currentScreen = 0;
            checkParent(mVideoView);


            // The state saved by finishActivity tells whether the player was playing in its
            // previous parent. Playback restarts here unless the auto-play manager drives this
            // player.
            if (mVideoView.getmSwitchParentState() == Jmvd.STATE_PLAYING && !mVideoView.isAutoPlay()) {

                mVideoView.startVideo();
            }
            mVideoView.showControlView();
            // The height is the player's current measured height in its previous parent, so the
            // video keeps its size when moved.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mVideoView.getHeight());
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            checkParent(mVideoView);
            mVideoRoom.addView(mVideoView, layoutParams);
            // Auto-play is paused while the player is shown here. finishActivity restarts it when
            // handing the player back.
            if (mVideoView.isAutoPlay()) {
                AutoPlayManager.getInstance().pause();
            }
            try {
                // Refreshes the reference from JmvdMgr; every later callback uses whatever this
                // returns.
                mVideoView = JmvdMgr.getCurrentjmvd();
            } catch (Throwable e) {
            }
        }

        try {
            // The scale view flips between landscape full screen and portrait, and does nothing
            // once playback is complete. The orientation change then reaches
            // onConfigurationChanged, which resizes the player.
            if (isVideo)
                mVideoView.getScaleView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mVideoView.currentState != Jmvd.STATE_COMPLETE) {
                            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                setFullScreen(true);
                            } else {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                setFullScreen(false);
                            }
                        }
                    }
                });
            else {
                // In the full-screen layout the fullscreen button is detached from its parent, so
                // it is not shown.
                checkParent(mVideoView.fullscreenButton);
            }

            // In landscape, back returns to the portrait window. In portrait it closes through
            // finishActivity, which hands the player back or releases it.
            ImageView backView = mVideoView.getBackView();
            if (null != backView) {
                backView.setVisibility(View.VISIBLE);
                backView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            setFullScreen(false);
                            setVideoScreen(false);
                        } else {
                            finishActivity();
                        }


                    }
                });
            }
        } catch (Throwable e) {
        }
        checkParent(mVideoRoom);
        mMainRoom.addView(mVideoRoom);


        // The horizontal bar sits under the video room and is only 3 px tall. The web view's
        // onProgressChanged drives it and hides it at 100.
        mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setId(JMUtils.generateViewId());
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xff1397E1, 0xff00DEFF});

        mProgressBar.setProgressDrawable(drawable);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 3);
        layoutParams.addRule(RelativeLayout.BELOW, mVideoRoom.getId());
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        checkParent(mProgressBar);
        mMainRoom.addView(mProgressBar, layoutParams);


        // In the split layout the web view fills everything below the progress bar. In the
        // full-screen layout these params place the sliding panel instead.
        RelativeLayout.LayoutParams webLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mWebView = getWebView();

        if (!isFullVideo) {
            webLayoutParams.addRule(RelativeLayout.BELOW, mProgressBar.getId());
            webLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            checkParent(mWebView);
            mMainRoom.addView(mWebView, webLayoutParams);

        } else {


            // The panel starts 45% down the screen. On a 2340 px tall screen topMargin is (int)
            // 1053.0, so 1053.
            mWebViewRoom = new RelativeLayout(this);

            webLayoutParams.topMargin = (int) (ScreenUtil.getScreenHeight(this) * .45);

            showWebViewButton = new TextView(this);
            showWebViewButton.setId(JMUtils.generateViewId());
            GradientDrawable buttonDrawable = new GradientDrawable();
            buttonDrawable.setColor(0xd9ffffff);
            buttonDrawable.setShape(GradientDrawable.OVAL);
            showWebViewButton.setBackground(buttonDrawable);

            // Both the round button and its arrow icon get the same endless shake, and they share
            // one set of layout params, so the icon stays drawn over the 144 px button.
            showWebViewButton.startAnimation(shakeAnimation(6));
            RelativeLayout.LayoutParams webShowLayoutParams = new RelativeLayout.LayoutParams(144, 144);
            webShowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            webShowLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            webShowLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            webShowLayoutParams.bottomMargin = 72;
            showWebViewIcon = new ImageView(this);
            showWebViewIcon.startAnimation(shakeAnimation(6));
            // icon_up becomes the arrow bitmap. The 30 px padding below insets it inside the 144
            // px circle, leaving 84 px for the image.
            Bitmap bitmap = PicUtils.getBytes2Bitmap(icon_up);
            showWebViewIcon.setImageBitmap(bitmap);

            checkParent(showWebViewButton);
            mMainRoom.addView(showWebViewButton, webShowLayoutParams);
            showWebViewIcon.setPadding(30, 30, 30, 30);
            checkParent(showWebViewIcon);
            mMainRoom.addView(showWebViewIcon, webShowLayoutParams);

            showWebViewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Visibility is set before the animation starts, because the animation's
                        // start callback calls changeBottomView, which checks visibility to move
                        // the controls into the header.
                        mWebViewRoom.setVisibility(View.VISIBLE);
                        mWebViewRoom.startAnimation(getEnterAnimation(mWebViewRoom));
                    } catch (Throwable e) {
                    }
                }
            });
            // The panel starts hidden. The header created next receives the player's bottom
            // controls while the panel is open.
            mWebViewRoom.setVisibility(View.INVISIBLE);
            webViewHeader = new RelativeLayout(this);
            webViewHeader.setId(JMUtils.generateViewId());
            mWebViewRoom.addView(webViewHeader);

            RelativeLayout.LayoutParams webLayoutWebViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            webLayoutWebViewParams.addRule(RelativeLayout.BELOW, webViewHeader.getId());


            checkParent(mWebView);
            mWebViewRoom.addView(mWebView, webLayoutWebViewParams);

            ImageView webHeaderIcon = new ImageView(this);
            webHeaderIcon.setPadding(0, 30, 40, 0);
            webHeaderIcon.setId(JMUtils.generateViewId());

            Bitmap downBitmap = PicUtils.getBytes2Bitmap(icon_down);
            webHeaderIcon.setImageBitmap(downBitmap);
            // The panel is set GONE before the exit animation. By the time the animation's end
            // callback runs changeBottomView, the controls go back to the player.
            webHeaderIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mWebViewRoom.setVisibility(View.GONE);
                        mWebViewRoom.startAnimation(getExitAnimation(mWebViewRoom));
                    } catch (Throwable e) {
                    }
                }
            });

            RelativeLayout.LayoutParams webLayoutWebHeaderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Places the collapse icon at the web view's top right corner inside the panel.
            webLayoutWebHeaderParams.addRule(RelativeLayout.ALIGN_TOP, mWebView.getId());
            webLayoutWebHeaderParams.addRule(RelativeLayout.ALIGN_RIGHT, mWebView.getId());

            checkParent(webHeaderIcon);
            mWebViewRoom.addView(webHeaderIcon, webLayoutWebHeaderParams);
            checkParent(mWebViewRoom);
            // The panel is added last, so it draws over the video and the open button when shown.
            mMainRoom.addView(mWebViewRoom, webLayoutParams);
        }

    }

    /**
     * Image bytes decoded by PicUtils.getBytes2Bitmap into the collapse icon of the panel header.
     */
    byte[] icon_down = {-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 64, 0, 0, 0, 64, 8, 6, 0, 0, 0, -86, 105, 113, -34, 0, 0, 0, 4, 115, 66, 73, 84, 8, 8, 8, 8, 124, 8, 100, -120, 0, 0, 3, 83, 73, 68, 65, 84, 120, -100, -19, -39, -63, 79, -37, 72, 24, 5, -16, -9, -51, 120, 76, 72, 118, 37, -100, 9, -126, 77, 80, -60, -83, 85, -45, 10, 118, 15, -88, -107, 122, -39, -1, 122, -43, 115, -91, -83, 16, -88, 69, 44, -121, -67, -95, 42, 68, -119, 18, 39, 16, -117, 66, 99, -20, -81, -121, 102, 46, -44, -92, 33, 120, -100, 72, -99, -33, -47, -118, -47, -52, 123, -113, -109, 1, -57, 113, 28, -57, 113, 28, -57, 113, 28, -57, 113, -100, 95, 12, 101, 61, -36, -35, -35, 45, 85, 42, -107, 13, 41, -27, 122, -102, -90, 66, 74, 121, 27, -122, -31, -80, -35, 110, -33, 20, 125, -64, 69, -20, -20, -20, -84, 107, -83, -85, 73, -110, -108, -124, 16, 105, -110, 36, 55, -41, -41, -41, -105, -25, -25, -25, -73, -9, 127, -21, 101, -3, -127, 74, -91, -78, -79, -74, -74, -74, -49, -52, 13, 41, -91, -97, -90, 105, 87, 107, 125, -40, 110, -73, 47, -20, 31, -1, -23, -76, -42, 85, 0, 7, 74, -87, 109, 0, 19, -49, -13, 46, 0, 124, 2, -48, -67, -1, -37, -52, 0, -92, -108, -21, -52, -36, 0, -16, 2, 64, 77, 74, -39, 3, 112, -45, 106, -75, -28, 104, 52, 26, 116, 58, -99, 47, 22, -49, -65, -80, 122, -67, 94, 14, -126, -96, 38, -91, 124, 1, -32, 13, 51, 111, 1, 24, 48, 51, -92, -108, -1, 103, -67, -109, 25, -64, 116, -10, 62, -128, 26, 17, -67, 4, -16, -116, -103, 75, 74, -87, 106, 16, 4, -17, 59, -99, -50, 103, 123, -41, 88, 92, 16, 4, 53, -91, -44, 91, 102, 126, 77, 68, 7, 68, -92, -104, -7, 63, 0, 126, -102, -90, 34, -21, -99, -121, 22, 112, -101, -90, 105, 119, -38, -4, 51, 0, -102, -120, -2, 4, 64, 74, -87, -85, 86, -85, -123, 85, 90, -126, 105, 94, 41, -11, -118, -120, -34, 16, -47, 62, 0, 13, 32, 36, -94, 94, -110, 36, 93, 41, -27, 15, -1, -1, 0, 32, -77, 30, 42, -91, -18, -54, -27, -14, 80, 8, -15, -123, -103, -53, 68, -12, 59, -128, 109, 34, -86, 1, 40, 9, 33, -124, -17, -5, -125, 126, -65, 127, 101, -17, 90, -13, 107, 54, -101, 127, 40, -91, -34, 18, -47, -33, 68, -12, 26, 64, 13, 64, -105, -103, -113, -119, -24, 29, 51, 127, 12, -61, 112, 56, 30, -113, -17, -18, -65, -101, 25, -64, 120, 60, -66, -21, -11, 122, 81, -75, 90, -99, 8, 33, 4, 0, 53, -67, -4, 6, 17, -3, 6, 64, 9, 33, 34, -83, -11, 87, -91, 84, 28, 69, 81, 108, -11, -122, 15, -88, -41, -21, -27, -23, -27, 95, 77, 47, -65, -113, -17, -105, -65, 100, -26, 35, 102, -2, 48, -103, 76, -114, 79, 79, 79, -37, 89, -105, 7, 30, 8, -64, 80, 74, -59, -66, -17, 15, -124, 16, 17, -128, -46, -12, -14, 43, -77, -124, 25, -51, 31, 49, -13, 63, 113, 28, 31, -115, 70, -93, -63, -84, -126, 102, 6, 16, 69, 81, -36, -17, -9, -81, -76, -42, 95, 87, 105, 9, 115, 52, -1, 111, 28, -57, 71, 103, 103, 103, -97, 127, 118, -90, -103, 1, 24, -85, -74, -124, 60, -102, 55, -26, 10, 96, 85, -106, -112, 103, -13, -58, 92, 1, 24, -53, 94, 66, -98, -51, 27, -113, 10, 96, 89, 75, -80, -47, -68, -15, -88, 0, -116, -94, -105, 96, -93, 121, 99, -95, 0, -118, 90, -126, -51, -26, -115, -123, 2, 48, 108, 47, -63, 102, -13, -58, -109, 2, -80, -75, -124, 34, -102, 55, -98, 20, -128, -111, -9, 18, -118, 104, -34, -56, 37, -128, -68, -106, 80, 100, -13, 70, 46, 1, 24, 79, 93, 66, -111, -51, 27, -71, 6, -80, -24, 18, -106, -47, -68, -111, 107, 0, -58, 99, -105, -80, -116, -26, 13, 43, 1, -52, -69, -124, -51, -51, 77, -71, -75, -75, 85, -13, 60, -17, 121, -47, -51, 27, 86, 2, 48, -26, 88, 66, 67, 8, -15, -100, -120, -2, 42, -70, 121, -61, 106, 0, 63, 91, 2, 17, -43, -119, 104, -105, -120, -102, 40, -72, 121, -61, 106, 0, -58, -116, 37, 52, -119, 104, 27, -128, -113, -126, -101, 55, 10, 9, 32, 99, 9, 30, 17, 85, -89, 65, -92, 0, 122, -52, 124, -52, -52, 31, -118, 106, -34, 40, 36, 0, -61, 44, -63, -13, -68, 75, 0, -126, -103, -81, -103, -71, 77, 68, 39, 68, -12, 110, 50, -103, 28, 23, -43, -68, -111, -7, 109, -48, -74, -67, -67, -67, 6, -128, 3, 41, 101, 3, 0, -110, 36, -71, 0, 112, 120, 114, 114, 82, -8, -89, -73, -52, 15, 35, -74, -123, 97, 56, -44, 90, 31, 2, 88, -97, 62, -70, 9, -61, 112, -72, -116, -77, 56, -114, -29, 56, -114, -29, 56, -114, -29, 56, -114, -29, -4, 114, -66, 1, -82, 125, 79, -11, -76, 77, -85, -23, 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
    /**
     * Image bytes decoded the same way into the arrow on the round open button.
     */
    byte[] icon_up = {-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 64, 0, 0, 0, 64, 8, 6, 0, 0, 0, -86, 105, 113, -34, 0, 0, 0, 4, 115, 66, 73, 84, 8, 8, 8, 8, 124, 8, 100, -120, 0, 0, 3, 31, 73, 68, 65, 84, 120, -100, -19, -39, -51, 107, 27, 87, 20, 5, -16, 115, -17, -52, -109, 101, -111, -110, 88, 19, 36, -41, 8, 19, 109, -29, 4, 39, 27, 83, 66, 9, 100, -41, 63, -71, -85, -82, 10, 41, -59, -48, -128, 61, -95, 93, 116, 17, 99, -117, -40, -46, 104, 28, 15, -74, 18, -67, 60, -35, 46, 60, -122, -16, -86, 56, -2, -104, 121, 50, -28, -2, -64, 24, 4, -46, -68, 119, -50, -15, 70, 6, -108, 82, 74, 41, -91, -108, 82, 74, 41, -91, -66, 51, -76, -120, -121, -10, 122, -67, -27, 36, 73, -38, 81, 20, 45, 3, -128, 115, 110, -110, 101, -39, 120, 127, 127, 127, 18, -6, 44, 28, -6, -127, 0, -112, 36, 73, 27, -64, 22, -128, 95, -54, -97, -83, -14, -75, -32, -94, -112, 15, 91, 91, 91, 107, -83, -81, -81, -1, 104, -116, 121, -62, -52, 47, 69, -28, 25, -128, 71, -52, 124, -113, -103, -49, -38, -19, -10, -44, 24, 99, -117, -94, -80, -95, -50, 20, 52, -128, -14, -14, 63, 3, 120, 69, 68, 47, -104, -7, 49, 17, -11, 0, -76, 69, -92, -59, -52, -36, 104, 52, 70, -61, -31, -16, 67, -88, 51, 5, 9, -32, -117, -26, -97, 18, -47, 43, 34, 122, 14, -96, 67, 68, 77, -100, -1, 25, -58, 68, -12, 3, 0, -61, -52, 69, -110, 36, -97, 66, 45, 33, 72, 0, 23, -51, -105, -105, -1, 9, -64, 67, 0, -17, 1, -20, -107, -65, -89, 0, 86, -119, -24, 33, -128, 102, -56, 37, -44, 26, -64, -100, -26, -97, -31, -4, -14, -57, 34, -78, 13, 96, 7, -64, 59, 0, 103, -27, -27, 31, 16, -47, 61, 4, 92, 66, -83, 1, 124, -83, 121, 17, -39, 22, -111, 95, -99, 115, -81, 103, -77, -39, -33, 68, 52, 6, -48, 44, 47, 31, 116, 9, -75, 4, -16, -83, -26, 69, -28, -75, -75, 118, 123, 119, 119, -9, -33, -93, -93, -93, 81, -110, 36, -97, -104, -103, 1, -104, -48, 75, -88, 37, -128, 111, 53, 111, -83, -35, -50, -13, 124, 116, 113, 33, 99, -116, 109, 52, 26, 35, 102, 46, 16, 120, 9, -107, 6, 112, -43, -26, -45, 52, -35, -5, -78, -51, -94, 40, -20, 112, 56, -4, -80, -120, 37, 84, 26, -64, 117, -101, -9, 45, 98, 9, -107, 4, 112, -45, -26, 125, -117, 88, 66, 37, 1, -36, -74, 121, 95, -56, 37, -36, 42, -128, -86, -102, -9, -123, 92, -62, -83, 2, -88, -70, 121, 95, -120, 37, -36, 40, -128, -70, -102, -9, -123, 88, -62, -115, 2, -88, -69, 121, 95, -99, 75, -72, 86, 0, -95, -102, -9, -43, -71, -124, 107, 5, 16, -70, 121, 95, 29, 75, -72, 82, 0, -117, 106, -34, 87, -57, 18, -82, 20, -64, -94, -101, -9, 85, -71, -124, 75, 3, -72, 43, -51, -5, -86, 92, -62, -91, 1, -36, -75, -26, 125, 85, 44, 97, 110, 0, -67, 94, 111, -71, -33, -17, 119, -115, 49, 79, 112, -2, 5, -26, 115, -36, -127, -26, 125, 87, 88, 66, 28, -57, -15, 113, -89, -45, -103, 24, 99, 62, -97, -100, -100, 124, -10, 63, 99, 110, 0, -3, 126, -65, 11, 96, -117, -103, 95, 18, -47, 11, 0, 29, -36, -95, -26, 125, -105, 44, -95, 13, -128, 69, 68, 90, -83, -42, -8, -16, -16, -80, -16, -33, 27, -49, -5, 64, -25, 92, -45, 24, -77, 42, 34, 93, 34, 50, 0, 50, 17, -7, 75, 68, -2, -80, -42, -18, -92, 105, -70, 87, -17, -107, -82, 103, 48, 24, -100, 13, 6, -125, -67, -115, -115, 13, 24, 99, -18, 3, 16, 34, -38, 2, 96, 68, -92, -53, -52, -85, -42, -38, -26, -68, -9, -50, 13, -128, -103, 103, 56, -1, -90, 118, 36, 34, -69, 68, 116, 72, 68, -65, 77, -89, -45, -73, 121, -98, -113, -22, -69, -54, -19, -28, 121, 62, 90, 89, 89, -7, 125, 105, 105, 105, 12, -32, -93, -120, 116, 1, -116, 0, 76, -53, 59, -3, -49, -41, 22, 48, -119, -29, -8, 64, 68, 0, -96, -31, -100, 123, 15, 96, 39, 77, -45, -125, -70, 14, 95, -123, -117, 37, 108, 110, 110, 58, 0, -53, -52, -68, 10, 96, 74, 68, 7, -50, -71, -71, -1, 119, -100, 27, -64, -23, -23, -23, 49, -128, 55, 81, 20, -3, 51, -101, -51, 56, -118, -94, -113, 89, -106, -115, 107, 60, 123, -91, -78, 44, 27, 39, 73, -14, -89, -75, -74, -55, -52, 51, -25, -36, -92, -68, -109, 82, 74, 41, -91, -108, 82, 74, 41, -91, -108, -6, 15, 77, -20, 42, 72, -4, -70, 28, 4, 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};

    /**
     * Detaches a view from its current parent, if it has one, so it can be added elsewhere. A view
     * with no parent is left as it is.
     */
    private void checkParent(View view) {
        ViewGroup parent = view.getParent() == null ? null : (ViewGroup) view.getParent();

        if (null != parent) {
            parent.removeView(view);
        }
    }

    /**
     * Slides the view from one of its own heights below into place over 400 ms. The controls are
     * moved at the start, while the panel is already visible.
     */
    private TranslateAnimation getEnterAnimation(View view) {
        TranslateAnimation inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        inAnimation.setDuration(400);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                changeBottomView();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return inAnimation;
    }

    /**
     * Slides the view down by its own height over 400 ms. The controls return only at the end,
     * after the panel has gone.
     */
    private TranslateAnimation getExitAnimation(View view) {


        TranslateAnimation outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        outAnimation.setDuration(400);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                changeBottomView();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        return outAnimation;
    }

    /**
     * Moves the player's bottomContainer into webViewHeader while the web panel is visible, and
     * back into the player's mCoverContainer otherwise. Nothing happens unless the container
     * currently has a parent. The header slot is half of 55 dp converted to px: if dip2px gives
     * 165, the bar is 82 px tall after integer division.
     */
    private void changeBottomView() {

        try {
            if (mVideoView.bottomContainer != null && mVideoView.bottomContainer.getParent() != null) {
                if (mWebViewRoom != null && mWebViewRoom.getVisibility() == View.VISIBLE) {
                    int bh = JMUtils.dip2px(this, 55f);
                    RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bh / 2);
                    closeParams.setMargins(10, 10, 10, 10);
                    closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    if (mVideoView.bottomContainer != null && mVideoView.bottomContainer.getParent() != null) {
                        checkParent(mVideoView.bottomContainer);
                        webViewHeader.addView(mVideoView.bottomContainer, closeParams);
                    }
                } else {
                    checkParent(mVideoView.bottomContainer);
                    // Restores the container with the layout params from the player's
                    // mControlBottonView.getVP().
                    mVideoView.mCoverContainer.addView(mVideoView.bottomContainer, mVideoView.mControlBottonView.getVP());
                }
            }


        } catch (Throwable e) {
        }
    }

    /**
     * CycleInterpolator gives sin(2π·counts·t), so the view swings between -20 and +20 px
     * vertically. With counts 6 over 9000 ms, each swing takes 1.5 s. The 100000 repeats keep it
     * moving for the life of the screen.
     */
    public static Animation shakeAnimation(int counts) {
        Animation translateAnimation = new TranslateAnimation(0, 0, 0, 20);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setRepeatCount(100000);
        translateAnimation.setDuration(9000);
        return translateAnimation;
    }

    /**
     * Throttles shouldOverrideUrlLoading to one accepted navigation per 1000 ms. The next field
     * throttles the clickRange bridge call on its own clock.
     */
    private long mLastClickTime = 0L;
    private long mLastClickRangeTime = 0L;

    /**
     * Builds and configures the landing-page WebView and starts loading it. It reads
     * mVideoView.mAdEntity, so the player must be present.
     */
    private WZAdWebView getWebView() {
        WZAdWebView webView = new WZAdWebView(this);
        webView.setId(JMUtils.generateViewId());
        webView.setAd(mVideoView.mAdEntity);
        // Registers the activity as the web view's click callback, so onWebViewClick and the other
        // WZAdWebViewCallback methods reach this class.
        webView.setWebClick(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        webView.setAnimationCacheEnabled(true);
        webView.setDrawingCacheEnabled(true);

        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.setVerticalScrollbarOverlay(true);
        // The bar shows while loading and hides at 100. For example, 40 makes it visible at 40,
        // and 100 hides it and stores 100.
        webView.setWebChromeClient(new LPGWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == mProgressBar.getVisibility()) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                }
                mProgressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });

        CookieManager.getInstance().setAcceptCookie(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setGeolocationEnabled(true);

        // Pages may not read local files.
        webSettings.setAllowFileAccess(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSaveFormData(true);

        webSettings.setAppCacheEnabled(true);

        // LOAD_NO_CACHE makes the page always load from the network, even though an app cache path
        // and size are set below.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLightTouchEnabled(true);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);


        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // The database path is only set on versions before KitKat.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String dir = "/data/data/" + this.getPackageName() + "/databases/";
            webSettings.setDatabasePath(dir);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Pages loaded over https may also load http resources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        }

        // 80 * 1024 * 1024 is 83,886,080 bytes.
        webSettings.setAppCacheMaxSize(80 * 1024 * 1024);
        File cache_dir = getCacheDir();
        if (cache_dir != null) {
            webSettings.setAppCachePath(cache_dir.getAbsolutePath());
        }


        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.setScrollBarSize(2);
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Exposes this activity to page scripts as window.wzad. On API 17 and later, only methods
        // marked @JavascriptInterface can be reached: getFVideoHeight, downloadlpg and clickRange.
        webView.addJavascriptInterface(this, "wzad");

        webView.setWebViewClient(new LPGClient());


        // Records the last down and up points for click macros. It returns false, so the WebView
        // still handles scrolling and taps.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dx = event.getX();
                        dy = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        ux = event.getX();
                        uy = event.getY();
                        break;
                }
                return false;
            }
        });
        webView.setDownloadListener(this);
        // Inline HTML gets its template markers filled by changeYes and loads with an empty base
        // URL. Otherwise lpg is loaded, and the coordinates start as the player's last touch
        // because no page touch has happened yet.
        if (!Utils.stringIsEmpty(mVideoView.mAdEntity.vhtml)) {
            mVideoView.mAdEntity.vhtml = changeYes(mVideoView.mAdEntity.vhtml);
            webView.loadDataWithBaseURL("", mVideoView.mAdEntity.vhtml, "text/html",
                    "UTF-8", "");

        } else {
            try {
                dx = mVideoView.mDownX;
                dy = mVideoView.mDownY;
                ux = mVideoView.mUpX;
                uy = mVideoView.mUpY;

            } catch (Throwable e) {
            }
            webView.loadUrl(mVideoView.mAdEntity.lpg);
        }

        return webView;
    }

    /**
     * Only the orientation and the FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS window flags change
     * here. The player's size follows later through onConfigurationChanged and setVideoScreen.
     */
    public void setFullScreen(boolean value) {
        if (value) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);


        }
    }

    /**
     * Only the split layout resizes on rotation: landscape fills the screen, portrait restores the
     * saved window size. The vertical full-screen video is already screen-sized.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!isFullVideo) {

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setVideoScreen(true);
            } else {
                setVideoScreen(false);
            }
        }

    }

    /**
     * The player's windowed size, where 0 means not yet known. It is captured from the real size
     * on the first switch to landscape, or computed from the screen if windowed mode comes first.
     */
    private float nFullH, nFullW;

    /**
     * true fills the screen with the player and its room; false restores the saved window size.
     * Both set the same params on the player and mVideoRoom.
     */
    public void setVideoScreen(boolean value) {


        if (value) {
            // 2: full screen
            mVideoView.currentScreen = 2;
            // The size is captured before resizing, so the portrait branch can later restore
            // exactly what was shown.
            if (nFullH == 0 || nFullW == 0) {
                nFullH = mVideoView.getHeight();
                nFullW = mVideoView.getWidth();
            }
            Jmvd.hideSupportActionBar(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenUtil.getScreenWidth(this),
                    ScreenUtil.getScreenHeight(this));
            mVideoView.setLayoutParams(lp);
            mVideoRoom.setLayoutParams(lp);
        } else {
            // 0: normal window
            mVideoView.currentScreen = 0;
            // Fallback when landscape was never entered: the shorter screen side, with its height
            // from the 16:9 ratio type, matching the box built in initFullSView.
            if (nFullW == 0 || nFullH == 0) {
                nFullW = ScreenUtil.getScreenHeight(this) > ScreenUtil.getScreenWidth(this) ?
                        ScreenUtil.getScreenWidth(this) : ScreenUtil.getScreenHeight(this);
                nFullH = ScreenUtil.getHeightForWidth((int) nFullW, ScreenUtil.RATIO_TYPE_16_9);
            }


            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) nFullW, (int) nFullH);
            mVideoView.setLayoutParams(lp);
            mVideoRoom.setLayoutParams(lp);

        }
        // Lets the player update its fullscreen button for the new screen mode.
        mVideoView.changeFullScreenButtonState();

    }

    /**
     * Called by page script. It returns 0 once the player is gone, for example after clearVideo.
     */
    @JavascriptInterface
    public int getFVideoHeight() {
        if (mVideoView != null) {
            return mVideoView.getHeight();
        } else return 0;

    }

    /**
     * Called by page script. With clktype 1, task 263 is queued at the head of the queue with the
     * coordinates put into lpg, and the activity's onResult then continues with onTouchClick and
     * the click id. Any other clktype opens at once with no click id.
     */
    @JavascriptInterface
    public void downloadlpg() {
        if (mVideoView.mAdEntity.clktype == 1) {
            clickType = ON_TOUCH;
            String lpg = Utils.replaceXY(mVideoView.mAdEntity.lpg, dx, dy, ux, uy, this.getClass().getName());
            HttpUtil.AddTaskToQueueHead(lpg, 263, new GdtParser(), this);
        } else {
            onTouchClick("");
        }
    }

    /**
     * Accepts at most one call per 1000 ms. Calls at 0 ms and 600 ms show a toast for the second;
     * a call at 1200 ms is accepted. It only acts when isBtn equals the ad's isbtn, the value
     * changeYes wrote into the inline HTML.
     */
    @JavascriptInterface
    public void clickRange(int isBtn) {
        long curTime = System.currentTimeMillis();
        SDKLog.debug_d("clickRange: isBtn:" + isBtn);
        if ((curTime - mLastClickRangeTime) > 1000) {
            mLastClickRangeTime = curTime;
            if (isBtn == mVideoView.mAdEntity.isbtn) {
                if (mVideoView.mAdEntity.clktype == 1) {
                    clickType = ON_TOUCH;
                    String lpg = Utils.replaceXY(mVideoView.mAdEntity.lpg, dx, dy, ux, uy, this.getClass().getName());
                    HttpUtil.AddTaskToQueueHead(lpg, 263, new GdtParser(), this);
                } else {
                    onTouchClick("");
                }
            }
        } else {
            Toast.makeText(this, "您点的太快了", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Reports the click, notifies listeners, then opens the deep link, a download, the in-app
     * page, or an external app. The click id goes into the report and is "" when none was
     * resolved.
     */
    private void onTouchClick(String clickId) {
        Intent intent = null;
        String scheme = "";
        Uri uri = null;
        try {

            try {
                // The coordinates are written back into lpg itself. If parsing fails, scheme stays
                // "" and the last branch handles the link.
                mVideoView.mAdEntity.lpg = Utils.replaceXY(mVideoView.mAdEntity.lpg, dx, dy, ux, uy, this.getClass().getName());
                uri = Uri.parse(mVideoView.mAdEntity.lpg);
                scheme = uri.getScheme().toLowerCase();
            } catch (Throwable e) {

            }

            try {
                String location = "";
                // The location comes from the player when the page was loaded by URL, and from the
                // web view when the ad used inline HTML.
                if (mVideoView != null && mVideoView.mAdEntity != null && Utils.stringIsEmpty(mVideoView.mAdEntity.vhtml)) {
                    location = Utils.getViewLocation(mVideoView);
                } else {
                    location = Utils.getViewLocation(mWebView);
                }

                new ReportRule.Builder()
                        .arrayList(mVideoView.mAdEntity.lpgclick)
                        .clickXY(dx, dy, ux, uy)
                        .setIsfxy(mVideoView.mAdEntity.isfxy)
                        .currentPosition((int) JMMediaManager.getCurrentPosition() / 1000)
                        .sendTypeId(524)
                        .change_WH(Utils.getRigthWH(getBaseContext()), Utils.getErroWH(getBaseContext()), location)
                        .setGdtClickId(clickId)
                        .setRequestListener(new OnSendReportListener() {
                            @Override
                            public void onSuccess(String url) {
                                try {
                                    if (mVideoView != null && mVideoView.mAdEntity != null && mVideoView.mAdEntity.lpgclick != null) {
                                        mVideoView.mAdEntity.lpgclick.remove(url);
                                        mVideoView.mAdEntity.lpgclick.remove(url + "@@");
                                    }
                                } catch (Throwable e) {
                                }
                            }
                        })
                        .build()
                        .sendReportTrack();
            } catch (Throwable e) {

            }
            try {
                // The feed listener learns whether click URLs are still pending in lpgclick at
                // this point.
                if (mVideoView.mOnFeedVideoListener != null && mVideoView.getJMobFeedAd() != null) {

                    if (mVideoView.mAdEntity.lpgclick != null && mVideoView.mAdEntity.lpgclick.size() > 0) {
                        mVideoView.mOnFeedVideoListener.onFeedVideoClick(true, mVideoView.getJMobFeedAd());
                    } else {
                        mVideoView.mOnFeedVideoListener.onFeedVideoClick(false, mVideoView.getJMobFeedAd());
                    }
                }
            } catch (Throwable e) {
            }

            try {
                if (mVideoView.getFullScreenVideoAdListener() != null) {
                    // isFirstClick is passed once and then cleared, so later clicks report false
                    // to the full-screen listener.
                    mVideoView.getFullScreenVideoAdListener().onFullScreenVideolAdClick(mVideoView.isFirstClick);
                    mVideoView.isFirstClick = false;
                }
            } catch (Throwable e) {

            }
            // A deep link is tried first, and only when some app on the device can handle it.
            if (!TextUtils.isEmpty(mVideoView.mAdEntity.dplink)) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mVideoView.mAdEntity.dplink));


            }
            if (null != intent && Utils.deviceCanHandleIntent(this, intent)) {

                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                this.startActivity(intent);

            } else if (scheme.equals("http") || scheme.equals("https")) {

                // A path ending in .apk, a URL Utils.isAPK accepts, or an act of 2 means a
                // download. The resolved URL is stored in the record before the service starts,
                // because the service only receives the record id.
                if (uri.getPath().toLowerCase().endsWith(".apk") || Utils.isAPK(mVideoView.mAdEntity.lpg) || mVideoView.mAdEntity.act == 2) {

                    DatabaseUtils.updateRecordUrl(this, mVideoView.mAdEntity.lpg, SQId);
                    startDownLoad(SQId);
                    Utils.showToast(this, "继续下载中...请稍候!");

                } else {

                    toAdActivity();

                }
            } else {

                // For other schemes, Utils.getUrlFromDepLink turns lpg into a link to open. It is
                // launched only if something can handle it, and the converted value is stored back
                // into lpg.
                mVideoView.mAdEntity.lpg = Utils.getUrlFromDepLink(mVideoView.mAdEntity.lpg);
                Intent intent2 = new Intent();
                intent2.setAction(Intent.ACTION_VIEW);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.setData(Uri.parse(mVideoView.mAdEntity.lpg));
                if (Utils.deviceCanHandleIntent(this, intent2)) {

                    this.startActivity(intent2);
                }

            }
        } catch (Exception e) {
            Log.e("InterstitialAdActivity", "try catch -->onTouchClick err.", e);
        }
    }

    /**
     * Opens the in-app landing page, which is the package's own class named Activity. It receives
     * lpg with coordinates substituted, optional deep link, app name and package, the button and
     * download settings, and SQId so it works on the same download record.
     */
    private void toAdActivity() {
        Intent intent = new Intent(this, Activity.class);
        intent.putExtra("url", Utils.replaceXY(mVideoView.mAdEntity.lpg, dx, dy, ux, uy, "toAdActivity"));
        if (!TextUtils.isEmpty(mVideoView.mAdEntity.dplink))
            intent.putExtra("dplink", mVideoView.mAdEntity.dplink);
        if (!Utils.stringIsEmpty(mVideoView.mAdEntity.appname))
            intent.putExtra("appname", mVideoView.mAdEntity.appname);
        if (!Utils.stringIsEmpty(mVideoView.mAdEntity.pkg))
            intent.putExtra("pkg", mVideoView.mAdEntity.pkg);
        intent.putExtra("btnsz", mVideoView.mAdEntity.btnsz);
        intent.putExtra("btnid", mVideoView.mAdEntity.btnid);
        intent.putExtra("dtimes", mVideoView.mAdEntity.dtimes);
        intent.putExtra("sq_id", SQId);
        this.startActivity(intent);
    }

    /**
     * Result of task 263 queued by the bridge or a download. After a resolved click, the activity
     * carries on with whichever path clickType names.
     */
    @Override
    public void onResult(Object obj) {
        TaskEntity entity = (TaskEntity) obj;

        if (263 == entity.taskId) {
            GdtEntity gdtEntity = (GdtEntity) entity.outObject;

            String clickId = "";

            // Put the returned click id into the tracking urls and the stored download record
            if (!TextUtils.isEmpty(gdtEntity.getRet()) && gdtEntity.getRet().equals("0")
                    && !TextUtils.isEmpty(gdtEntity.getClickid())) {
                mVideoView.mAdEntity.lpgclick = Utils.replaceClickId(mVideoView.mAdEntity.lpgclick, gdtEntity.getClickid());
                Record record = DatabaseUtils.getRecordById(getBaseContext(), SQId);
                record.setInstallsucc(record.getInstallsucc().replaceAll("__CLICK_ID__", gdtEntity.getClickid()));
                record.setAppactive(record.getAppactive().replaceAll("__CLICK_ID__", gdtEntity.getClickid()));
                record.setDownsucc(record.getDownsucc().replaceAll("__CLICK_ID__", gdtEntity.getClickid()));
                DatabaseUtils.updateRecord(getBaseContext(), record, SQId);
                clickId = gdtEntity.getClickid();
            }
            // On the touch path, a destination link from the result replaces lpg, with its own
            // __CLICK_ID__ filled, before onTouchClick runs with the click id.
            if (clickType == ON_TOUCH) {
                if (!TextUtils.isEmpty(gdtEntity.getDstlink(mVideoView.mAdEntity.noxy))) {
                    mVideoView.mAdEntity.lpg = gdtEntity.getDstlink(mVideoView.mAdEntity.noxy);
                    if (mVideoView.mAdEntity.lpg.contains("__CLICK_ID__")) {
                        mVideoView.mAdEntity.lpg = mVideoView.mAdEntity.lpg.replaceAll("__CLICK_ID__", gdtEntity.getClickid());
                    }
                }
                onTouchClick(clickId);
            }
            // On the download path, a destination link replaces the remembered download URL.
            // Otherwise the original WebView URL is downloaded.
            if (clickType == ON_DOWNLOADLISTENER) {
                if (!TextUtils.isEmpty(gdtEntity.getDstlink(mVideoView.mAdEntity.noxy))) {
                    onDownloadStart_url = gdtEntity.getDstlink(mVideoView.mAdEntity.noxy);
                    if (onDownloadStart_url.contains("__CLICK_ID__")) {
                        onDownloadStart_url = onDownloadStart_url.replaceAll("__CLICK_ID__", gdtEntity.getClickid());
                    }
                }
                onDownloadStartClick(onDownloadStart_url);
            }
        }


    }

    /**
     * A failed resolution still completes the user's click or download, without a click id and
     * with the unchanged URLs.
     */
    @Override
    public void onError(Object obj) {

        TaskEntity entity = (TaskEntity) obj;
        if (263 == entity.taskId) {
            if (clickType == ON_TOUCH) {
                onTouchClick("");
            }
            if (clickType == ON_DOWNLOADLISTENER) {
                onDownloadStartClick(onDownloadStart_url);
            }

        }
    }


    /**
     * Asks DownloadService to download the record with this id. The record already holds the URL,
     * and the ad's download count, tip setting and package go along as extras. A throw is only
     * logged.
     */
    private void startDownLoad(long id) {
        try {

            Utils.showToast(this, "正在下载中...请稍候!");
            Intent intent = new Intent(getApplicationContext(), DownloadService.class);
            intent.putExtra("action", "b");
            intent.putExtra("id", id);
            intent.putExtra("isdown", true);
            intent.putExtra("dtimes", mVideoView.mAdEntity.dtimes);
            intent.putExtra("hidedtip", mVideoView.mAdEntity.hidedtip);
            intent.putExtra("pkg", mVideoView.mAdEntity.pkg);
            getApplicationContext().startService(intent);
            Log.d("startDownLoad", "DownloadService: " + !Utils.isServiceExisted(this, DownloadService.class.getName()));
            // Fall back to the SDK's own service when the download service is not running
            if (!Utils.isServiceExisted(this, DownloadService.class.getName())) {
                Intent gdIntent = new Intent(getApplicationContext(), gdService.class);
                gdIntent.putExtra("action", "b");
                gdIntent.putExtra("id", id);
                gdIntent.putExtra("isdown", true);
                gdIntent.putExtra("dtimes", mVideoView.mAdEntity.dtimes);
                gdIntent.putExtra("hidedtip", mVideoView.mAdEntity.hidedtip);
                gdIntent.putExtra("pkg", mVideoView.mAdEntity.pkg);
                getApplicationContext().startService(gdIntent);
            }

        } catch (Throwable th) {
            Log.d(getClass().getName(), "start download err.", th);
        }
    }


    /**
     * WebView downloads come here. clickType and the URL are stored before the task is queued, so
     * its callbacks know which path to finish. With clktype 1 the click is resolved through lpg,
     * not the download URL.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        clickType = ON_DOWNLOADLISTENER;
        onDownloadStart_url = url;
        if (mVideoView.mAdEntity.clktype == 1) {
            String lpg = Utils.replaceXY(mVideoView.mAdEntity.lpg, dx, dy, ux, uy, this.getClass().getName());
            HttpUtil.AddTaskToQueueHead(lpg, 263, new GdtParser(), this);
        } else {
            onDownloadStartClick(url);
        }
    }

    /**
     * Stays -1 until onCreate stores the inserted record's id. Every download and record update
     * targets this row.
     */
    private long SQId = -1;

    /**
     * Only http or https links to an .apk are reported, with type 524, stored in the record and
     * downloaded. Every other URL is ignored. A null or unparsable URL ends in the catch.
     */
    private void onDownloadStartClick(String url) {
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme().toLowerCase();
            if (scheme.equals("http") || scheme.equals("https")) {
                if (uri.getPath().toLowerCase().endsWith(".apk") || Utils.isAPK(url)) {
                    new ReportRule.Builder()
                            .arrayList(mVideoView.mAdEntity.lpgclick)
                            .clickXY(dx, dy, ux, uy)
                            .setIsfxy(mVideoView.mAdEntity.isfxy)
                            .currentPosition((int) JMMediaManager.getCurrentPosition() / 1000)
                            .sendTypeId(524)
                            .build()
                            .sendReportTrack();
                    DatabaseUtils.updateRecordUrl(getBaseContext(), url, SQId);
                    startDownLoad(SQId);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onWebViewLoadFinish(WebView view) {

    }

    /**
     * Only informs the feed listener, passing whether click URLs are still pending. Opening the
     * link is left to LPGClient.
     */
    @Override
    public void onWebViewClick(WebView view, boolean dun) {
        try {

            if (mVideoView.mOnFeedVideoListener != null && mVideoView.getJMobFeedAd() != null) {

                if (mVideoView.mAdEntity.lpgclick != null && mVideoView.mAdEntity.lpgclick.size() > 0) {
                    mVideoView.mOnFeedVideoListener.onFeedVideoClick(true, mVideoView.getJMobFeedAd());
                } else {
                    mVideoView.mOnFeedVideoListener.onFeedVideoClick(false, mVideoView.getJMobFeedAd());
                }
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onPageStarted() {
    }

    /**
     * Intercepts page navigations, sends the click reports and opens the target. The url field
     * holds what openMethod will open and is rewritten by this class's onResult after task 263.
     */
    private class LPGClient extends WebViewClient implements TaskEntity.OnResultListener {
        WebView view;
        String url;

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

            long curTime = System.currentTimeMillis();

            // Navigations less than 1000 ms after the last accepted one are blocked with a toast.
            if ((curTime - mLastClickTime) > 1000) {

                mLastClickTime = curTime;
                this.view = view;
                if (!Utils.stringIsEmpty(url)) {
                    this.url = url;
                    // When the ad has no lpg, the first link followed becomes the ad's lpg.
                    if (Utils.stringIsEmpty(mVideoView.mAdEntity.lpg)) {
                        mVideoView.mAdEntity.lpg = url;

                    }
                }
                SDKLog.debug_d("clickRange: shouldOverrideUrlLoading:" + url);


                boolean back = false;
                // Only the first click with clktype 1 is resolved through task 263. clktype is set
                // to 0 so later navigations go straight to openMethod. Returning true cancels the
                // navigation until the result callback opens it.
                if (mVideoView.mAdEntity.clktype == 1 && mVideoView.isFirstClick) {
                    try {
                        mVideoView.mAdEntity.clktype = 0;
                    } catch (Throwable e) {
                    }
                    String lpg = Utils.replaceXY(mVideoView.mAdEntity.lpg, dx, dy, ux, uy, this.getClass().getName());
                    HttpUtil.AddTaskToQueueHead(lpg, 263, new GdtParser(), this);
                    back = true;
                } else {
                    // The ad's lpg, not the link that was tapped, is what openMethod opens on this
                    // path.
                    this.url = mVideoView.mAdEntity.lpg;

                    return openMethod(mVideoView.mAdEntity.lpgclick, "");
                }


                return back;
            } else {
                Toast.makeText(VideoActivity.this, "点的太快了", Toast.LENGTH_SHORT).show();
                return true;
            }

        }


        /**
         * Sends reports for arrayList, notifies listeners, then opens url. It returns true on
         * every normal path, so the WebView never loads the link itself. On an exception it
         * returns the WebViewClient default, letting the WebView load the link.
         */
        private boolean openMethod(final ArrayList<String> arrayList, String clickId) {
            try {

                try {
                    String location = "";
                    if (mVideoView != null && mVideoView.mAdEntity != null && Utils.stringIsEmpty(mVideoView.mAdEntity.vhtml)) {
                        location = Utils.getViewLocation(mVideoView);
                    } else {
                        location = Utils.getViewLocation(mWebView);
                    }
                    new ReportRule.Builder()
                            .arrayList(arrayList)
                            .clickXY(dx, dy, ux, uy)
                            .setIsfxy(mVideoView.mAdEntity.isfxy)
                            .change_WH(Utils.getRigthWH(getBaseContext()), Utils.getErroWH(getBaseContext()), location)
                            .currentPosition((int) JMMediaManager.getCurrentPosition() / 1000)
                            .sendTypeId(524)
                            .setGdtClickId(clickId)
                            .setRequestListener(new OnSendReportListener() {
                                @Override
                                public void onSuccess(String reportUrl) {
                                    try {
                                        if (arrayList != null) {
                                            // When called from shouldOverrideUrlLoading, arrayList
                                            // is the entity's own lpgclick list, so reports that
                                            // succeed shrink it.
                                            arrayList.remove(reportUrl);
                                            arrayList.remove(reportUrl + "@@");
                                        }
                                    } catch (Throwable e) {
                                    }
                                }
                            })
                            .build()
                            .sendReportTrack();
                } catch (Throwable e) {

                }
                try {
                    if (mVideoView.mOnFeedVideoListener != null && mVideoView.getJMobFeedAd() != null) {


                        // Each listener consumes isFirstClick. If both listeners are set, the feed
                        // listener gets true and the full-screen listener then gets false.
                        mVideoView.mOnFeedVideoListener.onFeedVideoClick(mVideoView.isFirstClick, mVideoView.getJMobFeedAd());
                        mVideoView.isFirstClick = false;
                    }
                } catch (Throwable e) {
                }

                try {
                    if (mVideoView.getFullScreenVideoAdListener() != null) {
                        mVideoView.getFullScreenVideoAdListener().onFullScreenVideolAdClick(mVideoView.isFirstClick);
                        mVideoView.isFirstClick = false;
                    }
                } catch (Throwable e) {

                }
                // A deep link that some app can handle is opened and ends the method. The record
                // is not updated on this path.
                if (!Utils.stringIsEmpty(mVideoView.mAdEntity.dplink)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mVideoView.mAdEntity.dplink));
                    if (null != intent && Utils.deviceCanHandleIntent(VideoActivity.this, intent)) {

                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        VideoActivity.this.startActivity(intent);

                        return true;
                    }

                }
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme().toLowerCase();

                if (scheme.equals("http") || scheme.equals("https")) {
                    // Every http or https target is stored in the download record before deciding
                    // between download and landing page.
                    DatabaseUtils.updateRecordUrl(VideoActivity.this, url, SQId);

                    String path = uri.getPath().toLowerCase();


                    // contains(".apk") also catches paths such as /files/app.apk/get, which
                    // endsWith alone would miss.
                    if (path.endsWith(".apk") || path.contains(".apk") || Utils.isAPK(url) || mVideoView.mAdEntity.act == 2) {
                        startDownLoad(SQId);

                    } else {
                        if (isSendClick) {


                            isSendClick = false;
                        }
                        toAdActivity();


                    }

                } else {
                    // tel and sms links go straight to ACTION_VIEW in a new task, without checking
                    // for a handler first.
                    if (scheme.equals("tel")) {
                        Intent intent2 = new Intent();
                        intent2.setAction(Intent.ACTION_VIEW);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent2.setData(Uri.parse(url));
                        VideoActivity.this.startActivity(intent2);
                    } else if (scheme.equals("sms")) {
                        Intent intent2 = new Intent();
                        intent2.setAction(Intent.ACTION_VIEW);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent2.setData(Uri.parse(url));
                        VideoActivity.this.startActivity(intent2);
                    } else {
                        // Any other scheme is opened directly if an app handles it. If not, it is
                        // converted with Utils.getUrlFromDepLink and tried once more, and silently
                        // dropped if that also has no handler.
                        Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        if (Utils.deviceCanHandleIntent(VideoActivity.this, intent1)) {
                            VideoActivity.this.startActivity(intent1);
                        } else {

                            url = Utils.getUrlFromDepLink(url);
                            Intent intent2 = new Intent();
                            intent2.setAction(Intent.ACTION_VIEW);
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent2.setData(Uri.parse(url));
                            if (Utils.deviceCanHandleIntent(VideoActivity.this, intent2)) {

                                VideoActivity.this.startActivity(intent2);

                            }
                        }
                    }

                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return super.shouldOverrideUrlLoading(view, url);
            }
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * After a resolved click, the entity's in-memory tracking URLs and lpg are rewritten.
         * openMethod runs whether or not resolution succeeded.
         */
        @Override
        public void onResult(Object obj) {
            TaskEntity entity = (TaskEntity) obj;


            if (263 == entity.taskId) {
                GdtEntity gdtEntity = (GdtEntity) entity.outObject;

                String clickId = "";
                ArrayList<String> arrayList = new ArrayList<>();

                if (!TextUtils.isEmpty(gdtEntity.getRet()) && gdtEntity.getRet().equals("0")
                        && !TextUtils.isEmpty(gdtEntity.getClickid())) {
                    // A fresh list replaces lpgclick, with the click id and the coordinates put
                    // into each URL.
                    for (String clickUrl : mVideoView.mAdEntity.lpgclick) {

                        clickUrl = clickUrl.replaceAll("__CLICK_ID__", gdtEntity.getClickid());
                        clickUrl = Utils.replaceXY(clickUrl, dx, dy, ux, uy, "openMethod_1");
                        arrayList.add(clickUrl);

                    }
                    mVideoView.mAdEntity.lpgclick = arrayList;


                    // The download, install and activation tracking URLs get the click id through
                    // Utils.replaceClickId.
                    mVideoView.mAdEntity.downsucc = Utils.replaceClickId(mVideoView.mAdEntity.downsucc, gdtEntity.getClickid());
                    mVideoView.mAdEntity.installsucc = Utils.replaceClickId(mVideoView.mAdEntity.installsucc, gdtEntity.getClickid());
                    mVideoView.mAdEntity.appactive = Utils.replaceClickId(mVideoView.mAdEntity.appactive, gdtEntity.getClickid());
                    clickId = gdtEntity.getClickid();

                    // A destination link from the result becomes both the URL to open and the ad's
                    // lpg, with coordinates and click id filled in.
                    if (!Utils.stringIsEmpty(gdtEntity.getDstlink(mVideoView.mAdEntity.noxy))) {

                        url = Utils.replaceXY(gdtEntity.getDstlink(mVideoView.mAdEntity.noxy), dx, dy, ux, uy, "openMethod");

                        if (url.contains("__CLICK_ID__")) {
                            url = url.replaceAll("__CLICK_ID__", gdtEntity.getClickid());
                        }
                        mVideoView.mAdEntity.lpg = url;
                    }
                }
                openMethod(mVideoView.mAdEntity.lpgclick, clickId);


            }
        }

        /**
         * Resolution failed, so the original click URLs and target are used with no click id.
         */
        @Override
        public void onError(Object obj) {
            TaskEntity entity = (TaskEntity) obj;
            if (263 == entity.taskId) {
                openMethod(mVideoView.mAdEntity.lpgclick, "");
            }
        }

    }

    /**
     * Handles page dialogs and location requests for the landing page.
     */
    private class LPGWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // The alert is shown only while the activity is alive. The page is released at once
            // with confirm(), not when the dialog closes. Returning true keeps the WebView from
            // showing its own dialog.
            if (!isDestroyed() && !isFinishing()) {
                new AlertDialog.Builder(VideoActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK).setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
                result.confirm();
            }
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            // Every confirm() in the page is answered as accepted without showing anything.
            result.confirm();
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            // Every prompt() is answered as accepted without user input.
            result.confirm();
            return super.onJsPrompt(view, url, message, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // Location requests are always refused and the answer is not retained.
            callback.invoke(origin, false, false);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Fills {_CLOSE-TIME_} only for a positive time. For example, 5 gives "5"; -1 and 0 leave the
     * HTML unchanged.
     */
    @Override
    public String changeCloseTiem(int closeTime, String html) {

        if (closeTime != -1) {
            if (closeTime > 0) {
                if (html.contains("{_CLOSE-TIME_}"))
                    html = html.replace("{_CLOSE-TIME_}", closeTime + "");
            }

        }
        return html;
    }

    /**
     * An empty logo leaves the {_AD-LOGO_} marker in place.
     */
    @Override
    public String changeAdLogo(String adLogo, String html) {
        if (!TextUtils.isEmpty(adLogo)) {
            if (html.contains("{_AD-LOGO_}"))
                html = html.replace("{_AD-LOGO_}", adLogo);
        }
        return html;
    }

    /**
     * Marks the inline page as served by the new SDK and writes the ad's isbtn value in. For
     * example, isbtn 1 gives isbtn = "1", which clickRange later compares. A failure in the first
     * step returns the HTML unchanged.
     */
    public String changeYes(String vhtml) {
        try {

            if (vhtml.contains("nsdk = \"_NEWSDK_\"")) {
                vhtml = vhtml.replace("nsdk = \"_NEWSDK_\"", "nsdk = \"yes\"");
            }
        } catch (Throwable e) {
            return vhtml;
        }


        try {

            SDKLog.debug_d("clickRange: ISBTN:" + mVideoView.mAdEntity.isbtn);
            if (vhtml.contains("isbtn = \"_ISBTN_\"")) {
                vhtml = vhtml.replace("isbtn = \"_ISBTN_\"", "isbtn = \"" + mVideoView.mAdEntity.isbtn + "\"");
            }
        } catch (Throwable e) {
        }
        return vhtml;
    }


    /**
     * Destroys the web view, then releases the full-screen video or hands the player back to its
     * list, sends the close reports and finishes. If anything throws, the player is released and
     * the activity finishes anyway.
     */
    public void finishActivity() {

        try {
            // the full-screen video's clearVideo drops mVideoView; its close report is built from this one
            final Jmvd video = mVideoView;
            if (mMainRoom != null && mWebView != null) {

                mMainRoom.removeView(mWebView);
                mWebView.destroy();
                mWebView = null;
            }
            if (mVideoView != null) {
                try {
                    // For the full-screen video the player is released. Otherwise it goes back to
                    // list mode (screen 1), may be replaced again, and keeps its current state,
                    // which initDefModel reads as the switch state when the player is opened
                    // again.
                    if (getIntent().hasExtra(ParserTags.fsv) && getIntent().getStringExtra(ParserTags.fsv).equals(ParserTags.fsv)) {

                        clearVideo();
                    } else {
                        mVideoView.setCanReplace(true);
                        // 1: list window
                        mVideoView.currentScreen = 1;
                        mVideoView.setmSwitchParentState(mVideoView.currentState);
                        // Restarts the auto-play that initDefModel paused.
                        if (mVideoView.isAutoPlay()) {
                            AutoPlayManager.getInstance().start();
                        }
                        if (mVideoView.getBackView() != null) {
                            mVideoView.getBackView().setVisibility(View.GONE);
                        }
                    }
                } catch (Throwable e) {
                }
            }


            // Close reports use type 528 and are built from the saved reference, because
            // clearVideo may already have set mVideoView to null.
            new ReportRule.Builder()
                    .arrayList(video.mAdEntity.lpgclose)
                    .setIsfxy(video.mAdEntity.isfxy)
                    .sendTypeId(528)
                    .setRequestListener(new OnSendReportListener() {
                        @Override
                        public void onSuccess(String url) {
                            try {
                                // Sent URLs and their "@@" forms are dropped from the saved
                                // entity's lpgclose, and from the current player's list if it
                                // still exists.
                                video.mAdEntity.lpgclose.remove(url);
                                video.mAdEntity.lpgclose.remove(url + "@@");
                                if (mVideoView != null && mVideoView.mAdEntity != null && mVideoView.mAdEntity.lpgclose != null)
                                    mVideoView.mAdEntity.lpgclose.remove(url);
                            } catch (Throwable e) {
                            }

                        }
                    })
                    .build()
                    .sendReportTrack();

            finish();
        } catch (Throwable e) {

            clearVideo();

            // The fallback finishes only if the main path did not get that far.
            if (!isFinishing()) finish();
        }

    }

    /**
     * Detaches the player, stops and releases its playback, progress timer and the shared media
     * player, and clears JmvdMgr's full-screen reference before dropping mVideoView. With no
     * player, the first call on it throws and the rest is skipped. gc() is only a hint.
     */
    private void clearVideo() {
        try {
            if (mVideoRoom != null && mVideoView != null) {
                mVideoRoom.removeView(mVideoView);
                mVideoRoom = null;
            }
            mVideoView.release();
            mVideoView.onCompletion();
            mVideoView.cancelProgressTimer();
            JMMediaManager.instance().releaseMediaPlayer();
            JmvdMgr.clearFullScreenVideo();
            mVideoView = null;
            Runtime.getRuntime().gc();
        } catch (Throwable e) {

        }
    }

    @Override
    protected void onPause() {
        // Playback pauses and resumes with the activity through static Jmvd hooks.
        Jmvd.onPlayOnPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        Jmvd.onPlayOnResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mVideoView != null) {
            // The player may not be replaced while the activity is stopped. finishActivity allows
            // it again when handing the player back.
            mVideoView.setCanReplace(false);
        }
    }


    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        // In the full-screen video layout, back does nothing; the close button is the only way
        // out.
        if (intent != null && intent.hasExtra(ParserTags.fsv) && intent.getStringExtra(ParserTags.fsv).equals(ParserTags.fsv)) {
            // back is ignored for the full screen video ad

        } else {
            // In landscape, back first returns to the portrait window; in portrait it closes the
            // screen.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setFullScreen(false);
                setVideoScreen(false);
            } else {
                finishActivity();
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Cleans up whatever finishActivity did not: the web view, the root's children and the
            // video room's children. JmvdMgr's full-screen reference is always cleared.
            if (mMainRoom != null && mWebView != null) {
                mMainRoom.removeView(mWebView);
                mWebView.clearView();
                mWebView.destroy();
                mWebView = null;

                mMainRoom.removeAllViews();
                mMainRoom = null;
            }
            if (mVideoRoom != null) {

                mVideoRoom.removeAllViews();
            }

            JmvdMgr.clearFullScreenVideo();
        } catch (Throwable e) {

        }

        super.onDestroy();
    }


}
