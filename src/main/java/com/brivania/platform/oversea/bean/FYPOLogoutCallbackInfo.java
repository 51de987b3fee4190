/*
 * Only an int status travels with the logout callback; it reads 0 until setStatus is called.
 */
package com.brivania.platform.oversea.bean;

/**
 * Logout result for FYPlatformOverseaListener.fypoLogoutCallback.
 */
public class FYPOLogoutCallbackInfo {
    private int status;

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
