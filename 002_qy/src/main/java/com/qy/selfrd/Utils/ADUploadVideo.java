/*
 * Sends video-ad behaviour events in batches. Each ADUploadVideo.Builder describes one event: an
 * ad id, a flag code from the constants in Builder, a flagNum and a play duration. upload(List)
 * wraps all events into one request that carries the app and device fields once, plus an "action"
 * array with one entry per builder. It then posts the request through HttpTools.httpPost;
 * upload(Builder) is the single-event form.
 */
package com.qy.selfrd.Utils;

import android.os.Build;

import com.qy.selfrd.Datas.ADEnum;
import com.qy.selfrd.Datas.AppData;
import com.qy.selfrd.Datas.UserData;
import com.qy.selfrd.Http.API;
import com.qy.selfrd.Interfaces.HttpInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告数据上传（统计）
 */

public class ADUploadVideo {

    public static class Builder{

        /**
         * Flag codes written to each action's "flag" field; the upload code does not check that a
         * builder's flag is one of these values.
         */
        public static final int SHOW = 1;           //展示
        public static final int CLICK = 2;          //点击
        public static final int CLICK_OUT = 3;      //打开失败
        public static final int DOWNLOAD_START = 4; //开始下载
        public static final int DOWNLOAD_OVER = 5;  //下载完成
        public static final int INSTALL_START = 6;  //开始安装
        public static final int INSTALL_OVER = 7;   //安装完成
        public static final int ACTIVE = 8;         //拉起下载


        public static final int VIDEO_START = 9;    //视频开始播放
        public static final int VIDEO_SEEP = 10;    //视频倍速播放
        public static final int VIDEO_EXIT = 11;    //视频播放中退出
        public static final int VIDEO_TIME = 12;    //已播放时间
        public static final int VIDEO_STOP = 13;    //自动停止视频播放

        /**
         * Fields are set only through the chained setters; any int left unset goes out as 0.
         */
        private int advertId;           //网络广告订单编号
        private String outerAdvertId;       //外部广告订单编号
        private int flag;
        private int flagNum;

        private int playDuration = 0;


        public Builder setAdvertId(int advertId) {
            this.advertId = advertId;
            return this;
        }

        public Builder setOuterAdvertId(String outerAdvertId) {
            this.outerAdvertId = outerAdvertId;
            return this;
        }

        public Builder setFlag(int flag) {
            this.flag = flag;
            return this;
        }

        public Builder setFlagNum(int flagNum) {
            this.flagNum = flagNum;
            return this;
        }

        public Builder setPlayDuration(int playDuration) {
            this.playDuration = playDuration;
            return this;
        }
    }
    /**
     * There is no emptiness check: an empty list still posts a request with an empty action array.
     * A null list fails inside the try, and the exception is only printed.
     */
    public static void upload(List<Builder> list){

        try{
            UserData dataBean = UserData.getDataBean(AppData.application);

            JSONObject mainObject = new JSONObject();
            mainObject.put("requestId",API.AD_VIDEO);
            mainObject.put("sdkVersion",AppData.APP_VERSION_CODE);
            mainObject.put("appId",AppData.APPID);
            mainObject.put("model",ADEnum.Video);
            mainObject.put("channelId",AppData.APP_CHANNELID);

            mainObject.put("imsi",dataBean.getImsi());
            mainObject.put("imei",dataBean.getImei());
            mainObject.put("mac",UserData.getMachineHardwareAddress());
            mainObject.put("gatewayType",dataBean.getOperator());
            mainObject.put("product",dataBean.getPhoneType());
            mainObject.put("networkInfo",Utils.getNetworkState(AppData.application));
            mainObject.put("androidVersion", Build.VERSION.SDK_INT);
            mainObject.put("timeframe",System.currentTimeMillis());
            // The "key" field is Utils.MD5 over requestId, sdkVersion, appId and model only, so
            // the device fields and the action array are outside it.
            String md = Utils.MD5(mainObject.get("requestId"),mainObject.get("sdkVersion"),mainObject.get("appId"),mainObject.get("model"));
            mainObject.put("key",md);

            //创建行为数组
            JSONArray actions = new JSONArray();
            for(Builder builder : list){
                JSONObject action = new JSONObject();
                action.put("advertId",builder.advertId);
                // When outerAdvertId is null, Android's JSONObject.put removes the mapping, so
                // that action has no outerAdvertId field.
                action.put("outerAdvertId",builder.outerAdvertId);

                action.put("flag",builder.flag);
                action.put("flagNum",builder.flagNum);
                action.put("playDuration",builder.playDuration);
                // Each action is stamped with the time it is added to the array, not the time the
                // event happened, so events queued earlier all carry the send time.
                action.put("timestamp", System.currentTimeMillis());
                actions.put(action);
            }
            mainObject.put("action",actions);
            //开始上传数据
            HttpTools.init().httpPost("https://stats.example/interfaces.do",mainObject, new HttpInterface() {
                // Both callbacks are empty, so the reply and any failure, including the immediate
                // offline error, are discarded.
                @Override
                public void httpGetData(Object data, int state) {
                }
                @Override
                public void httpError(Exception e) {
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Wraps the single builder in a new one-element list and sends it as a batch.
     */
    public static void upload(Builder builder){
        List<Builder> list = new ArrayList<Builder>();
        list.add(builder);
        upload(list);
    }


}
