/*
 * Holds one queued request, made of an id, a url, a params map and a failure counter, and converts
 * it to and from a plain map for storage.
 */
package com.brivania.platform.oversea.queue;

import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYOPIntiRequestQueueTask {

    private String taskId;
    private String url;
    private Map params;

    /**
     * Starts at 0 and changes only through the setter; getMap does not include it, so it is not
     * stored.
     */
    private int failureTimes;


    public FYOPIntiRequestQueueTask(String taskId, String url, Map params) {
        this.taskId = taskId;
        this.url = url;
        this.params = params;
        this.failureTimes = 0;
    }


    @SuppressWarnings("unchecked")
    public Map getMap() {
        Map map = new HashMap();
        if (!FYStringUtils.isEmpty(this.taskId)) {
            map.put("taskId", this.taskId);
        }
        if (!FYStringUtils.isEmpty(this.url)) {
            map.put("url", this.url);
        }
        if (this.params != null && !this.params.isEmpty()) {
            map.put("params", this.params);
        }
        return map;
    }


    @SuppressWarnings("unchecked")
    public static FYOPIntiRequestQueueTask getTask(Map map) {
        FYOPIntiRequestQueueTask task;
        try {
            String taskId = (String) map.get("taskId");
            String url = (String) map.get("url");
            HashMap params = (HashMap) map.get("params");
            task = new FYOPIntiRequestQueueTask(taskId, url, params);
        } catch (Exception e) {
            task = null;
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
        return params;
    }

    public void setParams(Map params) {
        this.params = params;
    }


    public int getFailureTimes() {
        return failureTimes;
    }

    public void setFailureTimes(int failureTimes) {
        this.failureTimes = failureTimes;
    }
}
