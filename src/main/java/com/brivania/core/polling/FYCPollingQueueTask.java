/*
 * A holder for one polling request (id, URL and parameters) that converts to and from a plain map
 * with the keys taskId, url and params, the form FYCPollingQueue stores.
 */
package com.brivania.core.polling;

import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYCPollingQueueTask {

    private String taskId;
    private String url;
    private Map params;

    public FYCPollingQueueTask(String taskId, String url, Map params) {
        this.taskId = taskId;
        this.url = url;
        this.params = params;
    }

    public Map getMap() {

        Map task = new HashMap();
        // Empty fields are left out, so after a round trip an empty params map comes back as null.
        if (!FYStringUtils.isEmpty(taskId)) {
            task.put("taskId", taskId);
        }
        if (!FYStringUtils.isEmpty(url)) {
            task.put("url", url);
        }
        if (params != null && !params.isEmpty()) {
            task.put("params", params);
        }
        return task;
    }

    public static FYCPollingQueueTask getTask(Map map) {

        FYCPollingQueueTask task = null;
        try {
            String taskId = (String) map.get("taskId");
            String url = (String) map.get("url");
            // params must be a HashMap; any other Map type makes the cast fail, the exception is
            // printed and null is returned. Missing keys give null fields.
            HashMap params = (HashMap) map.get("params");
            task = new FYCPollingQueueTask(taskId, url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return task;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map getParams() {
        // Returns the live map, which FYCPollingQueue merges updates into directly.
        return params;
    }

    public void setParams(Map params) {
        this.params = params;
    }
}
