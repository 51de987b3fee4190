/*
 * Lazily created singleton facade that forwards login, logout, pay, real-name and the other
 * overridden actions to one SandboxActionImpl delegate. After init, switchAccount and userCenter
 * it also reports a trace event to FYLogTrace, tagged with project "sandbox" and this class's
 * version constant. onStart and onStop copy the host activity's visibility into the paused flags
 * of PlatformState and ForegroundState, so the host must call both from its own lifecycle. The two
 * deprecated dev setters do nothing.
 */
package com.obdavex.sandbox.platform;

import com.obdavex.sandbox.platform.api.IFYSPAction;
import com.obdavex.sandbox.platform.bean.FYSPInitInfo;
import com.obdavex.sandbox.platform.bean.FYSPPayInfo;
import com.obdavex.sandbox.platform.bean.FYSPUsercenterData;
import com.obdavex.sandbox.platform.listener.FYSPPlatformListener;
import com.obdavex.sandbox.platform.manager.PlatformState;
import com.obdavex.sandbox.platform.manager.SandboxActionImpl;
import com.obdavex.sandbox.platform.session.ForegroundState;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;

import java.util.Map;

/**
 * FYSandboxPlatform.java
 * 沙盒平台类
 */
public class FYSandboxPlatform implements IFYSPAction {

    //单例对象
    private static FYSandboxPlatform instance;

    public static final String FYSandboxPlatformVersion = "3.3.4";

    public static final String FYSandboxPlatformName = "FYSandboxPlatform";

    private IFYSPAction mAction;

    private FYSandboxPlatform(){
        // The delegate is built once per facade, and since getInstance hands out a single facade,
        // one SandboxActionImpl backs every forwarded call.
        if (mAction == null){
            mAction = new SandboxActionImpl();
        }
    }

    /**
     * 获取单例对象
     * @return 沙盒平台
     */
    public static FYSandboxPlatform getInstance(){
        // The first call creates the instance; every later call returns that same object, so its
        // delegate lives as long as the static field.
        if (instance == null){
            instance = new FYSandboxPlatform();
        }
        return instance;
    }


    @Override
    public void doInit(FYSPInitInfo info,FYSPPlatformListener listener) {
        // The delegate runs first, so the "13001"/"init" event is reported only after doInit
        // returns, and not at all if doInit throws.
        mAction.doInit(info,listener);

        // 初始化打点
        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setId("13001");
        traceInfo.setProject("sandbox");
        traceInfo.setProjectVersion(FYSandboxPlatformVersion);
        traceInfo.setDesc("init");
        traceInfo.setLevel("1");
        FYLogTrace.getInstance().report(traceInfo);
    }

    @Override
    public void login() {
        mAction.login();
    }

    @Override
    public void logout() {
        mAction.logout();
    }

    @Override
    public void switchAccount() {
        // As with init, the "13006"/"switch" event, extra "0", is sent only after the delegate
        // returns normally.
        mAction.switchAccount();

        // 切换账号打点
        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setId("13006");
        traceInfo.setProject("sandbox");
        traceInfo.setProjectVersion(FYSandboxPlatformVersion);
        traceInfo.setDesc("switch");
        traceInfo.setExtra("0");
        traceInfo.setLevel("1");
        FYLogTrace.getInstance().report(traceInfo);
    }

    @Override
    public void userCenter(FYSPUsercenterData data) {
        mAction.userCenter(data);

        // 用户中心打点
        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setId("13005");
        traceInfo.setProject("sandbox");
        traceInfo.setProjectVersion(FYSandboxPlatformVersion);
        traceInfo.setDesc("usercenter");
        traceInfo.setExtra("0");
        traceInfo.setLevel("1");
        FYLogTrace.getInstance().report(traceInfo);
    }

    @Override
    public void pay(FYSPPayInfo info) {
        mAction.pay(info);
    }

    @Deprecated
    public void setDev(boolean isDev) {

    }

    @Deprecated
    public void setDevURLMap(Map devURLMap) {

    }

    @Override
    public void realName() { mAction.realName(); }

    @Override
    public boolean isRealName() { return mAction.isRealName(); }

    /**
     * 方法说明:Activity的生命周期方法
     */
    public void onStart() {
        // Clearing both shared flags marks the platform as in the foreground for any component
        // reading them; onStop sets the same two flags back to true.
        PlatformState.getInstance().paused = false;

        ForegroundState.getInstance().paused = false;
    }

    /**
     * 方法说明:Activity的生命周期方法
     */
    public void onStop() {
        ForegroundState.getInstance().paused = true;

        PlatformState.getInstance().paused = true;
    }

    /**
     * Both name() and version() return constants, and the version is the same value stamped on
     * each trace event.
     */
    public String name() {
        return FYSandboxPlatformName;
    }

    public String version() {
        return FYSandboxPlatformVersion;
    }
}
