/*
 * Stores a logged-in user, flagged as auto or not, and reports whether an auto-login user exists.
 */
package com.obdavex.sandbox.platform.api;

import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;

/**
 * 登录信息的本地处理
 */
public interface ISPLocalModel {

    void setLoginInfo(FYSPLoginUserInfo userInfo, boolean isAuto);

    boolean isExistAutoLoginUser();
}
