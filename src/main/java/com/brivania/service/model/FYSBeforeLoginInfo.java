/*
 * Holds only the game version sent before login. getParams wraps it in a one-key JSON object.
 */
package com.brivania.service.model;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYSBeforeLoginInfo {

	//	游戏版本号
	private String gameVersion;

	public String getGameVersion() {
		return FYStringUtils.clearNull(gameVersion);
	}

	public void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
	}

	public String getParams(){
		Map<String, Object> params = new HashMap<>();
		// Uses the raw field, so the value is not passed through clearNull as the getter's would
		// be.
		params.put("gameVersion", gameVersion);

		return FYJSONUtils.mapToJSON(params);
	}

}
