/*
 * Resolves the passport server base URL for the current environment reported by FYCUrlService.
 */
package com.brivania.platform.oversea.manager;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYPOURLManager{

    private static FYPOURLManager instance;

    //sdk-服务器地址
    private static final String LOGIN_DEV_URL = "http://api-dev.platform.example/passport";

    private static final String LOGIN_SIT_URL = "https://sit-api.platform.example/passport";

    private static final String LOGIN_PRO_URL = "https://api.platform.example/passport";

    //当前环境的sdk服务器url
    private String baseLoginURL;

    /**
     * Refilled from FYCUrlService on each dev lookup; a null map is replaced by an empty one so
     * the get below cannot fail.
     */
    private Map<String, String> devURLMap;

    private FYPOURLManager() {

    }

    public static FYPOURLManager getInstance() {
        if (instance == null) {
            instance = new FYPOURLManager();
        }
        return instance;
    }

    /**
     * 按环境获取登录服务器地址
     */
    public String getBaseURL() {
        // The environment is read on every call, so a change is seen by the next call; "dev" and
        // "sit" pick their own hosts, and any other value, including null, gives production.
        String environmentType = FYCUrlService.getInstance().getEnvironmentType();
        if ("dev".equals(environmentType)) {
            devURLMap = FYCUrlService.getInstance().getDevURLMap();
            if (devURLMap == null) {
                devURLMap = new HashMap<String, String>();
            }
            String urlLogin = devURLMap.get("FYPO_PLATFORM_LOGIN_URL");
            // In dev, a non-empty FYPO_PLATFORM_LOGIN_URL entry overrides the built-in dev host.
            baseLoginURL = FYStringUtils.isEmpty(urlLogin) ? LOGIN_DEV_URL : urlLogin;
        } else if("sit".equals(environmentType)) {
            baseLoginURL = LOGIN_SIT_URL;
        }else {
            baseLoginURL = LOGIN_PRO_URL;
        }
        return baseLoginURL;
    }
}
