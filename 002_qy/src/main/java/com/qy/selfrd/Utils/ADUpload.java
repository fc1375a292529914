/*
 * Builds ad statistics reports and posts them through HttpTools.httpPost. Callers fill an
 * ADUpload.Builder with counters, then pass it to upload for general ad events or to
 * uploadDownload for show, launch, download and install counts. Both methods skip a builder whose
 * counters are all zero. Each report merges the builder's values with app identity from AppData
 * and device details from UserData, Utils and Build, adds a timestamp, signs the result with
 * Utils.MD5 and sends it. The post runs on a background thread, so the upload methods return
 * before the server answers, and the reply only reaches the log.
 */
package com.qy.selfrd.Utils;

import android.os.Build;
import android.text.TextUtils;

import com.qy.selfrd.Datas.ADEnum;
import com.qy.selfrd.Datas.AppData;
import com.qy.selfrd.Datas.UserData;
import com.qy.selfrd.Http.API;
import com.qy.selfrd.Interfaces.HttpInterface;
import com.qy.selfrd.services.QyReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告数据上传（统计）
 */

public class ADUpload {

    /**
     * Mutable holder for one report; the setters return the same instance, so calls can be chained
     * from Builder.create(). Every counter starts at 0 and outerAdvertId at null. Nothing is reset
     * after an upload, so reusing a builder sends its counts again.
     */
    public static class Builder{
        int model =0;               //广告类型
        int agent =0;               //广告位类型
        int show =0;                //展示数
        int clickNum =0;            //点击数
        int clickLiveNum =0;        //点击并拉起数
        int notClass =0;            //初始化错误数
        int request =0;             //请求数
        int advertId = 0;           //网络广告订单编号
        /**
         * Sent only when non-empty; null or "" leaves the field out of both reports.
         */
        String outerAdvertId;       //外部广告订单编号
        /**
         * The three download counters are read only by uploadDownload; upload ignores them.
         */
        int downNum = 0;
        int downSuccessNum = 0;
        int installedNum = 0;

        public Builder setOuterAdvertId(String outerAdvertId) {
            this.outerAdvertId = outerAdvertId;
            return this;
        }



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

        public Builder setAdvertId(int advertId) {
            this.advertId = advertId;
            return this;
        }

        public Builder setClickLiveNum(int clickLiveNum) {
            this.clickLiveNum = clickLiveNum;
            return this;
        }

        public Builder setDownNum(int downNum) {
            this.downNum = downNum;
            return this;
        }

        public Builder setDownSuccessNum(int downSuccessNum) {
            this.downSuccessNum = downSuccessNum;
            return this;
        }

