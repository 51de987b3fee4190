/*
 * Holds the account identifiers from a login and serializes them for reporting. Setters store
 * values as given, while every getter passes its field through FYStringUtils.clearNull before
 * returning it.
 */
package com.brivania.gamereport2.bean;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYGAccountLoginInfo {

    private String openId;
    private String unionId;
    private String userId;

    public String getOpenId() {
        return FYStringUtils.clearNull(openId);
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUnionId() {
        return FYStringUtils.clearNull(unionId);
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    @Deprecated
    public String getUserId() {
        return FYStringUtils.clearNull(userId);
    }

    @Deprecated
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Builds a map of only openId and unionId and returns the string FYJSONUtils.mapToJSON makes
     * from it; userId is kept on the object but never placed in the output.
     */
    public String getParams() {
        Map<String, Object> data = new HashMap<>();
        data.put("openId", getOpenId());
        data.put("unionId", getUnionId());
        return FYJSONUtils.mapToJSON(data);
    }
}
