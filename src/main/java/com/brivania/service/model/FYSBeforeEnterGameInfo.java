/*
 * Holds the user id and game version sent before entering a game. getParams serializes them as a
 * two-key JSON object.
 */
package com.brivania.service.model;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYSBeforeEnterGameInfo {

	//	用户ID
	private String openId;
	//	游戏版本号
	private String gameVersion;

	public String getOpenId() {
		return FYStringUtils.clearNull(openId);
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getGameVersion() {
		return FYStringUtils.clearNull(gameVersion);
	}

	public void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
	}

	public String getParams(){
		Map<String, Object> params = new HashMap<>();
		// The version comes from the raw field and skips clearNull, while openId goes through its
		// clearing getter.
		params.put("gameVersion", gameVersion);
		params.put("openId", getOpenId());

		return FYJSONUtils.mapToJSON(params);
	}

}
