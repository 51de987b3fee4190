package com.obdavex.sandbox.platform.listener;

import com.obdavex.sandbox.platform.bean.FYSPInitCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPLoginCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPLogoutCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPPayCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPRealnameCallbackInfo;

public interface FYSPPlatformListener {
    void initCallback(FYSPInitCallbackInfo paramFYSPInitResultInfo);

    void loginCallback(FYSPLoginCallbackInfo paramFYSPLoginResultInfo);

    void logoutCallback(FYSPLogoutCallbackInfo paramFYSPLogoutCallbackInfo);

    void payCallback(FYSPPayCallbackInfo paramFYSPPayCallbackInfo);

    void realnameCallback(FYSPRealnameCallbackInfo paramFYSPRealnameCallbackInfo);
}
