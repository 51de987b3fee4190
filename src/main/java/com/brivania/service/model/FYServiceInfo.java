/*
 * Holds role, server, version, user and extra details for the customer service page. getParams
 * serializes nine of them as a JSON object and passes every value through clearNull. getServerName
 * is the only getter that returns its field without clearNull, so the getter and the JSON can
 * differ for serverName.
 */
package com.brivania.service.model;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;

public class FYServiceInfo {

	// 区服ID
	private String serverId;
	/**
	 * The server name, returned raw by its getter but cleared in getParams.
	 */
	private String serverName;
	// 角色ID
	private String roleId;
	// 角色名称
	private String roleName;
	// 角色等级
	private String roleLevel;
	// vip等级
	private String vipLevel;
	// 游戏版本号
	private String gameVersion;
	// 用户ID
	private String userId;
	// 扩展字段
	private String extra;

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerId() {
		return FYStringUtils.clearNull(serverId);
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getRoleId() {
		return FYStringUtils.clearNull(roleId);
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return FYStringUtils.clearNull(roleName);
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return FYStringUtils.clearNull(roleLevel);
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getVipLevel() {
		return FYStringUtils.clearNull(vipLevel);
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getGameVersion() {
		return FYStringUtils.clearNull(gameVersion);
	}

	public void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
	}

	public String getUserId() {
		return FYStringUtils.clearNull(userId);
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getExtra() {
		return FYStringUtils.clearNull(extra);
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getParams(){
		HashMap<String, Object> dataMap = new HashMap<>();
		// Each entry runs its field through clearNull itself, so the map matches the clearing
		// getters rather than the raw fields.
		dataMap.put("roleId", FYStringUtils.clearNull(roleId));
		dataMap.put("roleName", FYStringUtils.clearNull(roleName));
		dataMap.put("roleLevel", FYStringUtils.clearNull(roleLevel));
		dataMap.put("serverId",  FYStringUtils.clearNull(serverId));
		dataMap.put("vipLevel",  FYStringUtils.clearNull(vipLevel));
		dataMap.put("gameVersion", FYStringUtils.clearNull(gameVersion));
		dataMap.put("userId", FYStringUtils.clearNull(userId));
		dataMap.put("extra", FYStringUtils.clearNull(extra));
		// Here serverName is cleared, unlike in getServerName.
		dataMap.put("serverName", FYStringUtils.clearNull(serverName));

		return FYJSONUtils.mapToJSON(dataMap);
	}
}
