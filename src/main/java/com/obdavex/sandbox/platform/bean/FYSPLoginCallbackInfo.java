/*
 * Login result for the sandbox platform: an int status plus message, userId, token and age, all
 * strings. Every string getter goes through FYStringUtils.clearNull, and status reads 0 until
 * setStatus is called.
 */
package com.obdavex.sandbox.platform.bean;

import com.brivania.core.utils.FYStringUtils;

public class FYSPLoginCallbackInfo {
    /**
     * age is kept as a string, not a number; nothing here parses or checks it.
     */
    private String age;
    private String message;
    private int status;
    private String token;
    private String userId;

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return FYStringUtils.clearNull(this.message);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUserId() {
        return FYStringUtils.clearNull(this.userId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return FYStringUtils.clearNull(this.token);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAge() {
        return FYStringUtils.clearNull(this.age);
    }

    public void setAge(String age) {
        this.age = age;
    }
}
