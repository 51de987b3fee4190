/*
 * Request data for IAntiAddictionApi.getCountAmount: callers fill the fields through setters, then
 * getParams flattens them into a JSON object string.
 */
package com.brivania.antiaddiction.model;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYANLimitPayInfo {

    /**
     * Nothing here reads it back; only setUuid writes it and only getParams uses it.
     */
    private String uuid;

    private String openId;

    /**
     * 角色id，按角色统计当月充值
     */
    private String playerId;

    private String serverId;

    /**
     * 本次充值金额（分）
     */
    private String amount;

    /**
     * 透传参数，原样回调
     */
    private String extra;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Builds a fresh map on each call and always puts all six keys, even for fields never set,
     * each value passed through FYStringUtils.clearNull first. The map goes to
     * FYJSONUtils.mapToJSON and nothing is cached, so setter calls made afterwards show up in the
     * next result.
     */
    public String getParams() {
        Map<String, Object> data = new HashMap<>();
        data.put("uuid", FYStringUtils.clearNull(uuid));
        data.put("openId", FYStringUtils.clearNull(openId));
        data.put("playerId", FYStringUtils.clearNull(playerId));
        data.put("serverId", FYStringUtils.clearNull(serverId));
        data.put("amount", FYStringUtils.clearNull(amount));
        data.put("extra", FYStringUtils.clearNull(extra));
        return FYJSONUtils.mapToJSON(data);
    }
}
