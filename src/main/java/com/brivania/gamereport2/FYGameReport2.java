/*
 * Collects game lifecycle events (app start, account login, entering a game, custom events,
 * purchase start and purchase success) and passes each one to GameReporter through a single shared
 * facade. Each public entry point checks its input and echoes the result to FYDebugger and the
 * log. It then updates the parameter groups held on mController, merges the relevant groups into a
 * fresh map, reports that map under an event code, and sends an FYLogTrace record. Order matters:
 * start sets the app and channel ids and the online timer, accountLogin sets account data and
 * resets role data, and enterGame fills the role data that later events merge in. bridgeCallFunc
 * reaches the same entry points from JSON strings, and the onStart, onStop and onRestart hooks
 * toggle a background flag on the reporter.
 */
package com.brivania.gamereport2;

import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYMD5Utils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimeUtils;
import com.brivania.core.utils.FYTimer;
import com.brivania.debuger.FYDebugger;
import com.brivania.debuger.model.FYDMethodInfo;
import com.brivania.debuger.model.FYDRegistModuleInfo;
import com.brivania.debuger.model.FYDebugerVersionInfo;
import com.brivania.debuger.model.FYDebuggerInfo;
import com.brivania.debuger.model.FYDebuggerLogInfo;
import com.brivania.gamereport2.config.ReportConfig;
import com.brivania.gamereport2.report.GameReporter;
import com.brivania.gamereport2.bean.FYGAccountLoginInfo;
import com.brivania.gamereport2.bean.FYGCommonEventInfo;
import com.brivania.gamereport2.bean.FYGEnterGameInfo;
import com.brivania.gamereport2.bean.FYGPayInfo;
import com.brivania.gamereport2.bean.FYStartInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 统计SDK外观类
 */
public class FYGameReport2 {
    /**
     * Used as the sdk field of debugger log entries, as the key for SDK version reporting in
     * sendDebugger, and as the value returned by name().
     */
    public static final String NAME = "FYGameReport";
    /**
     * Sent as the module version when registering with the debugger and as projectVersion on every
     * trace record built here.
     */
    public static final String VERSION = "3.2.0.0301";

    /**
     * The action strings serve both as method keys registered with the debugger and as the
     * funcName values bridgeCallFunc matches, so renaming one changes what bridge callers must
     * send.
     */
    public static final String ACTION_START = "start";
    /*******************************操作类型start********************************************/
    public static final String ACTION_ACTIVITY = "activity";
    /**
     * Private action keys appear only in debugger output and bridge dispatch; callers outside the
     * class pass them as plain strings to bridgeCallFunc.
     */
    private static final String ACTION_ACCOUNT_LOGIN = "accountLogin";
    private static final String ACTION_ENTER_GAME = "enterGame";
    private static final String ACTION_COMMON_EVENT = "commonEvent";
    private static final String ACTION_START_PAY = "startPay";
    private static final String ACTION_PAY_SUCCESS = "paySuccess";
    /*******************************操作类型end********************************************/

    private static FYGameReport2 instance;
    /**
     * Shared debugger instance; every entry point sends one send/log pair through it, for failure
     * or success.
     */
    private FYDebugger mDebugger = FYDebugger.getInstance();

    /**
     * Read by the deprecated dev setters, which write devUrlMap here; the report methods fetch
     * ReportConfig.getInstance() directly for the report URL.
     */
    private ReportConfig mReportConfig = ReportConfig.getInstance();
    /**
     * Holds all shared state: appId, channelId, openId, playerId, the parameter maps and the
     * online timer. Values written by one call, such as roleParams from enterGame, show up in
     * every later merged report until they are overwritten.
     */
    private GameReporter mController = new GameReporter();
    /**
     * Kept in step with mReportConfig.devUrlMap by setDevURLMap; nothing else in this class reads
     * it.
     */
    private Map mDevURLMap;
    /**
     * Mirrors ReportConfig.isDev as set through setDev; returned by isDev.
     */
    private boolean mIsDev;
    /**
     * Passed to getSDKVersion on every sendDebugger call; no code in this class assigns it.
     */
    private List<String> mModules;

    /**
     * Creates the facade on the first call and returns that same object afterwards, so the
     * constructor's debugger registration runs once.
     */
    public static FYGameReport2 getInstance() {
        if (instance == null) {
            instance = new FYGameReport2();
        }
        return instance;
    }

