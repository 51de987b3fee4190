/*
 * Declares the account operations an oversea platform implementation exposes: initialization with
 * a listener, login, logout, binding, switching, user center and bind status.
 */
package com.brivania.platform.oversea.api;

import com.brivania.platform.oversea.bean.FYPOInitInfo;
import com.brivania.platform.oversea.listener.FYPlatformOverseaListener;

public interface IFYPOAction {
	
	void doInit(FYPOInitInfo initInfo, FYPlatformOverseaListener listener);
	void login();
	void logout();
	void bindAccount();
	void switchAccount();
	void showUserCenter();
	boolean isBind();
}
