/*
 * Shows a full-screen video advert with an optional end image on top of QyRd. initADs turns the
 * advert's "video" JSON into a VideoData, starts the image download, and either caches the video
 * file first or reports ready at once. getInterView builds the views and their listeners; createUi
 * then sets the orientation, starts a 100 ms polling thread and starts playback, so both must run
 * after initADs. The polling thread and the listeners share seek, videoStop and the static
 * USER_PRESENT. Tracking goes through ADUploadVideo with the play time as seek/1000, and close
 * ends the loop and playback.
 */
package com.qy.selfrd.Rds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.qy.selfrd.Datas.ADEnum;
import com.qy.selfrd.Datas.AppData;
import com.qy.selfrd.Datas.Constants;
import com.qy.selfrd.Datas.Track;
import com.qy.selfrd.Datas.VideoData;
import com.qy.selfrd.Interfaces.DownloadInterface;
import com.qy.selfrd.Utils.ADUploadVideo;
import com.qy.selfrd.Utils.AppUtils;
import com.qy.selfrd.Utils.HttpTools;
import com.qy.selfrd.views.ExitButton;
import com.qy.selfrd.views.QyWebUi;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QyVideo extends QyRd{

    /**
     * Static, so shared by all instances: the constructor sets it and close clears it, and the
     * last of these calls decides the value.
     */
    public static boolean isRun = false;

    private Activity activity;
    private FrameLayout layout;
    private VideoView videoView;
    private ImageView imageView;
    private ExitButton exitButton;
    private TextView endTime;
    private File image;
    private VideoData data;
    /**
     * Loop condition of the polling thread; completion, an early exit and close set it, and
     * createUi resets it to false.
     */
    private boolean videoStop = false;
    /** Set as the load success is sent: the video streams, or its file is cached. */
    private boolean videoReady = false;
    public boolean userSeek = false;
    /**
     * Last playback position in milliseconds, written by the polling thread and read by the
     * listeners; it is reported in whole seconds, e.g. 12345 becomes 12.
     */
    private int seek = 0;
    /**
     * Static and public; when the polling thread sees it true it posts seekTo(seek) and start(),
     * then clears it.
     */
    public static boolean USER_PRESENT = false;


    /**
     * Passes nulls to the superclass, so an instance made here has no type or activity.
     */
    private QyVideo(){
        super(null,null);
    }


    /**
     * Filled in by downloadVideo; createUi plays from it when the advert is marked for download.
     */
    private String videoSavePath = null;

    /**
     * Sets the agent and mode on the superclass and resets USER_PRESENT so a resume request from
     * an earlier advert does not carry over.
     */
    public QyVideo(String type, Activity activity) {
        super(type, activity);
        super.RD_AGENT = ADEnum.AGENT;
        super.RD_MOD = ADEnum.Video;
        this.activity = super.activity;
        isRun = true;
        USER_PRESENT = false;
    }

    @Override
    public void load() {
        super.load();
    }

    @Override
    public boolean isReady() {
        // an advert switched to a third-party source answers through its view
        return isQyAd ? videoReady : super.isReady();
    }


    @Override
    public View getInterView() {
        // Each call creates new views and replaces the fields, so the listeners and the polling
        // thread act on the most recent set.
        layout = new FrameLayout(activity);
        videoView = new VideoView(activity);
        imageView = new ImageView(activity);
        exitButton = new ExitButton(activity, Color.parseColor("#f2f2f2"), Color.parseColor("#C5C8C9"));
        endTime = new TextView(activity);
        // The end image stays hidden until showImage swaps it in for the video.
        imageView.setVisibility(View.GONE);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams exitParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        layout.setLayoutParams(params);
        // The same params object is held by the image, the layout and the video view, so this
        // gravity applies to all three.
        params.gravity = Gravity.CENTER;
        videoView.setLayoutParams(params);

        // Exit button sits top-right with 40 px margins; the countdown text goes top-left with the
        // same margins.
        exitParams.gravity = Gravity.END | Gravity.TOP;
        exitParams.topMargin = 40;
        exitParams.rightMargin = 40;
        exitButton.setLayoutParams(exitParams);

        endTime.setText("");
        endTime.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams exitTimeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        exitTimeParams.gravity = Gravity.START | Gravity.TOP;
        exitTimeParams.topMargin = 40;
        exitTimeParams.leftMargin = 40;
        endTime.setLayoutParams(exitTimeParams);

        // Children added later draw on top, so the exit button and countdown stay above the video
        // and the image.
        layout.addView(videoView);
        layout.addView(imageView);
        layout.addView(exitButton);
        layout.addView(endTime);
        layout.setBackgroundColor(Color.BLACK);
        // Hiding is posted to the handler, so it takes effect later; the polling thread may show
        // the button again depending on closeTime.
        hideButton();
        // Clicking the end image notifies the listener, tracks a click, then uploads up to two
        // records in one call.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rdInterface != null) {
                    rdInterface.onClick();
                }
                Track.setVideoPlayEndTime(seek / 1000);
                Track.doTrackByType(adData, Track.TYPE_CLICK);
                List<ADUploadVideo.Builder> list = new ArrayList<>();

                ADUploadVideo.Builder builder;

                try {
                    // adData gets advertId and model 2 before the click handlers receive it.
                    adData.put("advertId", advertId);
                    builder = new ADUploadVideo.Builder();
                    builder.setFlagNum(1);
                    builder.setPlayDuration(seek/1000);
                    builder.setAdvertId(advertId);
                    // The outer advert id is attached only when advertId is -3.
                    if (advertId == -3) {
                        builder.setOuterAdvertId(outerAdvertId);
                    }
                    adData.put("model",2);

                    // An unknown clickFlag closes nothing and still adds this builder without a
                    // flag; an exception, such as a missing clickFlag, skips this builder, but the
                    // CLICK record below is still uploaded.
                    switch (adData.getInt("clickFlag")) {
                        case Constants.AD_CLICK_FLAG_APP:
                            close();
                            builder.setFlag(ADUploadVideo.Builder.DOWNLOAD_START);
                            handleClickAdForApp(adData);
                            break;
                        case Constants.AD_CLICK_FLAG_WEB:
                            close();
                            builder.setFlag(3);
                            // Without a deeplink the web UI opens directly; with one, the web UI
                            // opens only if handling the deeplink returns false.
                            if (adData.isNull("deeplink")) {
                                QyWebUi webUi = new QyWebUi(activity, adData, advertId);
                                webUi.setInter(rdInterface);
                            } else {
                                if (!handleClickForDeepLink(adData)) {
                                    QyWebUi webUi = new QyWebUi(activity, adData, advertId);
                                    webUi.setInter(rdInterface);
                                }
                            }
                            break;
                        case Constants.AD_CLICK_FLAG_PARSE_APP:
                            close();
                            builder.setFlag(ADUploadVideo.Builder.DOWNLOAD_START);
                            handleClickForParseApp(adData);
                            break;
                    }
                    list.add(builder);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This CLICK record is built outside the try, so it goes out even when the record
                // above failed.
                builder  = new ADUploadVideo.Builder();
                builder.setFlag(ADUploadVideo.Builder.CLICK);
                builder.setFlagNum(1);
                builder.setPlayDuration(seek/1000);
                builder.setAdvertId(advertId);
                if (advertId == -3) {
                    builder.setOuterAdvertId(outerAdvertId);
                }
                list.add(builder);
                ADUploadVideo.upload(list);

            }
        });
        // On completion the loop stops, the exit button and end image appear, and VIDEO_STOP is
        // reported; here the outer id is set whatever advertId is.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoStop = true;
                showButton();
                showImage();
                videoView.stopPlayback();
                ADUploadVideo.upload(new ADUploadVideo.Builder()
                        .setAdvertId(advertId)
                        .setFlag(ADUploadVideo.Builder.VIDEO_STOP)
                        .setFlagNum(1)
                        .setOuterAdvertId(outerAdvertId)
                        .setPlayDuration(seek / 1000));
            }
        });
        // With no image, a tap closes and reports 13 if the video ended, else 10. With an image, a
        // tap during playback stops it and shows the image (10); after the end it shows the image
        // (13), or closes if the image is already visible, leaving flag 0. close also uploads its
        // own exit record.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int flag = 0;
                if (image == null) {
                    close();
                    if (videoStop) {
                        flag = 13;
                    } else {
                        flag = 10;
                    }
                } else {
                    if (videoStop) {
                        if (imageView.getVisibility() == View.VISIBLE) {
                            close();
                        } else {
                            showImage();
                            flag = 13;
                        }

                    } else {
                        videoView.stopPlayback();
                        videoStop = true;
                        userSeek = true;
                        showImage();
                        flag = 10;
                    }
                }
                ADUploadVideo.upload(new ADUploadVideo.Builder()
                        .setAdvertId(advertId)
                        .setFlag(flag)
                        .setFlagNum(1)
                        .setOuterAdvertId(outerAdvertId)
                        .setPlayDuration(seek / 1000));
            }
        });
        return layout;
    }

    /**
     * Does nothing until the image download has finished; otherwise clears the countdown, swaps
     * the video for the image and reports SHOW.
     */
    private void showImage() {
        if (image != null) {
            endTime.setText("");
            imageView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            ADUploadVideo.Builder builder = new ADUploadVideo.Builder();
            builder.setAdvertId(advertId);
            builder.setFlag(ADUploadVideo.Builder.SHOW);
            builder.setFlagNum(1);
            if (advertId == -3) {
                builder.setOuterAdvertId(outerAdvertId);
            }
            builder.setPlayDuration(seek/1000);
            ADUploadVideo.upload(builder);
        }
    }

    /**
     * The file name is the last "/" segment of the URL, e.g. ".../a/b.png" gives "b.png". image is
     * set only when the download finishes, so a failed download leaves it null and the end image
     * is skipped.
     */
    private void initImage() {
        if (data.getImageUrl() != null ) {
            String fileName = data.getImageUrl().split("/")[data.getImageUrl().split("/").length-1];
            HttpTools.download(data.getImageUrl(), activity.getFilesDir() + File.separator + "images_cache"+ File.separator+fileName, new DownloadInterface() {
                @Override
                public void over() {
                    image = new File(activity.getFilesDir() + File.separator + "images_cache"+ File.separator+fileName);
                }

                @Override
                public void error() {

                }
            });
        }
    }

    @Override
    public void createUi() {
        super.createUi();
        // 代理Activity尚未就绪时 super.createUi 稍后会再调用本方法，届时才有视频视图
        if (videoView == null) return;
        try {
            // A zero width or height leaves the orientation unchanged. Width below height requests
            // portrait; otherwise landscape. Failures here are ignored so playback still starts.
            if (data.getWidth() != 0 && data.getHeight() != 0) {
                if (data.getWidth()<data.getHeight()) {
                    ui.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    ui.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        }catch (Exception e) {

        }

        // Reset so the polling loop runs again on each createUi call.
        videoStop = false;
        // Polls every 100 ms until videoStop is set; any exception inside ends the loop for good.
        new Thread(new Runnable() {
            // Read and written only inside runnables posted to the handler.
            int time = 0;int showTime = 0;
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                // One-shot switches: load the bitmap once, report the effective-time mark once,
                // report the start once.
                boolean img = true;boolean isTime = true;boolean videoInit = true;
                while (!videoStop) {
                    try {
                        if (videoView != null && videoView.isPlaying()) {
                            // A position of 0 is skipped, so seek keeps the last real position for
                            // resuming and reporting.
                            if (videoView.getCurrentPosition()>0) {
                                seek = videoView.getCurrentPosition();
                                AppData.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The text changes only when the whole second changes.
                                        // With duration 75 and seek 12345, time is 12, showTime 63
                                        // and the text reads "01:03".
                                        if (time != seek/1000) {
                                            time = seek/1000;
                                            showTime = data.getVideoDuration() - time;
                                            endTime.setText(new DecimalFormat("#00").format(showTime/60)+":"+new DecimalFormat("#00").format(showTime%60));
                                        }
                                    }
                                });
                            }
                            // With videoEffective missing (stored as 0), the first poll while
                            // playing meets the threshold.
                            if (seek/1000>= data.getVideoEffective()) {
                                if (isTime) {
                                    ADUploadVideo.upload(new ADUploadVideo.Builder()
                                            .setAdvertId(advertId)
                                            .setFlag(ADUploadVideo.Builder.VIDEO_TIME)
                                            .setFlagNum(1)
                                            .setOuterAdvertId(outerAdvertId)
                                            .setPlayDuration(seek / 1000));
                                    isTime = false;
                                }

                            }
                            // Reported on the first poll that finds the video playing, so the
                            // recorded start time may be 0.
                            if (videoInit) {
                                ADUploadVideo.upload(new ADUploadVideo.Builder()
                                        .setAdvertId(advertId)
                                        .setFlag(ADUploadVideo.Builder.VIDEO_START)
                                        .setFlagNum(1)
                                        .setOuterAdvertId(outerAdvertId)
                                        .setPlayDuration(seek / 1000));
                                videoInit = false;
                                Track.setVideoDurationTime(data.getVideoDuration());
                                Track.setVideoPlayStartTime(seek / 1000);
                            }

                        } else {
                            // Playback was interrupted after it had started: resume at the last position
                            if (videoView != null && !videoView.isPlaying() && seek>0) {
                                USER_PRESENT = true;

                            }
                        }
                        // The flag is cleared right after posting, so one request gives one seek
                        // and start.
                        if (USER_PRESENT) {
                            AppData.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    videoView.seekTo(seek);
                                    videoView.start();
                                }
                            });
                            USER_PRESENT = false;
                        }

                        // Retried on each poll until the image file exists, then the bitmap is set
                        // once on the handler.
                        if (img) {
                            if (imageView != null) {
                                if (image != null) {
                                    AppData.handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            imageView.setImageBitmap(AppUtils.getBitmap(image.getAbsolutePath()));
                                        }
                                    });
                                    img = false;
                                }
                            }
                        }

                        // closeTime 0 shows the button at once; closeTime equal to videoEffective
                        // shows it once playback reaches that second; closeTime equal to the
                        // duration keeps it hidden until completion shows it; other values leave
                        // it as it is.
                        if (data.getCloseTime() == 0) {
                            showButton();
                        } else {
                            if (data.getCloseTime() == data.getVideoEffective()) {
                                if (videoView.getCurrentPosition()/1000>=data.getVideoEffective()) {
                                    showButton();
                                }
                            } else {
                                if (data.getCloseTime() == data.getVideoDuration()) {
                                    hideButton();
                                }
                            }
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }).start();
        // A downloaded advert plays the cached file at videoSavePath; a streamed one plays the URL
        // directly.
        if (data.isDownload()) {
            videoView.setVideoPath(videoSavePath);
        } else {
            videoView.setVideoURI(Uri.parse(data.getVideoUrl()));
        }
        if (videoView != null) {
            videoView.start();
        }
    }

    /**
     * Runs only for isQyAd adverts; a missing required key (videoUrl, videoDuration, closeTime,
     * closeFlag, imgUrl) throws, is printed, and no load success is sent.
     */
    @Override
    void initADs() {
        super.initADs();
        try {
            if (isQyAd) {
                JSONObject video  = adData.getJSONObject("video");
                data = new VideoData();
                data.setVideoUrl(video.getString("videoUrl"));
                data.setVideoDuration(video.getInt("videoDuration"));
                data.setWidth(video.isNull("width")?0:video.getInt("width"));
                data.setHeight(video.isNull("height")?0:video.getInt("height"));
                data.setVideoEffective(video.isNull("videoEffective")?0:video.getInt("videoEffective"));
                data.setCloseTime(video.getInt("closeTime"));
                data.setCloseFlag(video.getInt("closeFlag"));
                data.setImageUrl(adData.getString("imgUrl"));
                // startPlayFlag 1 streams; absent or any other value caches the file first.
                if (video.isNull("startPlayFlag") || video.getInt("startPlayFlag") != 1) {
                    data.setDownload(true);
                } else {
                    data.setDownload(false);
                }
                // The image download starts in both modes and runs alongside any video download.
                initImage();
                if (data.isDownload()) {
                    downloadVideo();
                } else {
                    // Streaming needs no download, so ready and load success are signalled
                    // immediately.
                    videoReady = true;
                    rdInterface.onLoadSuccess();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the polling loop and playback, and takes the views down once getInterView() has made
     * them. Always reports flag 11 with the last position.
     */
    @Override
    void close() {
        super.close();
        isRun = false;
        USER_PRESENT = false;
        videoStop = true;
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (layout != null) {
            // Only the children are removed; the layout itself remains wherever it was attached.
            layout.removeAllViews();
        }
        closeRd();
        ADUploadVideo.upload(new ADUploadVideo.Builder()
                .setAdvertId(advertId)
                .setFlag(ADUploadVideo.Builder.VIDEO_EXIT)
                .setFlagNum(1)
                .setOuterAdvertId(outerAdvertId)
                .setPlayDuration(seek/1000));
    }

    /**
     * Saves to images_cache under the app files directory, named by the last "/" segment of the
     * video URL.
     */
    private void downloadVideo() {
        try {
            String fileName = data.getVideoUrl().split("/")[data.getVideoUrl().split("/").length-1];
            videoSavePath = activity.getFilesDir() + "/images_cache/" + fileName;
            File file= new File(videoSavePath);
            if(file.exists()){

            }
            HttpTools.download(data.getVideoUrl(), activity.getFilesDir() + "/images_cache/" + fileName, new DownloadInterface() {
                @Override
                public void over() {
                    // Ready flag and load success are posted to the handler, so they arrive on its
                    // thread.
                    AppData.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            videoReady = true;
                            rdInterface.onLoadSuccess();
                        }
                    });
                }

                @Override
                public void error() {
                    // A failed cache reports an error to the listener and then closes the advert,
                    // which also uploads the exit record.
                    rdInterface.onError("视频缓存失败");
                    close();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Posted to the handler, and a no-op before getInterView has made the button or when it is
     * already visible.
     */
    private void showButton() {
        AppData.handler.post(new Runnable() {
            @Override
            public void run() {
                if (exitButton != null) {
                    if (exitButton.getVisibility() == View.GONE) {
                        exitButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Posted like showButton; changes the button only while it is visible.
     */
    private void hideButton() {
        AppData.handler.post(new Runnable() {
            @Override
            public void run() {
                if (exitButton != null) {
                    if (exitButton.getVisibility() == View.VISIBLE) {
                        exitButton.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
