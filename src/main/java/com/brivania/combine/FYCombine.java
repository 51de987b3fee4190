/*
 * Sits between a game and a channel container that is loaded by reflection, passing account,
 * payment, UI and lifecycle calls through to it. Each public call checks its input, records a
 * debugger entry and, for most calls, a trace event, and then usually runs the container on the
 * top activity's UI thread. Results return through mContainerCallback, which logs them and
 * forwards them to the listener that doInit stored. A successful channel login first fetches user
 * details over mVolley before the game hears of it. A payment first creates a server order and
 * only calls the container's doPay once that order is created. doInit must run before any result
 * can reach the game, because mListener is only set there.
 */
package com.brivania.combine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brivania.combine.request.UserDetailRequest;
import com.brivania.combine.request.PayOrderRequest;
import com.brivania.combine.manager.FYCombineConfigManager;
import com.brivania.combine.manager.FYCombineURLManager;
import com.brivania.combine.manager.FYCombineUser;
import com.brivania.combine.model.FYCombineInitInfo;
import com.brivania.combine.model.FYCombinePayInfo;
import com.brivania.combine.model.FYCombineResponse;
import com.brivania.combine.model.FYCombineUserCenterInfo;
import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYFileUtil;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimeUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.debuger.FYDebugger;
import com.brivania.debuger.model.FYDMethodInfo;
import com.brivania.debuger.model.FYDRegistModuleInfo;
import com.brivania.debuger.model.FYDebugerVersionInfo;
import com.brivania.debuger.model.FYDebuggerInfo;
import com.brivania.debuger.model.FYDebuggerLogInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton: the constructor is private and the one shared object comes from getInstance.
 */
public class FYCombine {

    /**
     * This version goes into every trace report and into the debugger module registration.
     */
    public static final String VERSION = "3.3.4";
    public static final String NAME = "FYCombine";

    /**
     * Created lazily by getInstance; the bridge methods also reach the singleton through
     * getInstance rather than this.
     */
    private static FYCombine instance;
    /**
     * Set only by doInit, once its listener argument is non-null. Every forwarding path checks it
     * for null, so results that arrive before doInit are logged but reach no one.
     */
    private FYCombineCallback mListener;
    private List<String> mModules;
    /**
     * Obtained in the constructor before registerDebugerModule runs, because that method and all
     * of the logging helpers dereference it.
     */
    private FYDebugger mDebugger;
    /**
     * One request queue serves both the post-login user-detail request and the pay-order request.
     * Its form-urlencoded header is set once in the constructor.
     */
    private FYVolley mVolley;
    /**
     * Loaded by reflection in the constructor and stays null if that fails. The forwarding methods
     * call it without a null check, so the container class must be present for them to work.
     */
    private FYCombineContainerProtocol mContainer;

    /**
     * Describes this module to the debugger: the callable entry points and the callback names,
     * each paired with a display label. Called once, from the constructor. The method ids match
     * the names passed to sendDebugger and logDebugger, and the callback ids match the names used
     * by mContainerCallback and bridgeDoInit, so debugger entries can be matched to registered
     * methods.
     */
    private void registerDebugerModule() {
        FYDRegistModuleInfo info = new FYDRegistModuleInfo();
        info.setModule("combine");
        info.setVersion(VERSION);
        info.setModuleName("聚合渠道模块");

        ArrayList<FYDMethodInfo> methods = new ArrayList<>();

        FYDMethodInfo initMethod = new FYDMethodInfo();
        initMethod.setMethod("doInit");
        initMethod.setMethodName("初始化");
        methods.add(initMethod);

        FYDMethodInfo loginMethod = new FYDMethodInfo();
        loginMethod.setMethod("doLogin");
        loginMethod.setMethodName("登录");
        methods.add(loginMethod);

        FYDMethodInfo logoutMethod = new FYDMethodInfo();
        logoutMethod.setMethod("doLogout");
        logoutMethod.setMethodName("登出");
        methods.add(logoutMethod);

        FYDMethodInfo switchMethod = new FYDMethodInfo();
        switchMethod.setMethod("doSwitchAccount");
        switchMethod.setMethodName("切换用户");
        methods.add(switchMethod);

        FYDMethodInfo payMethod = new FYDMethodInfo();
        payMethod.setMethod("doPay");
        payMethod.setMethodName("支付");
        methods.add(payMethod);

        FYDMethodInfo userCenterMethod = new FYDMethodInfo();
        userCenterMethod.setMethod("doUserCenter");
        userCenterMethod.setMethodName("用户中心");
        methods.add(userCenterMethod);

        FYDMethodInfo collectInfoMethod = new FYDMethodInfo();
        collectInfoMethod.setMethod("doCollectInfo");
        collectInfoMethod.setMethodName("第三方收集信息");
        methods.add(collectInfoMethod);

        FYDMethodInfo exitGameMethod = new FYDMethodInfo();
        exitGameMethod.setMethod("doExitGame");
        exitGameMethod.setMethodName("游戏退出");
        methods.add(exitGameMethod);

        // The lifecycle entries all share one display label and differ only in their method id.
        FYDMethodInfo onCreateMethod = new FYDMethodInfo();
        onCreateMethod.setMethod("onCreate");
        onCreateMethod.setMethodName("生命周期");
        methods.add(onCreateMethod);

        FYDMethodInfo onActivityResultMethod = new FYDMethodInfo();
        onActivityResultMethod.setMethod("onActivityResult");
        onActivityResultMethod.setMethodName("生命周期");
        methods.add(onActivityResultMethod);

        FYDMethodInfo onStartMethod = new FYDMethodInfo();
        onStartMethod.setMethod("onStart");
        onStartMethod.setMethodName("生命周期");
        methods.add(onStartMethod);

        FYDMethodInfo onStopMethod = new FYDMethodInfo();
        onStopMethod.setMethod("onStop");
        onStopMethod.setMethodName("生命周期");
        methods.add(onStopMethod);

        FYDMethodInfo onNewIntentMethod = new FYDMethodInfo();
        onNewIntentMethod.setMethod("onNewIntent");
        onNewIntentMethod.setMethodName("生命周期");
        methods.add(onNewIntentMethod);

        FYDMethodInfo onResumeMethod = new FYDMethodInfo();
        // The id is "onResumed", which matches the public method onResumed rather than the
        // Activity name onResume.
        onResumeMethod.setMethod("onResumed");
        onResumeMethod.setMethodName("生命周期");
        methods.add(onResumeMethod);

        FYDMethodInfo requestPermissionsMethod = new FYDMethodInfo();
        requestPermissionsMethod.setMethod("onRequestPermissionsResult");
        requestPermissionsMethod.setMethodName("生命周期");
        methods.add(requestPermissionsMethod);

        FYDMethodInfo localProductMethod = new FYDMethodInfo();
        localProductMethod.setMethod("queryLocalProducts");
        localProductMethod.setMethodName("获取本地化商品信息");
        methods.add(localProductMethod);

        info.setMethods(methods);

        // Callback ids registered here are the same strings passed as the method argument of
        // logDebugger in mContainerCallback.
        ArrayList<FYDMethodInfo> callbackMethods = new ArrayList<>();
        FYDMethodInfo initCallbackInfo = new FYDMethodInfo();
        initCallbackInfo.setMethod("FYCombineInitCallback");
        initCallbackInfo.setMethodName("初始化回调");
        callbackMethods.add(initCallbackInfo);

        FYDMethodInfo loginCallbackInfo = new FYDMethodInfo();
        loginCallbackInfo.setMethod("FYCombineLoginCallback");
        loginCallbackInfo.setMethodName("登录回调");
        callbackMethods.add(loginCallbackInfo);

        FYDMethodInfo payCallbackInfo = new FYDMethodInfo();
        payCallbackInfo.setMethod("FYCombinePayCallback");
        payCallbackInfo.setMethodName("支付回调");
        callbackMethods.add(payCallbackInfo);

        FYDMethodInfo logoutCallbackInfo = new FYDMethodInfo();
        logoutCallbackInfo.setMethod("FYCombineLogoutCallback");
        logoutCallbackInfo.setMethodName("登出回调");
        callbackMethods.add(logoutCallbackInfo);

        FYDMethodInfo realNameCallbackInfo = new FYDMethodInfo();
        realNameCallbackInfo.setMethod("FYCombineRealNameCallback");
        realNameCallbackInfo.setMethodName("实名认证回调");
        callbackMethods.add(realNameCallbackInfo);
        info.setCallbackMethods(callbackMethods);

        FYDMethodInfo exitCallbackInfo = new FYDMethodInfo();
        exitCallbackInfo.setMethod("FYCombineExitGameCallback");
        exitCallbackInfo.setMethodName("退出游戏回调");
        callbackMethods.add(exitCallbackInfo);

        FYDMethodInfo queryLocalProductsCallbackInfo = new FYDMethodInfo();
        queryLocalProductsCallbackInfo.setMethod("FYCombineQueryLocalProductsCallback");
        queryLocalProductsCallbackInfo.setMethodName("商品信息回调");
        callbackMethods.add(queryLocalProductsCallbackInfo);
        // Set again after the exit-game and product-query callback entries have been appended to
        // the same list.
        info.setCallbackMethods(callbackMethods);

        mDebugger.registModule(info);
    }

