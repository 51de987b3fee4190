/*
 * Builds game telemetry events and hands them to FYGService for upload. The controller keeps
 * separate maps as shared state: base fields (app, device, channel), account fields (open_id,
 * union_id), player fields (server, levels, role), online-report fields and start-only device
 * fields. Each event method merges the relevant maps into a fresh map and passes it through tick,
 * which adds event_id, event_time and network_mode. Until start runs, game_version and startup_id
 * stay blank and no online timer exists; once started, a 60-second timer sends online event 104 to
 * a separate URL, with pause set from the lifecycle hooks.
 */
package com.brivania.gamereport2.controller;

import com.brivania.core.api.FYOAIDControllerInterface;
import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYMD5Utils;
import com.brivania.core.utils.FYOAIDUtil;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimer;
import com.brivania.gamereport2.api.FYGControllerInterface;
import com.brivania.gamereport2.bean.FYGAccountLoginInfo;
import com.brivania.gamereport2.bean.FYGCommonEventInfo;
import com.brivania.gamereport2.bean.FYGEnterGameInfo;
import com.brivania.gamereport2.bean.FYStartInfo;
import com.brivania.gamereport2.manager.FYGURLManager;
import com.brivania.gamereport2.service.FYGService;
import com.brivania.gamereport2.d.NetworkStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports start, account login, enter game, online and custom events.
 */
public class FYGController implements FYGControllerInterface {

	/**
	 * Storage key holding the hash of the last app id, channel id and data version seen by
	 * getFirstStart.
	 */
	private static final String FY_GAMEREPORT2_FIRST_KEY = "FY_GAMEREPORT2_FIRST_KEY";
	/**
	 * Seconds between online reports once start has launched the timer.
	 */
	public static final int FYG_CONTROLLER_ONLINE_INTERVAL = 60;
	/**
	 * Fixed event ids sent as event_id; commonEvent sends a caller-supplied id instead.
	 */
	public static final String START_EVENT_ID = "101";
	public static final String ENTER_GAME_EVENT_ID = "103";
	public static final String ACCOUNT_LOGIN_EVENT_ID = "102";
	public static final String ONLINE_EVENT_ID = "104";

	/**
	 * Online-report state, sent to onlineUrl rather than baseUrl; action_position goes from "1" at
	 * init to "2" after login and "3" after enter game.
	 */
	private Map mOnlineParams;
	private HashMap<String, String> mStartParams;
	private HashMap<String, String> mBaseParams;
	private HashMap<String, String> mAccountParams;
	/**
	 * Role fields; clearRole replaces them with blanks when a different open_id logs in.
	 */
	private HashMap<String, String> mPlayerParams;
	
	private FYGService mService;
	private FYStorageUtils mStorageUtils;
	private FYTimer mTimer;
	/**
	 * Set by onStop and cleared by onStart/onReStart; each online report reads it to choose pause.
	 */
	private boolean mIsBackground;

	/**
	 * Every map is filled here before any event method merges them; initStartParams also reads and
	 * updates the stored first-start key.
	 */
	public FYGController() {
		mService = new FYGService();
		mStorageUtils = new FYStorageUtils();
		
		initBaseParams();
		initAccountParams();
		initPlayerParams();
		initOnlineParams();
		initStartParams();
	}

	@Override
	public void accountLogin(FYGAccountLoginInfo info) {

		// Checked before open_id is overwritten, so the previous role is blanked for a new
		// account. Example: stored "a", login "b" clears the role; a second login with "b" keeps
		// it.
		if(isUserChange(info.getOpenId())) {
			clearRole();
		}

		mAccountParams.put("open_id", info.getOpenId());
		mAccountParams.put("union_id", info.getUnionId());
		mOnlineParams.put("action_position", "2");
		mOnlineParams.put("pause", "0");
		
		// A fresh map per event, so the keys tick adds never land in the shared maps.
		HashMap<String, String> params = new HashMap<String, String>();
		params.putAll(mBaseParams);
		params.putAll(mAccountParams);
		tick(ACCOUNT_LOGIN_EVENT_ID, params, FYGURLManager.getInstance().baseUrl());
	}

