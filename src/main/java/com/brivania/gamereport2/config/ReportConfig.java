/*
 * Holds a lazily created singleton that picks the upload endpoint for game reports from the debug
 * flag and the environment type given by FYCUrlService. debugMode is fixed when the instance is
 * created, while the two static URL builders read the environment on every call. In the "dev"
 * environment both builders honour an override stored under FY_GAMEREPORT2_URL.
 */
package com.brivania.gamereport2.config;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class ReportConfig
{
    private static volatile ReportConfig instance;

    public Map<String, String>     devUrlMap;

    /**
     * Evaluated once at construction; FY_GAME_DEBUG must be non-null, and any value other than "1"
     * means non-debug.
     */
    public boolean                 debugMode = FYCoreConfigManager.getInstance().FY_GAME_DEBUG.equals("1");
    public boolean                 isDev;

    private ReportConfig()
    {
    }

    public static ReportConfig getInstance()
    {
        // Double-checked locking on the volatile field.
        if (instance == null)
            synchronized (ReportConfig.class)
            {
                if (instance == null) instance = new ReportConfig();
            }
        return instance;
    }

    /**
     * 获取上传地址
     */
    public final String getReportUrl()
    {
        // If the dev override holds U, debug mode posts to U itself while normal mode posts to U +
        // "/gs".
        return debugMode ? getGameReportUrl() : getLogUrl() + "/gs";
    }

    public static String getGameReportUrl() {
        String protocol = "https";
        String host = "gate-nebula.gamesdk.example";
        String endPoint = "/open/sdkDebug/reportGameData";

        String environmentType = FYCUrlService.getInstance().getEnvironmentType();
        Map<String, String> devUrlConfigs = FYCUrlService.getInstance().getDevURLMap();
        // A null or unrecognised environment type falls to the production host; "sit" gives the
        // sit host with the endpoint path appended.
        if ("dev".equals(environmentType)) {
            Map<String, String> configs = devUrlConfigs;
            // A missing map becomes an empty one, so the lookup yields null and the default dev
            // host over plain http is used.
            if (configs == null) {
                configs = new HashMap<>();
            }
            host = configs.get("FY_GAMEREPORT2_URL");
            if (FYStringUtils.isEmpty(host)) {
                protocol = "http";
                host = "dev-gate-nebula.devsdk.example";
            } else {
                // 已配置的开发地址直接使用
                return host;
            }
        } else if ("sit".equals(environmentType)) {
            protocol = "https";
            host = "sit-gate-nebula.gamesdk.example";
        } else {
            protocol = "https";
            host = "gate-nebula.gamesdk.example";
        }
        return protocol + "://" + host + endPoint;
    }

    public static String getLogUrl() {
        String environmentType = FYCUrlService.getInstance().getEnvironmentType();
        Map<String, String> devUrlConfigs = FYCUrlService.getInstance().getDevURLMap();
        String gameReportUrl = "https://dlog.gamesdk.example";
        // Only "dev" can replace the base; "sit" and every other value keep the default log host.
        if ("dev".equals(environmentType)) {
            Map<String, String> configs = devUrlConfigs;
            if (configs == null) {
                configs = new HashMap<>();
            }
            String url = configs.get("FY_GAMEREPORT2_URL");
            if (!FYStringUtils.isEmpty(url)) {
                gameReportUrl = url;
            }
        } else if ("sit".equals(environmentType)) {

        } else {

        }
        return gameReportUrl;
    }
}
