/*
 * Sends ad event reports to the URLs the server lists for each event type. parseJson turns server
 * JSON into Track objects, and doTrackByType picks the first Track of the requested type. On a new
 * thread, it fills the placeholders in each URL from static touch and video state, sends a GET,
 * and retries a failed URL once. setMotionEvent and the video setters feed that static state, so a
 * value appears in a report only if it was set before the report thread reads it.
 */
package com.qy.selfrd.Datas;

import android.view.MotionEvent;
import android.view.View;

import com.qy.selfrd.Interfaces.HttpInterface;
import com.qy.selfrd.Utils.HttpTools;
import com.qy.selfrd.Utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 这里的track是从服务器获取返回的上报tracks的结构体，
 * type 和 url一一对应
 */
public class Track {

    public static final int TYPE_SHOW = 1;
    public static final int TYPE_CLICK = 2;
    public static final int TYPE_DOWNLOAD_START = 3, TYPE_DOWNLOAD_END = 4,
     TYPE_INSTALL_START = 5, TYPE_INSTALL_END = 6, TYPE_ACTIVE = 7;
    public static final int TYPE_CLOSED = 8;
    public static final int TYPE_DEEPLINK = 25;

    /**
     * Holds the last recorded view size and touch data, shared by all tracks. Report threads read
     * these fields when building URLs, and each stays 0 until set.
     */
    private static int viewWidth,viewHeight;
    private static float downX,downY,upX,upY,screenDownX,screenDownY,screenUpX,screenUpY;
    private static long actionTriggerStartTime, actionTriggerEndTime;
    private static int videoDurationTime;
    private static int videoPlayStartTime;
    private static int videoPlayEndTime;
    private static int[] xy = new int[2];
    private static float viewX, viewY;
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    private int type;
    private List<String> urls;

    /**
     * Returns null instead of throwing when type or urls is missing or malformed, so callers can
     * skip that entry.
     */
    public static Track parseJson(JSONObject jo) {
        Track track = null;
        try {
            track = new Track();
            track.setType(jo.getInt("type"));
            JSONArray urls = jo.getJSONArray("urls");
            List<String> urlList = new ArrayList<>();
            for (int i = 0, n = urls.length(); i < n; i++) {
                urlList.add(urls.getString(i));
            }
            track.setUrls(urlList);


        } catch (Exception e) {
            e.printStackTrace();
            track = null;
        }
        return track;
    }

