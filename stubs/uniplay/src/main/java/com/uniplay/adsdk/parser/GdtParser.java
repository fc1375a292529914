// Stand-in for the Uniplay ad SDK (com.uniplay.adsdk): reads a click answer {"ret":0,"data":{"clickid","dstlink"}}.
package com.uniplay.adsdk.parser;

import com.uniplay.adsdk.entity.GdtEntity;

import org.json.JSONObject;

public class GdtParser {
    public GdtEntity parse(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        GdtEntity entity = new GdtEntity();
        entity.ret = json.optString("ret");
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            entity.clickid = data.optString("clickid");
            entity.dstlink = data.optString("dstlink");
        }
        return entity;
    }
}
