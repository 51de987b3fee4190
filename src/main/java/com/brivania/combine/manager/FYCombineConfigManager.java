/*
 * Holds three platform settings, read through FYCoreConfigManager from the Application that FYAPP
 * holds, and answers keyed lookups into the extra JSON setting. The single shared instance is
 * created on the first getInstance call. Its constructor runs init, so the public fields keep the
 * values read at that moment until init is called again.
 */
package com.brivania.combine.manager;

import android.app.Application;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYMetaDataUtils;
import com.brivania.core.utils.FYStorageUtils;

import org.json.JSONObject;

public class FYCombineConfigManager {
    public String FY_PLATFORM_ACTIVITY = "";
    public String FY_COMBINE_EXTRA_JSON = "";
    public String FY_PLATFORM_SPLASH_TIME = "";

    private FYStorageUtils mStorageUtils = new FYStorageUtils();

    private static FYCombineConfigManager instance;

    public static FYCombineConfigManager getInstance() {
        if (instance == null) {
            instance = new FYCombineConfigManager();
        }
        return instance;
    }

    private FYCombineConfigManager() {
        init();
    }

    /**
     * Re-reads all three settings and overwrites the earlier values. It reads them through the
     * Application that FYAPP currently holds.
     */
    public void init() {
        Application application = FYAPP.getInstance().getApplication();
        this.FY_PLATFORM_ACTIVITY = FYCoreConfigManager.getInstance().getPlatformActivity(application);
        this.FY_COMBINE_EXTRA_JSON = FYCoreConfigManager.getInstance().getCombineExtraJson(application);
        this.FY_PLATFORM_SPLASH_TIME = FYCoreConfigManager.getInstance().getPlatformSplashTime(application);
    }


    private String getRawConfig(Application application, String key) {
        String config = FYMetaDataUtils.getMetaData(application, key);
        return config == null ? "" : config;
    }

    /**
     * Parses the stored JSON again on every call and returns the key's value as a string. It
     * returns an empty string when the setting is empty or the key is absent; for example
     * {"a":"1"} gives "1" for key a and "" for key b.
     */
    public String getCombineExtra(String key) {
        if (FY_COMBINE_EXTRA_JSON == null || "".equals(FY_COMBINE_EXTRA_JSON)) {
            return "";
        }
        JSONObject json = FYJSONUtils.jsonToJSONObject(FY_COMBINE_EXTRA_JSON);
        return json.optString(key, "");
    }

    private static final String FY_CONFIG_COMBINE_EXTRA_JSON = "FY_CONFIG_COMBINE_EXTRA_JSON";

    private String combineExtraJson;

}
