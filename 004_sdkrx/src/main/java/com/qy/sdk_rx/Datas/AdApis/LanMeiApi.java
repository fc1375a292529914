/*
 * Translates LanMei video ad callbacks into SDKInterface calls and one statistics upload, with the
 * numeric "type" entry as model. A missing or non-integer type, or a failure while forwarding,
 * makes it return false without uploading.
 */
package com.qy.sdk_rx.Datas.AdApis;

import com.qy.sdk.Interfaces.SDKInterface;
import com.qy.sdk_rx.Datas.ADEnum;
import com.qy.sdk_rx.Utils.ADUpload;
import com.qy.sdk_rx.Utils.Log;

import org.json.JSONObject;

public class LanMeiApi {
    public static boolean api(String name, Object[] objects, JSONObject jsonObject, SDKInterface rdInterface){
        Log.i(LanMeiApi.class.getName(),"回调" + name);
        try {
            int model = 0,agent = ADEnum.LAN_MEI;//统计
            int show=0,click=0,clickLive=0;
            model = Integer.valueOf(jsonObject.getString("type"));
            switch (name){
                // Playback finishing forwards nothing and uploads zero counters.
                case "onPlayFinish":
                    break;
                case "onPlayFail":
                    // toString accepts any non-null first argument; an empty objects array throws
                    // into the catch.
                    String errMsg = objects[0].toString();
                    rdInterface.onError(errMsg);
                    Log.i(LanMeiApi.class.getName(),"播放错误:"+errMsg);
                    break;
                case "onDownloadAction":
                    click=1;
                    clickLive=1;
                    rdInterface.onClick();
                    break;
                case "onVideoDetailClose":
                    rdInterface.onClose();
                    break;
            }
            ADUpload.upload(model,agent,show,click,clickLive);
            return true;
        }catch (Exception e){
            Log.e(LanMeiApi.class.getName(),e);
            try {
                return false;
            }catch (Exception e1){
                Log.e(LanMeiApi.class.getName(),e1);
            }
        }
        return false;
    }
}