	@Override
	public void enterGame(FYGEnterGameInfo info) {
		mPlayerParams.put("server_id", info.getServerId());
		mPlayerParams.put("player_level",info.getPlayLev());
		mPlayerParams.put("vip_level", info.getVipLev());
		mPlayerParams.put("player_id", info.getPlayerId());
		mOnlineParams.put("action_position", "3");
		mOnlineParams.put("pause", "0");
		mOnlineParams.put("player_id", info.getPlayerId());
		// role_id is derived only here, from the server and player ids just stored.
		setupUniqueRoleId(info.getServerId(), info.getPlayerId());

		HashMap<String, String> params = new HashMap<String, String>();
		params.putAll(mBaseParams);
		params.putAll(mAccountParams);
		params.putAll(mPlayerParams);
		tick(ENTER_GAME_EVENT_ID, params, FYGURLManager.getInstance().baseUrl());
	}

	@Override
	public void start(FYStartInfo info) {
		// The same startup id goes into both base and online maps, so start, later events and
		// online reports all carry it.
		String startUpId = FYServerConfigManager.getInstance().getStartUpId();
		mOnlineParams.put("startup_id", startUpId);
		mOnlineParams.put("game_version", info.getGameVersion());
		// Each start call replaces the timer, so online reporting restarts from this moment.
		initOnlineTimer();

		mBaseParams.put("game_version", info.getGameVersion());
		mBaseParams.put("startup_id", startUpId);
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.putAll(mBaseParams);
		params.putAll(mStartParams);

		tick(START_EVENT_ID, params, FYGURLManager.getInstance().baseUrl());
		// Sends one online report right away instead of waiting a full interval for the first
		// tick.
		onLineReport();
	}
	
	@Override
	public void commonEvent(FYGCommonEventInfo info) {
		// Caller params are merged last, so they override same-named base, account or player
		// values; tick then still overwrites event_id, event_time and network_mode.
		HashMap params = new HashMap();
		params.putAll(mBaseParams);
		params.putAll(mAccountParams);
		params.putAll(mPlayerParams);
		params.putAll(info.getParams());
		tick(info.getEventId(), params, FYGURLManager.getInstance().baseUrl());
	}

	/**
	 * Clear Role
	 * 
	 */
   public void clearRole() {
   	// Assigns a new map rather than clearing the old one, leaving account and online fields
   	// untouched.
   	mPlayerParams = new HashMap<String, String>();
		mPlayerParams.put("server_id", "");
		mPlayerParams.put("player_level", "");
		mPlayerParams.put("vip_level", "");
		mPlayerParams.put("role_id", "");
		mPlayerParams.put("player_id", "");
   }
   
   private boolean isUserChange(String openId) {
		// Requires a non-null openId; a null value throws NullPointerException here.
		return !openId.equals(mAccountParams.get("open_id"));
   }
   
   /**
    * Upload an event, adding event_id, event_time and network_mode
    * 
    * @param eventId
    * @param userParams
    * @param urlStr
    */
   private void tick(String eventId, Map userParams, String urlStr) {
		// Copied first so the three fields below override the same keys from userParams, e.g. the
		// blank event_id and event_time placeholders in the base map.
		Map params = new HashMap();

		if (userParams != null) {
			params.putAll(userParams);
		}
		
		params.put("event_id", FYStringUtils.clearNull(eventId));
		params.put("event_time", FYStringUtils.clearNull(FYServerConfigManager.getInstance().getServerTime()));
		// Read per event, since the base map's network_mode was captured at construction.
		params.put("network_mode", NetworkStatus.getNetworkType(FYAPP.getInstance().getApplication()));

		mService.tick(params, urlStr);
	}
   
