/*
 * Callback contract for the three platform operations: one method each for init, login and logout,
 * each given that operation's callback info object.
 */
package com.brivania.platform.oversea.listener;

import com.brivania.platform.oversea.bean.FYPOInitCallbackInfo;
import com.brivania.platform.oversea.bean.FYPOLoginCallbackInfo;
import com.brivania.platform.oversea.bean.FYPOLogoutCallbackInfo;

public interface FYPlatformOverseaListener {

	public abstract void fypoInitCallback(FYPOInitCallbackInfo callbackInfo);

	public abstract void fypoLoginCallback(FYPOLoginCallbackInfo callbackInfo);

	public abstract void fypoLogoutCallback(FYPOLogoutCallbackInfo callbackInfo);
}
