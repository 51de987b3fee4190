/*
 * The contract a host implements to receive platform results, with one callback each for
 * initialisation, login, logout, payment and real-name checks, each taking that event's info bean.
 */
package com.obdavex.sandbox.platform.listener;

import com.obdavex.sandbox.platform.bean.FYSPInitCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPLoginCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPLogoutCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPPayCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPRealnameCallbackInfo;

public interface FYSPPlatformListener {
    void initCallback(FYSPInitCallbackInfo info);

    void loginCallback(FYSPLoginCallbackInfo info);

    void logoutCallback(FYSPLogoutCallbackInfo info);

    void payCallback(FYSPPayCallbackInfo info);

    void realnameCallback(FYSPRealnameCallbackInfo info);
}
