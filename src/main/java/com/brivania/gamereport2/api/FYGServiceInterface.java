package com.brivania.gamereport2.api;

import java.util.Map;

/**
 * Service
 *
 */
public interface FYGServiceInterface {
	/**
	 * tick
	 * 
	 * @param params
	 * @param urlStr
	 */
	void tick(Map params, String urlStr);
}
