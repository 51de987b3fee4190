/*
 * A status, message and data-map container that serializes to a map or JSON under the keys status,
 * message and data. It defaults to FAILURE with an empty message and data map. getMessage supplies
 * a default text when the message is empty.
 */
package com.brivania.core.model;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYResponse {

    public final static int SUCCESS = 0;
    public final static int FAILURE = -1;

    private int status = FYResponse.FAILURE;
    private String message = "";
    private Map dataMap;
    private String extraMessage;

    public FYResponse() {
        this(FAILURE, "", new HashMap());
    }
    
    public FYResponse(int status, String message) {
        this(status, message, new HashMap());
    }

    public FYResponse(int status, String message, Map dataMap) {
        this.status = status;
        this.message = FYStringUtils.clearNull(message);
        // The constructors never leave dataMap null; setDataMap does not apply this replacement.
        this.dataMap = dataMap != null ? dataMap : new HashMap();
    }

    public void setDataValue(String key, Object value) {

        if (FYStringUtils.isEmpty(key)) {
            return;
        }
        // Null values are ignored, so an existing entry cannot be cleared this way and keeps its
        // old value.
        if (value == null) {
            return;
        }
        dataMap.put(key, value);
    }

    public Object getDataValue(String key) {

        if (FYStringUtils.isEmpty(key)) {
            return null;
        }
        return dataMap.get(key);
    }

    public Map toMap() {

        Map map = new HashMap();
        map.put("status", status);
        map.put("message", message);
        // The data entry is the same map object, so later setDataValue calls also show up in a map
        // already returned.
        map.put("data", dataMap);
        return map;
    }

    public String toJSON() {
        // Serializes the raw message field, not getMessage's default, so an empty message comes
        // out as "".
        return FYJSONUtils.mapToJSON(toMap());
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        String msg = message;
        if (FYStringUtils.isEmpty(msg)) {
            // An empty message becomes "成功" (success) for SUCCESS, "失败" (failure) for FAILURE and
            // "" for any other status.
            switch (status) {
                case SUCCESS:
                    msg = "成功";
                    break;
                case FAILURE:
                    msg = "失败";
                    break;
                default:
                    msg = "";
                    break;
            }
        }
        return msg;
    }

    public void setMessage(String message) {
        // Unlike the constructor, this stores the value without passing it through clearNull.
        this.message = message;
    }

    public Map getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map dataMap) {
        this.dataMap = dataMap;
    }

    public String getExtraMessage() {
        // extraMessage is not included in toMap or toJSON.
        return FYStringUtils.clearNull(extraMessage);
    }

    public void setExtraMessage(String message) {
        this.extraMessage = message;
    }
}
