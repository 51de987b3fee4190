/*
 * Resolves the passport base URL from the environment type that FYCUrlService reports, through a
 * lazily created shared UrlProvider. In dev it reads the FYPO_PLATFORM_LOGIN_URL entry of the dev
 * URL map and falls back to a fixed dev address. "sit" and every other value map to fixed
 * addresses.
 */
package app.login.config;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * url管理类
 *
 */

/**
 * base url
 */
public class UrlProvider {

    public Map<String, String> devUrlMap;

    public String passportUrl;

    public static UrlProvider instance;

    public static UrlProvider getInstance() {

        if (instance == null) {
            instance = new UrlProvider();
        }

        return instance;
    }

    /**
     * 通行证地址
     */
    public String getPassportUrl() {

        String envType = FYCUrlService.getInstance().getEnvironmentType();

        if ("dev".equals(envType)) {
            devUrlMap = FYCUrlService.getInstance().getDevURLMap();
            // A null dev map is replaced with an empty one, so the lookup below misses and falls
            // back to the default address.
            if (devUrlMap == null) {
                devUrlMap = new HashMap<>();
            }
            String url = devUrlMap.get("FYPO_PLATFORM_LOGIN_URL");
            if (FYStringUtils.isEmpty(url)) {
                url = "http://api-dev.sdk.example/passport";
            }
            passportUrl = url;
        } else if ("sit".equals(envType)) {
            passportUrl = "https://sit-api.sdk.example/passport";
        } else {
            passportUrl = "https://api.sdk.example/passport";
        }

        return passportUrl;
    }

}