    /**
     * Kept here only to be passed on; setDevURLMap also hands it to the URL manager and the
     * container.
     */
    private Map devURLMap;
    private boolean isDev;

    @Deprecated
    public boolean isDev() {
        return isDev;
    }

    /**
     * Passes the flag to the URL manager and to the container. Needs mContainer to be non-null.
     */
    @Deprecated
    public void setDev(boolean _isDev) {
        isDev = _isDev;
        FYCombineURLManager.getInstance().setIsDev(_isDev);

        mContainer.setDev(isDev);
    }

    /**
     * Stores the map and passes the same reference to the URL manager and to the container, which
     * must be non-null.
     */
    @Deprecated
    public void setDevURLMap(Map devURLMap) {
        this.devURLMap = devURLMap;

        FYCombineURLManager.getInstance().setDevURLMap(devURLMap);

        mContainer.setDevURLMap(devURLMap);
    }

    /**
     * The first call runs the constructor, which loads the container, builds the request queue and
     * registers the debugger module.
     */
    public static FYCombine getInstance() {
        if (instance == null) {
            instance = new FYCombine();
        }
        return instance;
    }

    /**
     * The sink the container reports to; the constructor passes it to the container through
     * setCallback. Each method logs the result to the debugger, reports a trace for some events,
     * and then forwards the result to mListener if one is set.
     */
    private FYCombineContainerCallback mContainerCallback = new FYCombineContainerCallback() {
        @Override
        public void initCallback(final FYCombineResponse resp) {
            FYLogTraceInfo traceInfo = new FYLogTraceInfo();
            traceInfo.setProjectVersion(VERSION);
            traceInfo.setProject("combine");
            traceInfo.setLevel("1");
            traceInfo.setDesc("init_callback");
            // Trace extra is "0" on success, or "1,<message>" otherwise, with a null message
            // cleared first. For example, a failure with message "timeout" gives "1,timeout".
            if (resp.getStatus() == 0) {
                traceInfo.setExtra("0");
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("1");
                sb.append(",");
                sb.append(FYStringUtils.clearNull(resp.getMessage()));
                traceInfo.setExtra(sb.toString());
            }
            traceInfo.setId("10004");
            FYLogTrace.getInstance().report(traceInfo);

            logDebugger("FYCombineInitCallback", FYStringUtils.clearNull(resp.toJSON()), resp.getMessage(), resp.getMessage());

            if (mListener != null) {
                mListener.initCallback(resp);
            }

        }

        @Override
        public void loginCallback(final FYCombineResponse response) {
            FYLogTraceInfo traceInfo = new FYLogTraceInfo();
            traceInfo.setId("10003");
            traceInfo.setLevel("1");
            traceInfo.setProject("combine");
            traceInfo.setProjectVersion(VERSION);
            traceInfo.setDesc("login_callback");

            // A synthetic failure response is built so the listener always receives a non-null
            // object.
            if (response == null) {
                FYCombineResponse resp = new FYCombineResponse();
                resp.setStatus(FYCombineResponse.LOGIN_FAILURE);
                resp.setMessage("loginResp null");

                logDebugger("FYCombineLoginCallback", FYStringUtils.clearNull(resp.toJSON()), resp.getMessage(), String.valueOf(resp.getMessage()));
                if (mListener != null) {
                    mListener.loginCallback(resp);
                }


                // On this path the trace is reported after the listener has already been called.
                StringBuilder sb = new StringBuilder();
                sb.append("1");
                sb.append(",");
                sb.append(FYStringUtils.clearNull(resp.getMessage()));
                traceInfo.setExtra(sb.toString());
                FYLogTrace.getInstance().report(traceInfo);

                return;
            }
            if (response.getStatus() != 0) {
                logDebugger("FYCombineLoginCallback", FYStringUtils.clearNull(response.toJSON()), response.getMessage(), String.valueOf(response.getMessage()));
                if (mListener != null) {
                    mListener.loginCallback(response);
                }

                // Cancel is traced as "2" without a message. Any other non-zero status is traced
                // as "1,<message>".
                if (response.getStatus() == FYCombineResponse.LOGIN_CANCEL) {
                    traceInfo.setExtra("2");
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("1");
                    sb.append(",");
                    sb.append(FYStringUtils.clearNull(response.getMessage()));
                    traceInfo.setExtra(sb.toString());
                }
                FYLogTrace.getInstance().report(traceInfo);

                return;
            }

            // The request parameters combine the channel's login response with the container's
            // extra login parameters. The result of the network call is merged back by
            // applyUserDetail.
            final UserDetailRequest request = new UserDetailRequest();
            String url = request.getUrl();
            Map params = request.buildParams(response, mContainer.getLoginSpecialParams());
            mVolley.request(url, params, new FYVolley.FYVolleyResponse() {
                @Override
                public void onResponse(boolean success, String message, Map headers) {
                    // Whether the request succeeded and the raw body are combined with the
                    // original channel response, giving the response that is delivered.
                    FYCombineResponse resp = request.applyUserDetail(success, message, response);

                    // The container may swap in its own response through handleLoginResponse; a
                    // null return keeps resp. Whichever response is delivered is also passed to
                    // checkLoginCallback afterwards. This whole step is skipped when no listener
                    // is set.
                    if (mListener != null) {

                        FYCombineResponse containerResponse = mContainer.handleLoginResponse(resp);
                        if (containerResponse != null) {
                            logDebugger("FYCombineLoginCallback", FYStringUtils.clearNull(containerResponse.toJSON()), containerResponse.getMessage(), String.valueOf(containerResponse.getMessage()));
                            mListener.loginCallback(containerResponse);
                            mContainer.checkLoginCallback(containerResponse);
                        } else {
                            logDebugger("FYCombineLoginCallback", resp.toJSON(), resp.getMessage(), String.valueOf(resp.getMessage()));
                            mListener.loginCallback(resp);
                            mContainer.checkLoginCallback(resp);
                        }

                    }
                    FYLogTraceInfo detailTraceInfo = new FYLogTraceInfo();
                    detailTraceInfo.setId("10003");
                    detailTraceInfo.setLevel("1");
                    detailTraceInfo.setProject("combine");
                    detailTraceInfo.setProjectVersion(VERSION);
                    detailTraceInfo.setDesc("login_callback");

                    // Same encoding as the other login traces: "0" for success, "2" for cancel,
                    // "1,<message>" for any other status.
                    if (resp.getStatus() == 0) {
                        detailTraceInfo.setExtra("0");
                    } else if (resp.getStatus() == FYCombineResponse.LOGIN_CANCEL) {
                        detailTraceInfo.setExtra("2");
                        FYLogTrace.getInstance().report(detailTraceInfo);
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append("1");
                        sb.append(",");
                        sb.append(FYStringUtils.clearNull(resp.getMessage()));
                        detailTraceInfo.setExtra(sb.toString());
                        FYLogTrace.getInstance().report(detailTraceInfo);
                    }
                    // The openId is read from FYCombineUser when the detail response is handled,
                    // after applyUserDetail has run.
                    detailTraceInfo.setOpenId(FYCombineUser.getInstance().getOpenId());
                    FYLogTrace.getInstance().report(detailTraceInfo);
                }
            });

        }

        @Override
        public void logoutCallback(FYCombineResponse response) {
            // Logout results get no trace report; they are only logged and forwarded.
            logDebugger("FYCombineLogoutCallback", FYStringUtils.clearNull(response.toJSON()), response.getMessage(), String.valueOf(response.getMessage()));

            if (mListener != null) {
                mListener.logoutCallback(response);
            }
        }

        @Override
        public void payCallback(final FYCombineResponse response) {
            // String.valueOf turns a missing order id into the text "null", so the trace extra
            // always contains a value.
            final String orderId = String.valueOf(response.getDataValue("order_id"));
            FYLogTraceInfo traceInfo = new FYLogTraceInfo();
            traceInfo.setId("10010");
            traceInfo.setProject("combine");
            traceInfo.setProjectVersion(VERSION);
            traceInfo.setDesc("pay_callback");
            traceInfo.setLevel("1");
            // Trace extra is "0,<orderId>" on success, "2,<orderId>" on cancel, and
            // "1,<orderId>,<message>" otherwise. For example, a failure on order A1 with message
            // "denied" gives "1,A1,denied".
            if (response.getStatus() == 0) {
                StringBuilder sb = new StringBuilder();
                sb.append("0");
                sb.append(",");
                sb.append(FYStringUtils.clearNull(orderId));
                traceInfo.setExtra(sb.toString());
            } else if (FYCombineResponse.PAY_CANCEL == response.getStatus()) {
                StringBuilder sb = new StringBuilder();
                sb.append("2");
                sb.append(",");
                sb.append(FYStringUtils.clearNull(orderId));
                traceInfo.setExtra(sb.toString());
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("1");
                sb.append(",");
                sb.append(FYStringUtils.clearNull(orderId));
                sb.append(",");
                sb.append(FYStringUtils.clearNull(response.getMessage()));
                traceInfo.setExtra(sb.toString());
            }
            FYLogTrace.getInstance().report(traceInfo);

            logDebugger("FYCombinePayCallback", FYStringUtils.clearNull(response.toJSON()), response.getMessage(), String.valueOf(response.getMessage()));

            if (mListener != null) {
                mListener.payCallback(response);
            }
        }

        @Override
        public void exitGameCallback(FYCombineResponse response) {
            logDebugger("FYCombineExitGameCallback", FYStringUtils.clearNull(response.toJSON()), response.getMessage(), String.valueOf(response.getMessage()));

            if (mListener != null) {
                mListener.exitGameCallback(response);
            }
        }

        @Override
        public void pauseCallback(final FYCombineResponse response) {
            if (mListener != null) {
                mListener.pausePageCallback(response);
            }
        }

        @Override
        public void realNameCallback(FYCombineResponse response) {

            // Real-name results are only logged and forwarded, with no trace report.
            logDebugger("FYCombineRealNameCallback", FYStringUtils.clearNull(response.toJSON()), response.getMessage(), String.valueOf(response.getMessage()));

            if (mListener != null) {
                mListener.realNameCallback(response);
            }
        }

        @Override
        public void queryLocalProductsCallback(FYCombineResponse response) {
            logDebugger("FYCombineQueryLocalProductsCallback", FYStringUtils.clearNull(response.toJSON()), response.getMessage(), String.valueOf(response.getMessage()));

            FYLogTraceInfo traceInfo = new FYLogTraceInfo();
            traceInfo.setId("10037");
            traceInfo.setProject("combine");
            traceInfo.setProjectVersion(VERSION);
            traceInfo.setDesc("query_local_products_callback");
            traceInfo.setLevel("1");
            // On success the full response JSON goes into the trace extra after "0,". A failure
            // records only "1", without the message.
            if (response.getStatus() == 0) {
                StringBuilder sb = new StringBuilder();
                sb.append("0");
                sb.append(",");
                sb.append(response.toJSON());
                traceInfo.setExtra(sb.toString());
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("1");
                traceInfo.setExtra(sb.toString());
            }
            FYLogTrace.getInstance().report(traceInfo);

            if (mListener != null) {
                mListener.queryLocalProductsCallback(response);
            }

        }
    };

