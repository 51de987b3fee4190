/*
 * Holds the fields of one payment request as plain strings. Every getter passes its field through
 * FYStringUtils.clearNull, while each setter stores the value unchanged. Callers that read the
 * public fields directly therefore see the raw values, which may be null, rather than what the
 * getters return.
 */
package com.brivania.pay.google.model;

import com.brivania.core.utils.FYStringUtils;

/**
 * Desc   支付信息
 */
public class FYPayInfo {
    /**
     * The amount is kept as a string and is neither parsed nor range-checked here, so whatever
     * format the caller supplies is passed on as is.
     */
    public String amount;
    public String extra;
    /**
     * The order and identity fields below are not validated either. A field that was never set
     * stays null in the field itself.
     */
    public String orderId;
    public String openId;
    public String productId;
    public String roleId;
    public String unionId;
    public String userId;
    public String getAmount() {
        return FYStringUtils.clearNull(amount);
    }

    public String getExtra() {
        return FYStringUtils.clearNull(extra);
    }

    public String getOpenId() {
        return FYStringUtils.clearNull(openId);
    }

    public String getOrderId() {
        return FYStringUtils.clearNull(orderId);
    }

    public String getProductId() {
        return FYStringUtils.clearNull(productId);
    }

    public String getRoleId() {
        return FYStringUtils.clearNull(roleId);
    }

    public String getUnionId() {
        return FYStringUtils.clearNull(unionId);
    }

    public String getUserId() {
        return FYStringUtils.clearNull(userId);
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
