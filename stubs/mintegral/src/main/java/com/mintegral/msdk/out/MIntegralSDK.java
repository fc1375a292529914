/* Stand-in for the Mintegral ad SDK object that MIntegralSDKFactory hands out: builds and keeps its configuration. */
package com.mintegral.msdk.out;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {
    private Map configuration;

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map map, Application application) {
        // Only keeps the map in this stub, while Mintegral's init starts the SDK.
        configuration = map;
    }
}