    /**
     * Builds tracks from obj's tracks array, skipping entries that parseJson rejects. It does
     * nothing if obj is null or has no tracks key.
     */
    public static void doTrackByType(JSONObject obj, int type) {
        try {
            if (obj != null && obj.has("tracks")) {
                JSONArray tracks = obj.getJSONArray("tracks");
                List<Track> trackList = new ArrayList<>();
                for (int i = 0, n = tracks.length(); i < n; i++) {
                    JSONObject jo = tracks.getJSONObject(i);
                    Track track = Track.parseJson(jo);
                    if (track != null)
                        trackList.add(track);
                }
                Track.doTrackByType(trackList, type);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void doTrackByType(final List<Track> tracks, final int type) {
        if(tracks==null||tracks.size()==0){
            Log.i("doTrackByType","上报状态 "+type+" 时，tracks参数为空");
            return;
        }
        Track target = null;
        // Only the first track with the requested type is used; later tracks of the same type are
        // ignored.
        for (Track t : tracks) {
            if (t.getType() == type) {
                target = t;
                break;
            }
        }
        if (target == null) {
            Log.i("上报状态","没找到指定类型type: " + type);
            return;
        }
        final List<String> urls = target.getUrls();
        Log.i("上报状态","urls>> "+type + "," + urls);
        if (urls != null && urls.size() != 0) {
            // The reports run on their own thread, so the caller does not wait on the network
            // calls.
            new Thread() {
                @Override
                public void run() {
                    HttpTools http = HttpTools.init();
                    // Shared by all URLs of this report, it records which URLs have already had
                    // their one retry.
                    final List<String> retriedUrls = Collections.synchronizedList(new ArrayList<String>());
                    Map<String, String> headers = Collections.emptyMap();

                    //展示和点击上报附带User-Agent
                    if(type == Track.TYPE_SHOW || type == Track.TYPE_CLICK){
                        // The User-Agent header is added only for show and click reports, and only
                        // when a user agent is known; otherwise the headers stay empty.
                        if(UserData.userAgent != null) {
                            headers = new HashMap<>();
                            headers.put("User-Agent", UserData.userAgent);
                        }
                    }

                    // Placeholder values are read here, when the thread runs. A touch recorded
                    // after doTrackByType was called but before this loop therefore still appears
                    // in the URL.
                    for (String url : urls) {

                        //替换上报链接中的宏：视图尺寸、触点坐标、时间戳
                        url = url.replace("__WIDTH__",""+viewWidth);
                        url = url.replace("__HEIGHT__",""+viewHeight);
                        url = url.replace("__DOWN_X__",""+ downX);
                        url = url.replace("__DOWN_Y__",""+ downY);
                        url = url.replace("__UP_X__",""+ upX);
                        url = url.replace("__UP_Y__",""+ upY);


                        // These screen variants come from setMotionEvent, which adds the view's
                        // on-screen position to the touch point.
                        url = url.replace("__DOWN_X_T__",""+ screenDownX);
                        url = url.replace("__DOWN_Y_T__",""+ screenDownY);
                        url = url.replace("__UP_X_T__",""+ screenUpX);
                        url = url.replace("__UP_Y_T__",""+ screenUpY);

                        // __TIMESTAMP__ is the send time, while start and end are the last
                        // recorded down and up times, or 0 if none was seen. No placeholder here
                        // contains another, so the order of the replacements does not change the
                        // result.
                        url = url.replace("__TIMESTAMP__",""+ System.currentTimeMillis());
                        url = url.replace("__START_TIMESTAMP__",""+ actionTriggerStartTime);
                        url = url.replace("__END_TIMESTAMP__",""+ actionTriggerEndTime);


                        //视频相关的宏
                        url = url.replace("__VIDEO_TIME__",""+ videoDurationTime);
                        url = url.replace("__VIDEO_BEGIN_TIME__",""+ videoPlayStartTime);
                        url = url.replace("__VIDEO_END_TIME__",""+ videoPlayEndTime);


                        final String urlTmp = url;
                        final Map<String, String> urlHeaders = headers;
                        Log.i("上报","type:"+type + ",url::" + url);
                        http.httpGet(url, null, new HttpInterface() {
                            @Override
                            public void httpGetData(Object data, int state) {
                                Log.i("上报返回", "" + (data!=null?data.toString():""));
                            }
                            @Override
                            public void httpError(Exception e) {
                                // 失败的上报重发一次
                                if (!retriedUrls.contains(urlTmp)) {
                                    retriedUrls.add(urlTmp);
                                    // The retry passes this same handler, so a second failure
                                    // returns here, finds the URL already listed and stops. Two
                                    // identical URLs in one report share a single retry.
                                    http.httpGet(urlTmp, null, this, urlHeaders);
                                }
                            }


                        }, headers);


                    }

                }

            }.start();
        }
    }



    /**
     * Stored as given and substituted for __VIDEO_TIME__ on the next report.
     */
    public static void setVideoDurationTime(int videoTime) {
        Track.videoDurationTime = videoTime;
    }

    /**
     * Substituted for __VIDEO_BEGIN_TIME__ on the next report.
     */
    public static void setVideoPlayStartTime(int videoPlayStartTime) {
        Track.videoPlayStartTime = videoPlayStartTime;
    }

    /**
     * Substituted for __VIDEO_END_TIME__ on the next report.
     */
    public static void setVideoPlayEndTime(int videoPlayEndTime) {
        Track.videoPlayEndTime = videoPlayEndTime;
    }

    /**
     * Call this on the touch events of the ad view. The view size and screen position refresh on
     * every action, but coordinates and times change only on down and up. For a view at screen
     * (100,200) and a touch at (10,5), down is 10,5 and screen down is 110,205.
     */
    public static void setMotionEvent(View view, MotionEvent motionEvent) {
        viewWidth = view.getWidth();
        viewHeight= view.getHeight();

        view.getLocationOnScreen(xy);
        Track.viewX = xy[0];
        Track.viewY= xy[1];

        // Masking drops the pointer index bits. Secondary-finger pointer down and up are separate
        // action values and fall through unrecorded.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                actionTriggerStartTime = System.currentTimeMillis();
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                screenDownX = motionEvent.getX() + xy[0];
                screenDownY = motionEvent.getY() + xy[1];
                break;

            case MotionEvent.ACTION_UP:
                actionTriggerEndTime = System.currentTimeMillis();
                upX = motionEvent.getX();
                upY = motionEvent.getY();
                screenUpX = motionEvent.getX() + xy[0];
                screenUpY = motionEvent.getY() + xy[1];
                break;
        }

        // The down coordinates are logged even for up events.
        Log.i("motionevent", String.format("%d,%d|%.2f,%.2f|%.2f,%.2f"
                , viewWidth,viewHeight
                ,screenDownX,screenDownY
                ,downX,downY));
    }
}
