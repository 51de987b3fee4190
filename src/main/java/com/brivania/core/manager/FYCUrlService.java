package com.brivania.core.manager;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYMetaDataUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * The server environment ("dev", "sit", anything else production) and, for dev, the URL of each
 * server by key, from the manifest's meta-data FY_ENVIRONMENT_TYPE and FY_DEV_URL_MAP (JSON).
 */
public class FYCUrlService {

    private static FYCUrlService instance;

    public static FYCUrlService getInstance() {
        if (instance == null) {
            instance = new FYCUrlService();
        }
        return instance;
    }

    public String getEnvironmentType() {
        // Meta-data is reread on every call.
        return FYMetaDataUtils.getMetaData(FYAPP.getInstance().getApplication(), "FY_ENVIRONMENT_TYPE");
    }

    /**
     * null when no map is configured.
     */
    public Map<String, String> getDevURLMap() {
        // The JSON is parsed on every call, and each call returns a new map.
        JSONObject json = FYJSONUtils.jsonToJSONObject(FYMetaDataUtils.getMetaData(FYAPP.getInstance().getApplication(), "FY_DEV_URL_MAP"));
        if (json == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns non-string values into text, e.g. the number 8080 becomes "8080".
            map.put(key, json.optString(key));
        }
        return map;
    }
}
