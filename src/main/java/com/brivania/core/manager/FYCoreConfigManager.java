/*
 * Loads the game's manifest meta-data into public string fields once, in the constructor run by
 * the first getInstance, and serves the game extra JSON key by key. The other getters read
 * meta-data afresh on every call from the Application passed in.
 */
package com.brivania.core.manager;

import android.app.Application;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYMetaDataUtils;

import org.json.JSONObject;

/**
 * The game's settings, read once from the manifest's meta-data under the names of these fields.
 */
public class FYCoreConfigManager {

    /**
     * These fields are public and mutable; missing meta-data leaves "" rather than null.
     */
    public String FY_GAME_APPID = "";
    public String FY_GAME_APPKEY = "";
    public String FY_GAME_CHANNELID = "";
    public String FY_GAME_DEBUG = "";
    public String FY_GAME_ORIENTATION = "";
    public String FY_GAME_EXTRA_JSON = "";

    private static FYCoreConfigManager instance;

    public static FYCoreConfigManager getInstance() {
        if (instance == null) {
            instance = new FYCoreConfigManager();
        }
        return instance;
    }

    /**
     * Uses whatever Application FYAPP holds at this moment, and the values are never read again
     * afterwards.
     */
    private FYCoreConfigManager() {
        Application application = FYAPP.getInstance().getApplication();
        FY_GAME_APPID = getConfig(application, "FY_GAME_APPID");
        FY_GAME_APPKEY = getConfig(application, "FY_GAME_APPKEY");
        FY_GAME_CHANNELID = getConfig(application, "FY_GAME_CHANNELID");
        FY_GAME_DEBUG = getConfig(application, "FY_GAME_DEBUG");
        FY_GAME_ORIENTATION = getConfig(application, "FY_GAME_ORIENTATION");
        FY_GAME_EXTRA_JSON = getConfig(application, "FY_GAME_EXTRA_JSON");
    }

    /**
     * One field of the game extra JSON, "" when absent.
     */
    public String getGameExtra(String key) {
        // Parses the stored JSON on every call. With {"game_issued":"1"}, the key game_issued
        // gives "1"; an absent key or a null parse result gives "".
        JSONObject json = FYJSONUtils.jsonToJSONObject(FY_GAME_EXTRA_JSON);
        return json == null ? "" : json.optString(key, "");
    }

    public String getPlatformActivity(Application application) {
        return getConfig(application, "FY_PLATFORM_ACTIVITY");
    }

    public String getCombineExtraJson(Application application) {
        return getConfig(application, "FY_CONFIG_COMBINE_EXTRA_JSON");
    }

    public String getPlatformSplashTime(Application application) {
        return getConfig(application, "FY_PLATFORM_SPLASH_TIME");
    }

    private String getConfig(Application application, String key) {
        String value = FYMetaDataUtils.getMetaData(application, key);
        // Maps a null meta-data value to "", so callers never see null.
        return value == null ? "" : value;
    }
}
