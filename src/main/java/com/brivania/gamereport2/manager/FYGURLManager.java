/*
 * Chooses the upload URL for game report events. A single lazily created instance reads the debug
 * flag once from core config: in debug both event kinds go to a nebula debug endpoint, otherwise
 * to a log-service base URL with "/gs" for events or "/gm" for online reports. The environment
 * type from FYCUrlService, read on every call, selects dev, sit or prod, and in dev a configured
 * override URL takes precedence.
 */
package com.brivania.gamereport2.manager;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * URL
 */
public class FYGURLManager {

    /**
     * Created on first getInstance call under a class lock with double checking.
     */
    private static FYGURLManager instance;
    // sit env
    public static final String FY_GAMEREPORT2_NUBULA_SIT_URL = "https://sit-gate-nebula.gamereport.example/open/sdkDebug/reportGameData";
    // dev env
    public static final String FY_GAMEREPORT2_NUBULA_DEV_URL = "http://dev-gate-nebula.gamereport-dev.example/open/sdkDebug/reportGameData";
    // prod env
    public static final String FY_GAMEREPORT2_NUBULA_PRO_URL = "https://gate-nebula.gamereport.example/open/sdkDebug/reportGameData";
    //Aliyun base url
    public static final String FY_GAMEREPORT2_ALIYUN_SIT_URL = "https://dlog.gamereport.example";
    //Aliyun base dev url
    public static final String FY_GAMEREPORT2_ALIYUN_DEV_URL = "https://dlog.gamereport.example";
    //Aliyun base release url
    public static final String FY_GAMEREPORT2_ALIYUN_PRO_URL = "https://dlog.gamereport.example";

    /**
     * Fixed at construction, so a later change to FY_GAME_DEBUG does not affect this instance;
     * FY_GAME_DEBUG must be non-null here.
     */
    private boolean mIsDebug;
    /**
     * Read and written only by the deprecated accessors; URL selection in this class does not
     * consult it.
     */
    private boolean mIsDev;

    private Map<String, String> mDevURLMap;

    private FYGURLManager() {
        mIsDebug = FYCoreConfigManager.getInstance().FY_GAME_DEBUG.equals("1");
    }

    public static FYGURLManager getInstance() {
        if (instance == null) {
            synchronized (FYGURLManager.class) {
                if (instance == null) {
                    instance = new FYGURLManager();
                }
            }
        }

        return instance;
    }

    public String baseUrl() {
        // In debug, event and online reports share one URL; otherwise only the suffix differs.
        return mIsDebug ? reportNebula() : (reportAliyun()+"/gs");
    }

    public String onlineUrl() {
        return mIsDebug ? reportNebula() : (reportAliyun()+"/gm");
    }

    /**
     * @deprecated
     * @return is dev env
     */
    @Deprecated
    public boolean isDev() {
        return mIsDev;
    }

    /**
     * @deprecated
     * @param isDev is dev env
     */
    @Deprecated
    public void setDev(boolean isDev) {
        mIsDev = isDev;
    }

    /**
     * @deprecated
     * @param map dev env url
     */
    @Deprecated
    public void setDevURLMap(Map map) {
        this.mDevURLMap = map;
    }

    private String reportNebula() {
        String url;

        // Re-read on every call, so an environment change in FYCUrlService applies to the next
        // report.
        String envType = FYCUrlService.getInstance().getEnvironmentType();
        Map<String, String> devUrlMap = FYCUrlService.getInstance().getDevURLMap();

        // Only "dev" consults the override key; a null map or a missing or empty entry falls back
        // to the constant. Any other value, including null, selects prod.
        if ("dev".equals(envType)) {
            if (devUrlMap == null) {
                devUrlMap = new HashMap<>();
            }
            url = devUrlMap.get("FY_GAMEREPORT2_URL");
            if (FYStringUtils.isEmpty(url)) {
                url = FYGURLManager.FY_GAMEREPORT2_NUBULA_DEV_URL;
            }
        } else if ("sit".equals(envType)) {
            url = FYGURLManager.FY_GAMEREPORT2_NUBULA_SIT_URL;
        } else {
            url = FYGURLManager.FY_GAMEREPORT2_NUBULA_PRO_URL;
        }
        return url;
    }

    /**
     * Same environment selection as reportNebula; the result has no trailing slash, so callers
     * append "/gs" or "/gm" directly.
     */
    private String reportAliyun() {
        String url;

        String envType = FYCUrlService.getInstance().getEnvironmentType();
        Map<String, String> devUrlMap = FYCUrlService.getInstance().getDevURLMap();

        if ("dev".equals(envType)) {
            if (devUrlMap == null) {
                devUrlMap = new HashMap<>();
            }
            // Same override key as reportNebula, so one dev override replaces both the debug and
            // release targets, with "/gs" or "/gm" still appended in release.
            url = devUrlMap.get("FY_GAMEREPORT2_URL");
            if (FYStringUtils.isEmpty(url)) {
                url = FYGURLManager.FY_GAMEREPORT2_ALIYUN_DEV_URL;
            }
        } else if ("sit".equals(envType)) {
            url = FYGURLManager.FY_GAMEREPORT2_ALIYUN_SIT_URL;
        } else {
            url = FYGURLManager.FY_GAMEREPORT2_ALIYUN_PRO_URL;
        }
        return url;
    }

}
