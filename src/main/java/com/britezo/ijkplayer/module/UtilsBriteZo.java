package com.britezo.ijkplayer.module;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class UtilsBriteZo {

    /**
     * Each key of the object with its value as a string; null gives an empty map.
     */
    public static Map<String, String> getMapFromJSON(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every value is kept as text, so the number 5 becomes "5" and a nested object its
                // JSON string.
                map.put(key, json.optString(key));
            }
        }
        return map;
    }
}
