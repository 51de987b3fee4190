/*
 * Keeps the paying user's four identifiers in memory and mirrors each one to FYStorageUtils under
 * a fixed key. Setters write both the field and storage. Getters return the field, but when
 * FYStringUtils.isEmpty reports it empty they first reload it from storage, log it and cache it.
 * This lets a value that storage still holds come back on the first read after the field is empty.
 * getInstance shares one lazily created object, though the constructor is not private.
 */
package com.brivania.pay.google.model;

import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;

/**
 * Desc   支付userInfo
 */
public class FYPayUserInfo {
    public String openId;
    public String unionId;
    public String roleId;
    public String userId;
    public FYStorageUtils mStorageUtils = new FYStorageUtils();
    public static FYPayUserInfo instance;
    public static final String FY_GOOGLE_PAY_OPEN_ID = "FY_GOOGLE_PAY_OPEN_ID";
    public static final String FY_GOOGLE_PAY_UNION_ID = "FY_GOOGLE_PAY_UNION_ID";
    public static final String FY_GOOGLE_PAY_ROLE_ID = "FY_GOOGLE_PAY_ROLE_ID";
    public static final String FY_GOOGLE_PAY_USER_ID = "FY_GOOGLE_PAY_USER_ID";

    /**
     * Returns the same object on every call once it exists. Objects built directly with new read
     * and write the same storage keys, so they share stored values but not the cached fields.
     */
    public static FYPayUserInfo getInstance(){
        if (instance == null){
            instance = new FYPayUserInfo();
        }
        return  instance;
    }

    public String getOpenId() {
        // An empty value in memory triggers a storage read on each call, so a key that was never
        // stored is looked up again every time.
        if (FYStringUtils.isEmpty(openId)){
            openId = mStorageUtils.getString(FY_GOOGLE_PAY_OPEN_ID);
            FYLog.d(openId);
        }
        return FYStringUtils.clearNull(openId);
    }

    public String getRoleId() {
        if (FYStringUtils.isEmpty(roleId)){
            roleId = mStorageUtils.getString(FY_GOOGLE_PAY_ROLE_ID);
            FYLog.d(roleId);
        }
        return FYStringUtils.clearNull(roleId);
    }

    public String getUnionId() {
        if (FYStringUtils.isEmpty(unionId)){
            unionId = mStorageUtils.getString(FY_GOOGLE_PAY_UNION_ID);
            FYLog.d(unionId);
        }
        return FYStringUtils.clearNull(unionId);
    }

    public String getUserId() {
        if (FYStringUtils.isEmpty(userId)){
            userId = mStorageUtils.getString(FY_GOOGLE_PAY_USER_ID);
            FYLog.d(userId);
        }
        return FYStringUtils.clearNull(userId);
    }

    /**
     * The given value is written to storage as is; if it is empty, the next getter call falls back
     * to a storage read.
     */
    public void setOpenId(String openId) {
        this.openId = openId;
        mStorageUtils.setString(FY_GOOGLE_PAY_OPEN_ID,openId);
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
        mStorageUtils.setString(FY_GOOGLE_PAY_ROLE_ID,roleId);

    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
        mStorageUtils.setString(FY_GOOGLE_PAY_UNION_ID,unionId);

    }

    public void setUserId(String userId) {
        this.userId = userId;
        mStorageUtils.setString(FY_GOOGLE_PAY_USER_ID,userId);

    }

}
