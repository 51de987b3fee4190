/*
 * Init result holding an int status, 0 until set, and a message read through
 * FYStringUtils.clearNull.
 */
package com.obdavex.sandbox.platform.bean;

import com.brivania.core.utils.FYStringUtils;

public class FYSPInitCallbackInfo {
    private String message;
    private int status;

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
}
