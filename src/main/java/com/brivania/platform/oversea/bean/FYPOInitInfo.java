/*
 * Holds the app's startup settings (ids, keys, orientation) and mirrors each one into the shared
 * FYPOlatConfig singleton as it is set. Each setter writes both its own field and the matching
 * FYPOlatConfig field, so code that reads the singleton sees a value only after the setter here
 * has run. Assigning the public fields directly skips that copy. The getters read this object's
 * own fields.
 */
package com.brivania.platform.oversea.bean;

import com.brivania.core.utils.FYStringUtils;

public class FYPOInitInfo {

    public String appId;
    public String appKey;
    public String channelId;
    public String facebookAppId;
    public String googleClientId;
    public String googleWebClientId;
    public String orientation;

    /**
     * Unlike the other getters, this returns the field as stored, without passing it through
     * FYStringUtils.clearNull.
     */
    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return FYStringUtils.clearNull(appKey);
    }

    public String getChannelId() {
        return FYStringUtils.clearNull(channelId);
    }

    public String getFacebookAppId() {
        return FYStringUtils.clearNull(facebookAppId);
    }

    public String getGoogleClientId() {
        return FYStringUtils.clearNull(googleClientId);
    }

    public String getGoogleWebClientId() {
        return FYStringUtils.clearNull(googleWebClientId);

    }

    public String getOrientation() {
        return FYStringUtils.clearNull(orientation);
    }

    /**
     * Calling FYPOlatConfig.getInstance here creates that singleton on first use. The same value
     * then lives in two places, and later direct field changes on either side are not copied
     * across.
     */
    public void setAppId(String appId) {
        this.appId = appId;
        FYPOlatConfig.getInstance().setmAppId(appId);
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
        FYPOlatConfig.getInstance().setmAppKey(appKey);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
        FYPOlatConfig.getInstance().setmChannelId(channelId);
    }

    public void setFacebookAppId(String facebookAppId) {
        this.facebookAppId = facebookAppId;
        FYPOlatConfig.getInstance().setmFaceBookAppId(facebookAppId);
    }

    public void setGoogleClientId(String googleClientId) {
        this.googleClientId = googleClientId;
        FYPOlatConfig.getInstance().setmGoogleClientId(googleClientId);
    }

    public void setGoogleWebClientId(String googleWebClientId) {
        this.googleWebClientId = googleWebClientId;
        FYPOlatConfig.getInstance().setmGoogleWebClientId(googleWebClientId);

    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
        FYPOlatConfig.getInstance().setmOrientation(orientation);
    }
}
