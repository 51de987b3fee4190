/*
 * Picks the customer service backend base URL from the environment type that FYCUrlService
 * reports. "dev" takes the FYS_SERVICE_DEV_URL entry from that service's dev URL map, or the dev
 * constant when the entry is empty. "sit" takes the sit constant, and any other value, null
 * included, takes production. The class is a lazily created singleton. The isDev flag and the
 * local devURLMap field are only read and written through their own accessors, and baseUrl never
 * reads them.
 */
package com.brivania.service.manager;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 客服Url管理
 */
public class FYSUrlManager {

	public static final String FYS_DEV_BASEURL = "http://dev-service.example";

	public static final String FYS_SIT_BASEURL = "https://sit-service.example";

	public static final String FYS_PRO_BASEURL = "https://service.example";

	private static FYSUrlManager instance;

	private FYSUrlManager() {
	}

	public static FYSUrlManager getInstance() {
		if (instance == null) {
			instance = new FYSUrlManager();
		}
		return instance;
	}

	private boolean isDev;

	@Deprecated
	public boolean isDev() {
		return isDev;
	}

	@Deprecated
	public void setDev(boolean dev) {
		isDev = dev;
	}

	/**
	 * 获取url baseurl
	 */
	public String baseUrl() {
		String url = FYS_PRO_BASEURL;
		// 获取当前环境类型
		String environmentType = FYCUrlService.getInstance().getEnvironmentType();
		Map<String, String> devURLMap = FYCUrlService.getInstance().getDevURLMap();

		if ("dev".equals(environmentType)) {
			// A missing map is swapped for an empty one, so the lookup below returns null and the
			// dev constant is used.
			if (devURLMap == null) {
				devURLMap = new HashMap<>();
			}
			//开发地址
			url = devURLMap.get("FYS_SERVICE_DEV_URL");
			if (FYStringUtils.isEmpty(url)) {
				url = FYS_DEV_BASEURL;
			}
		} else if ("sit".equals(environmentType)) {
			//测试环境
			url = FYS_SIT_BASEURL;
		} else {
			url = FYS_PRO_BASEURL;
		}

		return url;
	}

	/**
	 * 获取开发地址列表
	 */
	@Deprecated
	public Map<String, String> getDevURLMap() {
		return devURLMap;
	}

	@Deprecated
	public void setDevURLMap(Map<String, String> devURLMap) {
		this.devURLMap = devURLMap;
	}

	private Map<String, String> devURLMap;

}
