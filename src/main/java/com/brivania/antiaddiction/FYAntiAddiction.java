/*
 * Entry point of an anti-addiction module: one lazily created instance whose public calls check
 * their input, record each call with the debugger and the trace log, then hand the work to shared
 * managers. doInit stores the game's listener in FYAntiAddictionListenerHolder and asks
 * FYANServerConfigManager for server config. realName sends identity data to AntiAddictionApi;
 * antiAddiction and isTimeOut read PlayTimeManager state; limitPay checks that config and
 * PlayTimeManager state before it asks the server. Every result reaches the game through the
 * listener in the holder, so no callback is delivered until doInit has stored one. The two bridge
 * methods take a function name and a JSON string and route them to the typed calls.
 */
package com.brivania.antiaddiction;

import com.brivania.antiaddiction.dialog.FYANAntiTimeDialog;
import com.brivania.antiaddiction.listener.FYAntiAddictionBridgeCallback;
import com.brivania.antiaddiction.listener.FYAntiAddictionListener;
import com.brivania.antiaddiction.listener.FYAntiAddictionListenerHolder;
import com.brivania.antiaddiction.manager.FYANServerConfigManager;
import com.brivania.antiaddiction.manager.LimitPayHelper;
import com.brivania.antiaddiction.manager.LimitPayResponseCallback;
import com.brivania.antiaddiction.manager.PlayTimeManager;
import com.brivania.antiaddiction.manager.RealNameVerifier;
import com.brivania.antiaddiction.manager.RealNameQueryCallback;
import com.brivania.antiaddiction.model.FYANLimitPayInfo;
import com.brivania.antiaddiction.model.FYANRealNameInfo;
import com.brivania.antiaddiction.model.FYANResponse;
import com.brivania.antiaddiction.net.AntiAddictionApi;
import com.brivania.core.base.FYAPP;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimeUtils;
import com.brivania.debuger.FYDebugger;
import com.brivania.debuger.model.FYDMethodInfo;
import com.brivania.debuger.model.FYDRegistModuleInfo;
import com.brivania.debuger.model.FYDebugerVersionInfo;
import com.brivania.debuger.model.FYDebuggerInfo;
import com.brivania.debuger.model.FYDebuggerLogInfo;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FYAntiAddiction {
    /**
     * Reported with every trace record through version() and registered with the debugger as the
     * module version.
     */
    public static final String VERSION = "3.2.2.0430";
    public static final String NAME = "FYAntiAddiction";

    /**
     * Created on the first getInstance() call and then reused; every trace record reads its
     * version through this same instance.
     */
    private static FYAntiAddiction instance;

    public static FYAntiAddiction getInstance() {
        if (instance == null) {
            instance = new FYAntiAddiction();
        }
        return instance;
    }

    /**
     * Instance field initializers, including debugger, run before this body, so
     * registerDebugerModule already has a debugger to register with.
     */
    private FYAntiAddiction() {
        registerDebugerModule();
    }

    private FYAntiAddictionListener listener;

    /**
     * 初始化
     *
     * @param listener 初始化回调
     */
    public void doInit(final FYAntiAddictionListener listener) {
        // A null listener is reported as a failure and the method returns before anything is
        // stored or fetched, so no later call can deliver a callback.
        if (listener == null) {
            sendDebugger("doInit", "", "", "listener 不能为空", "", "false");
            logDebugger("doInit", "", "listener 不能为空", "失败");
            return;
        }
        sendDebugger("doInit", "", "", "", "", "success");
        logDebugger("doInit", "", "", "成功");

        // The listener lives in the holder, not on this object; every callback site reads it back
        // from there, so a second doInit replaces the first listener.
        FYAntiAddictionListenerHolder.getInstence().setListener(listener);

        // limitPay later reads isAntiAddiction() and isPayLimit() from this same manager, so its
        // decisions depend on the config this call requests.
        FYANServerConfigManager.getInstance().configFromServer();

        // Trace id 11001 marks init; it is reported only when a listener was given.
        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setLevel("1");
        info.setId("11001");
        info.setDesc("init");
        info.setProjectVersion(FYAntiAddiction.getInstance().version());
        info.setProject("anti");
        FYLogTrace.getInstance().report(info);
    }

    /**
     * A single verifier per instance; each accepted realName call overwrites its
     * state.realNameInfo with the newest info.
     */
    private RealNameVerifier realNameManager = new RealNameVerifier();

    /**
     * 用户实名信息接口
     *
     * @param realNameInfo 实名认证信息
     */
    public void realName(FYANRealNameInfo realNameInfo) {
        if (realNameInfo == null) {
            sendDebugger("realName", "", "", "info 不能为空", "", "false");
            logDebugger("realName", "", "info 不能为空", "失败");
            return;
        }
        // Checks run in a fixed order and stop at the first failure, which is both sent to the
        // debugger and logged with the request params; nothing is sent to the server.
        if (FYStringUtils.isEmpty(realNameInfo.getOpenId())) {
            sendDebugger("realName", realNameInfo.getParams(), "", "openId 不能为空", "", "false");
            logDebugger("realName", realNameInfo.getParams(), "openId 不能为空", "失败");
            return;
        }
        if (FYStringUtils.isEmpty(realNameInfo.getUnionId())) {
            sendDebugger("realName", realNameInfo.getParams(), "", "unionId 不能为空", "", "false");
            logDebugger("realName", realNameInfo.getParams(), "unionId 不能为空", "失败");
            return;
        }
        // identityAge is optional: an empty value skips this check, and only a non-empty value
        // must pass FYStringUtils.isInteger.
        if (!FYStringUtils.isEmpty(realNameInfo.getIdentityAge()) && !FYStringUtils.isInteger(realNameInfo.getIdentityAge())) {
            sendDebugger("realName", realNameInfo.getParams(), "", "identityAge 必须为整数", "", "false");
            logDebugger("realName", realNameInfo.getParams(), "identityAge 必须为整数", "失败");
            return;
        }
        if (!FYStringUtils.isEmpty(realNameInfo.getIdentityBirthday())) {
            String identityBirthday = realNameInfo.getIdentityBirthday();
            // The regex checks shape only: four, two and two digits joined by hyphens, so
            // "2008-13-45" passes while "2008-1-5" fails.
            Pattern pattern = Pattern.compile("^[0-9]{4}-[0-9]{2}-[0-9]{2}$");
            if (FYStringUtils.isEmpty(identityBirthday) || !pattern.matcher(identityBirthday).matches()) {
                sendDebugger("realName", realNameInfo.getParams(), "", "identityBirthday 必须是YYYY-MM-DD格式", "", "false");
                logDebugger("realName", realNameInfo.getParams(), "identityBirthday 必须是YYYY-MM-DD格式", "失败");
                return;
            }
        }
        sendDebugger("realName", realNameInfo.getParams(), "", "", "", "success");
        logDebugger("realName", realNameInfo.getParams(), "", "成功");

        // The info is stored on the verifier before the query is sent, and the callback is given
        // both the verifier and the info so it can act on the result.
        RealNameVerifier realNameManager = this.realNameManager;
        if (realNameInfo != null) {
            realNameManager.state.realNameInfo = realNameInfo;
            if (realNameInfo != null) {
                realNameManager.state.realNameInfo = realNameInfo;
                AntiAddictionApi.getInstance().isRealName(realNameInfo, new RealNameQueryCallback(realNameManager, realNameInfo));
            }
        }

        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setLevel("1");
        info.setId("11002");
        info.setDesc("realname");
        info.setProjectVersion(FYAntiAddiction.getInstance().version());
        info.setProject("anti");
        // The extra field is the birthday with clearNull applied plus a trailing comma; an empty
        // birthday gives just ",".
        info.setExtra(FYStringUtils.clearNull(realNameInfo.getIdentityBirthday()) + ",");
        FYLogTrace.getInstance().report(info);
    }

    /**
     * 防沉迷弹窗接口
     */
    public void antiAddiction() {
        // Success is recorded before any state is checked, because this call takes no input that
        // could be rejected.
        sendDebugger("antiAddiction", "", "", "", "", "success");
        logDebugger("antiAddiction", "", "", "成功");
        FYLog.d(PlayTimeManager.getInstance().canPlay() + "");
        // When canPlay() is true a dialog is shown and the game is told only after the player
        // confirms; otherwise the game is told at once with status 0.
        if (PlayTimeManager.getInstance().canPlay()) {
            // The tip text is read once, here, so the dialog shows PlayTimeManager's message as it
            // stood when the dialog was built.
            final String tipMessage = PlayTimeManager.getInstance().tipMessage;
            FYANAntiTimeDialog dialog = new FYANAntiTimeDialog();
            dialog.title = "健康系统";
            dialog.content = tipMessage;
            dialog.callback = new FYANAntiTimeDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // Status -1 with an exit message is the only result this dialog produces; it
                    // has no other button handler.
                    FYANResponse response = new FYANResponse();
                    response.setStatus(-1);
                    response.setMessage("退出游戏");
                    // The listener is looked up when the player confirms, not when the dialog
                    // opens, so the result goes to whichever listener is current at that moment.
                    if (FYAntiAddictionListenerHolder.getInstence().getListener() != null) {
                        logDebugger("FYANAntiAddictionCallback", FYStringUtils.clearNull(response.toJSON()), response.getExtraMessage(), String.valueOf(response.getMessage()));
                        FYAntiAddictionListenerHolder.getInstence().getListener().fyanAntiAddictionCallback(response);
                    }

                    FYLogTraceInfo info = new FYLogTraceInfo();
                    info.setLevel("1");
                    info.setId("11006");
                    info.setDesc("anti_addiction_callback");
                    info.setProjectVersion(FYAntiAddiction.getInstance().version());
                    info.setProject("anti");
                    // Trace 11006 carries "1" for the dialog path and "0" for the continue path,
                    // which tells the two outcomes apart in the log.
                    info.setExtra("1");
                    FYLogTrace.getInstance().report(info);
                }
            };
            // Needs a top activity from FYAPP; the dialog is attached through that activity's
            // fragment manager with an empty tag.
            dialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
        } else {
            FYANResponse response = new FYANResponse();
            response.setStatus(0);
            response.setMessage("继续游戏");
            // Unlike the dialog path, this branch logs the callback even when no listener is set.
            logDebugger("FYANAntiAddictionCallback", FYStringUtils.clearNull(response.toJSON()), response.getExtraMessage(), String.valueOf(response.getMessage()));
            if (FYAntiAddictionListenerHolder.getInstence().getListener() != null) {
                FYAntiAddictionListenerHolder.getInstence().getListener().fyanAntiAddictionCallback(response);
            }

            FYLogTraceInfo info = new FYLogTraceInfo();
            info.setLevel("1");
            info.setId("11006");
            info.setDesc("anti_addiction_callback");
            info.setProjectVersion(FYAntiAddiction.getInstance().version());
            info.setProject("anti");
            info.setExtra("0");
            FYLogTrace.getInstance().report(info);
        }
        // Trace 11003 is reported on both paths as soon as the branch finishes, so on the dialog
        // path it comes before the player has confirmed.
        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setLevel("1");
        info.setId("11003");
        info.setDesc("anti_addiction");
        info.setProjectVersion(FYAntiAddiction.getInstance().version());
        info.setProject("anti");
        FYLogTrace.getInstance().report(info);
    }

    /**
     * 限制充值接口
     *
     * @param info 限充信息
     */
    public void limitPay(FYANLimitPayInfo info) {
        // Fields are checked in order playerId, serverId, openId, amount; only the first failure
        // is reported.
        if (info == null) {
            sendDebugger("limitPay", "", "", "info 不能为空", "", "false");
            logDebugger("limitPay", "", "info 不能为空", "失败");
            return;
        }
        if (FYStringUtils.isEmpty(info.getPlayerId())) {
            sendDebugger("limitPay", info.getParams(), "", "playerId 不能为空", "", "false");
            logDebugger("limitPay", info.getParams(), "playerId 不能为空", "失败");
            return;
        }
        if (FYStringUtils.isEmpty(info.getServerId())) {
            sendDebugger("limitPay", info.getParams(), "", "serverId 不能为空", "", "false");
            logDebugger("limitPay", info.getParams(), "serverId 不能为空", "失败");
            return;
        }
        if (FYStringUtils.isEmpty(info.getOpenId())) {
            sendDebugger("limitPay", info.getParams(), "", "openId 不能为空", "", "false");
            logDebugger("limitPay", info.getParams(), "openId 不能为空", "失败");
            return;
        }
        if (FYStringUtils.isEmpty(info.getAmount())) {
            sendDebugger("limitPay", info.getParams(), "", "amount 不能为空", "", "false");
            logDebugger("limitPay", info.getParams(), "amount 不能为空", "失败");
            return;
        }
        // amount must pass FYStringUtils.isInteger after the emptiness check above; no range is
        // checked in this method.
        if (!FYStringUtils.isInteger(info.getAmount())) {
            sendDebugger("limitPay", info.getParams(), "", "amount 必须为正整数", "", "false");
            logDebugger("limitPay", info.getParams(), "amount 必须为正整数", "失败");
            return;
        }
        // Trace 11005 is reported only after every check has passed and before the success entry
        // reaches the debugger.
        FYLogTraceInfo info1 = new FYLogTraceInfo();
        info1.setLevel("1");
        info1.setId("11005");
        info1.setDesc("limit_pay");
        info1.setProjectVersion(FYAntiAddiction.getInstance().version());
        info1.setProject("anti");
        FYLogTrace.getInstance().report(info1);

        sendDebugger("limitPay", info.getParams(), "", "", "", "success");
        logDebugger("limitPay", info.getParams(), "", "成功");

        // The helper is created on first use and shared through its static field; the async count
        // request gets it through LimitPayResponseCallback.
        if (LimitPayHelper.instance == null) {
            LimitPayHelper.instance = new LimitPayHelper();
        }
        LimitPayHelper limitPayHelper = LimitPayHelper.instance;
        FYANResponse response = new FYANResponse();
        // The checks below resolve in order: module off, pay limit off, no real-name info,
        // pending, forbidden. The first that holds answers status 0 with the request fields echoed
        // back, and only when none holds is the server asked.
        if (info != null) {
            // Reads the config fetched by doInit; if that has not come back, the answer depends on
            // whatever default the manager holds.
            if (!FYANServerConfigManager.getInstance().isAntiAddiction()) {
                response.setStatus(0);
                response.setDataValue("player_id", info.getPlayerId());
                response.setDataValue("server_id", info.getServerId());
                response.setDataValue("open_id", info.getOpenId());
                response.setDataValue("amount", info.getAmount());
                response.setDataValue("extra", info.getExtra());
                response.setMessage("继续支付");
                LimitPayHelper.logCallback("FYANLimitPayCallback", response.toJSON(), "", response.getMessage());
                // The callback is logged in every case, but reportLimitPayCallback runs only when a
                // listener exists.
                if (FYAntiAddictionListenerHolder.getInstence().getListener() != null) {
                    FYAntiAddictionListenerHolder.getInstence().getListener().fyanLimitPayCallback(response);
                    LimitPayHelper.reportLimitPayCallback(response, info);
                }
                return;
            }
            // Same response as the branch above, reached when the module is on but payment
            // limiting is off.
            if (!FYANServerConfigManager.getInstance().isPayLimit()) {
                response.setStatus(0);
                response.setDataValue("player_id", info.getPlayerId());
                response.setDataValue("server_id", info.getServerId());
                response.setDataValue("open_id", info.getOpenId());
                response.setDataValue("amount", info.getAmount());
                response.setDataValue("extra", info.getExtra());
                response.setMessage("继续支付");
                LimitPayHelper.logCallback("FYANLimitPayCallback", response.toJSON(), "", response.getMessage());
                if (FYAntiAddictionListenerHolder.getInstence().getListener() != null) {
                    FYAntiAddictionListenerHolder.getInstence().getListener().fyanLimitPayCallback(response);
                    LimitPayHelper.reportLimitPayCallback(response, info);
                }
                return;
            }
            // This reads PlayTimeManager's own realNameInfo, which is a separate field from the
            // verifier state that realName sets.
            PlayTimeManager playTimeManager = PlayTimeManager.getInstance();
            // no real-name info yet: payment is not limited
            if (playTimeManager.realNameInfo == null) {
                response.setDataValue("player_id", info.getPlayerId());
                response.setDataValue("server_id", info.getServerId());
                response.setDataValue("open_id", info.getOpenId());
                response.setDataValue("amount", info.getAmount());
                response.setDataValue("extra", info.getExtra());
                response.setStatus(0);
                response.setMessage("继续支付");
                LimitPayHelper.logCallback("FYANLimitPayCallback", response.toJSON(), "", response.getMessage());
                if (FYAntiAddictionListenerHolder.getInstence().getListener() != null) {
                    FYAntiAddictionListenerHolder.getInstence().getListener().fyanLimitPayCallback(response);
                    LimitPayHelper.reportLimitPayCallback(response, info);
                }
                return;
            }
            // While isPending is true the payment goes ahead with the same continue response.
            if (playTimeManager.isPending) {
                response.setDataValue("player_id", info.getPlayerId());
                response.setDataValue("server_id", info.getServerId());
                response.setDataValue("open_id", info.getOpenId());
                response.setDataValue("amount", info.getAmount());
                response.setDataValue("extra", info.getExtra());
                response.setStatus(0);
                response.setMessage("继续支付");
                LimitPayHelper.logCallback("FYANLimitPayCallback", response.toJSON(), "", response.getMessage());
                if (FYAntiAddictionListenerHolder.getInstence().getListener() != null) {
                    FYAntiAddictionListenerHolder.getInstence().getListener().fyanLimitPayCallback(response);
                    LimitPayHelper.reportLimitPayCallback(response, info);
                }
                return;
            }
            // isForbidden also yields status 0 and the continue message here; blocking, if any, is
            // left to play-time handling elsewhere.
            if (playTimeManager.isForbidden) {
                response.setDataValue("player_id", info.getPlayerId());
                response.setDataValue("server_id", info.getServerId());
                response.setDataValue("open_id", info.getOpenId());
                response.setDataValue("amount", info.getAmount());
                response.setDataValue("extra", info.getExtra());
                response.setStatus(0);
                response.setMessage("继续支付");
                LimitPayHelper.logCallback("FYANLimitPayCallback", response.toJSON(), "", response.getMessage());
                if (FYAntiAddictionListenerHolder.getInstence().getListener() != null) {
                    FYAntiAddictionListenerHolder.getInstence().getListener().fyanLimitPayCallback(response);
                    LimitPayHelper.reportLimitPayCallback(response, info);
                }
                return;
            }
            // Only a minor without an exemption gets here. The result arrives later through
            // LimitPayResponseCallback, not from this method.
            AntiAddictionApi.getInstance().getCountAmount(info, new LimitPayResponseCallback(limitPayHelper, info));
        }
    }

    /**
     * 是否到时间接口
     */
    public void isTimeOut() {
        // Status 0 means canPlay() returned true and -1 means it returned false, matching how
        // antiAddiction picks its dialog path.
        FYANResponse response = new FYANResponse();
        if (PlayTimeManager.getInstance().canPlay()) {
            response.setStatus(0);
            response.setMessage("已到时间");
        } else {
            response.setStatus(-1);
            response.setMessage("未到时间");
        }
        // Both values are strings taken from PlayTimeManager and passed on without parsing.
        String totalTime = PlayTimeManager.getInstance().getTotalPlayTime();
        String remainTime = PlayTimeManager.getInstance().getRemainTime();
        // When canPlay() is true the remaining time is forced to "0"; e.g. a remainTime of "600"
        // is reported as "0", and as "600" otherwise.
        if (PlayTimeManager.getInstance().canPlay()) {
            remainTime = "0";
        }
        response.setDataValue("total_time", totalTime);
        response.setDataValue("remain_time", remainTime);
        // Success is recorded whether or not a listener exists, but the result itself is delivered
        // only to a listener.
        sendDebugger("isTimeOut", "", "", "", "", "success");
        logDebugger("isTimeOut", "", "", "成功");

        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setLevel("1");
        info.setId("11004");
        info.setDesc("is_time_out");
        info.setProjectVersion(FYAntiAddiction.getInstance().version());
        info.setProject("anti");
        FYLogTrace.getInstance().report(info);

        if (FYAntiAddictionListenerHolder.getInstence().getListener() != null) {

            FYLogTraceInfo info1 = new FYLogTraceInfo();
            info1.setLevel("1");
            info1.setId("11008");
            info1.setDesc("timeout_callback");
            info1.setProjectVersion(FYAntiAddiction.getInstance().version());
            info1.setProject("anti");
            // Extra is the outcome flag then total and remain times, comma-joined; e.g. status 0
            // with total "3600" gives "0,3600,0".
            if (response.getStatus() == 0) {
                info1.setExtra("0," + totalTime + "," + remainTime);
            } else {
                info1.setExtra("1," + totalTime + "," + remainTime);
            }
            FYLogTrace.getInstance().report(info1);

            logDebugger("FYANTimeOutCallback", FYStringUtils.clearNull(response.toJSON()), response.getExtraMessage(), String.valueOf(response.getMessage()));
            FYAntiAddictionListenerHolder.getInstence().getListener().fyanTimeOutCallback(response);
        }
    }

    @Deprecated
    public void setDev(boolean isDev) {
        // Only stored; nothing shown in this class reads isDev.
        this.isDev = isDev;
    }

    private boolean isDev;

    private Map devURLMap;

    @Deprecated
    public void setDevURLMap(Map devURLMap) {
        this.devURLMap = devURLMap;
    }

    /**
     * Clears the background flag on PlayTimeManager; onStart and onStop are the only methods here
     * that write it.
     */
    public void onStart() {
        FYLog.d("SDK:" + name() + ">>antiaddiction >>method:" + "onStart");
        PlayTimeManager.getInstance().isInBackground = false;

        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setLevel("1");
        info.setId("11015");
        info.setDesc("on_start");
        info.setProjectVersion(FYAntiAddiction.getInstance().version());
        info.setProject("anti");
        FYLogTrace.getInstance().report(info);
    }

    public void onStop() {
        FYLog.d("SDK:" + name() + ">>antiaddiction >>method:" + "onStop");
        // Sets the background flag that onStart clears, then reports trace 11016.
        PlayTimeManager.getInstance().isInBackground = true;
        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setLevel("1");
        info.setId("11016");
        info.setDesc("on_stop");
        info.setProjectVersion(FYAntiAddiction.getInstance().version());
        info.setProject("anti");
        FYLogTrace.getInstance().report(info);
    }

    private FYDebugger debugger = FYDebugger.getInstance();

    /**
     * Sends a per-call entry tagged sdk "combine" and module "antiaddiction"; status is "success"
     * on acceptance and "false" on a rejected input.
     */
    private void sendDebugger(String method, String params, String url, String message, String extra, String status) {
        FYDebuggerInfo info = new FYDebuggerInfo();
        info.setSdk("combine");
        info.setModule("antiaddiction");
        info.setMethod(method);
        info.setParams(params);
        info.setUrl("");
        info.setMessage(message);
        info.setStatus(status);
        debugger.send(info);
    }

    private void sendVersionDebugger(String module, String version) {
        FYDebugerVersionInfo info = new FYDebugerVersionInfo();
        info.setModule(module);
        info.setVerSion(version);
        debugger.sendVersion(info);
    }

    /**
     * Writes only to FYLog, not to the debugger; the bridge methods use it for failures that occur
     * before any typed call runs.
     */
    private void logDebuggerUnity(String method, String message) {
        FYLog.d("SDK:" + name() + "antiaddiction" + ">>method:" + method + ">>message:" + message);
    }

    /**
     * Wraps bridgeCallback in a listener whose three methods forward the callback name and the
     * response JSON, then registers it through doInit; it returns "" in every case, including a
     * null callback.
     */
    public String bridgeDoInit(String version, final FYAntiAddictionBridgeCallback bridgeCallback) {
        if (bridgeCallback == null) {
            logDebuggerUnity("bridgeDoInit", "bridgeCallback 不能为空");
            return "";
        }
        doInit(new FYAntiAddictionListener() {
            @Override
            public void fyanAntiAddictionCallback(FYANResponse response) {
                bridgeCallback.callback("FYANAntiAddictionCallback", response.toJSON());
            }

            @Override
            public void fyanTimeOutCallback(FYANResponse response) {
                bridgeCallback.callback("FYANTimeOutCallback", response.toJSON());
            }

            @Override
            public void fyanLimitPayCallback(FYANResponse response) {
                bridgeCallback.callback("FYANLimitPayCallback", response.toJSON());
            }
        });
        return "";
    }

    /**
     * Routes a function name to the typed call; names are compared exactly, unknown names are only
     * logged, and the return value is always "".
     */
    public String bridgeCallFunc(String funcName, String infoJson) {
        if (FYStringUtils.isEmpty(funcName)) {
            logDebuggerUnity("bridgeCallFunc", "funcName 不能为空");
            return "";
        }
        // doInit is refused here because it needs a callback object that a JSON string cannot
        // carry; the caller must use bridgeDoInit.
        if ("doInit".equals(funcName)) {
            logDebuggerUnity("bridgeCallFunc", "funcName:" + funcName + ">>请使用 bridgeDoInit");
        } else if ("realName".equals(funcName)) {
            if (FYStringUtils.isEmpty(infoJson)) {
                logDebuggerUnity("bridgeCallFunc", "funcName:" + funcName + ">>infoJson 不能为空");
                return "";
            }
            // A null result is treated as malformed JSON and stops the call before any info object
            // is built.
            JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(infoJson);
            if (jsonObject == null) {
                logDebuggerUnity("bridgeCallFunc", "funcName:" + funcName + ">>infoJson 格式错误");
                return "";
            }
            FYANRealNameInfo realNameInfo = new FYANRealNameInfo();
            // optString gives "" for missing keys, so an absent openId or unionId is rejected by
            // realName, while an absent birthday or age skips its check.
            realNameInfo.setUnionId(jsonObject.optString("unionId"));
            realNameInfo.setOpenId(jsonObject.optString("openId"));
            realNameInfo.setIdentityBirthday(jsonObject.optString("identityBirthday"));
            realNameInfo.setIdentityAge(jsonObject.optString("identityAge"));
            realName(realNameInfo);
        } else if ("antiAddiction".equals(funcName)) {
            antiAddiction();
        } else if ("isTimeOut".equals(funcName)) {
            isTimeOut();
        } else if ("limitPay".equals(funcName)) {
            if (FYStringUtils.isEmpty(infoJson)) {
                logDebuggerUnity("bridgeCallFunc", "funcName:" + funcName + ">>infoJson 不能为空");
                return "";
            }
            JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(infoJson);
            if (jsonObject == null) {
                logDebuggerUnity("bridgeCallFunc", "funcName:" + funcName + ">>infoJson 格式错误");
                return "";
            }
            FYANLimitPayInfo limitPayInfo = new FYANLimitPayInfo();
            // uuid is copied over but limitPay does not check it.
            limitPayInfo.setUuid(jsonObject.optString("uuid"));
            limitPayInfo.setOpenId(jsonObject.optString("openId"));
            limitPayInfo.setPlayerId(jsonObject.optString("playerId"));
            limitPayInfo.setServerId(jsonObject.optString("serverId"));
            limitPayInfo.setAmount(jsonObject.optString("amount"));
            limitPayInfo.setExtra(jsonObject.optString("extra"));
            limitPay(limitPayInfo);
        } else {
            logDebuggerUnity("bridgeCallFunc", "funcName 不存在:" + funcName);
        }
        return "";
    }

    /**
     * Records each call and callback in the debugger log with the current time from FYTimeUtils
     * and echoes a line to FYLog.
     */
    private void logDebugger(String method, String params, String message, String status) {
        FYDebuggerLogInfo logInfo = new FYDebuggerLogInfo();
        logInfo.setSdk(name());
        logInfo.setModule("antiaddiction");
        logInfo.setMethod(method);
        logInfo.setMessage(message);
        logInfo.setStatus(status);
        logInfo.setParams(params);
        logInfo.setTime(FYTimeUtils.getDate());
        debugger.log(logInfo);
        FYLog.d("SDK:" + name() + ">>antiaddiction >>method:" + method + ">>message:" + message);
    }

    public String name() {
        return NAME;
    }

    public String version() {
        return VERSION;
    }

    /**
     * Registers the module with five callable methods and three callback names; methodInfo is
     * reassigned to a new object before each entry, so the list holds distinct entries.
     */
    private void registerDebugerModule() {
        FYDRegistModuleInfo registModuleInfo = new FYDRegistModuleInfo();
        registModuleInfo.setModule("antiaddiction");
        registModuleInfo.setVersion(VERSION);
        registModuleInfo.setModuleName("健康系统模块");

        ArrayList<FYDMethodInfo> methodList = new ArrayList<>();
        FYDMethodInfo methodInfo = null;
        methodInfo = new FYDMethodInfo();
        methodInfo.setMethod("doInit");
        methodInfo.setMethodName("初始化");
        methodList.add(methodInfo);

        methodInfo = new FYDMethodInfo();
        methodInfo.setMethod("realName");
        methodInfo.setMethodName("接收实名认证信息");
        methodList.add(methodInfo);

        methodInfo = new FYDMethodInfo();
        methodInfo.setMethod("antiAddiction");
        methodInfo.setMethodName("防沉迷弹窗");
        methodList.add(methodInfo);

        methodInfo = new FYDMethodInfo();
        methodInfo.setMethod("isTimeOut");
        methodInfo.setMethodName("是否到防沉迷时间");
        methodList.add(methodInfo);

        methodInfo = new FYDMethodInfo();
        methodInfo.setMethod("limitPay");
        methodInfo.setMethodName("限制充值");
        methodList.add(methodInfo);

        registModuleInfo.setMethods(methodList);

        // These callback names match the strings that bridgeDoInit passes to bridgeCallback and
        // that logDebugger records.
        ArrayList<FYDMethodInfo> callbackMethodList = new ArrayList<>();
        methodInfo = new FYDMethodInfo();
        methodInfo.setMethod("FYANAntiAddictionCallback");
        methodInfo.setMethodName("防沉迷回调");
        callbackMethodList.add(methodInfo);

        methodInfo = new FYDMethodInfo();
        methodInfo.setMethod("FYANTimeOutCallback");
        methodInfo.setMethodName("是否到防沉迷时间回调");
        callbackMethodList.add(methodInfo);

        methodInfo = new FYDMethodInfo();
        methodInfo.setMethod("FYANLimitPayCallback");
        methodInfo.setMethodName("支付限制回调");
        callbackMethodList.add(methodInfo);

        registModuleInfo.setCallbackMethods(callbackMethodList);

        debugger.registModule(registModuleInfo);
    }

}
