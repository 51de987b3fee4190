/*
 * Keeps the current login session (username, ids, token, trial marker) in an in-memory singleton;
 * nothing here is persisted. isLogin decides the logged-in state from unionId alone, and
 * clearUserInfo resets every field.
 */
package com.brivania.platform.oversea.bean;

import com.brivania.core.utils.FYStringUtils;

public class FYPOLoginUserInfo {

    public static FYPOLoginUserInfo instance = null;

    public static final String USERNAME = "username";
    public static final String UNIONID = "unionId";
    public static final String TOKEN = "token";
    public static final String OPENID = "openId";
    public static final String ISTRIAL = "isTrial";

    public String username;
    public String unionId;
    public String token;
    public String openId;
    public String isTrial;

    public static FYPOLoginUserInfo getInstance() {

        if (instance == null) {
            instance = new FYPOLoginUserInfo();
        }
        return instance;
    }

    /**
     * Routes through the setters, which leaves every field as an empty string rather than null.
     */
    public void clearUserInfo() {
        setUsername("");
        setUnionId("");
        setToken("");
        setOpenId("");
        setIsTrial("");
    }

    /**
     * isTrial is kept as a String, so callers compare its text rather than reading a boolean.
     */
    public String getIsTrial() {
        return FYStringUtils.clearNull(isTrial);
    }

    public String getOpenId() {
        return FYStringUtils.clearNull(openId);
    }

    public String getToken() {
        return FYStringUtils.clearNull(token);
    }

    public String getUnionId() {
        return FYStringUtils.clearNull(unionId);
    }

    public String getUsername() {
        return FYStringUtils.clearNull(username);
    }

    /**
     * Only unionId is checked. Username, token, openId and isTrial have no effect on the result.
     */
    public boolean isLogin() {

        String id = FYStringUtils.clearNull(unionId);
        if (!"".equals(id)) {
            return true;
        }
        return false;
    }

    public void setIsTrial(String isTrial) {
        this.isTrial = isTrial;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
