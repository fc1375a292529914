/*
 * Maps legacy plugin file names to numeric plugin types, then reads the current name stored for
 * that type under "_name_<type>" in the "xy_config" preferences. Names are matched after cutting
 * at the first dot, so "qy_rx.apk" matches "qy_rx" (type 4).
 */
package com.qy.sdk_rx.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class PluginFileNameCompat {
    private static final HashMap<String, Integer> mapOldPluginName2Type = new HashMap<String, Integer>();

    static {
        mapOldPluginName2Type.put("rd_rx", 0);
        mapOldPluginName2Type.put("qy_rx", 4);

        mapOldPluginName2Type.put("GDTUnionSDK_QY", 1);
        mapOldPluginName2Type.put("UniplayAdSDK_QY", 5);
        mapOldPluginName2Type.put("PangolinQy", 13);
        mapOldPluginName2Type.put("OnewaySDK_QY", 11);
    }

    public static String getCurrentName(Context ctx, String oldName) {
        String clearModuleName = oldName.replaceAll("\\..+$", "");
        Integer type = mapOldPluginName2Type.get(clearModuleName);
        if (type != null) {
            SharedPreferences sp = ctx.getSharedPreferences("xy_config", Context.MODE_PRIVATE);
            // Unknown names, and types with no stored value, return oldName unchanged.
            oldName = sp.getString("_name_" + type, oldName);
        }
        return oldName;
    }

    public static int getTypeByName(String oldName) {
        String clearModuleName = oldName.replaceAll("\\..+$", "");
        Integer type = mapOldPluginName2Type.get(clearModuleName);
        // Returns -1 for names not in the table.
        return type != null ? type : -1;
    }
}
