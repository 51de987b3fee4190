/*
 * Builds the tracking endpoint by choosing a base address from the environment type reported by
 * FYCUrlService and appending /trace/record; FYTrackManager resolves it for each event.
 */
package com.brivania.pay.google.manager;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.utils.FYStringUtils;

import java.util.Map;

public class FYPayURLManager {


    public static FYPayURLManager instance;
    private boolean isDev;
    private Map devURLMap;

    /**
     * Created on first use and kept for later calls.
     */
    public static FYPayURLManager getInstance(){
        if (instance == null){
            instance = new FYPayURLManager();
        }
        return instance;
    }

    public String getTrackURL() {
        String environmentType = FYCUrlService.getInstance().getEnvironmentType();
        String baseUrl;
        if ("dev".equals(environmentType)) {
            // FY_PAY_URL of the dev map overrides the built-in dev address.
            Map<String, String> urlMap = FYCUrlService.getInstance().getDevURLMap();
            baseUrl = urlMap == null ? null : urlMap.get("FY_PAY_URL");
            if (FYStringUtils.isEmpty(baseUrl)) {
                baseUrl = "http://dev-api.example/pay";
            }
        } else if ("sit".equals(environmentType)) {
            baseUrl = "https://sit-api.example/pay";
        } else {
            // Any other environment value, null included, uses a production address. Example:
            // gameIssued "2" selects the global address, while empty or "1" selects the default
            // one.
            String gameIssued = FYStringUtils.clearNull(FYPayConfigManager.getInstance().gameIssued);
            // any issued value other than empty or "1" uses the overseas gateway
            baseUrl = !FYStringUtils.isEmpty(gameIssued) && !"1".equals(gameIssued) ? "https://global-api.example/pay"
                    : "https://api.example/pay";
        }
        return baseUrl + "/trace/record";
    }

    @Deprecated
    public void setDev(boolean dev) {
        isDev = dev;
    }

    @Deprecated
    public void setDevURLMap(Map devURLMap) {
        this.devURLMap = devURLMap;
    }


}
