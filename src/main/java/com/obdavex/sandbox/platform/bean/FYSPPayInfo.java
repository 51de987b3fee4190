/*
 * Plain bean for one payment order: notify URL, order id, amount and product id and name. All
 * values are kept as strings.
 */
package com.obdavex.sandbox.platform.bean;

import com.brivania.core.utils.FYStringUtils;

public class FYSPPayInfo {
    private String notifyUrl;
    private String orderId;
    private String payAmount;
    private String productId;
    private String productName;

    /**
     * notifyUrl and payAmount come back as stored and may be null. The other three getters pass
     * through clearNull.
     */
    public String getNotifyUrl() {
        return this.notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getOrderId() {
        return FYStringUtils.clearNull(this.orderId);
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return FYStringUtils.clearNull(this.productId);
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return FYStringUtils.clearNull(this.productName);
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPayAmount() {
        return this.payAmount;
    }

    /**
     * The amount is stored as given, with no numeric parsing or range check.
     */
    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }
}