    /**
     * Registers the module and its six methods with the debugger before any event can be sent.
     */
    private FYGameReport2() {
        registerDebugerModule();
    }

    /**
     * Must run before the other events, because it supplies app_id, channel_id, game_version and
     * startup_id to commonParams, which every later report merges first. A null info or empty
     * gameVersion is rejected with no report and no state change.
     */
    public void start(FYStartInfo info) {
        if (info == null) {
            sendDebugger(ACTION_START, "", "", "info 不能为空", "", "false");
            logDebugger(ACTION_START, "", "", "失败");
            return;
        }
        if (FYStringUtils.isEmpty(info.getGameVersion())) {
            sendDebugger(ACTION_START, "", "", "gameVersion 不能为空", "", "false");
            logDebugger(ACTION_START, info.getParams(), "gameVersion 不能为空", "失败");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("gameVersion", info.getGameVersion());
        map.put("appId", info.getAppId());
        map.put("appKey", info.getAppKey());
        map.put("channelId", info.getChannelId());

        String params = FYJSONUtils.mapToJSON(map);
        sendDebugger(ACTION_START, params, "", "", "", "success");
        logDebugger(ACTION_START, params, "", "成功");

        // startup_id comes from server config and goes into both commonParams and onlineParams, so
        // every report in this session carries it.
        String startUpId = FYServerConfigManager.getInstance().getStartUpId();
        String appKey = info.getAppKey();
        String appId = info.getAppId();
        String channelId = info.getChannelId();
        // data_version from the game's extra config is used only to build the first-launch key
        // below.
        String dataVersion = FYCoreConfigManager.getInstance().getGameExtra("data_version");
        // An empty appKey, appId or channelId leaves the value from an earlier start in place. The
        // first-launch key below then uses that older value.
        if (!FYStringUtils.isEmpty(appKey)) {
            mController.appKey = appKey;
        }
        if (!FYStringUtils.isEmpty(appId)) {
            mController.commonParams.put("app_id", FYStringUtils.clearNull(appId));
            mController.onlineParams.put("app_id", FYStringUtils.clearNull(appId));
            mController.appId = appId;
        }
        if (!FYStringUtils.isEmpty(channelId)) {
            mController.commonParams.put("channel_id", FYStringUtils.clearNull(channelId));
            mController.onlineParams.put("channel_id", FYStringUtils.clearNull(channelId));
            mController.channelId = channelId;
        }

        // 首次启动判断：appId + channelId + data_version 的 md5 与上次保存的不同即视为首次
        String savedFirstKey = mController.storage.getString("FY_GAMEREPORT2_FIRST_KEY");
        // Example: appId "a1", channelId "c2", data_version "5" give the source "a1c25". The first
        // start stores md5 of that and reports first "1"; a later start with the same values
        // reports "0"; changing data_version to "6" changes the key and reports "1" again.
        String firstKeySource = FYStringUtils.clearNull(mController.appId) + FYStringUtils.clearNull(mController.channelId) + FYStringUtils.clearNull(dataVersion);
        FYLog.d(firstKeySource);
        String firstKey = FYMD5Utils.md5(firstKeySource);
        FYLog.d(firstKey);
        String first;
        // On the first run the stored key is absent, so equals fails and first becomes "1".
        if (!firstKey.equals(savedFirstKey)) {
            mController.storage.setString("FY_GAMEREPORT2_FIRST_KEY", firstKey);
            first = "1";
        } else {
            first = "0";
        }
        // deviceParams is merged only into the 101 report below, so "first" reaches no other event.
        mController.deviceParams.put("first", first);
        mController.onlineParams.put("startup_id", startUpId);
        mController.onlineParams.put("game_version", info.getGameVersion());
        // Every start builds a new 60-second online timer and replaces the reference in
        // mController.onlineTimer. The old timer is stopped first, so only one online report runs.
        if (mController.onlineTimer != null) {
            mController.onlineTimer.stop();
        }
        mController.onlineTimer = new FYTimer();
        mController.onlineTimer.setIntervalSecond(60);
        mController.onlineTimer.setListener(mController.onlineTimerListener);
        mController.onlineTimer.start();
        mController.commonParams.put("game_version", info.getGameVersion());
        mController.commonParams.put("startup_id", startUpId);
        // HashMap.putAll overwrites keys that already exist, so the map merged last wins on a
        // shared key. Here deviceParams overrides commonParams.
        HashMap reportParams = new HashMap<>();
        reportParams.putAll(mController.commonParams);
        reportParams.putAll(mController.deviceParams);
        // Sends the start event under code "101" to the report URL from ReportConfig.
        mController.report("101", reportParams, ReportConfig.getInstance().getReportUrl());
        // Called only after the start report has been handed to report().
        mController.afterStart();

        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        // Trace extra joins the first flag and the ids with commas, for example "1,a1,c2".
        traceInfo.setExtra(first + "," + mController.appId + "," + mController.channelId);
        traceInfo.setId("12001");
        traceInfo.setDesc("start");
        traceInfo.setLevel("1");
        traceInfo.setProject("data");
        traceInfo.setProjectVersion(VERSION);
        FYLogTrace.getInstance().report(traceInfo);
    }

    /**
     * Sets the account identity that every later event except start merges in. A null info or
     * empty openId is rejected before any state changes.
     */
    public void accountLogin(FYGAccountLoginInfo info) {
        if (info == null) {
            sendDebugger(ACTION_ACCOUNT_LOGIN, "", "", "info 不能为空", "", "false");
            logDebugger(ACTION_ACCOUNT_LOGIN, "", "info 不能为空", "失败");
            return;
        }
        if (FYStringUtils.isEmpty(info.getOpenId())) {
            String params = info.getParams();
            sendDebugger(ACTION_ACCOUNT_LOGIN, "", "", "openId 不能为空", "", "false");
            logDebugger(ACTION_ACCOUNT_LOGIN, params, "openId不能为空", "失败");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("openId", info.getOpenId());
        map.put("unionId", info.getUnionId());
        String params = FYJSONUtils.mapToJSON(map);
        sendDebugger(ACTION_ACCOUNT_LOGIN, params, "", "", "", "success");
        logDebugger(ACTION_ACCOUNT_LOGIN, params, "", "成功");

        // 切换账号时清空角色信息
        if (!info.getOpenId().equals(mController.accountParams.get("open_id"))) {
            // Also taken on the very first login, when accountParams has no open_id yet. Role keys
            // are set to empty strings rather than removed, so events sent before enterGame still
            // carry them.
            mController.roleParams = new HashMap<>();
            mController.roleParams.put("server_id", "");
            mController.roleParams.put("player_level", "");
            mController.roleParams.put("vip_level", "");
            mController.roleParams.put("role_id", "");
            mController.roleParams.put("player_id", "");
        }
        mController.accountParams.put("open_id", info.getOpenId());
        mController.accountParams.put("union_id", info.getUnionId());
        // Marks stage "2" in onlineParams and clears the pause flag; enterGame later sets stage
        // "3".
        mController.onlineParams.put("action_position", "2");
        mController.onlineParams.put("pause", "0");
        HashMap reportParams = new HashMap<>();
        reportParams.putAll(mController.commonParams);
        reportParams.putAll(mController.accountParams);
        mController.report("102", reportParams, ReportConfig.getInstance().getReportUrl());
        // openId is stored only after the report is sent; later trace records for this event and
        // enterGame read it from here.
        mController.openId = info.getOpenId();

        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setId("12002");
        traceInfo.setDesc("account_login");
        traceInfo.setLevel("1");
        traceInfo.setProject("data");
        traceInfo.setProjectVersion(VERSION);
        traceInfo.setOpenId(FYStringUtils.clearNull(mController.openId));
        FYLogTrace.getInstance().report(traceInfo);
    }

    /**
     * Requires playerId and serverId. An empty playLev or vipLev is filled with "0" before the
     * integer check, so a missing level passes while "abc" is rejected.
     */
    public void enterGame(FYGEnterGameInfo info) {
        if (info == null) {
            sendDebugger(ACTION_ENTER_GAME, "", "", "info 不能为空", "", "false");
            logDebugger(ACTION_ENTER_GAME, "", "info 不能为空", "失败");
            return;
        }
        if (FYStringUtils.isEmpty(info.getPlayerId())) {
            sendDebugger(ACTION_ENTER_GAME, "", "", "playerId 不能为空", "", "false");
            logDebugger(ACTION_ENTER_GAME, info.getParams(), "playerId 不能为空", "失败");
            return;
        }
        if (FYStringUtils.isEmpty(info.getServerId())) {
            sendDebugger(ACTION_ENTER_GAME, "", "", "serverId 不能为空", "", "false");
            logDebugger(ACTION_ENTER_GAME, info.getParams(), "serverId 不能为空", "失败");
            return;
        }
        // setPlayLev writes into the caller's info object, so the caller sees "0" afterwards.
        if (FYStringUtils.isEmpty(info.getPlayLev())) {
            info.setPlayLev("0");
        }
        if (!FYStringUtils.isInteger(info.getPlayLev())) {
            sendDebugger(ACTION_ENTER_GAME, "", "", "playLev 必须为整数", "", "false");
            logDebugger(ACTION_ENTER_GAME, info.getParams(), "playLev 必须为整数", "失败");
            return;
        }
        if (FYStringUtils.isEmpty(info.getVipLev())) {
            info.setVipLev("0");
        }
        if (!FYStringUtils.isInteger(info.getVipLev())) {
            sendDebugger(ACTION_ENTER_GAME, "", "", "vipLev 必须为整数", "", "false");
            logDebugger(ACTION_ENTER_GAME, info.getParams(), "vipLev必须为整数", "失败");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("serverId", info.getServerId());
        map.put("playerId", info.getPlayerId());
        map.put("playerLevel", info.getPlayLev());
        map.put("vipLevel", info.getVipLev());
        String params = FYJSONUtils.mapToJSON(map);
        sendDebugger(ACTION_ENTER_GAME, params, "", "", "", "success");
        logDebugger(ACTION_ENTER_GAME, params, "", "成功");

        // roleParams stays on mController and is merged into commonEvent, startPay and paySuccess
        // reports until the next enterGame or an account change.
        mController.roleParams.put("server_id", info.getServerId());
        mController.roleParams.put("player_level", info.getPlayLev());
        mController.roleParams.put("vip_level", info.getVipLev());
        mController.roleParams.put("player_id", info.getPlayerId());
        mController.onlineParams.put("action_position", "3");
        mController.onlineParams.put("pause", "0");
        mController.onlineParams.put("player_id", info.getPlayerId());
        // role_id is md5 of serverId concatenated directly with playerId, for example serverId
        // "s1" and playerId "42" hash the string "s142".
        String roleId = FYMD5Utils.md5(info.getServerId() + info.getPlayerId());
        mController.roleParams.put("role_id", roleId);
        HashMap reportParams = new HashMap<>();
        reportParams.putAll(mController.commonParams);
        reportParams.putAll(mController.accountParams);
        reportParams.putAll(mController.roleParams);
        // Merge order is common, then account, then role, so role keys win over account keys on a
        // clash.
        mController.report("103", reportParams, ReportConfig.getInstance().getReportUrl());
        // playerId is stored after the report and is read by the trace record below.
        mController.playerId = info.getPlayerId();

        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setId("12003");
        traceInfo.setDesc("enter_game");
        traceInfo.setOpenId(FYStringUtils.clearNull(mController.openId));
        traceInfo.setPlayerId(FYStringUtils.clearNull(mController.playerId));
        traceInfo.setLevel("1");
        traceInfo.setProject("data");
        traceInfo.setProjectVersion(VERSION);
        FYLogTrace.getInstance().report(traceInfo);
    }

    /**
     * Sends a custom event whose code is the caller's eventId. It is rejected when eventId is
     * empty or the params map is null.
     */
    public void commonEvent(FYGCommonEventInfo info) {
        if (FYStringUtils.isEmpty(info.getEventId())) {
            sendDebugger(ACTION_COMMON_EVENT, "", "", "eventId 不能为空", "", "false");
            logDebugger(ACTION_COMMON_EVENT, "", "eventId 不能为空", "失败");
            return;
        }
        if (info.getParams() == null) {
            sendDebugger(ACTION_COMMON_EVENT, "", "", "params 不能为空", "", "false");
            logDebugger(ACTION_COMMON_EVENT, "", "params 不能为空", "失败");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("eventId", info.getEventId());
        map.put("params", info.getParams());
        String params = FYJSONUtils.mapToJSON(map);
        sendDebugger(ACTION_COMMON_EVENT, params, "", "", "", "success");
        logDebugger(ACTION_COMMON_EVENT, params, "", "成功");

        HashMap reportParams = new HashMap<>();
        reportParams.putAll(mController.commonParams);
        reportParams.putAll(mController.accountParams);
        reportParams.putAll(mController.roleParams);
        // The event's own params are merged last, so a custom key such as "server_id" replaces the
        // role value in this report only; the stored groups are not changed.
        reportParams.putAll(info.getParams());
        mController.report(info.getEventId(), reportParams, ReportConfig.getInstance().getReportUrl());

        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setId("12005");
        traceInfo.setDesc("common_event");
        traceInfo.setLevel("1");
        traceInfo.setProject("data");
        traceInfo.setProjectVersion(VERSION);
        traceInfo.setExtra(info.getEventId());
        FYLogTrace.getInstance().report(traceInfo);
    }

    /**
     * Requires orderId, amount, goodsId and sandbox to be non-empty and reports under code "1010".
     * startPay does the same under "1009".
     */
    public void paySuccess(FYGPayInfo info) {
        if (info == null) {
            sendDebugger(ACTION_PAY_SUCCESS, "", "", "info 不能为空", "", "false");
            logDebugger(ACTION_PAY_SUCCESS, "", "", "失败");
            return;
        }
        if (FYStringUtils.isEmpty(info.getOrderId())) {
            sendDebugger(ACTION_PAY_SUCCESS, "", "", "orderId 不能为空", "", "false");
            logDebugger(ACTION_PAY_SUCCESS, info.getParams(), "orderId不能为空", "失败");
            return;
        }
        if (FYStringUtils.isEmpty(info.getAmount())) {
            sendDebugger(ACTION_PAY_SUCCESS, "", "", "amount 不能为空", "", "false");
            logDebugger(ACTION_PAY_SUCCESS, info.getParams(), "amount 不能为空", "失败");
            return;
        }
        if (FYStringUtils.isEmpty(info.getGoodsId())) {
            sendDebugger(ACTION_PAY_SUCCESS, "", "", "goodsId 不能为空", "", "false");
            logDebugger(ACTION_PAY_SUCCESS, info.getParams(), "goodsId 不能为空", "失败");
            return;
        }
        if (FYStringUtils.isEmpty(info.getSandbox())) {
            sendDebugger(ACTION_PAY_SUCCESS, "", "", "sandbox不能为空", "", "false");
            logDebugger(ACTION_PAY_SUCCESS, info.getParams(), "sandbox不能为空", "失败");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("orderId", info.getOrderId());
        map.put("amount", info.getAmount());
        map.put("goodsId", info.getGoodsId());
        map.put("sandbox", info.getSandbox());
        String params = FYJSONUtils.mapToJSON(map);

        // payParams lives on mController; each purchase call overwrites the same four keys, so it
        // holds the latest order.
        mController.payParams.put("order_id", info.getOrderId());
        mController.payParams.put("amount", info.getAmount());
        mController.payParams.put("goods_id", info.getGoodsId());
        mController.payParams.put("sandbox", info.getSandbox());
        HashMap reportParams = new HashMap<>();
        reportParams.putAll(mController.commonParams);
        reportParams.putAll(mController.accountParams);
        reportParams.putAll(mController.roleParams);
        reportParams.putAll(mController.payParams);
        mController.report("1010", reportParams, ReportConfig.getInstance().getReportUrl());

        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setDesc("pay_success");
        traceInfo.setLevel("1");
        traceInfo.setId("12006");
        traceInfo.setProject("data");
        traceInfo.setProjectVersion(VERSION);
        traceInfo.setExtra(info.getOrderId() + "," + info.getAmount() + "," + info.getGoodsId() + "," + info.getSandbox());
        FYLogTrace.getInstance().report(traceInfo);
        // Here the debugger success entry is sent after the report and trace, whereas start,
        // accountLogin, enterGame and commonEvent send it before reporting.
        sendDebugger(ACTION_PAY_SUCCESS, params, "", "", "", "success");
        logDebugger(ACTION_PAY_SUCCESS, params, "", "成功");
    }

    /**
     * Same checks and merged groups as paySuccess, reported under code "1009", with trace id
     * "12007".
     */
    public void startPay(FYGPayInfo info) {
        if (info == null) {
            sendDebugger(ACTION_START_PAY, "", "", "info 不能为空", "", "false");
            logDebugger(ACTION_START_PAY, "", "info 不能为空", "失败");
            return;
        }
        if (FYStringUtils.isEmpty(info.getOrderId())) {
            sendDebugger(ACTION_START_PAY, "", "", "orderId 不能为空", "", "false");
            logDebugger(ACTION_START_PAY, info.getParams(), "orderId不能为空", "失败");
            return;
        }
        if (FYStringUtils.isEmpty(info.getAmount())) {
            sendDebugger(ACTION_START_PAY, "", "", "amount 不能为空", "", "false");
            logDebugger(ACTION_START_PAY, info.getParams(), "amount 不能为空", "失败");
            return;
        }
        if (FYStringUtils.isEmpty(info.getGoodsId())) {
            sendDebugger(ACTION_START_PAY, "", "", "goodsId 不能为空", "", "false");
            logDebugger(ACTION_START_PAY, info.getParams(), "goodsId 不能为空", "失败");
            return;
        }
        if (FYStringUtils.isEmpty(info.getSandbox())) {
            sendDebugger(ACTION_START_PAY, "", "", "sandbox不能为空", "", "false");
            logDebugger(ACTION_START_PAY, info.getParams(), "sandbox不能为空", "失败");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("orderId", info.getOrderId());
        map.put("amount", info.getAmount());
        map.put("goodsId", info.getGoodsId());
        map.put("sandbox", info.getSandbox());
        String params = FYJSONUtils.mapToJSON(map);

        mController.payParams.put("order_id", info.getOrderId());
        mController.payParams.put("amount", info.getAmount());
        mController.payParams.put("goods_id", info.getGoodsId());
        mController.payParams.put("sandbox", info.getSandbox());
        HashMap reportParams = new HashMap<>();
        reportParams.putAll(mController.commonParams);
        reportParams.putAll(mController.accountParams);
        reportParams.putAll(mController.roleParams);
        reportParams.putAll(mController.payParams);
        mController.report("1009", reportParams, ReportConfig.getInstance().getReportUrl());

        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setDesc("start_pay");
        traceInfo.setLevel("1");
        traceInfo.setId("12007");
        traceInfo.setProject("data");
        traceInfo.setProjectVersion(VERSION);
        traceInfo.setExtra(info.getOrderId() + "," + info.getAmount() + "," + info.getGoodsId() + "," + info.getSandbox());
        FYLogTrace.getInstance().report(traceInfo);
        sendDebugger(ACTION_START_PAY, params, "", "", "", "success");
        logDebugger(ACTION_START_PAY, params, "", "成功");
    }

    /**
     * The hooks only flip isInBackground on the reporter; the code reading the flag lives in
     * GameReporter.
     */
    public void onStart() {
        FYLog.d("SDK:FYGameReport" + ">>" + "gamereport" + " >>method:" + "onStart");
        mController.isInBackground = false;
    }

    public void onStop() {
        FYLog.d("SDK:FYGameReport" + ">>" + "gamereport" + " >>method:" + "onStop");
        // onStop marks the app as in background; onStart and onRestart both clear it.
        mController.isInBackground = true;
    }

    public void onRestart() {
        FYLog.d("SDK:FYGameReport" + ">>" + "gamereport" + " >>method:" + "onRestart");
        mController.isInBackground = false;
    }

    /**
     * Dispatches a string call from a bridge to the matching entry point, building the info object
     * from JSON with optString defaults of "". It returns "" in every case, including unknown
     * names and bad JSON.
     */
    public String bridgeCallFunc(String funcName, String infoJson) {
        if (FYStringUtils.isEmpty(funcName)) {
            FYLog.d("funcName 不能为空");
            return "";
        }

        if (ACTION_START.equals(funcName)) {
            JSONObject jo = getBridgeInfo(funcName, infoJson);
            if (jo == null) {
                return "";
            }
            FYStartInfo startInfo = new FYStartInfo();
            startInfo.setGameVersion(jo.optString("gameVersion", ""));
            startInfo.setAppId(jo.optString("appId", ""));
            startInfo.setChannelId(jo.optString("channelId", ""));
            startInfo.setAppKey(jo.optString("appKey", ""));
            FYGameReport2.getInstance().start(startInfo);
        } else if (ACTION_ACCOUNT_LOGIN.equals(funcName)) {
            JSONObject jo = getBridgeInfo(funcName, infoJson);
            if (jo == null) {
                return "";
            }
            FYGAccountLoginInfo accountLoginInfo = new FYGAccountLoginInfo();
            accountLoginInfo.setOpenId(jo.optString("openId", ""));
            accountLoginInfo.setUnionId(jo.optString("unionId", ""));
            accountLoginInfo.setUserId(jo.optString("userId", ""));
            FYGameReport2.getInstance().accountLogin(accountLoginInfo);
        } else if (ACTION_ENTER_GAME.equals(funcName)) {
            JSONObject jo = getBridgeInfo(funcName, infoJson);
            if (jo == null) {
                return "";
            }
            FYGEnterGameInfo gEnterGameInfo = new FYGEnterGameInfo();
            gEnterGameInfo.setServerId(jo.optString("serverId", ""));
            gEnterGameInfo.setPlayerId(jo.optString("playerId", ""));
            // The bridge JSON key for player level is "playerLev".
            gEnterGameInfo.setPlayLev(jo.optString("playerLev", ""));
            gEnterGameInfo.setVipLev(jo.optString("vipLev", ""));
            FYGameReport2.getInstance().enterGame(gEnterGameInfo);
        } else if (ACTION_COMMON_EVENT.equals(funcName)) {
            JSONObject jo = getBridgeInfo(funcName, infoJson);
            if (jo == null) {
                return "";
            }
            // optString without a default yields "" for a missing key, and commonEvent then
            // rejects the empty eventId.
            String eventId = jo.optString("eventId");
            String paramsJsonStr = jo.optString("params");
            // The nested "params" value is read as a string and converted to a map; commonEvent
            // rejects the call if that map is null.
            Map paramsMap = FYJSONUtils.jsonToMap(paramsJsonStr);
            FYGCommonEventInfo commonEventInfo = new FYGCommonEventInfo();
            commonEventInfo.setEventId(eventId);
            commonEventInfo.setParams(paramsMap);
            FYGameReport2.getInstance().commonEvent(commonEventInfo);
        } else if (ACTION_PAY_SUCCESS.equals(funcName)) {
            JSONObject jo = getBridgeInfo(funcName, infoJson);
            if (jo == null) {
                return "";
            }
            FYGPayInfo payInfo = new FYGPayInfo();
            payInfo.setOrderId(jo.optString("orderId", ""));
            payInfo.setAmount(jo.optString("amount", ""));
            payInfo.setGoodsId(jo.optString("goodsId", ""));
            payInfo.setSandbox(jo.optString("sandbox", ""));
            FYGameReport2.getInstance().paySuccess(payInfo);
        } else if (ACTION_START_PAY.equals(funcName)) {
            JSONObject jo = getBridgeInfo(funcName, infoJson);
            if (jo == null) {
                return "";
            }
            FYGPayInfo payInfo = new FYGPayInfo();
            payInfo.setOrderId(jo.optString("orderId", ""));
            payInfo.setAmount(jo.optString("amount", ""));
            payInfo.setGoodsId(jo.optString("goodsId", ""));
            payInfo.setSandbox(jo.optString("sandbox", ""));
            FYGameReport2.getInstance().startPay(payInfo);
        } else {
            FYLog.d("funcName 不存在:" + funcName);
        }
        return "";
    }

    /**
     * Returns null, after logging the reason, when infoJson is empty or cannot be parsed; each
     * caller returns "" on null.
     */
    private JSONObject getBridgeInfo(String funcName, String infoJson) {
        if (FYStringUtils.isEmpty(infoJson)) {
            FYLog.d("funcName:" + funcName + ">>" + "infoJson 不能为空");
            return null;
        }
        JSONObject jo = FYJSONUtils.jsonToJSONObject(infoJson);
        if (jo == null) {
            FYLog.d("funcName:" + funcName + ">>" + "infoJson 格式错误");
            return null;
        }
        return jo;
    }

    /**
     * Status is "success" or "false" in the calls here. After each send it also recomputes the SDK
     * version and reports and logs it, so version monitoring runs on every event attempt.
     */
    private void sendDebugger(String method, String params, String url, String error, String netInfo, String status) {
        FYDebuggerInfo info = new FYDebuggerInfo();
        info.setSdk("combine");
        info.setModule("gamereport");
        info.setMethod(method);
        info.setParams(params);
        info.setUrl("");
        info.setMessage(error);
        info.setStatus(status);
        mDebugger.send(info);

        //版本监控
        String sdkVersion = mDebugger.getSDKVersion(NAME, mModules);
        mDebugger.reportSDKVersion(NAME, sdkVersion);
        mDebugger.logSDKVersion(NAME, sdkVersion);
    }

    /**
     * Sends a module name and version pair through the debugger's version channel.
     */
    private void sendVersionDebugger(String module, String version) {
        FYDebugerVersionInfo debugerVersionInfo = new FYDebugerVersionInfo();
        debugerVersionInfo.setModule(module);
        debugerVersionInfo.setVerSion(version);
        mDebugger.sendVersion(debugerVersionInfo);
    }

    /**
     * Stamps the entry with the current date from FYTimeUtils, hands it to the debugger, and
     * writes the same method and message to FYLog.
     */
    private void logDebugger(String method, String params, String error, String status) {
        FYDebuggerLogInfo log = new FYDebuggerLogInfo();
        log.setSdk(NAME);
        log.setModule("gamereport");
        log.setMethod(method);
        log.setMessage(error);
        log.setStatus(status);
        log.setParams(params);
        log.setTime(FYTimeUtils.getDate());
        mDebugger.log(log);
        FYLog.d("SDK:" + NAME + ">>" + "gamereport" + " >>method:" + method + ">>message:" + error);
    }

    /*******************************************
     * 已过时方法
     *****************************************/
    @Deprecated
    public boolean isDev() {
        // Returns the flag stored by setDev.
        return mIsDev;
    }

    @Deprecated
    public void setDev(boolean isDev) {
        // Writes both the local flag and ReportConfig.isDev, so the config sees the change.
        mIsDev = isDev;
        ReportConfig.getInstance().isDev = isDev;
    }

    @Deprecated
    public void setDevURLMap(Map map) {
        // Stores the map both locally and on mReportConfig.devUrlMap.
        mDevURLMap = map;
        mReportConfig.devUrlMap = map;
    }

    /**
     * Registers the "gamereport" module with VERSION and one FYDMethodInfo for each of the six
     * action keys, each with a display name.
     */
    private void registerDebugerModule() {
        FYDRegistModuleInfo debugerInfo = new FYDRegistModuleInfo();
        debugerInfo.setModule("gamereport");
        debugerInfo.setVersion(VERSION);
        debugerInfo.setModuleName("游戏采集模块");
        ArrayList<FYDMethodInfo> methodInfos = new ArrayList<>();
        FYDMethodInfo startMethod = new FYDMethodInfo();
        startMethod.setMethod(ACTION_START);
        startMethod.setMethodName("启动应用");
        methodInfos.add(startMethod);
        FYDMethodInfo loginMethod = new FYDMethodInfo();
        loginMethod.setMethod(ACTION_ACCOUNT_LOGIN);
        loginMethod.setMethodName("账号登录");
        methodInfos.add(loginMethod);
        FYDMethodInfo enterGameMethod = new FYDMethodInfo();
        enterGameMethod.setMethod(ACTION_ENTER_GAME);
        enterGameMethod.setMethodName("进入游戏");
        methodInfos.add(enterGameMethod);
        FYDMethodInfo commonEventMethod = new FYDMethodInfo();
        commonEventMethod.setMethod(ACTION_COMMON_EVENT);
        commonEventMethod.setMethodName("通用事件");
        methodInfos.add(commonEventMethod);
        FYDMethodInfo startPayMethod = new FYDMethodInfo();
        startPayMethod.setMethod(ACTION_START_PAY);
        startPayMethod.setMethodName("发起购买");
        methodInfos.add(startPayMethod);
        FYDMethodInfo paySuccessMethod = new FYDMethodInfo();
        paySuccessMethod.setMethod(ACTION_PAY_SUCCESS);
        paySuccessMethod.setMethodName("购买成功");
        methodInfos.add(paySuccessMethod);
        debugerInfo.setMethods(methodInfos);

        // Registration happens once, from the constructor of the single instance.
        mDebugger.registModule(debugerInfo);
    }

    /**
     * Returns NAME; version() returns VERSION.
     */
    public String name() {
        return NAME;
    }

    public String version() {
        return VERSION;
    }

}
