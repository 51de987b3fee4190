/*
 * Declares local session state: checks for login, an auto-login user and history users, plus
 * setting and clearing user and login info.
 */
package com.brivania.platform.oversea.api;

import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;

import org.json.JSONObject;

public interface ILocalModel {

	boolean isLogin();//是否登录了
	boolean isExistAutoLoginUser();//是否存在自动登录的用户
	boolean hasHistoryUsers();//是否拥有历史用户
	void setUserInfo(JSONObject info);
	void clearUserInfo();
	void setLoginInfo(FYPOLoginUserInfo info);
	void clearLoginInfo();
}
