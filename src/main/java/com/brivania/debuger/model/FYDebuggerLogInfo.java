/*
 * Mutable record of all-string fields with a getter and setter for each. The card adapter shows
 * its params, message, status and time, and the history map holds lists of these records.
 */
package com.brivania.debuger.model;

/**
 * One timestamped entry of a module's call and callback history.
 */
public class FYDebuggerLogInfo {
    /**
     * sdk, module and method identify the call; the card view shows none of them.
     */
    private String sdk;
    private String module;
    private String method;
    private String message;
    private String status;
    private String params;
    /**
     * Kept as preformatted text; this class neither parses nor checks it.
     */
    private String time;

    public String getSdk() {
        return sdk;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
