/*
 * Base class for an ad-network adapter: every load and show method is an empty no-op and isReady
 * returns false, so a subclass overrides only the formats its network supports. Each format has a
 * load step that takes the activity and an SDKInterface callback and, for most formats, a matching
 * show step. The public Pid/Aid string fields carry per-format identifiers that subclasses read,
 * as BeDuiRd does with nativePid.
 */
package com.qy.sdk_rx.Interfaces;

import android.app.Activity;

import com.qy.sdk.Interfaces.SDKInterface;

public abstract class Rd {

    /**
     * 显示日志
     */
    public void showLog(boolean isLog) {

    }

    /**
     * 广告提前加载
     */
    public void loadVideo(Activity activity, SDKInterface rdInterface) {

    }

    /**
     * 开屏广告
     */
    public void loadOpen(Activity activity, SDKInterface adInterface) {

    }

    public void showOpen() {

    }

    /**
     * 插屏广告
     */
    public void loadInter(Activity activity, SDKInterface adInterface) {

    }

    public void showInter() {

    }

    /**
     * Banner广告
     */
    public void loadBanner(Activity activity, SDKInterface adInterface) {

    }

    public void showBanner() {

    }

    /**
     * 信息流广告
     */
    public void loadNative(Activity activity, SDKInterface rdInterface, int count) {

    }

    /**
     * 视频广告
     */
    public void show() {

    }

    public void showVideo() {

    }

    public boolean isReady() {
        return false;
    }

    /**
     * 激励广告
     */
    public void loadReward(Activity activity, SDKInterface rdInterface,String UserId,String RewardName,int RewardAmount,String ExtraInfo) {

    }

    public void showReward() {

    }

    public String interPid, interAid, videoPid, videoAid, nativePid, nativeAid,
            bannerPid, bannerAid, openPid, openAid, rewardPid, rewardAid;

}
