/*
 * Carries the initialization parameters as public strings with getter and setter pairs. As in the
 * other payment models, getters return the field after FYStringUtils.clearNull and setters assign
 * the raw value, so the two ways of reading a field can disagree for unset values. Nothing here
 * checks that required values are present or consistent with one another.
 */
package com.brivania.pay.google.model;

import com.brivania.core.utils.FYStringUtils;

/**
 * Desc   初始化参数
 */
public class FYPayInitInfo {
    /**
     * The fields are public and mutable, so any holder of this object can change them between a
     * set and a later get. Setters assign the reference they are given directly.
     */
    public String appId;
    public String appKey;
    public String orientation;
    public String channelId;
    public String subChannelId;
    public String gameIssued;
    public String platformName;
    /**
     * Like the others, the payment code is opaque text here; whatever reads it decides what it
     * means.
     */
    public String paymentCode;

    public String getAppId() {
        return FYStringUtils.clearNull(appId);
    }

    public String getAppKey() {
        return FYStringUtils.clearNull(appKey);
    }

    public String getChannelId() {
        return FYStringUtils.clearNull(channelId);
    }

    public String getGameIssued() {
        return FYStringUtils.clearNull(gameIssued);
    }

    public String getOrientation() {
        return FYStringUtils.clearNull(orientation);
    }

    public String getPaymentCode() {
        return FYStringUtils.clearNull(paymentCode);
    }

    public String getPlatformName() {
        return FYStringUtils.clearNull(platformName);
    }

    public String getSubChannelId() {
        return FYStringUtils.clearNull(subChannelId);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setGameIssued(String gameIssued) {
        this.gameIssued = gameIssued;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public void setSubChannelId(String subChannelId) {
        this.subChannelId = subChannelId;
    }
}
