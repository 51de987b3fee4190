package com.brivania.gamereport2.api;

import com.brivania.gamereport2.bean.FYGAccountLoginInfo;
import com.brivania.gamereport2.bean.FYGCommonEventInfo;
import com.brivania.gamereport2.bean.FYGEnterGameInfo;
import com.brivania.gamereport2.bean.FYStartInfo;

/**
 * FYG Controller
 *
 */
public interface FYGControllerInterface {

	/**
	 * account login
	 * 
	 * @param info
	 */
	void accountLogin(FYGAccountLoginInfo info);

	/**
	 * enter game
	 * 
	 * @param info
	 */
	void enterGame(FYGEnterGameInfo info);

	/**
	 * start
	 * 
	 * @param info
	 */
	void start(FYStartInfo info);

	/**
	 * custom event
	 * 
	 * @param info
	 */
	void commonEvent(FYGCommonEventInfo info);
	
}