   /**
	 * Gen unique id per role
	 * 
	 * @param serverId server id
	 * @param playerId player id
	 */
	public void setupUniqueRoleId(String serverId, String playerId) {
		// The hash input is the plain concatenation: server "12" and player "345" hash "12345".
		String roleId = FYMD5Utils.md5(serverId + playerId);
		mPlayerParams.put("role_id", roleId);
	}
   
   /**
	 * Initialize timer
	 */
	public void initOnlineTimer() {
		// Stopping the old timer before replacing it keeps repeated start calls from leaving two
		// timers sending online reports.
		if (mTimer != null) {
			mTimer.stop();
		}
		mTimer = new FYTimer();
		mTimer.setIntervalSecond(FYG_CONTROLLER_ONLINE_INTERVAL);
		mTimer.setListener(timerListener);
		mTimer.start();
	}
   
	/**
	 * Online report
	 */
	private void onLineReport() {
		// With no connection this report is simply skipped; the next tick tries again.
		if (!NetworkStatus.isNetworkConnected(FYAPP.getInstance().getApplication())) {
			return;
		}

		//Whether the game enters the background
		if (mIsBackground) {
			mOnlineParams.put("pause", "1"); // suspend
		} else {
			mOnlineParams.put("pause", "0"); // continue
		}
		
		FYLog.i("#SDK:FYGameReport>>method:online >>");
		// Base params are not included; the online map carries its own copies of app_id,
		// device_id, channel_id and versions.
		Map params = new HashMap<String, String>();
		params.putAll(mAccountParams);
		params.putAll(mPlayerParams);
		params.putAll(mOnlineParams);
		tick(ONLINE_EVENT_ID, params, FYGURLManager.getInstance().onlineUrl());
	}
	/**
	 * Each timer tick sends an online report; onFinish does nothing.
	 */
	private FYTimer.FYTimerListener timerListener = new FYTimer.FYTimerListener() {
		@Override
		public void onTick() {
			onLineReport();
		}
		@Override
		public void onFinish() {
		}
	};
	
	/**
	 * The hooks only flip the flag; the timer keeps running in the background, so reports then
	 * carry pause "1".
	 */
	public void onStart() {
		mIsBackground = false;
	}
	
	public void onReStart() {
		mIsBackground = false;
	}
	public void onStop() {
		mIsBackground = true;
	}
   /**
    * Base param
    */
	public void initBaseParams() {
		// Read once at construction; start later fills game_version and startup_id, and tick
		// replaces the event_id and event_time placeholders.
		mBaseParams = new HashMap<String, String>();
		String appId = FYCoreConfigManager.getInstance().FY_GAME_APPID;
		String deviceId = FYDeviceInfo.getDeviceUUID();
		String channelId = FYCoreConfigManager.getInstance().FY_GAME_CHANNELID;
		String deviceType = FYDeviceInfo.getDeviceModel();
		String dataVersion = FYCoreConfigManager.getInstance().getGameExtra("data_version");
		
		mBaseParams.put("event_id", "");
		mBaseParams.put("event_time", "");
		
		mBaseParams.put("app_id", FYStringUtils.clearNull(appId));
		mBaseParams.put("device_id", FYStringUtils.clearNull(deviceId));
		mBaseParams.put("channel_id", FYStringUtils.clearNull(channelId));
		
		//param for game
		mBaseParams.put("game_version", "");
		
		mBaseParams.put("event_type", "default");
		mBaseParams.put("network_mode", NetworkStatus.getNetworkType(FYAPP.getInstance().getApplication()));
		mBaseParams.put("os", 1+"");	//1:Android
		mBaseParams.put("device_type", FYStringUtils.clearNull(deviceType));
		mBaseParams.put("data_version", FYStringUtils.clearNull(dataVersion));   //versions
	}

	/**
	 * write user info
	 */
	private void initAccountParams() {
		mAccountParams = new HashMap<String, String>();
		mAccountParams.put("open_id", "");
		mAccountParams.put("union_id", "");
	}

