/*
 * A plain holder for the outcome of one polled request, filled through setters and read back by
 * getters; it does no work of its own.
 */
package com.brivania.core.model;

import com.brivania.core.polling.FYCPollingQueueTask;

/**
 * What a polled request gave: its body, HTTP status, task and how often it was retried.
 */
public class FYCPollingQueueResponse {

    private String result;
    /**
     * The HTTP status code, kept apart from the response body in result.
     */
    private int httpStatus;
    private int timeInterval;
    private FYCPollingQueueTask task;
    /**
     * This stays 0 until setRetryTimes is called.
     */
    private int retryTimes;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public FYCPollingQueueTask getTask() {
        return task;
    }

    public void setTask(FYCPollingQueueTask task) {
        this.task = task;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }
}
