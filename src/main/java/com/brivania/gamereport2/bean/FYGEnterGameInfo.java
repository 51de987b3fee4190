/*
 * Carries the player's state on entering a game and turns it into a JSON string for reporting.
 * Setters keep raw values, getters route each field through FYStringUtils.clearNull, and getParams
 * reads the fields only through those getters.
 */
package com.brivania.gamereport2.bean;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYGEnterGameInfo {

    private String vipLev;
    private String playLev;
    private String playerId;
    private String serverId;

    public String getVipLev() {
        return FYStringUtils.clearNull(vipLev);
    }

    public void setVipLev(String vipLev) {
        this.vipLev = vipLev;
    }

    public String getPlayLev() {
        return FYStringUtils.clearNull(playLev);
    }

    public void setPlayLev(String playLev) {
        this.playLev = playLev;
    }

    public String getPlayerId() {
        return FYStringUtils.clearNull(playerId);
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getServerId() {
        return FYStringUtils.clearNull(serverId);
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * Two keys differ from their field names: playLev is written as playerLevel and vipLev as
     * vipLevel, so renaming a field does not change the output keys.
     */
    public String getParams() {
        Map<String, Object> data = new HashMap<>();
        data.put("serverId", getServerId());
        data.put("playerId", getPlayerId());
        data.put("playerLevel", getPlayLev());
        data.put("vipLevel", getVipLev());
        return FYJSONUtils.mapToJSON(data);
    }
}
