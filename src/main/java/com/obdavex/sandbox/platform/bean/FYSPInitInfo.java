/*
 * Holds app initialization parameters and copies each value into the FYSPPlatConfig singleton as
 * it is set, so other code can read them there. Getters read this object's own fields through
 * clearNull.
 */
package com.obdavex.sandbox.platform.bean;

import com.brivania.core.utils.FYStringUtils;

public class FYSPInitInfo {
    private String appId;
    private String appKey;
    private String channelId;
    private String combineSDKVersion;
    private String orientation;

    /**
     * Reads the local field, not FYSPPlatConfig, so a later change made directly on the config
     * singleton is not seen here.
     */
    public String getCombineSDKVersion() {
        return FYStringUtils.clearNull(this.combineSDKVersion);
    }

    public void setCombineSDKVersion(String combineSDKVersion) {
        // The local field is assigned before the value is pushed to the shared config, so both
        // hold the same value once the setter returns.
        this.combineSDKVersion = combineSDKVersion;
        // Every setter in this class forwards its raw argument, null included, to the matching
        // FYSPPlatConfig setter.
        FYSPPlatConfig.getInstance().setCombineSDKVersion(combineSDKVersion);
    }

    public String getAppId() {
        return FYStringUtils.clearNull(this.appId);
    }

    public void setAppId(String appId) {
        this.appId = appId;
        FYSPPlatConfig.getInstance().setAppId(appId);
    }

    public String getAppKey() {
        return FYStringUtils.clearNull(this.appKey);
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
        FYSPPlatConfig.getInstance().setAppKey(appKey);
    }

    public String getChannelId() {
        return FYStringUtils.clearNull(this.channelId);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
        FYSPPlatConfig.getInstance().setChannelId(channelId);
    }

    public String getOrientation() {
        return FYStringUtils.clearNull(this.orientation);
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
        FYSPPlatConfig.getInstance().setOrientation(orientation);
    }
}
