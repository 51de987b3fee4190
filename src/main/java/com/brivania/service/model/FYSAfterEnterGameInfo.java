/*
 * Holds the player, server and version details given after entering a game. getParams turns them
 * into a JSON object through FYJSONUtils.mapToJSON, with eight keys named after the fields. Only
 * getGameVersion passes its value through clearNull; every other getter returns the stored value
 * as set.
 */
package com.brivania.service.model;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYSAfterEnterGameInfo {

	//	角色等级
	private String playerLevel;
	//  区服id
	private String serverId;
	// 	区服名称
	private String serverName;
	//	游戏角色ID
	private String playerId;
	//  游戏角色名称
	private String playerName;
	//  VIP等级
	private String playerLevelVip;
	//	用户ID
	private String openId;
	//	游戏版本号
	private String gameVersion;

	public String getPlayerLevel() {
		return playerLevel;
	}

	public void setPlayerLevel(String playerLevel) {
		this.playerLevel = playerLevel;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getPlayerId() {
		return playerId;
	}

	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	public String getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public String getPlayerLevelVip() {
		return playerLevelVip;
	}

	public void setPlayerLevelVip(String playerLevelVip) {
		this.playerLevelVip = playerLevelVip;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/**
	 * Returns what clearNull makes of the stored version, while the stored field itself stays as
	 * set.
	 */
	public String getGameVersion() {
		return FYStringUtils.clearNull(gameVersion);
	}

	public void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
	}

	public String getParams(){
		Map<String, Object> params = new HashMap<>();
		// The raw field is used here, not getGameVersion, so this entry skips clearNull. The
		// entries below go through plain getters, so they also carry whatever was set, null
		// included.
		params.put("gameVersion", gameVersion);
		params.put("openId", getOpenId());
		params.put("serverId", getServerId());
		params.put("serverName", getServerName());
		params.put("playerId", getPlayerId());
		params.put("playerName", getPlayerName());
		params.put("playerLevel", getPlayerLevel());
		params.put("playerLevelVip", getPlayerLevelVip());

		return FYJSONUtils.mapToJSON(params);
	}

}
