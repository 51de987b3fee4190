/*
 * Describes one purchase for reporting and serializes it to JSON. All four values are strings,
 * amount and sandbox included, so no number or flag parsing happens here; each getter filters its
 * field through FYStringUtils.clearNull, and getParams reads only through the getters.
 */
package com.brivania.gamereport2.bean;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYGPayInfo {

    private String amount;
    private String goodsId;
    private String orderId;
    private String sandbox;

    public String getOrderId() {
        return FYStringUtils.clearNull(orderId);
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAmount() {
        return FYStringUtils.clearNull(amount);
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getGoodsId() {
        return FYStringUtils.clearNull(goodsId);
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getSandbox() {
        return FYStringUtils.clearNull(sandbox);
    }

    public void setSandbox(String sandbox) {
        this.sandbox = sandbox;
    }

    /**
     * Field names are used unchanged as keys, so the output has orderId, amount, goodsId and
     * sandbox, each taken from its getter.
     */
    public String getParams() {
        Map<String, Object> data = new HashMap<>();
        data.put("orderId", getOrderId());
        data.put("amount", getAmount());
        data.put("goodsId", getGoodsId());
        data.put("sandbox", getSandbox());
        return FYJSONUtils.mapToJSON(data);
    }
}
