/*
 * Forwards six callback names one to one onto the SDKInterface method of the same name. rdView
 * gets args[0] cast to ViewGroup, and onError gets args[0] cast to String. Unmatched names do
 * nothing and still return true. A failure such as a bad cast or missing argument is logged and
 * returns false.
 */
package com.qy.sdk_rx.Datas.AdApis;

import android.view.ViewGroup;

import com.qy.sdk.Interfaces.SDKInterface;
import com.qy.sdk_rx.Utils.Log;

import org.json.JSONObject;

public class QyApi {
    public static boolean api(String functionName, Object[] args, JSONObject jb, SDKInterface sdkInterface){
        try {
            switch (functionName){
                case "onShow":
                    sdkInterface.onShow();
                    break;
                case "onClose":
                    sdkInterface.onClose();
                    break;
                case "onClick":
                    sdkInterface.onClick();
                    break;
                case "rdView":
                    sdkInterface.rdView((ViewGroup) args[0]);
                    break;
                case "onError":
                    sdkInterface.onError((String) args[0]);
                    break;
                case "onLoadSuccess":
                    sdkInterface.onLoadSuccess();
                    break;
            }
            return true;
        }catch (Exception e){
            Log.e(QyApi.class.getName(),e);
        }
        return false;
    }
}
