/*
 * Keeps one shared set of init values that callers write through setters and read back through
 * getters. Each getter returns its field through FYStringUtils.clearNull. Because all callers
 * reach the same instance through getInstance, a value set anywhere is seen everywhere.
 */
package com.obdavex.sandbox.platform.bean;

import com.brivania.core.utils.FYStringUtils;

/**
 * Init parameters, filled by the FYSPInitInfo setters.
 */
public class FYSPPlatConfig {
    private static FYSPPlatConfig instance;
    private String appId;
    private String appKey;
    private String channelId;
    private String combineSDKVersion;
    private String orientation;

    /**
     * The private constructor leaves getInstance as the only way to obtain the object.
     */
    private FYSPPlatConfig() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * values persist between callers.
     */
    public static FYSPPlatConfig getInstance() {
        if (instance == null) {
            instance = new FYSPPlatConfig();
        }
        return instance;
    }

    public String getAppId() {
        return FYStringUtils.clearNull(this.appId);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return FYStringUtils.clearNull(this.appKey);
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannelId() {
        return FYStringUtils.clearNull(this.channelId);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getCombineSDKVersion() {
        return FYStringUtils.clearNull(this.combineSDKVersion);
    }

    public void setCombineSDKVersion(String combineSDKVersion) {
        this.combineSDKVersion = combineSDKVersion;
    }

    public String getOrientation() {
        return FYStringUtils.clearNull(this.orientation);
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }
}