    /**
     * Runs once, from getInstance. The order matters: the container gets its callback before any
     * call can reach it, and mDebugger is assigned before registerDebugerModule uses it.
     */
    private FYCombine() {
        try {
            // The container implementation is looked up by its fully qualified name at run time,
            // so it is only present when that class is packaged with the app.
            Class<?> cls = Class.forName("com.brivania.combine.third.FYCombineContainer");
            if (cls == null) {
                FYLog.e("FYCombineContainer not found");
            } else {
                // Class.newInstance needs an accessible no-argument constructor. Any failure lands
                // in the catch below, and mContainer stays null.
                mContainer = (FYCombineContainerProtocol) cls.newInstance();
            }

        } catch (Exception e) {
            FYLog.e("FYCombineContainer not found");
            e.printStackTrace();
        }
        // A missing container is only logged; construction carries on so that the request queue
        // and the debugger are still set up.
        if (mContainer == null) {
            FYLog.e("FYCombineContainer init fail");
        } else {
            mContainer.setCallback(mContainerCallback);
        }

        mVolley = new FYVolley(1);
        Map<String, String> headers = new HashMap<>();
        // Request parameters are passed as maps, so they are sent as a form-encoded body.
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        mVolley.setHeaders(headers);

        mDebugger = FYDebugger.getInstance();

        registerDebugerModule();
    }

    public String name() {
        return NAME;
    }

    public String version() {
        return VERSION;
    }


    /**
     * 处理加载上下文
     */
    public void doApplicationAttachBaseContext(Context base) {
        // Forwarded at once on the caller's thread, with no log or trace. Unlike the user-facing
        // calls, it does not need a top activity.
        mContainer.doApplicationAttachBaseContext(base);
    }

    /**
     * 处理加载数据+配置
     */
    public void doApplicationOnCreate() {
        // Forwarded synchronously, with no log or trace. It needs mContainer to be non-null.
        mContainer.doApplicationOnCreate();
    }

