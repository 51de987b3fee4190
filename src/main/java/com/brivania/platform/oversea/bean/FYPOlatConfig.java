/*
 * Shared singleton holding platform settings: app id and key, channel, Facebook and Google client
 * ids, and screen orientation. FYPOInitInfo's setters fill it, so its getters return those values
 * only after the setters have run. Every getter passes its field through FYStringUtils.clearNull.
 * The setters assign with no checks and no persistence.
 */
package com.brivania.platform.oversea.bean;

import com.brivania.core.utils.FYStringUtils;

public class FYPOlatConfig {

    public static FYPOlatConfig instance = null;

    /**
     * Each field matches one FYPOInitInfo field and is written when that object's matching setter
     * is called.
     */
    public String mAppId;
    public String mAppKey;
    public String mChannelId;
    public String mFaceBookAppId;
    public String mGoogleClientId;
    public String mGoogleWebClientId;
    public String mOrientation;

    /**
     * The instance is created on the first call, including the first time an FYPOInitInfo setter
     * runs, and is reused afterward. Replacing the public instance field discards every value
     * stored so far.
     */
    public static FYPOlatConfig getInstance() {

        if (instance == null) {
            instance = new FYPOlatConfig();
        }
        return instance;
    }

    public String getmAppId() {
        return FYStringUtils.clearNull(mAppId);
    }

    public String getmAppKey () {
        return FYStringUtils.clearNull(mAppKey);
    }

    public String getmChannelId () {
        return FYStringUtils.clearNull(mChannelId);
    }

    public String getmFaceBookAppId () {
        return FYStringUtils.clearNull(mFaceBookAppId);
    }

    public String getmGoogleClientId () {
        return FYStringUtils.clearNull(mGoogleClientId);
    }

    public String getmGoogleWebClientId () {
        return FYStringUtils.clearNull(mGoogleWebClientId);
    }

    public String getmOrientation () {
        return FYStringUtils.clearNull(mOrientation);
    }

    public void setmAppId(String mAppId) {
        this.mAppId = mAppId;
    }

    public void setmAppKey (String mAppKey) {
        this.mAppKey = mAppKey;
    }

    public void setmChannelId (String mChannelId) {
        this.mChannelId = mChannelId;
    }

    public void setmFaceBookAppId (String mFaceBookAppId) {
        this.mFaceBookAppId = mFaceBookAppId;
    }

    public void setmGoogleClientId (String mGoogleClientId) {
        this.mGoogleClientId = mGoogleClientId;
    }

    public void setmGoogleWebClientId (String mGoogleWebClientId) {
        this.mGoogleWebClientId = mGoogleWebClientId;
    }

    public void setmOrientation (String mOrientation) {
        this.mOrientation = mOrientation;
    }

}
