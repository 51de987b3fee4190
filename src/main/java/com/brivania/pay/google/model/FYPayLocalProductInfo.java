/*
 * Describes one store product and turns it into two outgoing forms. getMapParams builds a Map with
 * snake_case keys. getParams puts the same six values under camelCase keys and hands them to
 * FYJSONUtils.mapToJSON for a JSON string. Both read through the getters, so each value first
 * passes FYStringUtils.clearNull.
 */
package com.brivania.pay.google.model;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc   本地商品信息
 */
public class FYPayLocalProductInfo {
    public String productId;
    public String title;
    public String desc;
    public String price;
    public String formatPrice;
    public String currencyCode;

    public String getCurrencyCode() {
        return FYStringUtils.clearNull(currencyCode);
    }

    public String getDesc() {
        return FYStringUtils.clearNull(desc);
    }

    public String getFormatPrice() {
        return FYStringUtils.clearNull(formatPrice);
    }

    /**
     * Uses a raw Map type: it is filled only with strings, but callers can put other types into
     * it. For example, productId "p1" and price "0.99" come out as product_id → "p1" and price →
     * "0.99".
     */
    public Map getMapParams() {
        Map map = new HashMap();
        map.put("product_id", this.getProductId());
        map.put("title", this.getTitle());
        map.put("desc", this.getDesc());
        map.put("price", this.getPrice());
        map.put("format_price", this.getFormatPrice());
        map.put("currency_code", this.getCurrencyCode());
        return map;
    }

    /**
     * Holds the same data as getMapParams under different keys, for example formatPrice instead of
     * format_price, so a consumer must match the key style. The entries sit in a HashMap, whose
     * iteration order is not the order of the put calls.
     */
    public String getParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("productId", getProductId());
        params.put("title", getTitle());
        params.put("desc", getDesc());
        params.put("price", getPrice());
        params.put("formatPrice", getFormatPrice());
        params.put("currencyCode", getCurrencyCode());
        return FYJSONUtils.mapToJSON(params);
    }

    public String getPrice() {
        return FYStringUtils.clearNull(price);
    }

    public String getProductId() {
        return FYStringUtils.clearNull(productId);
    }

    public String getTitle() {
        return FYStringUtils.clearNull(title);
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFormatPrice(String formatPrice) {
        this.formatPrice = formatPrice;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
