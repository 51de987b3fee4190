/*
 * Entry point for the oversea platform SDK. It implements OverseaPlatform by forwarding each call
 * to the single FYAction held in mAction. The init, switch-account and user-center calls also send
 * a FYLogTraceInfo report through FYLogTrace after forwarding, each tagged with project "fypo" and
 * the version constant. login, bindAccount, isBind and logout only forward. getInstance lazily
 * creates one shared object.
 */
package com.brivania.platform.oversea;

import app.oversea.account.OverseaPlatform;

import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.platform.oversea.bean.FYPOInitInfo;
import com.brivania.platform.oversea.listener.FYPlatformOverseaListener;
import com.brivania.platform.oversea.manager.FYAction;

/**
 * Desc   oversea平台sdk入口类
 */
public class FYPlatformOversea implements OverseaPlatform {

  public static FYPlatformOversea instance ;
  public OverseaPlatform mAction = new FYAction();
  /**
   * Sent as projectVersion in every trace report this class builds.
   */
  public static final String FYPlatformOverseaVersion = "3.3.16";

  public static FYPlatformOversea getInstance() {
    if (instance == null ){
      instance = new FYPlatformOversea();
    }
    return instance;
  }

  /**
   * A null initInfo or listener ends the call silently: nothing is forwarded, no trace is reported
   * and no listener is called back.
   */
  @Override
  public void doInit(FYPOInitInfo initInfo, FYPlatformOverseaListener listener) {
    if (initInfo == null){
      return;
    }
    if (listener == null){
      return;
    }
    mAction.doInit(initInfo,listener);
    // The report is built only after mAction.doInit returns, so an exception thrown there skips
    // it.
    FYLogTraceInfo tracerInfo = new FYLogTraceInfo();
    tracerInfo.setId("41001");
    tracerInfo.setProject("fypo");
    tracerInfo.setProjectVersion(FYPlatformOverseaVersion);
    tracerInfo.setDesc("init");
    tracerInfo.setLevel("1");
    FYLogTrace.getInstance().report(tracerInfo);
  }

  @Override
  public void login() {
    mAction.login();
  }

  @Override
  public void switchAccount() {
    mAction.switchAccount();
    FYLogTraceInfo tracerInfo = new FYLogTraceInfo();
    tracerInfo.setId("41006");
    tracerInfo.setProject("fypo");
    tracerInfo.setProjectVersion(FYPlatformOverseaVersion);
    tracerInfo.setDesc("switch");
    tracerInfo.setLevel("1");
    FYLogTrace.getInstance().report(tracerInfo);
  }

  @Override
  public void bindAccount() {
    mAction.bindAccount();
  }

  @Override
  public boolean isBind() {
    return mAction.isBind();
  }

  @Override
  public void showUserCenter() {
    mAction.showUserCenter();
    FYLogTraceInfo tracerInfo = new FYLogTraceInfo();
    tracerInfo.setId("41005");
    tracerInfo.setProject("fypo");
    tracerInfo.setProjectVersion(FYPlatformOverseaVersion);
    tracerInfo.setDesc("usercenter");
    tracerInfo.setLevel("1");
    FYLogTrace.getInstance().report(tracerInfo);
  }

  @Override
  public void logout() {
    mAction.logout();
  }
}
