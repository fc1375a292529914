// Stand-in for the Joomob video SDK (com.joomob): its video player, a plain view (a solid panel with the word 视频) that plays nothing.
package com.joomob.video.jmvideoplay;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.joomob.listener.OnFeedVideoListener;
import com.joomob.listener.OnFullScreenVideoAdListener;
import com.uniplay.adsdk.entity.AdEntity;
import com.uniplay.adsdk.utils.Utils;

public class Jmvd extends FrameLayout {
    public static final int STATE_PLAYING = 3;
    public static final int STATE_COMPLETE = 6;

    public AdEntity mAdEntity;
    public int currentScreen;
    public int currentState;
    public boolean isFirstClick = true;
    public View fullscreenButton;
    public ViewGroup bottomContainer;
    public ViewGroup mCoverContainer;
    public ControlBottomView mControlBottonView = new ControlBottomView();
    public float mDownX, mDownY, mUpX, mUpY;
    public OnFeedVideoListener mOnFeedVideoListener;

    private OnFullScreenVideoAdListener fullScreenListener;
    private View closeButton;
    private int switchParentState;
    private boolean shown;

    public Jmvd(Context context) {
        super(context);
        setBackgroundColor(0xFF37474F);
        mCoverContainer = new FrameLayout(context);
        TextView word = new TextView(context);
        word.setText("视频");
        word.setTextColor(Color.WHITE);
        word.setGravity(Gravity.CENTER);
        mCoverContainer.addView(word, new LayoutParams(-1, -1));
        addView(mCoverContainer, new LayoutParams(-1, -1));
        bottomContainer = new FrameLayout(context);
        TextView full = new TextView(context);
        full.setText("全屏");
        full.setTextColor(Color.WHITE);
        fullscreenButton = full;
        bottomContainer.addView(full, new LayoutParams(-2, -2, Gravity.RIGHT));
        mCoverContainer.addView(bottomContainer, mControlBottonView.getVP());
        mCoverContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreenListener != null) {
                    fullScreenListener.onFullScreenVideolAdClick(isFirstClick);
                    isFirstClick = false;
                }
            }
        });
    }

    public static void hideSupportActionBar(Context context) {
    }

    public static void onPlayOnPause() {
    }

    public static void onPlayOnResume() {
    }

    public void setFullScreenVideoAdListener(OnFullScreenVideoAdListener listener) {
        fullScreenListener = listener;
    }

    public OnFullScreenVideoAdListener getFullScreenVideoAdListener() {
        return fullScreenListener;
    }

    public ClearListener getClearListener() {
        return new ClearListener() {
            @Override
            public void CanClear() {
                JmvdMgr.clearFullScreenVideo();
            }
        };
    }

    public void showHFullScreenVideo() {
        addCloseButton();
    }

    public void showVFullScreenVideo() {
        addCloseButton();
    }

    private void addCloseButton() {
        if (closeButton != null) return;
        closeButton = Utils.getDrawCloseView(getContext(), 0);
        int px = JMUtils.dip2px(getContext(), 40);
        addView(closeButton, new LayoutParams(px, px, Gravity.TOP | Gravity.RIGHT));
    }

    public View getCloseButton() {
        return closeButton;
    }

    public void startVideo() {
        currentState = STATE_PLAYING;
        if (fullScreenListener != null && !shown) {
            shown = true;
            fullScreenListener.onFullScreenVideoAdShow();
        }
    }

    public int getmSwitchParentState() {
        return switchParentState;
    }

    public void setmSwitchParentState(int state) {
        switchParentState = state;
    }

    public boolean isAutoPlay() {
        return false;
    }

    public void showControlView() {
        bottomContainer.setVisibility(VISIBLE);
    }

    public View getScaleView() {
        return fullscreenButton;
    }

    public ImageView getBackView() {
        return null;
    }

    public Object getJMobFeedAd() {
        return null;
    }

    public void changeFullScreenButtonState() {
    }

    public void setCanReplace(boolean canReplace) {
    }

    public void release() {
        currentState = 0;
    }

    public void onCompletion() {
        currentState = STATE_COMPLETE;
    }

    public void cancelProgressTimer() {
    }

    public interface ClearListener {
        void CanClear();
    }

    public class ControlBottomView {
        public ViewGroup.LayoutParams getVP() {
            return new LayoutParams(-1, -2, Gravity.BOTTOM);
        }
    }
}