        public Builder setInstalledNum(int installedNum) {
            this.installedNum = installedNum;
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

        /**
         * True when model, agent and every counter are 0. advertId and outerAdvertId are not
         * checked, so a builder that carries only an order id still counts as empty and is never
         * sent.
         */
        public boolean isNull(){
            return model== 0 &&
                    agent== 0 &&
                    show== 0 &&
                    clickNum== 0 &&
                    clickLiveNum== 0 &&
                    notClass== 0 &&
                    request== 0&&
                    downNum == 0 &&
                    downSuccessNum==0 &&
                    installedNum ==0;
        }


        public static Builder create(){
            return new Builder();
        }

        /**
         * Hand-built JSON for logging that leaves out outerAdvertId; every value is an int, so no
         * quoting or escaping is needed.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("{");
            sb.append("\"model\":").append(model);
            sb.append(",\"agent\":").append(agent);
            sb.append(",\"show\":").append(show);
            sb.append(",\"clickNum\":").append(clickNum);
            sb.append(",\"clickLiveNum\":").append(clickLiveNum);
            sb.append(",\"notClass\":").append(notClass);
            sb.append(",\"request\":").append(request);
            sb.append(",\"advertId\":").append(advertId);
            sb.append(",\"downNum\":").append(downNum);
            sb.append(",\"downSuccessNum\":").append(downSuccessNum);
            sb.append(",\"installedNum\":").append(installedNum);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * General ad report. It uses AppData.application for the device lookups and sends advertId as
     * a string ("12" for id 12), while uploadDownload sends it as a number.
     */
    public static void upload(Builder builder){
        if(builder.isNull()){
            Log.i(ADUpload.class.getName(),"空数据，不上传");
        }else{
            UserData dataBean = UserData.getDataBean(AppData.application);
            try {
                JSONObject data = new JSONObject();
                data.put("requestId",API.AD_UPLOAD);
                data.put("sdkVersion",AppData.APP_VERSION_CODE);
                data.put("agent",builder.agent);
                data.put("model",builder.model);
                data.put("appId",AppData.APPID);
                data.put("advertId",builder.advertId+"");
                if(!TextUtils.isEmpty(builder.outerAdvertId)){
                    data.put("outerAdvertId",builder.outerAdvertId);
                }
                data.put("channelId",AppData.APP_CHANNELID);

                data.put("showNum",builder.show);
                data.put("clickNum",builder.clickNum);
                data.put("clickLiveNum",builder.clickLiveNum);
                // The builder's notClass counter is reported under the server name initErrorNum,
                // and request under adRequestNum.
                data.put("initErrorNum",builder.notClass);
                data.put("adRequestNum",builder.request);
                data.put("imsi",dataBean.getImsi());
                data.put("imei",dataBean.getImei());
                data.put("mac",UserData.getMachineHardwareAddress());
                data.put("gatewayType",dataBean.getOperator());
                data.put("product",dataBean.getPhoneType());
                data.put("networkInfo",Utils.getNetworkState(AppData.application));
                data.put("androidVersion", Build.VERSION.SDK_INT);
                // Milliseconds since the epoch, read once while the report is built, not when the
                // thread actually sends it.
                data.put("timeframe",System.currentTimeMillis());

                // The signature is taken over the JSONObject as it stands, so it covers every
                // field put above. httpPost adds androidId after this point, so that field is not
                // covered.
                String sign =Utils.MD5(data);

                data.put("sign",sign);
                data.remove("key");

                //开始上传数据
                HttpTools.init().httpPost("https://stats.example/interfaces.do",data, new HttpInterface() {
                    @Override
                    public void httpGetData(Object data, int state) {
                        Log.i(ADUpload.class.getName(), "广告回传返回值："+data);
                    }

                    @Override
                    public void httpError(Exception e) {
                        e.printStackTrace();
                    }
                });
            }catch(Exception e){
                // Any exception while building the report is only printed; no request is made and
                // the caller is not told.
                e.printStackTrace();
            }
        }
    }

    /**
     * Download-flow report. Unlike upload, it uses AppData.context and always sends ADEnum.AGENT
     * instead of the builder's agent. It sends advertId as a number and omits clickNum,
     * initErrorNum and adRequestNum.
     */
    public static void uploadDownload(Builder builder){

        try{
            if(builder.isNull()){
                Log.i(ADUpload.class.getName(),"空数据，不上传");
            }else{
                JSONObject data = new JSONObject();
                UserData dataBean = UserData.getDataBean(AppData.context);
                data.put("requestId",API.AD_QY_UPLOAD);
                data.put("sdkVersion",AppData.APP_VERSION_CODE);
                data.put("agent",ADEnum.AGENT);
                data.put("model",builder.model);
                data.put("advertId",builder.advertId);
                if(!TextUtils.isEmpty(builder.outerAdvertId))
                    data.put("outerAdvertId",builder.outerAdvertId);
                data.put("appId",AppData.APPID);
                data.put("channelId",AppData.APP_CHANNELID);

                //展示数 拉起数 下载数 下载成功数 安装数
                data.put("showNum",builder.show);
                data.put("clickLiveNum",builder.clickLiveNum);
                data.put("downNum",builder.downNum);
                data.put("downSuccessNum",builder.downSuccessNum);
                data.put("installedNum",builder.installedNum);
                data.put("imsi",dataBean.getImsi());
                data.put("imei",dataBean.getImei());
                data.put("mac",UserData.getMachineHardwareAddress());
                data.put("gatewayType",dataBean.getOperator());
                data.put("product",dataBean.getPhoneType());
                data.put("networkInfo",Utils.getNetworkState(AppData.context));
                data.put("androidVersion", Build.VERSION.SDK_INT);
                data.put("timeframe",System.currentTimeMillis());

                // Here the sign is computed over the query string from toGetSplice (key=value
                // pairs in the object's key order, spaces removed), not over the JSONObject itself
                // as in upload.
                String splice = HttpTools.toGetSplice(data);
                String sign = Utils.MD5(splice);

                data.put("sign",sign);
                data.remove("key");

                //开始上传数据
                HttpTools.init().httpPost("https://stats.example/interfaces.do",data, new HttpInterface() {
                    @Override
                    public void httpGetData(Object data, int state) {
                        Log.i(QyReceiver.class, "接收到的数据:"+ data.toString());
                    }

                    @Override
                    public void httpError(Exception e) {

                    }
                });
            }
        }catch (JSONException e) {
            // Only JSONException is caught here, so other runtime failures in the device lookups
            // reach the caller.
            e.printStackTrace();
        }

    }



    /**
     * 快速上报使用
     * @param model 模式
     * @param agent 代理
     * @param show 展示
     * @param click 点击
     * @param clickLive 拉起
     */
    public static void upload(int model,int agent,int show,int click,int clickLive){
        // Sets fields directly instead of using the setters, so advertId stays 0 and outerAdvertId
        // stays null. If all five numbers are 0, isNull skips the report.
        Builder builder = Builder.create();
        builder.agent = agent;
        builder.model = model;
        builder.show = show;
        builder.clickLiveNum = clickLive;
        builder.clickNum = click;
        upload(builder);
    }

}
