/*
 * Builds the server-time URL from the environment meta-data, recomputed on every call.
 */
package com.brivania.core.manager;

import com.brivania.core.utils.FYStringUtils;

import java.util.Map;

/**
 * URL of the server-time request, by environment.
 */
public class FYCoreUrlManager {

    private static FYCoreUrlManager instance;

    public static FYCoreUrlManager getInstance() {
        if (instance == null) {
            instance = new FYCoreUrlManager();
        }
        return instance;
    }

    public String coreUrl() {
        String environment = FYCUrlService.getInstance().getEnvironmentType();
        String baseURL;
        // The match is exact and case-sensitive; any other value, null included, selects
        // production. In dev, an FY_CORE_URL entry in the dev URL map overrides the built-in base,
        // so a base B gives B + "/server/time".
        if ("dev".equals(environment)) {
            Map<String, String> urlMap = FYCUrlService.getInstance().getDevURLMap();
            baseURL = urlMap == null ? null : urlMap.get("FY_CORE_URL");
            if (FYStringUtils.isEmpty(baseURL)) {
                baseURL = "http://dev-api.example";
            }
        } else if ("sit".equals(environment)) {
            baseURL = "https://sit-api.example";
        } else {
            baseURL = "https://api.example";
        }
        return baseURL + "/server/time";
    }
}
