/*
 * Collects role data for the user center, and getParams serializes it into a JSON string of seven
 * keys, each value passed through FYStringUtils.clearNull.
 */
package com.brivania.combine.model;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Role data shown with the user center. As in FYCombinePayInfo, the role setters copy into the
 * player fields.
 */
public class FYCombineUserCenterInfo {
    /**
     * Written by setPlayerId and, when the input is non-empty, by setRoleId; whichever call comes
     * last wins.
     */
    private String playerId;
    private String playerName;
    /**
     * Only setRoleLevel writes this, since there is no setPlayerLevel.
     */
    private String playerLevel;
    private String vipLevel;
    private String serverId;
    private String serverName;
    private String extra;

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setRoleId(String roleId) {
        // Empty input is ignored, so an existing value survives: setPlayerId("7") then
        // setRoleId("") keeps "7", while setRoleId("9") makes it "9".
        if (!FYStringUtils.isEmpty(roleId)) {
            this.playerId = roleId;
        }
    }

    public void setRoleName(String roleName) {
        if (!FYStringUtils.isEmpty(roleName)) {
            this.playerName = roleName;
        }
    }

    public void setRoleLevel(String roleLevel) {
        if (!FYStringUtils.isEmpty(roleLevel)) {
            this.playerLevel = roleLevel;
        }
    }

    /**
     * Reads the fields at call time, so setters called later do not change a result already
     * returned; fields never set still appear as keys.
     */
    public String getParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("playerId", FYStringUtils.clearNull(playerId));
        params.put("playerName", FYStringUtils.clearNull(playerName));
        params.put("playerLevel", FYStringUtils.clearNull(playerLevel));
        params.put("vipLevel", FYStringUtils.clearNull(vipLevel));
        params.put("serverId", FYStringUtils.clearNull(serverId));
        params.put("serverName", FYStringUtils.clearNull(serverName));
        params.put("extra", FYStringUtils.clearNull(extra));
        return FYJSONUtils.mapToJSON(params);
    }
}
