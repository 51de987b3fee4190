/*
 * Picks the gateway base address from the environment type that FYCUrlService reports. For dev it
 * reads FY_SANDBOX_URL from the dev URL map and falls back to a fixed default; sit and every other
 * value map to fixed addresses. resolveUrl recomputes the result on each call and keeps it in
 * resolvedUrl, and callers reach it through a lazily created single instance.
 */
package com.obdavex.sandbox.platform.manager;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器地址
 */
public final class ServerUrlProvider {
    public String envUrl;
    public Map<String, String> devUrlMap;

    private static ServerUrlProvider instance = null;

    public String resolveUrl() {
        String envType = FYCUrlService.getInstance().getEnvironmentType();
        if ("dev".equals(envType)) {
            devUrlMap = FYCUrlService.getInstance().getDevURLMap();
            // A null map from the service is replaced by an empty one so the lookup below falls
            // through to the default.
            if (devUrlMap == null){
                devUrlMap = new HashMap<>();
            }
            String url = devUrlMap.get("FY_SANDBOX_URL");
            if (FYStringUtils.isEmpty(url)) {
                url = "http://dev-gate.platform.example/open";
            }
            resolvedUrl = url;
        } else if ("sit".equals(envType)) {
            resolvedUrl = "https://sit-gate.platform.example/open";
        } else {
            resolvedUrl = "https://gate.platform.example/open";
        }
        return resolvedUrl;
    }


    // 单例模式
    public static ServerUrlProvider getInstance() {
        if (instance == null) {
            instance = new ServerUrlProvider();
        }
        return instance;
    }

    private ServerUrlProvider() {
    }

    private String resolvedUrl;
}
