/*
 * Holds the app id and channel id for initialization. getParams serializes both into a JSON
 * object.
 */
package com.brivania.service.model;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYSInitInfo {

	private String appId;
	// 渠道
	private String channelId;

	public String getAppId() {
		return FYStringUtils.clearNull(appId);
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getChannelId() {
		return FYStringUtils.clearNull(channelId);
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getParams(){
		Map<String, Object> params = new HashMap<>();
		// Both entries read the raw fields, so unlike the getters they are not passed through
		// clearNull.
		params.put("appId", appId);
		params.put("channelId", channelId);

		return FYJSONUtils.mapToJSON(params);
	}

}
