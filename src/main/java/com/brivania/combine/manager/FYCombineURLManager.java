/*
 * Picks the server base address from the environment type reported by FYCUrlService. For dev it
 * uses a configurable entry with a fixed fallback, for sit it uses a fixed host, and for any other
 * type it picks a production host from the game_issued extra setting. getBaseURL recomputes the
 * address on every call and also stores the result in baseURL.
 */
package com.brivania.combine.manager;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYCombineURLManager {
    private boolean isDev;

    private String baseURL;

    private Map<String, String> devURLMap;

    private static FYCombineURLManager instance;

    public static FYCombineURLManager getInstance() {
        if (instance == null) {
            instance = new FYCombineURLManager();
        }
        return instance;
    }

    private FYCombineURLManager() {

    }

    @Deprecated
    public boolean isDev() {
        return isDev;
    }

    /**
     * In dev, an empty or missing FY_COMBINE_URL entry falls back to the fixed dev host. A null
     * map is replaced by an empty one, so the lookup returns null and takes the fallback instead
     * of throwing.
     */
    public String getBaseURL() {
        final String environment = FYCUrlService.getInstance().getEnvironmentType();
        if ("dev".equals(environment)) {
            Map<String, String> urlMap = FYCUrlService.getInstance().getDevURLMap();
            if (urlMap == null) {
                urlMap = new HashMap<>();
            }
            String combineURL = urlMap.get("FY_COMBINE_URL");
            if (FYStringUtils.isEmpty(combineURL)) {
                baseURL = "http://dev-api.example";
            } else {
                baseURL = combineURL;
            }
        } else if ("sit".equals(environment)) {
            baseURL = "https://sit-api.example";
        } else {
            baseURL = getEnvironmentProURL();
        }

        return baseURL;
    }

    @Deprecated
    public void setIsDev(boolean isDev) {
        this.isDev = isDev;
    }

    @Deprecated
    public void setDevURLMap(Map devURLMap) {
        this.devURLMap = devURLMap;
    }

    /**
     * Only game_issued "2" selects the second production host. "1", any other value and an empty
     * setting all return the default host.
     */
    private String getEnvironmentProURL() {
        String game_issued = FYCoreConfigManager.getInstance().getGameExtra("game_issued");
        if (!FYStringUtils.isEmpty(game_issued)) {
            if ("1".equals(game_issued)) {
                return "https://api.example";
            } else if ("2".equals(game_issued)) {
                return "https://sg-api.example";
            } else {
                return "https://api.example";
            }
        }
        return "https://api.example";
    }
}
