package com.brivania.gamereport2.bean;

import com.brivania.core.utils.FYStringUtils;

import java.util.Map;

/**
 * Custom event data: the caller's event id, sent as the report code, and its params map, merged
 * into the report as is.
 */
public class FYGCommonEventInfo {

    private String eventId;
    /**
     * Raw map that may be null. It is returned as set, without a copy.
     */
    private Map params;

    public String getEventId() {
        return FYStringUtils.clearNull(eventId);
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public Map getParams() {
        return params;
    }

    public void setParams(Map params) {
        this.params = params;
    }
}
