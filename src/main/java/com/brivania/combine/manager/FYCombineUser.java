/*
 * Keeps the signed-in user's identity, session token and profile values in one process-wide
 * instance, created on the first getInstance call. Callers fill it through setters. String getters
 * pass each value through FYStringUtils.clearNull, while getUserJSON returns the stored object as
 * is. Login state is not read from a stored flag but worked out from openId and token on every
 * call, so a login flow must set both before isLogin reports true.
 */
package com.brivania.combine.manager;

import com.brivania.core.utils.FYStringUtils;

import org.json.JSONObject;

public class FYCombineUser {
    private String userId;
    private String username;
    private String uuid;
    private String token;
    private String platform;
    private String gameVersion;
    private String identityBirthday;
    private String identityAge;

    private JSONObject userJSON;

    private boolean isLogin;

    private String extra;

    private String openId;

    private String unionId;

    private static FYCombineUser instance;

    private FYCombineUser() {

    }

    public static FYCombineUser getInstance() {
        if (instance == null) {
            instance = new FYCombineUser();
        }
        return instance;
    }


    public String getUuid() {
        return FYStringUtils.clearNull(uuid);
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getToken() {
        return FYStringUtils.clearNull(token);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPlatform() {
        return FYStringUtils.clearNull(platform);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getUserId() {
        return FYStringUtils.clearNull(userId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return FYStringUtils.clearNull(username);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getExtra() {
        return FYStringUtils.clearNull(extra);
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getGameVersion() {
        return FYStringUtils.clearNull(gameVersion);
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    /**
     * True only when both openId and token are non-empty by FYStringUtils.isEmpty. userId and
     * username play no part, so a user whose token is set but whose openId is empty counts as
     * logged out.
     */
    public boolean isLogin() {
        return !FYStringUtils.isEmpty(openId) && !FYStringUtils.isEmpty(token);
    }

    public JSONObject getUserJSON() {
        return userJSON;
    }

    /**
     * Stores the reference it is given, so later changes to that JSONObject show through
     * getUserJSON.
     */
    public void setUserJSON(JSONObject userJSON) {
        this.userJSON = userJSON;
    }

    public String getOpenId() {
        return FYStringUtils.clearNull(openId);
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUnionId() {
        return FYStringUtils.clearNull(unionId);
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getIdentityBirthday() {
        return FYStringUtils.clearNull(identityBirthday);
    }

    public void setIdentityBirthday(String identityBirthday) {
        this.identityBirthday = identityBirthday;
    }

    public String getIdentityAge() {
        return FYStringUtils.clearNull(identityAge);
    }

    public void setIdentityAge(String identityAge) {
        this.identityAge = identityAge;
    }
}
