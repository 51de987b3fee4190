/*
 * Write-only holder for the details of one API call. Its only reader, getParams, packs all seven
 * fields into one JSON text, so the whole record travels as a single string.
 */
package com.brivania.debuger.model;

import com.brivania.core.utils.FYJSONUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One API call sent to the debugger: module, method, params and whether it succeeded.
 */
public class FYDebuggerInfo {
    private String sdk;
    private String module;
    private String method;
    private String params;
    private String url;
    private String message;
    private String status;

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the whole record, not only params: a HashMap of all seven fields is handed to
     * FYJSONUtils.mapToJSON. Fields never set go into the map as null; how they appear in the text
     * is up to mapToJSON.
     */
    public String getParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("sdk", sdk);
        map.put("module", module);
        map.put("method", method);
        map.put("params", params);
        map.put("url", url);
        map.put("message", message);
        map.put("status", status);
        return FYJSONUtils.mapToJSON(map);
    }
}
