/*
 * Validates game and player info from the caller and opens the customer-service screen
 * (FYServiceActivity) on top of the current activity, passing a signed Bundle of connection
 * parameters. Building the shared instance registers this module and its four public methods with
 * the debugger. It also fixes which module names go into the SDK version reports. doInit stores
 * app and channel ids, and the open methods prefer those over the FYCoreConfigManager values. Each
 * public step reports its outcome through both sendDebugger and logDebugger, and once validation
 * passes a trace record is sent. bridgeCallFunc lets a JSON-based caller reach the same methods by
 * name.
 */
package com.brivania.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYMD5Utils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimeUtils;
import com.brivania.debuger.FYDebugger;
import com.brivania.debuger.model.FYDMethodInfo;
import com.brivania.debuger.model.FYDRegistModuleInfo;
import com.brivania.debuger.model.FYDebuggerInfo;
import com.brivania.debuger.model.FYDebuggerLogInfo;
import com.brivania.service.callback.ServiceCallback;
import com.brivania.service.callback.ButtonVisibilityListener;
import com.brivania.service.activity.FYServiceActivity;
import com.brivania.service.manager.FYSUrlManager;
import com.brivania.service.model.FYSAfterEnterGameInfo;
import com.brivania.service.model.FYSBeforeEnterGameInfo;
import com.brivania.service.model.FYSBeforeLoginInfo;
import com.brivania.service.model.FYSInitInfo;
import com.brivania.service.model.FYSResponse;
import com.brivania.service.model.FYServiceInfo;
import com.brivania.service.widget.FYKefuReSourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lazy singleton: the one instance holds the ids stored by doInit and the dev settings, so every
 * open call reads the values from the latest doInit or setter call.
 */
public class FYService {
    public static final String NAME = "FYService";
    public static final String VERSION = "3.3.4";
    /**
     * Created by the first getInstance call and returned by every later call.
     */
    private static FYService fyService;
    /**
     * Set only when doInit gets non-null info and stays null before that. While it is null or
     * empty, the open methods send the configured game id instead.
     */
    private String mAppId;
    private String mChannelId;
    /**
     * Mirrors the flag given to setDev, which also forwards it to FYSUrlManager.
     */
    private boolean isDev;
    private Map<String, String> devURLMap;
    /**
     * Taken once in the constructor; every debugger send, log and version report in this class
     * goes through this reference.
     */
    private FYDebugger debugger;

    // 导出 Debugger 曾经注册过模块
    private List<String> mModules;

    /**
     * The order of steps matters. The version is logged and registered and the module with its
     * methods is registered before the module list is built, as the existing note asks. FYAPP and
     * FYDebugger must already be usable when the first getInstance call runs this.
     */
    private FYService() {
        debugger = FYDebugger.getInstance();
        debugger.logModuleVersion(name(), version());
        // 注意注册顺序，先注册，后导出
        debugger.registModuleVersion(name(), version());
        registerDebugerModule();
        mModules = new ArrayList<String>();
        mModules.add(this.name());
        mModules.add(FYAPP.getInstance().name());
        // 如果不集成 Debugger 该语句报错，请删除
        mModules.add(FYDebugger.getInstance().name());
    }

    /**
     * The first call runs the constructor, so the debugger registration happens once; later calls
     * return the same object.
     */
    public static FYService getInstance() {
        if (fyService == null) {
            fyService = new FYService();
        }
        return fyService;
    }

    public String name() {
        return NAME;
    }

    public String version() {
        return VERSION;
    }

