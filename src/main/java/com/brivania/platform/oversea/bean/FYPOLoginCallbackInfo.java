/*
 * Login result passed to the game. openId, token and unionId are read through
 * FYStringUtils.clearNull. status is a plain int that starts at 0, the success value, so a failure
 * must set it explicitly.
 */
package com.brivania.platform.oversea.bean;

import com.brivania.core.utils.FYStringUtils;

/**
 * Login result for FYPlatformOverseaListener.fypoLoginCallback: 0 with the user, or a
 * FYPOResponse code.
 */
public class FYPOLoginCallbackInfo {
    private int status;
    private String openId;
    private String token;
    private String unionId;
    private String userName;

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOpenId() {
        return FYStringUtils.clearNull(this.openId);
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return FYStringUtils.clearNull(this.token);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUnionId() {
        return FYStringUtils.clearNull(this.unionId);
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
