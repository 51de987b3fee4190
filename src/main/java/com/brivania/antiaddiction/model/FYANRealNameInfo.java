/*
 * Holds the identifiers and age data a game passes in for real-name checks, and serialises the
 * fields the server receives into JSON through getParams. The verifier reads identityAge and
 * identityBirthday to decide whether to submit, and reads openId to tag its traces.
 */
package com.brivania.antiaddiction.model;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYANRealNameInfo {


    /**
     * 待传openId
     */
    private String openId;

    /**
     * 待传unionid
     */
    private String unionId;

    /**
     * uuid, identityName and identityNo can be reached only through deprecated accessors, and
     * getParams leaves them out of the request.
     */
    private String uuid;

    private String identityName;

    private String identityNo;

    /**
     * 传身份证出生日期
     */
    private String identityBirthday;

    /**
     * 传真实年龄，如果没有身份证信息，则需要传此参数
     */
    private String identityAge;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    @Deprecated
    public String getUuid() {
        return uuid;
    }

    @Deprecated
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Deprecated
    public String getIdentityName() {
        return identityName;
    }

    @Deprecated
    public void setIdentityName(String identityName) {
        this.identityName = identityName;
    }

    @Deprecated
    public String getIdentityNo() {
        return identityNo;
    }

    @Deprecated
    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }

    public String getIdentityBirthday() {
        return identityBirthday;
    }

    public void setIdentityBirthday(String identityBirthday) {
        this.identityBirthday = identityBirthday;
    }

    public String getIdentityAge() {
        return identityAge;
    }

    public void setIdentityAge(String identityAge) {
        this.identityAge = identityAge;
    }

    /**
     * Builds a four-key map of openId, unionId, identityBirthday and identityAge, passing each
     * value through clearNull, then mapToJSON turns it into the JSON text.
     */
    public String getParams(){
        Map<String, Object> data = new HashMap<>();
        data.put("openId", FYStringUtils.clearNull(openId));
        data.put("unionId", FYStringUtils.clearNull(unionId));
        data.put("identityBirthday", FYStringUtils.clearNull(identityBirthday));
        data.put("identityAge", FYStringUtils.clearNull(identityAge));
        return FYJSONUtils.mapToJSON(data);
    }
}
