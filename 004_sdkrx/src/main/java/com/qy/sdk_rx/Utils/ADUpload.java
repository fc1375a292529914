/*
 * Sends ad statistics reports and reward-video callbacks to the server. Callers fill a Builder
 * with counters, either through its chained setters or through the int overload of upload.
 * upload(Builder) drops reports whose counters are all zero, adds app fields from AppData and
 * device fields from UserData, Utils and Build, signs the JSON and posts it through HttpTools to
 * API.HOME. uploadReward sends a separate GET request with its own signature string. Every failure
 * is caught and printed, so callers never see an exception or a result.
 */
package com.qy.sdk_rx.Utils;

import android.os.Build;

import com.qy.sdk_rx.Datas.AppData;
import com.qy.sdk_rx.Datas.UserData;
import com.qy.sdk_rx.Https.API;
import com.qy.sdk_rx.Interfaces.HttpInterface;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 广告上传
 */

public class ADUpload {
    static ArrayList<Builder> builderCache = new ArrayList<>();

    /**
     * Reads AppData.application, so that value must be set before the first call. Example: a
     * Builder with only model and agent set has all five counters at 0, so isNull returns true and
     * nothing is sent.
     */
    public static void upload(Builder builder){
        if(builder.isNull()){
            Log.i(ADUpload.class.getName(), "空数据，不上传");
            return;
        }
        // Overwrites any adPositionId on the Builder; equals depends on this field, so only
        // Builders that have passed this point can compare equal.
        builder.adPositionId = AppData.AD_APPKEY;
        UserData data = UserData.getDataBean(AppData.application);
        try {
            JSONObject json = new JSONObject();
            json.put("requestId", "1002");
            json.put("sdkVersion", AppData.APP_VERSION_CODE);
            json.put("agent", builder.agent);
            json.put("model", builder.model);
            json.put("appId", AppData.APPID);
            json.put("advertId", AppData.AD_APPKEY);//广告id
            json.put("channelId", AppData.APP_CHANNELID);
            json.put("showNum", builder.show);
            json.put("clickNum", builder.clickNum);
            json.put("clickLiveNum", builder.clickLiveNum);
            json.put("initErrorNum", builder.notClass);//初始化错误次数
            json.put("adRequestNum", builder.request);//广告触发次数
            json.put("imsi", data.getImsi());
            json.put("imei", data.getImei());
            json.put("mac", UserData.getMachineHardwareAddress());
            json.put("gatewayType", data.getOperator());
            json.put("product", data.getPhoneType());
            json.put("networkInfo", Utils.getNetworkState(AppData.application));//获取网络状态
            json.put("androidVersion", Build.VERSION.SDK_INT);//获取安卓版本号（api）
            json.put("timeframe", System.currentTimeMillis());
            // The object handed to Utils.MD5 holds only the fields put above this line, so any
            // field the signature must cover has to be added before it.
            json.put("sign", Utils.MD5(json));
            json.remove("key");
            // The response is only logged and errors only printed, so a failed report is neither
            // retried nor passed back to the caller.
            HttpTools.init().httpPost(API.HOME, json, new HttpInterface() {
                @Override
                public void httpGetData(Object data, int state) {
                    Log.i(ADUpload.class.getName(), "广告回传返回值："+data);
                }

                @Override
                public void httpError(Exception e) {
                    e.printStackTrace();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 激励视频上传
     */
    public static void uploadReward(Builder builder){
        try {
            JSONObject json = new JSONObject();
            json.put("user_id",builder.userid);
            // The signature below is built from the raw reward_name and extra, while the JSON
            // carries their URL-encoded forms. A null rewardname or extra makes URLEncoder.encode
            // throw, which is caught below, and then no request is sent.
            json.put("reward_name", URLEncoder.encode(builder.rewardname,"UTF-8"));
            json.put("reward_amount",builder.rewardamount);
            // trans_id is the literal prefix followed by the current milliseconds, so two calls in
            // the same millisecond get the same id.
            json.put("trans_id","trans_id"+ System.currentTimeMillis());
            json.put("extra", URLEncoder.encode(builder.extra,"UTF-8"));
            json.put("sign", Utils.MD5("user_id="+builder.userid
                    +"&reward_name="+builder.rewardname
                    +"&reward_amount="+builder.rewardamount
                    +"&trans_id="+json.getString("trans_id")
                    +"&extra="+builder.extra));
            // agentId comes from the Builder and is appended without encoding; no callback is
            // passed, so the reply is not handled here.
            HttpTools.init().httpGet("http://callback.example/videoCallback.do?agentId="+builder.agent,json,null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * notClass and request stay 0 here, so a call with show, clickNum and clickLiveNum all 0 sends
     * nothing.
     */
    public static void upload(int model, int agent, int show, int clickNum, int clickLiveNum){
        Builder builder = Builder.create();
        builder.agent = agent;
        builder.model = model;
        builder.show = show;
        builder.clickLiveNum = clickLiveNum;
        builder.clickNum = clickNum;
        upload(builder);
    }

    /**
     * Holds one report's counters and reward fields. Setters return the same instance for
     * chaining, and nothing is reset after upload, so reusing a Builder sends its counts again.
     */
    public static class Builder{
        int model = 0;
        int agent = 0;
        int show = 0;
        int clickNum = 0;
        int clickLiveNum = 0;
        int notClass = 0;
        int request = 0;    //广告触发
        float xDown;
        float yDown;
        float xUp;
        float yUp;
        /**
         * Set by both setAdvertId overloads but read only by toString; upload sends
         * AppData.AD_APPKEY as advertId instead. The int overload stores the number as text, so 5
         * becomes "5".
         */
        String advertId = "0";
        String adPositionId;
        String userid;
        String rewardname;
        int rewardamount;
        String extra;
        public Builder setModel(int model) {
            this.model = model;
            return this;
        }

        public Builder setAgent(int agent) {
            this.agent = agent;
            return this;
        }

        public Builder setShow(int show) {
            this.show = show;
            return this;
        }

        public Builder setClickNum(int clickNum) {
            this.clickNum = clickNum;
            return this;
        }
        public Builder setAdvertId(int advertId){
            this.advertId = advertId+"";
            return this;
        }

        public Builder setAdvertId(String advertId) {
            this.advertId = advertId;
            return this;
        }

        public Builder setClickLiveNum(int clickLiveNum) {
            this.clickLiveNum = clickLiveNum;
            return this;
        }

        public Builder setNotClass(int notClass) {
            this.notClass = notClass;
            return this;
        }

        public Builder setRequest(int request) {
            this.request = request;
            return this;
        }

        public Builder setRewardname(String rewardname) {
            this.rewardname = rewardname;
            return this;
        }

        public Builder setUserid(String userid) {
            this.userid = userid;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder setRewardamount(int rewardamount) {
            this.rewardamount = rewardamount;
            return this;
        }

        /**
         * Only the five counters decide emptiness; model and agent are ignored.
         */
        public boolean isNull(){
            return show == 0 && clickNum == 0 && clickLiveNum == 0 && notClass == 0 && request == 0;
        }

        public static Builder create(){
            return new Builder();
        }

        /**
         * Compares agent, model, adPositionId and four counters, but not notClass, advertId or the
         * reward fields. A null adPositionId makes the result false even when obj is this same
         * Builder.
         */
        @Override
        public boolean equals(Object obj) {
            boolean equal = false;
            if(obj != null && obj instanceof Builder){
                Builder builder = (Builder)obj;
                if(agent == builder.agent && model == builder.model && adPositionId != null &&
                adPositionId.equals(builder.adPositionId) &&
                show == builder.show && clickNum == builder.clickNum && clickLiveNum == builder.clickLiveNum && request == builder.request){
                    equal = true;
                }
            }
            return equal;
        }

        @Override
        public String toString() {
            return "Builder{" +
                    "model=" + model +
                    ", agent=" + agent +
                    ", show=" + show +
                    ", clickNum=" + clickNum +
                    ", clickLiveNum=" + clickLiveNum +
                    ", notClass=" + notClass +
                    ", request=" + request +
                    ", advertId=" + advertId +
                    '}';
        }
    }
}
