/*
 * Carries only an int status for the init callback, with no message or data.
 */
package com.brivania.platform.oversea.bean;

/**
 * Init result for FYPlatformOverseaListener.fypoInitCallback.
 */
public class FYPOInitCallbackInfo {
    private int status;

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
