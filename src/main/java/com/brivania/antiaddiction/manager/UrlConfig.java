/*
 * Picks the anti-addiction gateway base URL from FYCUrlService's environment type each time getUrl
 * is called, and keeps the last choice in url on a lazily created singleton.
 */
package com.brivania.antiaddiction.manager;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public final class UrlConfig {

    private String url;
    private static UrlConfig instance;

    public static UrlConfig getInstance() {
        if (instance == null) {
            instance = new UrlConfig();
        }
        return instance;
    }

    public final String getUrl() {
        String environmentType = FYCUrlService.getInstance().getEnvironmentType();
        Map<String, String> map = FYCUrlService.getInstance().getDevURLMap();
        // In "dev", an FY_ANTIADDICTION_URL entry in the dev URL map overrides the default dev
        // gateway. A null map is swapped for an empty one so the lookup cannot throw.
        if ("dev".equals(environmentType)) {
            if (map == null) {
                map = new HashMap<>();
            }
            String antiUrl = map.get("FY_ANTIADDICTION_URL");
            if (FYStringUtils.isEmpty(antiUrl)) {
                url = "http://dev-gateway.example/";
            } else {
                url = antiUrl;
            }
        } else if ("sit".equals(environmentType)) {
            url = "https://sit-gateway.example/";
        } else {
            // gl
            url = "https://gateway.example/";
        }
        // Every branch assigns url before it is returned. Any environment type other than "dev" or
        // "sit", including null, gets the last address.
        return url;
    }
}
