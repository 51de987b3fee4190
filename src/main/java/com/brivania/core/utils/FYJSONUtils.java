package com.brivania.core.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class FYJSONUtils {

    /**
     * null for null, empty or unparseable input.
     */
    public static JSONObject jsonToJSONObject(String json) {
        if (FYStringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            FYLog.d("jsonToJSONObject:" + e.getMessage());
            return null;
        }
    }

    /**
     * Nested maps and lists become JSON objects and arrays; null values are left out.
     */
    public static String mapToJSON(Map map) {
        if (map == null) {
            // A null map gives "" rather than "{}", and jsonToJSONObject reads "" back as null.
            return "";
        }
        return new JSONObject(map).toString();
    }

    public static String jsonObjectToJSON(JSONObject jsonObject) {
        return jsonObject == null ? "" : jsonObject.toString();
    }

    /**
     * Nested objects become HashMaps; null when the text is not a JSON object.
     */
    public static Map jsonToMap(String json) {
        JSONObject jsonObject = jsonToJSONObject(json);
        return jsonObject == null ? null : toMap(jsonObject);
    }

    /**
     * Only nested objects are converted; arrays stay JSONArray. Package-private so FYStorageUtils
     * can share it.
     */
    static HashMap toMap(JSONObject json) {
        HashMap map = new HashMap();
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = json.opt(key);
            if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }
}
