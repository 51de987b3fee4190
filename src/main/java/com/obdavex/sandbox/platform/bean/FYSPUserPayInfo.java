/*
 * Holds one order's notify URL, order id and payment amount, all as strings. Each getter passes
 * its field through FYStringUtils.clearNull. The amount is never parsed or range-checked here.
 */
package com.obdavex.sandbox.platform.bean;

import com.brivania.core.utils.FYStringUtils;

/**
 * Order fields sent to /order/pay.
 */
public class FYSPUserPayInfo {
    private String notifyUrl;
    private String orderId;
    private String payAmount;

    public String getNotifyUrl() {
        return FYStringUtils.clearNull(this.notifyUrl);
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

    public String getPayAmount() {
        return FYStringUtils.clearNull(this.payAmount);
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }
}
