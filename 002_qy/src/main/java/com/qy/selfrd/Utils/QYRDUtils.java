/*
 * Requests the self-run ad list for one ad type. getQyRD builds a JSON body from the app
 * constants, device data and network state, signs it with MD5 and posts it through HttpTools. A
 * non-empty adverts array is stored in AppData.rdJson under the model key and reported as
 * onGetSuccess. An empty array, a parse failure, an HTTP error or an exception while building the
 * body all end in onFailed.
 */
package com.qy.selfrd.Utils;

import android.app.Activity;
import android.os.Build;

import com.qy.selfrd.Datas.ADEnum;
import com.qy.selfrd.Datas.AppData;
import com.qy.selfrd.Datas.UserData;
import com.qy.selfrd.Http.API;
import com.qy.selfrd.Interfaces.HttpInterface;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取自主广告列表
 */
public class QYRDUtils {

    public interface GetAdCallback {
        void onGetSuccess();

        void onFailed();
    }

    //请求广告类型 model 的广告列表，结果 {"adverts":[...]} 存入 AppData.rdJson
    public static void getQyRD(Activity activity, final int model, final GetAdCallback callback) {
        try {
            UserData data = UserData.getDataBean(AppData.application);
            JSONObject json = new JSONObject();
            json.put("requestId", API.AD_DOWNLOAD);
            json.put("sdkVersion", AppData.APP_VERSION_CODE);
            json.put("appId", AppData.APPID);
            json.put("channelId", AppData.APP_CHANNELID);
            json.put("packageName", AppData.application.getPackageName());
            json.put("agent", ADEnum.AGENT);
            json.put("model", model);
            json.put("imsi", data.getImsi());
            json.put("imei", data.getImei());
            json.put("mac", UserData.getMachineHardwareAddress());
            json.put("gatewayType", data.getOperator());
            json.put("product", data.getPhoneType());
            json.put("networkInfo", Utils.getNetworkState(AppData.application));
            json.put("androidVersion", Build.VERSION.SDK_INT);
            json.put("timeframe", System.currentTimeMillis());
            // The sign is the MD5 of the splice of every field put before it, so any field added
            // after this line is not covered. Because timeframe holds the current milliseconds,
            // requests made at different times carry different signs.
            json.put("sign", Utils.MD5(HttpTools.toGetSplice(json)));
            HttpTools.init().httpPost(API.HOME, json, new HttpInterface() {
                @Override
                public void httpGetData(Object data, int type) {
                    try {
                        // data is cast to String; any other type throws here and is reported as
                        // onFailed.
                        JSONObject result = new JSONObject((String) data);
                        JSONArray adverts = result.getJSONArray("adverts");
                        // An empty list also removes any earlier entry for this model, so a later
                        // reader of rdJson finds nothing for it.
                        if (adverts.length() == 0) {
                            Log.i(QYRDUtils.class, "无自主广告：" + model);
                            AppData.rdJson.remove(model);
                            callback.onFailed();
                        } else {
                            // The whole response object is cached, not only the adverts array, and
                            // it replaces any earlier entry for the same model.
                            AppData.rdJson.put(model, result);
                            callback.onGetSuccess();
                        }
                    } catch (Exception e) {
                        Log.e(QYRDUtils.class, e);
                        callback.onFailed();
                    }
                }

                @Override
                public void httpError(Exception e) {
                    Log.e(QYRDUtils.class, e);
                    callback.onFailed();
                }
            });
        } catch (Exception e) {
            // Catches failures while the body is being built, such as a JSONException from put,
            // and any exception that httpPost throws synchronously.
            Log.e(QYRDUtils.class, e);
            callback.onFailed();
        }
    }
}