    /**
     * 初始化聚合对象
     */
    public void doInit(final FYCombineInitInfo initInfo, FYCombineCallback listener) {
        // Checks run in order: listener, then initInfo, then gameVersion, and the first failure
        // stops the call with INIT_FAILURE. Only after all pass is the game version stored, the
        // trace reported and the container initialized on the UI thread. The result returns
        // through mContainerCallback.initCallback.
        FYCombineResponse response;

        // Without a listener the failure cannot be delivered, so it is only recorded in the
        // debugger and the earlier listener, if any, is kept.
        if (listener == null) {
            response = createResponse(FYCombineResponse.INIT_FAILURE, "listener 不能为空");
            sendDebugger("doInit", "", response.getExtraMessage(), "false");
            logDebugger("doInit", FYStringUtils.clearNull(response.toJSON()), response.getExtraMessage(), "失败");

            return;
        }
        // Stored before initInfo is checked, so the later validation failures can be reported
        // through it.
        mListener = listener;

        if (initInfo == null) {
            response = createResponse(FYCombineResponse.INIT_FAILURE, "initInfo 不能为空");
            sendDebugger("doInit", "", response.getExtraMessage(), "false");
            logDebugger("doInit", FYStringUtils.clearNull(response.toJSON()), response.getExtraMessage(), "失败");

            if (mListener != null) {
                mListener.initCallback(response);
            }
            return;
        }

        if (FYStringUtils.isEmpty(initInfo.getGameVersion())) {
            response = createResponse(FYCombineResponse.INIT_FAILURE, "gameVersion 不能为空");
            // initInfo.getParams() supplies the parameter text for the debugger entry once
            // initInfo is known to be non-null.
            sendDebugger("doInit", initInfo.getParams(), response.getExtraMessage(), "false");
            logDebugger("doInit", FYStringUtils.clearNull(response.toJSON()), response.getExtraMessage(), "失败");

            if (mListener != null) {
                mListener.initCallback(response);
            }
            return;
        }

        sendDebugger("doInit", initInfo.getParams(), "", "success");
        logDebugger("doInit", initInfo.getParams(), "", "成功");


        // The game version is stored on the user singleton before the container starts, so it is
        // in place while the container initializes.
        FYCombineUser.getInstance().setGameVersion(initInfo.getGameVersion());

        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setProjectVersion(VERSION);
        traceInfo.setProject("combine");
        traceInfo.setExtra("doInit");
        traceInfo.setLevel("1");
        traceInfo.setDesc("init");
        traceInfo.setId("10001");
        FYLogTrace.getInstance().report(traceInfo);

        // Needs a top activity. runOnUiThread runs the task at once when already on the UI thread
        // and posts it otherwise.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContainer.doInit(initInfo);
            }
        });
    }


    /**
     * 调起聚合登录
     */
    public void doLogin() {
        // No preconditions: success is logged as soon as the call is made, before any login result
        // exists.
        sendDebugger("doLogin", "", "", "success");
        logDebugger("doLogin", "", "", "成功");

        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setProjectVersion(VERSION);
        traceInfo.setProject("combine");
        traceInfo.setExtra("doLogin");
        traceInfo.setLevel("1");
        traceInfo.setDesc("login");
        traceInfo.setId("10002");
        FYLogTrace.getInstance().report(traceInfo);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The login type comes from the combine configuration. "single" skips the
                // container and the user-detail request, and returns a device-local uuid with
                // status 0 straight to the listener.
                String loginType = FYCombineConfigManager.getInstance().getCombineExtra("type");
                if ("single".equals(loginType)) {
                    String uuid = singleLogin();

                    FYCombineResponse response = createResponse(0, "");
                    response.setDataValue("uuid", uuid);
                    if (mListener != null) {
                        mListener.loginCallback(response);
                    }
                } else {
                    // Any other type, including none, uses the container, whose result returns
                    // through mContainerCallback.loginCallback.
                    mContainer.doLogin();
                }
            }
        });
    }

    /**
     * 调起聚合登出
     */
    public void doLogout() {
        // Logout has no validation; the result comes back through
        // mContainerCallback.logoutCallback.
        sendDebugger("doLogout", "", "", "success");
        logDebugger("doLogout", "", "", "成功");

        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setProjectVersion(VERSION);
        traceInfo.setProject("combine");
        traceInfo.setLevel("1");
        traceInfo.setDesc("logout");
        traceInfo.setId("10006");
        FYLogTrace.getInstance().report(traceInfo);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContainer.doLogout();
            }
        });
    }

    /**
     * 调起聚合切换账号
     */
    public void doSwitchAccount() {
        // Switching account has no callback of its own here; results from the container arrive
        // through the existing login and logout callbacks, if it uses them.
        sendDebugger("doSwitchAccount", "", "", "success");
        logDebugger("doSwitchAccount", "", "", "成功");

        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setProjectVersion(VERSION);
        traceInfo.setProject("combine");
        traceInfo.setLevel("1");
        traceInfo.setDesc("switch");
        traceInfo.setId("10007");
        FYLogTrace.getInstance().report(traceInfo);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContainer.doSwitchAccount();
            }
        });
    }

    /**
     * 调起聚合支付
     */
    public void doPay(final FYCombinePayInfo payInfo) {
        // Required fields are checked one by one, and the first empty one ends the call with
        // PARAM_ERROR naming that field. Login state is checked next (NO_LOGIN). Then a server
        // order is requested, and the container pays only if that order is created.
        FYCombineResponse response;
        if (payInfo == null) {
            // The failure is delivered through payCallback, so a game sees a pay result even for a
            // null payInfo.
            response = createResponse(FYCombineResponse.PARAM_ERROR, "payInfo 不能为空");
            sendDebugger("doPay", "", response.getExtraMessage(), "false");
            // toJSON is called directly here, without clearNull, unlike the later failure
            // branches.
            logDebugger("doPay", response.toJSON(), response.getExtraMessage(), "失败");

            if (mListener != null) {
                mListener.payCallback(response);
            }
            return;
        }

        // Example: a payInfo with every field set except goodsName passes the checks until
        // goodsName and gets PARAM_ERROR with message "goodsName不能为空".
        if (FYStringUtils.isEmpty(payInfo.getPlayerId())) {
            response = createResponse(FYCombineResponse.PARAM_ERROR, "PlayerId 不能为空");
            sendDebugger("doPay", payInfo.getParams(), response.getExtraMessage(), "false");
            logDebugger("doPay", FYStringUtils.clearNull(payInfo.getParams()), response.getExtraMessage(), "失败");

            if (mListener != null) {
                mListener.payCallback(response);
            }
            return;
        }

        if (FYStringUtils.isEmpty(payInfo.getPlayerName())) {
            response = createResponse(FYCombineResponse.PARAM_ERROR, "PlayerName不能为空");
            sendDebugger("doPay", payInfo.getParams(), response.getExtraMessage(), "false");
            logDebugger("doPay", FYStringUtils.clearNull(payInfo.getParams()), response.getExtraMessage(), "失败");

            if (mListener != null) {
                mListener.payCallback(response);
            }
            return;
        }

        if (FYStringUtils.isEmpty(payInfo.getPlayerLevel())) {
            response = createResponse(FYCombineResponse.PARAM_ERROR, "PlayerLevel不能为空");
            sendDebugger("doPay", payInfo.getParams(), response.getExtraMessage(), "false");
            logDebugger("doPay", FYStringUtils.clearNull(payInfo.getParams()), response.getExtraMessage(), "失败");

            if (mListener != null) {
                mListener.payCallback(response);
            }
            return;
        }

        if (FYStringUtils.isEmpty(payInfo.getServerId())) {
            response = createResponse(FYCombineResponse.PARAM_ERROR, "ServerId不能为空");
            sendDebugger("doPay", payInfo.getParams(), response.getExtraMessage(), "false");
            logDebugger("doPay", FYStringUtils.clearNull(payInfo.getParams()), response.getExtraMessage(), "失败");

            if (mListener != null) {
                mListener.payCallback(response);
            }
            return;
        }

        if (FYStringUtils.isEmpty(payInfo.getGoodsId())) {
            response = createResponse(FYCombineResponse.PARAM_ERROR, "goodsId不能为空");
            sendDebugger("doPay", payInfo.getParams(), response.getExtraMessage(), "false");
            logDebugger("doPay", FYStringUtils.clearNull(payInfo.getParams()), response.getExtraMessage(), "失败");

            if (mListener != null) {
                mListener.payCallback(response);
            }
            return;
        }

        if (FYStringUtils.isEmpty(payInfo.getGoodsName())) {
            response = createResponse(FYCombineResponse.PARAM_ERROR, "goodsName不能为空");
            sendDebugger("doPay", payInfo.getParams(), response.getExtraMessage(), "false");
            logDebugger("doPay", FYStringUtils.clearNull(payInfo.getParams()), response.getExtraMessage(), "失败");

            if (mListener != null) {
                mListener.payCallback(response);
            }
            return;
        }

        if (FYStringUtils.isEmpty(payInfo.getPayAmount())) {
            response = createResponse(FYCombineResponse.PARAM_ERROR, "payAmount不能为空");
            sendDebugger("doPay", payInfo.getParams(), response.getExtraMessage(), "false");
            logDebugger("doPay", FYStringUtils.clearNull(payInfo.getParams()), response.getExtraMessage(), "失败");

            if (mListener != null) {
                mListener.payCallback(response);
            }
            return;
        }

        if (FYStringUtils.isEmpty(payInfo.getGameOrderId())) {
            response = createResponse(FYCombineResponse.PARAM_ERROR, "gameOrderId不能为空");
            sendDebugger("doPay", payInfo.getParams(), response.getExtraMessage(), "false");
            logDebugger("doPay", FYStringUtils.clearNull(payInfo.getParams()), response.getExtraMessage(), "失败");

            if (mListener != null) {
                mListener.payCallback(response);
            }
            return;
        }

        if (FYStringUtils.isEmpty(payInfo.getVipLevel())) {
            response = createResponse(FYCombineResponse.PARAM_ERROR, "vipLevel不能为空");
            sendDebugger("doPay", payInfo.getParams(), response.getExtraMessage(), "false");
            logDebugger("doPay", FYStringUtils.clearNull(payInfo.getParams()), response.getExtraMessage(), "失败");

            if (mListener != null) {
                mListener.payCallback(response);
            }
            return;
        }

        // The sign type is the last field check; only after it does login state matter.
        if (FYStringUtils.isEmpty(payInfo.getPaySignType())) {
            response = createResponse(FYCombineResponse.PARAM_ERROR, "paySigntype不能为空");
            sendDebugger("doPay", payInfo.getParams(), response.getExtraMessage(), "false");
            logDebugger("doPay", FYStringUtils.clearNull(payInfo.getParams()), response.getExtraMessage(), "失败");

            if (mListener != null) {
                mListener.payCallback(response);
            }
            return;
        }


        // Login state is read from FYCombineUser, which this class never sets itself.
        if (!FYCombineUser.getInstance().isLogin()) {
            response = createResponse(FYCombineResponse.NO_LOGIN, "未登录");
            sendDebugger("doPay", payInfo.getParams(), response.getExtraMessage(), "false");
            logDebugger("doPay", FYStringUtils.clearNull(payInfo.getParams()), response.getExtraMessage(), "失败");
            if (mListener != null) {
                mListener.payCallback(response);
            }
            return;
        }

        sendDebugger("doPay", payInfo.getParams(), "", "success");
        logDebugger("doPay", FYStringUtils.clearNull(payInfo.getParams()), "", "成功");


        final PayOrderRequest payOrderRequest = new PayOrderRequest();
        String url = payOrderRequest.getUrl();
        // The order parameters combine payInfo with the container's extra payment parameters for
        // this payInfo.
        Map params = payOrderRequest.buildParams(payInfo, mContainer.getPaySpecialParams(payInfo));
        mVolley.request(url, params, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean success, String message, Map headers) {
                final FYLogTraceInfo traceInfo = new FYLogTraceInfo();
                traceInfo.setProjectVersion(VERSION);
                traceInfo.setProject("combine");
                traceInfo.setLevel("1");
                traceInfo.setDesc("create_order");
                traceInfo.setId("10009");
                traceInfo.setOpenId(FYCombineUser.getInstance().getOpenId());
                traceInfo.setPlayerId(payInfo.getPlayerId());
                // parseResponse turns the success flag and raw body into a response whose status
                // decides the branch below.
                FYCombineResponse resp = payOrderRequest.parseResponse(success, message);

                // Only a created order reaches the container, which receives the server response
                // with it. The final pay result comes back later through
                // mContainerCallback.payCallback. The trace extra is "0,<order_id>".
                if (resp.getStatus() == 0) {

                    mContainer.doPay(payInfo, resp);

                    StringBuilder sb = new StringBuilder();
                    sb.append("0");
                    sb.append(",");
                    sb.append(resp.getDataValue("order_id"));
                    traceInfo.setExtra(sb.toString());
                } else {
                    sendDebugger("doPay", payInfo.getParams(), resp.getExtraMessage(), "false");
                    logDebugger("doPay", resp.toJSON(), resp.getExtraMessage(), String.valueOf(resp.getMessage()));

                    StringBuilder sb = new StringBuilder();
                    sb.append("1");
                    sb.append(",");
                    sb.append(resp.getMessage());
                    sb.append(",");
                    sb.append(FYStringUtils.clearNull(message));
                    traceInfo.setExtra(sb.toString());

                    if (mListener != null) {
                        mListener.payCallback(resp);
                    }

                }
                // Reported in both branches, carrying the openId and the player id set above.
                FYLogTrace.getInstance().report(traceInfo);
            }
        });

        // Reported right after the order request is handed to mVolley, without waiting for its
        // result. The extra is "<gameOrderId>,<goodsId>,<payAmount>", for example "G1,P9,6".
        FYLogTraceInfo payTraceInfo = new FYLogTraceInfo();
        payTraceInfo.setProjectVersion(VERSION);
        payTraceInfo.setProject("combine");
        payTraceInfo.setLevel("1");
        payTraceInfo.setDesc("pay");
        payTraceInfo.setId("10008");
        payTraceInfo.setOpenId(FYCombineUser.getInstance().getOpenId());
        payTraceInfo.setPlayerId(payInfo.getPlayerId());

        StringBuilder sb = new StringBuilder();
        sb.append(payInfo.getGameOrderId());
        sb.append(",");
        sb.append(payInfo.getGoodsId());
        sb.append(",");
        sb.append(payInfo.getPayAmount());
        payTraceInfo.setExtra(sb.toString());
        FYLogTrace.getInstance().report(payTraceInfo);
    }

    /**
     * 官方暂停页
     */
    public void doPause() {
        // No validation and no trace. The outcome, if any, arrives through pauseCallback.
        sendDebugger("doPause", "", "", "success");
        logDebugger("doPause", "", "", "成功");

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContainer.doPause();
            }
        });
    }

    /**
     * 官方设置页
     */
    public void doSetting(final boolean isStartUI) {
        // The flag is passed through unchanged. The bridge sets it true only when "visible" is
        // "1".
        sendDebugger("doSetting", "", "", "success");
        logDebugger("doSetting", "", "", "成功");

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContainer.doSetting(isStartUI);
            }
        });
    }

    /**
     * 官方用户中心页
     */
    public void doUserCenter(final FYCombineUserCenterInfo userCenterInfo) {
        // A null info is only recorded in the debugger; unlike doPay, no callback reaches the
        // listener.
        if (userCenterInfo == null) {
            FYCombineResponse response = createResponse(FYCombineResponse.PARAM_ERROR, "userCenterInfo 不能为空");
            sendDebugger("doUserCenter", "", response.getExtraMessage(), "false");
            logDebugger("doUserCenter", "", response.getExtraMessage(), "失败");
            return;

        }

        sendDebugger("doUserCenter", userCenterInfo.getParams(), "", "success");
        logDebugger("doUserCenter", userCenterInfo.getParams(), "", "成功");

        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setProjectVersion(VERSION);
        traceInfo.setProject("combine");
        traceInfo.setLevel("1");
        traceInfo.setDesc("usercenter");
        traceInfo.setId("10013");
        FYLogTrace.getInstance().report(traceInfo);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContainer.doUserCenter(userCenterInfo);
            }
        });
    }

    /**
     * 采集数据的接口
     */
    public void doCollectInfo(final Map infoMap) {
        if (infoMap == null) {
            FYCombineResponse response = createResponse(FYCombineResponse.PARAM_ERROR, "infoMap 不能为空");
            sendDebugger("doCollectInfo", "", response.getExtraMessage(), "false");
            logDebugger("doCollectInfo", "", response.getExtraMessage(), "失败");
            return;

        }

        // The map is turned into JSON only for logging; the container receives the original map.
        String params = FYJSONUtils.mapToJSON(infoMap);

        sendDebugger("doCollectInfo", params, "", "success");
        logDebugger("doCollectInfo", params, "", "成功");

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContainer.doCollectInfo(infoMap);
            }
        });
    }

    /**
     * 官方游戏退出
     */
    public void doExitGame() {
        // The container's result arrives through mContainerCallback.exitGameCallback.
        sendDebugger("doExitGame", "", "", "success");
        logDebugger("doExitGame", "", "", "成功");

        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setProjectVersion(VERSION);
        traceInfo.setProject("combine");
        traceInfo.setLevel("1");
        traceInfo.setDesc("exit");
        traceInfo.setId("10015");
        FYLogTrace.getInstance().report(traceInfo);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContainer.doExitGame();
            }
        });
    }

    /**
     * 查询商品本地化信息
     */
    public void queryLocalProducts(final List<String> productIds) {
        // A null or empty list is only logged. Neither the container nor the listener is called.
        if (productIds == null || productIds.isEmpty()) {
            sendDebugger("queryLocalProducts", "", "", "false");
            logDebugger("queryLocalProducts", "list为空", "", "失败");
            return;
        }

        // For example, ["a","b"] is used both as the log parameters and as the trace extra.
        final String data = new JSONArray(productIds).toString();

        sendDebugger("queryLocalProducts", "", "", "success");
        logDebugger("queryLocalProducts", data, "", "成功");

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContainer.queryLocalProducts(productIds);
            }
        });

        // Reported after the container call has been handed to the UI thread, so the trace may be
        // sent before the query runs.
        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setProjectVersion(VERSION);
        traceInfo.setProject("combine");
        traceInfo.setLevel("1");
        traceInfo.setDesc("query_local_products");
        traceInfo.setId("10036");
        traceInfo.setExtra(data);
        FYLogTrace.getInstance().report(traceInfo);

    }

    /**
     * 返回游戏APPID
     */
    public String getAppId() {


        // Read directly from the core configuration field, with no validation.
        return FYCoreConfigManager.getInstance().FY_GAME_APPID;
    }

    /**
     * 返回设备Id
     */
    public String getDeviceId() {

        // The device id comes from the core device utility, not from the container.
        return FYDeviceInfo.getDeviceUUID();
    }

    /**
     * 返回渠道Id
     */
    public String getChannelId() {

        return FYCoreConfigManager.getInstance().FY_GAME_CHANNELID;
    }


    /**
     * 返回平台标识符
     */
    @Deprecated
    public String getPlatformName() {

        // Returns the same configuration key as getPassportCode.
        return FYCombineConfigManager.getInstance().getCombineExtra("passport_code");
    }

    /**
     * 返回聚合账户平台标识
     */
    public String getPassportCode() {

        return FYCombineConfigManager.getInstance().getCombineExtra("passport_code");
    }

    /**
     * 返回聚合支付平台标识
     */
    public String getPaymentCode() {

        return FYCombineConfigManager.getInstance().getCombineExtra("payment_code");
    }

    /**
     * app onCreate
     */
    public void onCreate() {
        // Lifecycle calls are forwarded synchronously on the caller's thread, not through
        // runOnUiThread. The container runs first, and then the log and a trace with its own id
        // are recorded.
        mContainer.onCreate();

        logDebugger("onCreate", "", "", "成功");

        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setProjectVersion(VERSION);
        traceInfo.setProject("combine");
        traceInfo.setLevel("1");
        traceInfo.setDesc("on_create");
        traceInfo.setId("10025");
        FYLogTrace.getInstance().report(traceInfo);

    }

    /**
     * app onRestart
     */
    public void onRestart() {
        // onRestart is not among the methods registered with the debugger, yet it is still logged
        // and traced like the others.
        mContainer.onRestart();

        logDebugger("onRestart", "", "", "成功");

        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setProjectVersion(VERSION);
        traceInfo.setProject("combine");
        traceInfo.setLevel("1");
        traceInfo.setDesc("on_restart");
        traceInfo.setId("10026");
        FYLogTrace.getInstance().report(traceInfo);

    }

    /**
     * app onStart
     */
    public void onStart() {
        mContainer.onStart();

        logDebugger("onStart", "", "", "成功");

        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setProjectVersion(VERSION);
        traceInfo.setProject("combine");
        traceInfo.setLevel("1");
        traceInfo.setDesc("on_start");
        traceInfo.setId("10027");
        FYLogTrace.getInstance().report(traceInfo);

    }

    /**
     * app onResumed
     */
    public void onResumed() {
        mContainer.onResumed();

        logDebugger("onResumed", "", "", "成功");

        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setProjectVersion(VERSION);
        traceInfo.setProject("combine");
        traceInfo.setLevel("1");
        traceInfo.setDesc("on_resumed");
        traceInfo.setId("10029");
        FYLogTrace.getInstance().report(traceInfo);
    }

    /**
     * app onPaused
     */
    public void onPaused() {
        mContainer.onPaused();

        logDebugger("onPaused", "", "", "成功");

        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setProjectVersion(VERSION);
        traceInfo.setProject("combine");
        traceInfo.setLevel("1");
        traceInfo.setDesc("on_paused");
        traceInfo.setId("10030");
        FYLogTrace.getInstance().report(traceInfo);
    }

    /**
     * app onStop
     */
    public void onStop() {
        mContainer.onStop();

        logDebugger("onStop", "", "", "成功");

        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setProjectVersion(VERSION);
        traceInfo.setProject("combine");
        traceInfo.setLevel("1");
        traceInfo.setDesc("on_stop");
        traceInfo.setId("10031");
        FYLogTrace.getInstance().report(traceInfo);
    }

    /**
     * app onDestroy
     */
    public void onDestroy() {
        mContainer.onDestroy();

        logDebugger("onDestroy", "", "", "成功");

        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setProjectVersion(VERSION);
        traceInfo.setProject("combine");
        traceInfo.setLevel("1");
        traceInfo.setDesc("on_destroy");
        traceInfo.setId("10032");
        FYLogTrace.getInstance().report(traceInfo);
    }

    /**
     * app onActivityResult
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The arguments go to the container unchanged; the log and trace do not include their
        // values.
        mContainer.onActivityResult(requestCode, resultCode, data);


        logDebugger("onActivityResult", "", "", "成功");

        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setProjectVersion(VERSION);
        traceInfo.setProject("combine");
        traceInfo.setLevel("1");
        traceInfo.setDesc("on_activity_result");
        traceInfo.setId("10033");
        FYLogTrace.getInstance().report(traceInfo);
    }

    /**
     * app onNewIntent
     */
    public void onNewIntent(Intent intent) {
        mContainer.onNewIntent(intent);

        logDebugger("onNewIntent", "", "", "成功");

        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setProjectVersion(VERSION);
        traceInfo.setProject("combine");
        traceInfo.setLevel("1");
        traceInfo.setDesc("on_new_intent");
        traceInfo.setId("10034");
        FYLogTrace.getInstance().report(traceInfo);
    }

    /**
     * app onRequestPermissionsResult
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The arrays are passed through as they are; only the container reads them.
        mContainer.onRequestPermissionsResult(requestCode, permissions, grantResults);

        logDebugger("onRequestPermissionsResult", "", "", "成功");

        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setProjectVersion(VERSION);
        traceInfo.setProject("combine");
        traceInfo.setLevel("1");
        traceInfo.setDesc("on_permissions");
        traceInfo.setId("10035");
        FYLogTrace.getInstance().report(traceInfo);
    }

    //=================================以下unity接入=====================================//

    public interface FYCombineBridgeCallback {
        /**
         * Receives the callback name (for example "FYCombinePayCallback") and the response as
         * JSON.
         */
        void callback(String method, String json);
    }


    /**
     * 桥接方法,处理unity调用
     */
    public String bridgeCallFunc(String methodName, String json) {
        // Dispatches string-named calls from the bridge. Only the getters return a value; every
        // other path returns "". Calls that need data parse the JSON through getBridgeInfo first
        // and return "" without doing anything if it is empty or invalid.
        if (FYStringUtils.isEmpty(methodName)) {
            logDebuggerUnity("bridgeCallFunc", "funcName 不能为空", "");
            return "";
        }

        if ("doInit".equals(methodName)) {
            // Init is refused here because it needs a callback; bridge callers must use
            // bridgeDoInit.
            logDebuggerUnity("bridgeCallFunc", "funcName:" + methodName + ">>use bridgeDoInit", "");
        } else if ("doLogin".equals(methodName)) {
            FYCombine.getInstance().doLogin();
        } else if ("doLogout".equals(methodName)) {
            FYCombine.getInstance().doLogout();
        } else if ("doSwitchAccount".equals(methodName)) {
            FYCombine.getInstance().doSwitchAccount();
        } else if ("doPay".equals(methodName)) {
            JSONObject map = getBridgeInfo(methodName, json);
            if (map == null) {
                return "";
            }

            FYCombinePayInfo payInfo = new FYCombinePayInfo();

            // Both naming schemes are read from the same JSON, and an absent key becomes "". doPay
            // validates only the player, goods, order, amount, VIP and sign-type fields.
            payInfo.setRoleId(map.optString("roleId", ""));
            payInfo.setRoleName(map.optString("roleName", ""));
            payInfo.setRoleLevel(map.optString("roleLevel", ""));
            payInfo.setServerId(map.optString("serverId", ""));
            payInfo.setServerName(map.optString("serverName", ""));
            payInfo.setProductId(map.optString("productId", ""));
            payInfo.setProductName(map.optString("productName", ""));
            payInfo.setAmount(map.optString("amount", ""));
            payInfo.setOrderId(map.optString("orderId", ""));
            payInfo.setNotifyURL(map.optString("notifyURL", ""));
            payInfo.setVipLevel(map.optString("vipLevel", ""));
            payInfo.setCoinType(map.optString("coinType", ""));
            payInfo.setExtra(map.optString("extra", ""));
            payInfo.setPlayerId(map.optString("playerId", ""));
            payInfo.setPlayerName(map.optString("playerName", ""));
            payInfo.setPlayerLevel(map.optString("playerLevel", ""));
            payInfo.setServerId(map.optString("serverId", ""));
            payInfo.setGoodsId(map.optString("goodsId", ""));
            payInfo.setGoodsName(map.optString("goodsName", ""));
            payInfo.setPayAmount(map.optString("payAmount", ""));
            payInfo.setGameOrderId(map.optString("gameOrderId", ""));
            payInfo.setVipLevel(map.optString("vipLevel", ""));
            payInfo.setNotifyExt(map.optString("notifyExt", ""));
            payInfo.setPaySignType(map.optString("paySignType", ""));
            FYCombine.getInstance().doPay(payInfo);
        } else if ("doPause".equals(methodName)) {
            FYCombine.getInstance().doPause();
        } else if ("doSetting".equals(methodName)) {
            JSONObject map = getBridgeInfo(methodName, json);
            if (map == null) {
                return "";
            }
            // Only the string "1" gives true. Any other value, or a missing key, gives false.
            String isStartUI = map.optString("visible", "");
            FYCombine.getInstance().doSetting("1".equals(isStartUI));
        } else if ("doUserCenter".equals(methodName)) {
            JSONObject map = getBridgeInfo(methodName, json);
            if (map == null) {
                return "";
            }
            FYCombineUserCenterInfo info = new FYCombineUserCenterInfo();
            info.setRoleId(map.optString("roleId", ""));
            info.setRoleName(map.optString("roleName", ""));
            info.setRoleLevel(map.optString("roleLevel", ""));
            info.setPlayerId(map.optString("PlayerId", ""));
            info.setPlayerName(map.optString("playerName", ""));
            info.setVipLevel(map.optString("vipLevel", ""));
            info.setServerId(map.optString("serverId", ""));
            info.setServerName(map.optString("serverName", ""));
            info.setVipLevel(map.optString("vipLevel", ""));

            FYCombine.getInstance().doUserCenter(info);
        } else if ("doCollectInfo".equals(methodName)) {
            JSONObject map = getBridgeInfo(methodName, json);
            if (map == null) {
                return "";
            }
            // getBridgeInfo only confirms that the JSON parses; the map handed on is built again
            // from the raw json text.
            Map infoMap = FYJSONUtils.jsonToMap(json);
            FYCombine.getInstance().doCollectInfo(infoMap);
        } else if ("doExitGame".equals(methodName)) {
            FYCombine.getInstance().doExitGame();
        } else if ("getDeviceId".equals(methodName)) {
            return FYCombine.getInstance().getDeviceId();
        } else if ("getChannelId".equals(methodName)) {
            return FYCombine.getInstance().getChannelId();
        } else if ("getPlatformName".equals(methodName)) {
            return FYCombine.getInstance().getPlatformName();
        } else if ("getAppId".equals(methodName)) {
            return FYCombine.getInstance().getAppId();
        } else if ("getPassportCode".equals(methodName)) {
            return FYCombine.getInstance().getPassportCode();
        } else if ("getPaymentCode".equals(methodName)) {
            return FYCombine.getInstance().getPaymentCode();
        } else if ("queryLocalProducts".equals(methodName)) {
            JSONObject map = getBridgeInfo(methodName, json);
            if(map != null) {
                // The products value is split on commas, so "a,b" gives ["a","b"]. A missing key
                // gives a one-element list holding "", which passes queryLocalProducts' emptiness
                // check.
                List<String> list = Arrays.asList(map.optString("products").split(","));
                FYCombine.getInstance().queryLocalProducts(list);
            }
        } else {
            // Unknown names are only written to the debug log, and "" is returned.
            logDebuggerUnity("bridgeCallFunc", "func not exist:" + methodName, "");
        }
        return "";
    }

    /**
     * 桥接初始化方法,处理unity调用
     */
    public String bridgeDoInit(String json, final FYCombineBridgeCallback callback) {
        // Checks, in order, the callback, a non-empty json and that the json parses. Only
        // gameVersion is read. The callback is wrapped in a listener that turns each event into a
        // callback name plus the response JSON, and that listener becomes mListener through
        // doInit.
        if (callback == null) {
            logDebuggerUnity("bridgeDoInit", "bridgeCallback 不能为空", "");
            return "";
        }

        if (FYStringUtils.isEmpty(json)) {
            logDebuggerUnity("bridgeDoInit", "infoJson 不能为空", "");
            return "";
        }

        JSONObject infoJson = FYJSONUtils.jsonToJSONObject(json);

        if (infoJson == null) {
            logDebuggerUnity("bridgeDoInit", "infoJson 格式错误", "");
            return "";
        }

        FYCombineInitInfo info = new FYCombineInitInfo();
        // A missing gameVersion becomes "", which doInit then rejects with INIT_FAILURE, reported
        // through the wrapped callback.
        info.setGameVersion(infoJson.optString("gameVersion", ""));

        FYCombine.getInstance().doInit(info, new FYCombineCallback() {

            @Override
            public void initCallback(FYCombineResponse response) {
                // These callback names match those registered with the debugger, apart from
                // "FYCombinePausePageCallback", which is not registered.
                callback.callback("FYCombineInitCallback", response.toJSON());
            }

            @Override
            public void loginCallback(FYCombineResponse response) {
                callback.callback("FYCombineLoginCallback", response.toJSON());
            }

            @Override
            public void logoutCallback(FYCombineResponse response) {
                callback.callback("FYCombineLogoutCallback", response.toJSON());
            }

            @Override
            public void payCallback(FYCombineResponse response) {
                callback.callback("FYCombinePayCallback", response.toJSON());
            }

            @Override
            public void pausePageCallback(FYCombineResponse response) {
                callback.callback("FYCombinePausePageCallback", response.toJSON());
            }

            @Override
            public void exitGameCallback(FYCombineResponse response) {
                callback.callback("FYCombineExitGameCallback", response.toJSON());
            }

            @Override
            public void realNameCallback(FYCombineResponse response) {
                callback.callback("FYCombineRealNameCallback", response.toJSON());
            }

            @Override
            public void queryLocalProductsCallback(FYCombineResponse response) {
                callback.callback("FYCombineQueryLocalProductsCallback", response.toJSON());
            }
        });
        return "";
    }

    /**
     * -------------------辅助方法----------------------------
     */

    private FYCombineResponse createResponse(int code, String msg) {
        // The same cleared message goes into both the message and the extra message, so debugger
        // entries built from getExtraMessage match what the listener sees.
        FYCombineResponse response = new FYCombineResponse();
        response.setStatus(code);
        response.setExtraMessage(FYStringUtils.clearNull(msg));
        response.setMessage(FYStringUtils.clearNull(msg));
        return response;
    }

    private Activity getActivity() {
        // Every UI-thread dispatch depends on this returning an activity.
        return FYAPP.getInstance().getTopActivity();
    }

    /**
     * Returns a uuid that stays the same for this app id and passport code. The key is
     * "fy_<appId>_<code>", so app 100 and code "abc" give "fy_100_abc", stored in file
     * "fy_100_abc.txt". The file is tried first, then storage. If both are empty, a new random
     * uuid is written to both.
     */
    private String singleLogin() {
        String platform = FYCombineConfigManager.getInstance().getCombineExtra("passport_code");

        String key = "fy_" + FYCoreConfigManager.getInstance().FY_GAME_APPID + "_" + platform;
        String fileName = key + ".txt";
        String uuid = null;
        if (FYFileUtil.isExist(fileName, getActivity())) {
            uuid = FYFileUtil.read(fileName, getActivity());
        }

        FYStorageUtils utils = new FYStorageUtils();

        if (FYStringUtils.isEmpty(uuid)) {
            uuid = utils.getString(key);
        }
        // Reached only when neither source holds a value. Later calls then find the stored uuid
        // instead of making a new one.
        if (FYStringUtils.isEmpty(uuid)) {
            uuid = FYStringUtils.getRandomUUID();
            FYFileUtil.writeExteralFile(fileName, uuid);
            utils.setString(key, uuid);
        }

        return uuid;
    }

    /**
     * Sends one debugger entry, and on every call also gets, reports and logs the SDK version
     * string.
     */
    private void sendDebugger(String method, String params, String msg, String status) {
        FYDebuggerInfo info = new FYDebuggerInfo();
        info.setSdk("combine");
        info.setModule("combine");
        info.setMethod(method);
        info.setParams(params);
        info.setUrl("");
        info.setMessage(msg);
        info.setStatus(status);
        mDebugger.send(info);
        String version = mDebugger.getSDKVersion("FYCombine", mModules);
        mDebugger.reportSDKVersion("FYCombine", version);
        mDebugger.logSDKVersion("FYCombine", version);

    }

    /**
     * Wraps a module name and version into a version record for the debugger.
     */
    private void sendVersionDebugger(String module, String version) {
        FYDebugerVersionInfo info = new FYDebugerVersionInfo();
        info.setModule(module);
        info.setVerSion(version);
        mDebugger.sendVersion(info);
    }

    /**
     * Records a timestamped log entry in the debugger and writes the method and message to the
     * debug log. Status carries a human-readable outcome label or a message.
     */
    private void logDebugger(String method, String params, String message, String status) {
        FYDebuggerLogInfo logInfo = new FYDebuggerLogInfo();
        logInfo.setSdk("FYCombine");
        logInfo.setModule("combine");
        logInfo.setMethod(method);
        logInfo.setMessage(message);
        logInfo.setStatus(status);
        logInfo.setParams(params);
        logInfo.setTime(FYTimeUtils.getDate());
        mDebugger.log(logInfo);

        FYLog.d("SDK:FYCombine>>combine >>method:" + method + ">>message:" + message);
    }

    /**
     * Only the debug log is written; nothing is sent to mDebugger. Empty inputs are replaced with
     * "" first.
     */
    private void logDebuggerUnity(String method, String message, String extra) {
        if(FYStringUtils.isEmpty(method)) {
            method = "";
        }
        if(FYStringUtils.isEmpty(message)) {
            message = "";
        }
        if(FYStringUtils.isEmpty(extra)) {
            extra = "";
        }

        FYLog.d("#SDK:FYCombine>>combine >>method:" + method + ">>message:" + message + "extra:");
    }

    /**
     * Returns the parsed object, or null when the json is empty or cannot be parsed. Each failure
     * is logged under "bridgeCallFunc" with status "false".
     */
    private JSONObject getBridgeInfo(String method, String json) {
        if (FYStringUtils.isEmpty(json)) {
            logDebugger("bridgeCallFunc", "funcName:" + method + ">>infoJson 不能为空", "", "false");
            return null;
        }

        JSONObject infoJson = FYJSONUtils.jsonToJSONObject(json);

        if (infoJson == null) {
            logDebugger("bridgeCallFunc", "funcName:" + method + ">>infoJson 格式错误", "", "false");
            return null;
        }

        return infoJson;
    }

    /**
     * The contract the container uses to report results back; the one implementation here is
     * mContainerCallback. Its pauseCallback corresponds to the game-side pausePageCallback.
     */
    public interface FYCombineContainerCallback {

        /**
         * 初始化回调
         */
        void initCallback(FYCombineResponse response);

        /**
         * 调起聚合登录回调
         */
        void loginCallback(FYCombineResponse response);

        /**
         * 登出回调
         */
        void logoutCallback(FYCombineResponse response);

        /**
         * 支付回调
         */
        void payCallback(FYCombineResponse response);

        /**
         * 退出游戏Activity回调
         */
        void exitGameCallback(FYCombineResponse response);

        /**
         * 暂停回调
         */
        void pauseCallback(FYCombineResponse response);

        /**
         * 实名认证时调用回调
         */
        void realNameCallback(FYCombineResponse response);

        /**
         * 官方iap商品信息
         */
        void queryLocalProductsCallback(FYCombineResponse response);

    }


    /**
     * The listener the game passes to doInit. FYCombine calls it for the container's results and
     * also directly for validation failures and single-mode login.
     */
    public interface FYCombineCallback {

        /**
         * 初始化回调
         */
        void initCallback(FYCombineResponse response);

        /**
         * 登录回调
         */
        void loginCallback(FYCombineResponse response);

        /**
         * 登出回调
         */
        void logoutCallback(FYCombineResponse response);

        /**
         * 支付回调
         */
        void payCallback(FYCombineResponse response);

        /**
         * 退出游戏Activity
         */
        void exitGameCallback(FYCombineResponse response);

        /**
         * 暂停回调
         */
        void pausePageCallback(FYCombineResponse response);

        /**
         * 实名认证回调
         */
        void realNameCallback(FYCombineResponse response);

        /**
         * 官方iap商品信息
         */
        void queryLocalProductsCallback(FYCombineResponse response);
    }

    /**
     * The contract a reflectively loaded container must implement, through a public no-argument
     * class. Each user-facing call and lifecycle event maps to one method here. The two
     * special-params methods supply extra request parameters for login and payment.
     */
    public interface FYCombineContainerProtocol {

        void doInit(FYCombineInitInfo initInfo);

        void doLogin();

        void doLogout();

        void doSwitchAccount();

        /**
         * Called only after a server order is created; the response holds the parsed order data,
         * such as order_id.
         */
        void doPay(FYCombinePayInfo payInfo, FYCombineResponse response);

        void doPause();

        void doSetting(boolean isStartUI);

        void doUserCenter(FYCombineUserCenterInfo userCenterInfo);

        void doCollectInfo(Map infoMap);

        void doExitGame();

        void queryLocalProducts(List<String> productIds);

        /**
         * Called once by the FYCombine constructor, right after the container is instantiated.
         */
        void setCallback(FYCombineContainerCallback callback);

        void onCreate();

        void onRestart();

        void onStart();

        void onResumed();

        void onPaused();

        void onStop();

        void onDestroy();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onNewIntent(Intent intent);

        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

        void doApplicationAttachBaseContext(Context base);

        void doApplicationOnCreate();

        void setDev(boolean isDev);

        void setDevURLMap(Map devURLMap);

        /**
         * The returned string goes into the parameters of the user-detail request after a
         * successful channel login.
         */
        String getLoginSpecialParams();

        /**
         * Called for each order request, with the payInfo that passed validation.
         */
        String getPaySpecialParams(FYCombinePayInfo payInfo);

        /**
         * Called with the response that was just delivered to the listener, after a user-detail
         * request.
         */
        void checkLoginCallback(FYCombineResponse response);
        /**
         * May return a replacement login response; null keeps the response built from the
         * user-detail request.
         */
        FYCombineResponse handleLoginResponse(FYCombineResponse response);
    }
}