   /**
    * Write role info
    */
	private void initPlayerParams() {
		mPlayerParams = new HashMap<String, String>();
		mPlayerParams.put("server_id", "");
		mPlayerParams.put("player_level", "");
		mPlayerParams.put("vip_level", "");
		mPlayerParams.put("role_id", "");
		mPlayerParams.put("player_id", "");
	}

	/**
	 * Online info
	 */
	private void initOnlineParams() {
		// action_position starts at "1", meaning no login or enter game has happened yet.
		mOnlineParams = new HashMap<String, String>();
		String dataVersion = FYCoreConfigManager.getInstance().getGameExtra("data_version");
		mOnlineParams.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
		mOnlineParams.put("device_id", FYStringUtils.clearNull(FYDeviceInfo.getDeviceUUID()));
		mOnlineParams.put("channel_id", FYStringUtils.clearNull(FYCoreConfigManager.getInstance().FY_GAME_CHANNELID));
		mOnlineParams.put("game_version", "");
		mOnlineParams.put("data_version", dataVersion);
		mOnlineParams.put("pause", "0");
		mOnlineParams.put("event_type", "default");
		mOnlineParams.put("action_position", "1");
		mOnlineParams.put("os", 1+"");	//1:Android
		mOnlineParams.put("device_type", FYStringUtils.clearNull(FYDeviceInfo.getDeviceModel()));
	}
	private void initStartParams(){
		// The returned string is what gets reported; the callbacks only log.
		String oaid = FYOAIDUtil.getInstance().getOAID(new FYOAIDControllerInterface() {
			@Override
			public void onOAIDGetComplete(String s) {
				FYLog.d(s);
			}

			@Override
			public void onOAIDGetError(String s) {
				FYLog.d(s);
			}
		});
		String androidId = FYDeviceInfo.getAndroidID();
		String macAddress = FYDeviceInfo.getMacAddress();
		String imei = FYDeviceInfo.getIMEI();
		String dataVersion = FYCoreConfigManager.getInstance().getGameExtra("data_version");
		// getFirstStart also writes storage, so "first" is decided once per controller instance.
		String first = getFirstStart(dataVersion);
		String sdkVersion = "3.7.0";
		String osVersion = FYDeviceInfo.getOSVersion();
		mStartParams = new HashMap<String, String>();

		mStartParams.put("os_version", FYStringUtils.clearNull(osVersion));
		mStartParams.put("mac", FYStringUtils.clearNull(macAddress));
		mStartParams.put("idfa", "");
		mStartParams.put("aaid", "");
		mStartParams.put("oaid", FYStringUtils.clearNull(oaid));
		mStartParams.put("imei", FYStringUtils.clearNull(imei));
		mStartParams.put("android_id", FYStringUtils.clearNull(androidId));
		mStartParams.put("sdk_version", sdkVersion);
		mStartParams.put("first", first);
	}


	/**
	 * Returns "1" when the hash of appId+channelId+dataVersion differs from the stored one (first
	 * run, or any of the three changed) and stores the new hash; otherwise "0". Example: stored
	 * hash of data version v1, now v2 gives "1", and the next construction gives "0".
	 */
	private String getFirstStart(String dataVersion) {
		// md5 appId + channelId + dataVersion
		String cacheKey = mStorageUtils.getString(FY_GAMEREPORT2_FIRST_KEY);
		String appId = FYCoreConfigManager.getInstance().FY_GAME_APPID;
		String channelId = FYCoreConfigManager.getInstance().FY_GAME_CHANNELID;

		String firstKeySource = FYStringUtils.clearNull(appId) + FYStringUtils.clearNull(channelId) + FYStringUtils.clearNull(dataVersion);
		FYLog.d(firstKeySource);
		String firstKey = FYMD5Utils.md5(firstKeySource);
		FYLog.d(firstKey);
		if (!firstKey.equals(cacheKey)) {
			mStorageUtils.setString(FY_GAMEREPORT2_FIRST_KEY, firstKey);
			return "1";
		} else {
			return "0";
		}
	}

}
