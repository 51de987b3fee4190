/*
 * Actions the game calls on the sandbox platform. doInit receives the listener along with the init
 * data, and the other calls take at most one argument each. isRealName is the only one that
 * returns a value.
 */
package com.obdavex.sandbox.platform.api;

import com.obdavex.sandbox.platform.bean.FYSPInitInfo;
import com.obdavex.sandbox.platform.bean.FYSPPayInfo;
import com.obdavex.sandbox.platform.bean.FYSPUsercenterData;
import com.obdavex.sandbox.platform.listener.FYSPPlatformListener;

/**
 * 沙盒平台对外提供的操作
 */
public interface IFYSPAction {

    void doInit(FYSPInitInfo info, FYSPPlatformListener listener);

    void login();

    void logout();

    void switchAccount();

    void userCenter(FYSPUsercenterData data);

    void pay(FYSPPayInfo info);

    void realName();

    boolean isRealName();
}