    // 初始化
    public void doInit(FYSInitInfo fySInitInfo) {

        // With null info, the stored ids keep whatever they held before. An empty FYSInitInfo is
        // created only so that the reporting below can still call getParams.
        if (fySInitInfo != null) {
            // Ids are stored as given, even when empty; the open methods test them with isEmpty
            // and fall back to config values.
            mAppId = fySInitInfo.getAppId();
            mChannelId = fySInitInfo.getChannelId();
        } else {
            fySInitInfo = new FYSInitInfo();
        }
        // 发送 Debugger

        sendDebugger("doInit", fySInitInfo.getParams(), "", "success");
        logDebugger("doInit", fySInitInfo.getParams(), "", "成功");

        // Trace id 20004 marks init. The extra field joins the stored ids with a comma, so app id
        // A1 and channel C2 give "A1,C2", and an id never set appears as the text "null".
        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setId("20004"); // 日志 id
        traceInfo.setProject("service");      // 模块名称
        traceInfo.setProjectVersion(FYService.VERSION);     // 模块版本
        traceInfo.setDesc("init");
        traceInfo.setLevel("1");
        traceInfo.setExtra(mAppId + "," + mChannelId);   // 附加参数
        FYLogTrace.getInstance().report(traceInfo);
    }

    //打开客服界面
    public void beforeLogin(FYSBeforeLoginInfo fySBeforeLoginInfo) {
        // Null info is reported as a failure with empty params, and the method returns without
        // opening the screen. The FYSResponse is built only to supply its message text.
        if (fySBeforeLoginInfo == null) {
            FYSResponse mFYSResponse = createResponse(-1, "beforeLoginInfo不能为空");
            sendDebugger("beforeLogin", "", mFYSResponse.getExtraMessage(), "false");
            logDebugger("beforeLogin", "", mFYSResponse.getExtraMessage(), "失败");
            return;
        }
        // 说明要求的参数定义
        String gameVersion = fySBeforeLoginInfo.getGameVersion();
        // gameVersion is the only required field before login. An empty value fails the same way,
        // but this time the info's params are reported.
        if (FYStringUtils.isEmpty(gameVersion)) {
            FYSResponse mFYSResponse = createResponse(-1, "gameVerSion 不能为空");
            sendDebugger("beforeLogin", fySBeforeLoginInfo.getParams(), mFYSResponse.getExtraMessage(), "false");
            logDebugger("beforeLogin", fySBeforeLoginInfo.getParams(), mFYSResponse.getExtraMessage(), "失败");
            return;
        }

        // Success is reported before the trace record is sent and before the screen is started.
        sendDebugger("beforeLogin", fySBeforeLoginInfo.getParams(), "", "success");
        logDebugger("beforeLogin", fySBeforeLoginInfo.getParams(), "", "成功");

        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setId("20001"); // 日志 id
        traceInfo.setProject("service");      // 模块名称
        traceInfo.setProjectVersion(FYService.VERSION);     // 模块版本
        traceInfo.setDesc("before_login");
        traceInfo.setLevel("1");
        FYLogTrace.getInstance().report(traceInfo);


        Bundle connectMethod = new Bundle();

        // An app id set by doInit wins. If it is empty, or doInit never stored one, the configured
        // game app id is sent instead; channel_id below follows the same rule.
        if (!FYStringUtils.isEmpty(mAppId)) connectMethod.putString("app_id", mAppId);
        else
            connectMethod.putString("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);

        if (!FYStringUtils.isEmpty(mChannelId))
            connectMethod.putString("channel_id", mChannelId);
        else
            connectMethod.putString("channel_id", FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);

        //来源1=登录前,2=进入游戏前, 3=角色信息提交后
        connectMethod.putString("source", "1");
        // Before login, open_id and the server and player keys below are put as empty strings. The
        // same set of keys is put in all three open methods.
        connectMethod.putString("open_id", "");
        connectMethod.putString("language", FYKefuReSourceUtil.getLocalLanguage());
        connectMethod.putString("game_version",gameVersion );
        connectMethod.putString("device_model", FYDeviceInfo.getDeviceModel());
        connectMethod.putString("os_version", FYDeviceInfo.getOSVersion());
        // os is the fixed value "2" in all three open methods.
        connectMethod.putString("os", "2");
        connectMethod.putString("server_id", "");
        connectMethod.putString("server_name","");
        connectMethod.putString("player_id", "");
        connectMethod.putString("player_name","" );
        connectMethod.putString("player_lever", "");
        connectMethod.putString("player_lever_vip", "");
        // MD5签名串
        connectMethod.putString("sign", FYMD5Utils.md5("&SIGN_KEY_PLACEHOLDER"));
        // getActivity is read twice, and both reads return FYAPP's current top activity. If that
        // activity is null, building the Intent or starting it throws a NullPointerException.
        Intent intent = new Intent(getActivity(), FYServiceActivity.class);
        intent.putExtras(connectMethod);
        getActivity().startActivity(intent);

    }

    //打开客服界面
    public void beforeEnterGame(FYSBeforeEnterGameInfo fySBeforeEnterGameInfo) {
        // A null info stops the call here with the message "enterGameInfo不能为空", the same text
        // afterEnterGame uses; only the method name in the report differs.
        if (fySBeforeEnterGameInfo == null) {
            FYSResponse mFYSResponse = createResponse(-1, "enterGameInfo不能为空");
            sendDebugger("beforeEnterGame", "", mFYSResponse.getExtraMessage(), "false");
            logDebugger("beforeEnterGame", "", mFYSResponse.getExtraMessage(), "失败");
            return;
        }
        // 说明要求的参数定义
        String gameVersion = fySBeforeEnterGameInfo.getGameVersion();
        // Both gameVersion and openId are required, and they are checked in that order. If both
        // are empty, only the gameVersion failure is reported.
        String openId = fySBeforeEnterGameInfo.getOpenId();
        if (FYStringUtils.isEmpty(gameVersion)) {
            FYSResponse mFYSResponse = createResponse(-1, "gameVerSion 不能为空");
            sendDebugger("beforeEnterGame", fySBeforeEnterGameInfo.getParams(), mFYSResponse.getExtraMessage(), "false");
            logDebugger("beforeEnterGame", fySBeforeEnterGameInfo.getParams(), mFYSResponse.getExtraMessage(), "失败");
            return;
        }
        if (FYStringUtils.isEmpty(openId)) {
            FYSResponse mFYSResponse = createResponse(-1, "openId 不能为空");
            sendDebugger("beforeEnterGame", fySBeforeEnterGameInfo.getParams(), mFYSResponse.getExtraMessage(), "false");
            logDebugger("beforeEnterGame", fySBeforeEnterGameInfo.getParams(), mFYSResponse.getExtraMessage(), "失败");
            return;
        }

        sendDebugger("beforeEnterGame", fySBeforeEnterGameInfo.getParams(), "", "success");
        logDebugger("beforeEnterGame", fySBeforeEnterGameInfo.getParams(), "", "成功");

        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setId("20002"); // 日志 id
        traceInfo.setProject("service");      // 模块名称
        traceInfo.setProjectVersion(FYService.VERSION);     // 模块版本
        traceInfo.setDesc("before_enter_game");
        traceInfo.setLevel("1");
        // Unlike the before-login trace, this record carries the openId.
        traceInfo.setOpenId(fySBeforeEnterGameInfo.getOpenId());
        FYLogTrace.getInstance().report(traceInfo);


        Bundle connectMethod = new Bundle();

        if (!FYStringUtils.isEmpty(mAppId)) connectMethod.putString("app_id", mAppId);
        else
            connectMethod.putString("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);

        if (!FYStringUtils.isEmpty(mChannelId))
            connectMethod.putString("channel_id", mChannelId);
        else
            connectMethod.putString("channel_id", FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);

        //来源1=登录前,2=进入游戏前, 3=角色信息提交后
        connectMethod.putString("source", "2");
        // open_id now holds the validated openId; the server and player keys stay empty until
        // after the game is entered.
        connectMethod.putString("open_id", openId);
        connectMethod.putString("language", FYKefuReSourceUtil.getLocalLanguage());
        connectMethod.putString("game_version",gameVersion );
        connectMethod.putString("device_model", FYDeviceInfo.getDeviceModel());
        connectMethod.putString("os_version", FYDeviceInfo.getOSVersion());
        connectMethod.putString("os", "2");
        connectMethod.putString("server_id", "");
        connectMethod.putString("server_name","");
        connectMethod.putString("player_id", "");
        connectMethod.putString("player_name","" );
        connectMethod.putString("player_lever", "");
        connectMethod.putString("player_lever_vip", "");
        // MD5签名串：openId + 密钥

        connectMethod.putString("sign", FYMD5Utils.md5(openId + "&SIGN_KEY_PLACEHOLDER"));
        Intent intent = new Intent(getActivity(), FYServiceActivity.class);
        intent.putExtras(connectMethod);
        getActivity().startActivity(intent);

    }

    //打开客服界面
    public void afterEnterGame(FYSAfterEnterGameInfo fySAfterEnterGameInfo) {
        // The null check mirrors beforeEnterGame's: the same message, reported under the method
        // name afterEnterGame.
        if (fySAfterEnterGameInfo == null) {
            FYSResponse mFYSResponse = createResponse(-1, "enterGameInfo不能为空");
            sendDebugger("afterEnterGame", "", mFYSResponse.getExtraMessage(), "false");
            logDebugger("afterEnterGame", "", mFYSResponse.getExtraMessage(), "失败");
            return;
        }
        // 说明要求的参数定义
        String gameVersion = fySAfterEnterGameInfo.getGameVersion();
        // All eight fields are read up front, so each check below and the Bundle use these locals
        // rather than calling the getters again.
        String openId = fySAfterEnterGameInfo.getOpenId();
        String serverId = fySAfterEnterGameInfo.getServerId();
        String serverName = fySAfterEnterGameInfo.getServerName();
        String playerId = fySAfterEnterGameInfo.getPlayerId();
        String playerName = fySAfterEnterGameInfo.getPlayerName();
        String playerLevel = fySAfterEnterGameInfo.getPlayerLevel();
        String playerLevelVip = fySAfterEnterGameInfo.getPlayerLevelVip();

        // Eight fields are checked in a fixed order: gameVersion, openId, serverId, serverName,
        // playerId, playerName, playerLevel, playerLevelVip. The first empty one decides the
        // reported message, and no later field is checked.
        if (FYStringUtils.isEmpty(gameVersion)) {
            FYSResponse mFYSResponse = createResponse(-1, "gameVerSion 不能为空");
            sendDebugger("afterEnterGame", fySAfterEnterGameInfo.getParams(), mFYSResponse.getExtraMessage(), "false");
            logDebugger("afterEnterGame", fySAfterEnterGameInfo.getParams(), mFYSResponse.getExtraMessage(), "失败");
            return;
        }
        if (FYStringUtils.isEmpty(openId)) {
            FYSResponse mFYSResponse = createResponse(-1, "openId 不能为空");
            sendDebugger("afterEnterGame", fySAfterEnterGameInfo.getParams(), mFYSResponse.getExtraMessage(), "false");
            logDebugger("afterEnterGame", fySAfterEnterGameInfo.getParams(), mFYSResponse.getExtraMessage(), "失败");
            return;
        }

        if (FYStringUtils.isEmpty(serverId)) {
            FYSResponse mFYSResponse = createResponse(-1, "serverId 不能为空");
            sendDebugger("afterEnterGame", fySAfterEnterGameInfo.getParams(), mFYSResponse.getExtraMessage(), "false");
            logDebugger("afterEnterGame", fySAfterEnterGameInfo.getParams(), mFYSResponse.getExtraMessage(), "失败");
            return;
        }

        if (FYStringUtils.isEmpty(serverName)) {
            FYSResponse mFYSResponse = createResponse(-1, "serverName 不能为空");
            sendDebugger("afterEnterGame", fySAfterEnterGameInfo.getParams(), mFYSResponse.getExtraMessage(), "false");
            logDebugger("afterEnterGame", fySAfterEnterGameInfo.getParams(), mFYSResponse.getExtraMessage(), "失败");
            return;
        }

        if (FYStringUtils.isEmpty(playerId)) {
            FYSResponse mFYSResponse = createResponse(-1, "playerId 不能为空");
            sendDebugger("afterEnterGame", fySAfterEnterGameInfo.getParams(), mFYSResponse.getExtraMessage(), "false");
            logDebugger("afterEnterGame", fySAfterEnterGameInfo.getParams(), mFYSResponse.getExtraMessage(), "失败");
            return;
        }

        if (FYStringUtils.isEmpty(playerName)) {
            FYSResponse mFYSResponse = createResponse(-1, "playerName 不能为空");
            sendDebugger("afterEnterGame", fySAfterEnterGameInfo.getParams(), mFYSResponse.getExtraMessage(), "false");
            logDebugger("afterEnterGame", fySAfterEnterGameInfo.getParams(), mFYSResponse.getExtraMessage(), "失败");
            return;
        }

        if (FYStringUtils.isEmpty(playerLevel)) {
            FYSResponse mFYSResponse = createResponse(-1, "playLevel 不能为空");
            sendDebugger("afterEnterGame", fySAfterEnterGameInfo.getParams(), mFYSResponse.getExtraMessage(), "false");
            logDebugger("afterEnterGame", fySAfterEnterGameInfo.getParams(), mFYSResponse.getExtraMessage(), "失败");
            return;
        }

        if (FYStringUtils.isEmpty(playerLevelVip)) {
            FYSResponse mFYSResponse = createResponse(-1, "vipLevel 不能为空");
            sendDebugger("afterEnterGame", fySAfterEnterGameInfo.getParams(), mFYSResponse.getExtraMessage(), "false");
            logDebugger("afterEnterGame", fySAfterEnterGameInfo.getParams(), mFYSResponse.getExtraMessage(), "失败");
            return;
        }

        sendDebugger("afterEnterGame", fySAfterEnterGameInfo.getParams(), "", "success");
        logDebugger("afterEnterGame", fySAfterEnterGameInfo.getParams(), "", "成功");

        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setId("20003"); // 日志 id
        traceInfo.setProject("service");      // 模块名称
        traceInfo.setProjectVersion(FYService.VERSION);     // 模块版本
        traceInfo.setDesc("after_enter_game");
        traceInfo.setLevel("1");
        // This trace carries both the openId and the playerId, the most detail of the three open
        // traces.
        traceInfo.setOpenId(fySAfterEnterGameInfo.getOpenId());
        traceInfo.setPlayerId(playerId);
        FYLogTrace.getInstance().report(traceInfo);


        Bundle connectMethod = new Bundle();

        if (!FYStringUtils.isEmpty(mAppId)) connectMethod.putString("app_id", mAppId);
        else
            connectMethod.putString("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);

        if (!FYStringUtils.isEmpty(mChannelId))
            connectMethod.putString("channel_id", mChannelId);
        else
            connectMethod.putString("channel_id", FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);

        //来源1=登录前,2=进入游戏前, 3=角色信息提交后
        connectMethod.putString("source", "3");
        // Source 3 is the only case where every player and server key holds caller data. The level
        // values go under the keys player_lever and player_lever_vip.
        connectMethod.putString("open_id", openId);
        connectMethod.putString("language", FYKefuReSourceUtil.getLocalLanguage());
        connectMethod.putString("game_version",gameVersion );
        connectMethod.putString("device_model", FYDeviceInfo.getDeviceModel());
        connectMethod.putString("os_version", FYDeviceInfo.getOSVersion());
        connectMethod.putString("os", "2");
        connectMethod.putString("server_id", serverId);
        connectMethod.putString("server_name",serverName);
        connectMethod.putString("player_id", playerId);
        connectMethod.putString("player_name",playerName );
        connectMethod.putString("player_lever", playerLevel);
        connectMethod.putString("player_lever_vip", playerLevelVip);
        // MD5签名串：openId + 密钥
        connectMethod.putString("sign", FYMD5Utils.md5(openId + "&SIGN_KEY_PLACEHOLDER"));
        Intent intent = new Intent(getActivity(), FYServiceActivity.class);
        intent.putExtras(connectMethod);
        getActivity().startActivity(intent);

    }


    /**
     * Callers pass a status of "success" or "false". After sending the record tagged sdk and
     * module "service", the helper recomputes the SDK version string from mModules, then both
     * reports and logs it. So every call to this helper pushes the version again.
     */
    private void sendDebugger(String method, String params, String resultMessage, String status) {
        FYDebuggerInfo fyDebuggerInfo = new FYDebuggerInfo();
        fyDebuggerInfo.setSdk("service");
        fyDebuggerInfo.setModule("service");
        fyDebuggerInfo.setMethod(method);
        fyDebuggerInfo.setParams(params);
        fyDebuggerInfo.setMessage(resultMessage);
        fyDebuggerInfo.setStatus(status);
        debugger.send(fyDebuggerInfo);
        String mDebugerSdkVersion = debugger.getSDKVersion(FYService.NAME, mModules);
        debugger.reportSDKVersion(FYService.NAME, mDebugerSdkVersion);
        debugger.logSDKVersion(FYService.NAME, mDebugerSdkVersion);
    }

    /**
     * Writes a timestamped debugger log entry with sdk set to NAME rather than "service", plus a
     * debug line through FYLog. Callers pass the Chinese status words here, where sendDebugger
     * gets "success" or "false".
     */
    private void logDebugger(String method, String params, String resultMessage, String status) {
        FYDebuggerLogInfo fyDebuggerLogInfo = new FYDebuggerLogInfo();
        fyDebuggerLogInfo.setSdk(FYService.NAME);
        fyDebuggerLogInfo.setModule("service");
        fyDebuggerLogInfo.setMethod(method);
        fyDebuggerLogInfo.setMessage(resultMessage);
        fyDebuggerLogInfo.setStatus(status);
        fyDebuggerLogInfo.setParams(params);
        fyDebuggerLogInfo.setTime(FYTimeUtils.getDate());
        debugger.log(fyDebuggerLogInfo);
        FYLog.d("SDK:" + FYService.NAME + ">>service >>method:" + method + ">>message:" + resultMessage);
    }

    /**
     * Writes only through FYLog. bridgeCallFunc uses it for errors found before any service method
     * runs, so those errors never reach the debugger.
     */
    private void logDebuggerUnity(String method, String resultMessage) {
        FYLog.d("#sdk:" + FYService.NAME + ">>method:" + method + ">>message:" + resultMessage);
    }

    /**
     * Every path returns an empty string; a dispatched call shows its outcome only through the
     * debugger and the logs. An empty name, empty JSON, or JSON that FYJSONUtils does not turn
     * into an object stops here with a log line.
     */
    public String bridgeCallFunc(String funcName, String infoJson) {
        if (FYStringUtils.isEmpty(funcName)) {
            logDebuggerUnity("bridgeCallFunc", "funcName 不能为空");
            return "";
        }
        if (FYStringUtils.isEmpty(infoJson)) {
            logDebuggerUnity("bridgeCallFunc", "funcName:" + funcName + ">>infoJson 不能为空");
            return "";
        }
        // A null result from jsonToJSONObject is taken to mean the JSON is malformed.
        JSONObject infoObj = FYJSONUtils.jsonToJSONObject(infoJson);
        if (infoObj == null) {
            logDebuggerUnity("bridgeCallFunc", "funcName:" + funcName + ">>infoJson 格式错误");
            return "";
        }
        // Missing keys become empty strings through optString, so a missing gameVersion reaches
        // beforeLogin and fails its own check instead of here. For example, {"gameVersion":"1.0"}
        // with funcName "beforeLogin" opens the screen with source 1.
        if ("beforeLogin".equals(funcName)) {
            FYSBeforeLoginInfo info = new FYSBeforeLoginInfo();
            info.setGameVersion(infoObj.optString("gameVersion", ""));
            this.beforeLogin(info);
        } else if ("doInit".equals(funcName)) {
            FYSInitInfo info = new FYSInitInfo();
            info.setAppId(infoObj.optString("appId", ""));
            info.setChannelId(infoObj.optString("channelId", ""));
            this.doInit(info);
        }else if ("beforeEnterGame".equals(funcName)) {
            FYSBeforeEnterGameInfo info = new FYSBeforeEnterGameInfo();
            info.setGameVersion(infoObj.optString("gameVersion", ""));
            info.setOpenId(infoObj.optString("openId",""));
            this.beforeEnterGame(info);
        }else if ("afterEnterGame".equals(funcName)) {
            FYSAfterEnterGameInfo info = new FYSAfterEnterGameInfo();
            info.setGameVersion(infoObj.optString("gameVersion", ""));
            info.setOpenId(infoObj.optString("openId",""));
            info.setServerId(infoObj.optString("serverId",""));
            info.setServerName(infoObj.optString("serverName",""));
            info.setPlayerId(infoObj.optString("playerId",""));
            info.setPlayerName(infoObj.optString("playerName",""));
            info.setPlayerLevel(infoObj.optString("playerLevel",""));
            info.setPlayerLevelVip(infoObj.optString("playerLevelVip",""));
            this.afterEnterGame(info);
        } else {
            logDebuggerUnity("bridgeCallFunc", "funcName 不存在:" + funcName);
        }
        return "";
    }

    /**
     * Not cached: each call asks FYAPP again, so the screen opens over whichever activity is on
     * top at that moment.
     */
    private Activity getActivity() {
        return FYAPP.getInstance().getTopActivity();
    }

    public boolean isDev() {
        return isDev;
    }

    /**
     * Also pushes the flag to FYSUrlManager; isDev returns the copy kept here.
     */
    public void setDev(boolean dev) {
        isDev = dev;
        FYSUrlManager.getInstance().setDev(isDev);
    }

    public Map<String, String> getDevURLMap() {
        return devURLMap;
    }

    /**
     * Stores the map as given and hands the same argument to FYSUrlManager; getDevURLMap returns
     * the stored field.
     */
    public void setDevURLMap(Map<String, String> devURLMap) {
        this.devURLMap = devURLMap;
        FYSUrlManager.getInstance().setDevURLMap(devURLMap);
    }


    /**
     * Status and both message fields get the given text. In this class only status -1 is used, and
     * only getExtraMessage is read.
     */
    private FYSResponse createResponse(int status, String message) {
        FYSResponse res = new FYSResponse();
        res.setStatus(status);
        res.setExtraMessage(message);
        res.setMessage(message);
        return res;
    }

    /**
     * Registers module "service" with exactly four method entries, each pairing a method string
     * with a display label. The method strings are the same ones the public methods pass to
     * sendDebugger and logDebugger.
     */
    private void registerDebugerModule() {
        FYDRegistModuleInfo service = new FYDRegistModuleInfo();
        service.setModule("service");
        service.setVersion(VERSION);
        service.setModuleName("客服系统模块");
        ArrayList<FYDMethodInfo> methodList = new ArrayList<FYDMethodInfo>();
        FYDMethodInfo doInit = new FYDMethodInfo();
        doInit.setMethod("doInit");
        doInit.setMethodName("初始化");
        methodList.add(doInit);

        FYDMethodInfo beforeLogin = new FYDMethodInfo();
        beforeLogin.setMethod("beforeLogin");
        beforeLogin.setMethodName("登录前");
        methodList.add(beforeLogin);

        FYDMethodInfo beforeEnterGame = new FYDMethodInfo();
        beforeEnterGame.setMethod("beforeEnterGame");
        beforeEnterGame.setMethodName("进入游戏前");
        methodList.add(beforeEnterGame);

        FYDMethodInfo afterEnterGame = new FYDMethodInfo();
        afterEnterGame.setMethod("afterEnterGame");
        afterEnterGame.setMethodName("进入游戏后");
        methodList.add(afterEnterGame);

        service.setMethods(methodList);
        debugger.registModule(service);
    }

    @Deprecated
    public void doInit(FYSInitInfo fySInitInfo, ButtonVisibilityListener buttonVisibilityListener) {
    }


    @Deprecated
    public void showService(FYServiceInfo fySServiceInfo) {

    }

    @Deprecated
    public String bridgeDoInit(String initJson, ServiceCallback msgBack) {
        return "";
    }
}
