/*
 * Mutable holder for one video ad. It carries the media URL, duration, frame size, close timing,
 * cover image URL and a download flag. Every field except closeFlag has both a getter and a
 * setter.
 */
package com.qy.selfrd.Datas;

/**
 * 视频广告数据
 */
public class VideoData {
    private String videoUrl;
    private int videoDuration;
    private int width;
    private int height;
    private int videoEffective;
    private int closeTime;
    private int closeFlag;
    private String imageUrl;
    /**
     * This is a primitive boolean, so it reads false until setDownload is called.
     */
    private boolean download;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getVideoEffective() {
        return videoEffective;
    }

    public void setVideoEffective(int videoEffective) {
        this.videoEffective = videoEffective;
    }

    public int getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(int closeTime) {
        this.closeTime = closeTime;
    }

    public void setCloseFlag(int closeFlag) {
        this.closeFlag = closeFlag;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }
}
