/*
 * Caches server-side login switches and the privacy and service URLs. It loads them from
 * FYStorageUtils once, when the singleton is built, and writes each change back through the
 * setters. Reads come from the in-memory fields. Each setter updates its field first and then
 * persists it, so the stored copy and the field agree after every setter call. The trial-login
 * flag is derived only at construction, so later changes to the Facebook or Google flags do not
 * re-evaluate it.
 */
package com.brivania.platform.oversea.bean;

import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;

public class FYPOIntServerConfig {

    public static FYPOIntServerConfig instance = null;

    public FYStorageUtils mStorageUtils = null;

    public static final String FYOP_ENABLE_FACEBOOK_LOGIN = "FYOP_ENABLE_FACEBOOK_LOGIN";
    public static final String FYOP_ENABLE_GOOGLE_LOGIN = "FYOP_ENABLE_GOOGLE_LOGIN";
    public static final String FYOP_ENABLE_TRIAL_LOGIN = "FYOP_ENABLE_TRIAL_LOGIN";

    public static final String FYOP_PRIVICE_URL = "FYOP_PRIVICE_URL";
    public static final String FYOP_SERVICE_URL = "FYOP_SERVICE_URL";

    public boolean enableFackBookLogin;
    public boolean enableGoogleLogin;
    public boolean enableTrialLogin;

    public String mPrivacyUrl;
    public String mServiceUrl;

    /**
     * Example: stored Facebook false and Google false give enableTrialLogin true, whatever the
     * stored trial value is. With Google true, the stored trial value is used instead. The forced
     * true is never written back to storage.
     */
    public FYPOIntServerConfig() {

        mStorageUtils = new FYStorageUtils();
        enableGoogleLogin = mStorageUtils.getBool(FYOP_ENABLE_GOOGLE_LOGIN);
        enableFackBookLogin = mStorageUtils.getBool(FYOP_ENABLE_FACEBOOK_LOGIN);
        // Trial login is forced on when no third-party login is enabled
        if (enableFackBookLogin || enableGoogleLogin) {
            enableTrialLogin = mStorageUtils.getBool(FYOP_ENABLE_TRIAL_LOGIN);
        } else {
            enableTrialLogin = true;
        }
        mPrivacyUrl = mStorageUtils.getString(FYOP_PRIVICE_URL);
        mServiceUrl = mStorageUtils.getString(FYOP_SERVICE_URL);
    }

    /**
     * The instance is created on the first call and reused afterward, so the constructor's storage
     * reads happen once unless the public instance field is reset.
     */
    public static FYPOIntServerConfig getInstance() {

        if (instance == null) {
            instance = new FYPOIntServerConfig();
        }
        return instance;
    }

    public boolean isEnableFackBookLogin() {
        return enableFackBookLogin;
    }

    public boolean isEnableGoogleLogin() {
        return enableGoogleLogin;
    }

    public boolean isEnableTrialLogin() {
        return enableTrialLogin;
    }

    public String getmPrivacyUrl() {
        return FYStringUtils.clearNull(mPrivacyUrl);
    }

    public String getmServiceUrl() {
        return FYStringUtils.clearNull(mServiceUrl);
    }

    public void setEnableFackBookLogin(boolean enableFackBookLogin) {
        this.enableFackBookLogin = enableFackBookLogin;
        mStorageUtils.setBool(FYOP_ENABLE_FACEBOOK_LOGIN, this.enableFackBookLogin);
    }

    public void setEnableGoogleLogin(boolean enableGoogleLogin) {
        this.enableGoogleLogin = enableGoogleLogin;
        mStorageUtils.setBool(FYOP_ENABLE_GOOGLE_LOGIN, this.enableGoogleLogin);
    }

    public void setEnableTrialLogin(boolean enableTrialLogin) {
        this.enableTrialLogin = enableTrialLogin;
        mStorageUtils.setBool(FYOP_ENABLE_TRIAL_LOGIN, this.enableTrialLogin);
    }

    /**
     * The field keeps the raw argument while storage receives the FYStringUtils.clearNull result.
     * getmPrivacyUrl applies clearNull again when reading the field.
     */
    public void setmPrivacyUrl(String mPrivacyUrl) {
        this.mPrivacyUrl = mPrivacyUrl;
        mStorageUtils.setString(FYOP_PRIVICE_URL, FYStringUtils.clearNull(this.mPrivacyUrl));
    }

    public void setmServiceUrl(String mServiceUrl) {
        this.mServiceUrl = mServiceUrl;
        mStorageUtils.setString(FYOP_SERVICE_URL, FYStringUtils.clearNull(this.mServiceUrl));
    }
}
