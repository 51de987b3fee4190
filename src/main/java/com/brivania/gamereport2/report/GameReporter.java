/*
 * Collects event parameters for the game report service, builds signed requests and puts them on a
 * request queue. The constructor fills several public parameter maps from core config and device
 * info. reportOnline merges the account, role and online maps with the current sequence number,
 * sends them as event "104" through report, then records a trace entry. report stamps event id,
 * server time and network mode, signs the map with appKey and enqueues it. sequence is shared by
 * the timer listener, which advances it, and reportOnline, which sends it.
 */
package com.brivania.gamereport2.report;

import com.brivania.core.api.FYOAIDControllerInterface;
import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.queue.FYRequestQueueTask;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYOAIDUtil;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimer;
import com.brivania.gamereport2.FYGameReport2;
import com.brivania.gamereport2.c.RequestQueueHolder;
import com.brivania.gamereport2.config.ReportConfig;
import com.brivania.gamereport2.d.NetworkStatus;

import java.util.HashMap;
import java.util.Map;

public final class GameReporter
{
    /**
     * event_id and event_time stay empty here; report overwrites both keys on every map it sends.
     */
    public HashMap<String, String> commonParams;
    public HashMap<String, String> accountParams;
    public HashMap<String, String> roleParams;
    public Map                     onlineParams;
    public HashMap<String, String> deviceParams;
    public HashMap<String, String> payParams;
    public String             channelId;
    /**
     * Key passed to FYSignUtils.sign for every request built by report.
     */
    public String             appKey;
    public String             appId;
    public String             openId;
    public String             playerId;
    public boolean            isInBackground;
    public FYStorageUtils     storage;

    private RequestQueueHolder queue;
    /**
     * Reset to 0 by the constructor and advanced only in onTick; reportOnline reads it but never
     * changes it.
     */
    int                        sequence;

    public FYTimer.FYTimerListener onlineTimerListener = new FYTimer.FYTimerListener()
                                             {
                                                 @Override
                                                 public final void onTick()
                                                 {
                                                     // Incrementing before sending means the nth tick
                                                     // sends seq n; onFinish does nothing, so stopping
                                                     // the timer sends no closing report.
                                                     sequence++;
                                                     reportOnline();
                                                 }

                                                 @Override
                                                 public final void onFinish()
                                                 {
                                                 }
                                             };
    public FYTimer             onlineTimer;
    public GameReporter()
    {
        // 初始化队列
        queue = new RequestQueueHolder();

        // 初始化存储
        storage = new FYStorageUtils();

        // 设置通用参数
        commonParams = new HashMap<>();
        appId = FYCoreConfigManager.getInstance().FY_GAME_APPID;
        String deviceId = FYDeviceInfo.getDeviceUUID();
        channelId = FYCoreConfigManager.getInstance().FY_GAME_CHANNELID;
        appKey = FYCoreConfigManager.getInstance().FY_GAME_APPKEY;
        String device_type = FYDeviceInfo.getDeviceModel();
        String data_version = FYCoreConfigManager.getInstance().getGameExtra("data_version");

        commonParams.put("event_id", "");
        commonParams.put("event_time", "");
        commonParams.put("app_id", FYStringUtils.clearNull(appId));
        commonParams.put("device_id", FYStringUtils.clearNull(deviceId));
        commonParams.put("channel_id", FYStringUtils.clearNull(channelId));
        commonParams.put("game_version", "");
        commonParams.put("event_type", "default");
        // Captured once here; report writes a fresh network_mode into each request at send time.
        commonParams.put("network_mode", NetworkStatus.getNetworkType(FYAPP.getInstance().getApplication()));
        commonParams.put("os", "1");
        commonParams.put("device_type", FYStringUtils.clearNull(device_type));
        commonParams.put("data_version", FYStringUtils.clearNull(data_version));

        // 设置账号参数
        accountParams = new HashMap<>();
        accountParams.put("open_id", "");
        accountParams.put("union_id", "");

        // 设置角色参数
        roleParams = new HashMap<>();
        roleParams.put("server_id", "");
        roleParams.put("player_level", "");
        roleParams.put("vip_level", "");
        roleParams.put("role_id", "");
        roleParams.put("player_id", "");

        // 设置在线相关
        onlineParams = new HashMap<String, String>();
        data_version = FYCoreConfigManager.getInstance().getGameExtra("data_version");
        // reportOnline merges this map after accountParams and roleParams, so any key it shares
        // with them takes this map's value.
        onlineParams.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
        onlineParams.put("device_id", FYStringUtils.clearNull(FYDeviceInfo.getDeviceUUID()));
        onlineParams.put("channel_id", FYStringUtils.clearNull(FYCoreConfigManager.getInstance().FY_GAME_CHANNELID));
        onlineParams.put("game_version", "");
        onlineParams.put("data_version", data_version);
        onlineParams.put("pause", "0");
        onlineParams.put("event_type", "default");
        onlineParams.put("action_position", "1");
        onlineParams.put("os", "1");
        onlineParams.put("device_type", FYStringUtils.clearNull(FYDeviceInfo.getDeviceModel()));

        // fetch devices
        FYOAIDControllerInterface oaidControllerInterface = new FYOAIDControllerInterface()
        {
            @Override
            public void onOAIDGetComplete(String result)
            {
                FYLog.d(result);
            }

            @Override
            public void onOAIDGetError(String error)
            {
                FYLog.d(error);
            }
        };
        // The value returned now is the one stored; the callback only logs the outcome and never
        // updates deviceParams.
        final String oaid = FYOAIDUtil.getInstance().getOAID(oaidControllerInterface);
        final String android_id = FYDeviceInfo.getAndroidID();
        final String mac = FYDeviceInfo.getMacAddress();
        final String imei = FYDeviceInfo.getIMEI();
        final String os_version = FYDeviceInfo.getOSVersion();
        deviceParams = new HashMap<>();
        deviceParams.put("os_version", FYStringUtils.clearNull(os_version));
        deviceParams.put("mac", FYStringUtils.clearNull(mac));
        deviceParams.put("idfa", "");
        deviceParams.put("aaid", "");
        deviceParams.put("oaid", FYStringUtils.clearNull(oaid));
        deviceParams.put("imei", FYStringUtils.clearNull(imei));
        deviceParams.put("android_id", FYStringUtils.clearNull(android_id));
        deviceParams.put("sdk_version", FYGameReport2.VERSION);

        // set pay params
        payParams = new HashMap<>();
        payParams.put("order_id", "");
        payParams.put("amount", "");
        payParams.put("goods_id", "");
        payParams.put("sandbox", "");

        sequence = 0;
    }

    /**
     * 启动后立即上报一次在线，不等第一个周期；序号不变，所以这一次是 seq 0，第一次 tick 才是 1。
     */
    public final void afterStart()
    {
        reportOnline();
    }

    public final void reportOnline()
    {
        // When offline nothing is sent or traced, but ticks still advance the counter, so seq
        // values skip: if ticks 1 and 2 are offline and tick 3 is online, the server sees seq 3
        // next.
        boolean connected = NetworkStatus.isNetworkConnected(FYAPP.getInstance().getApplication());
        if (!connected)
            return;
        // Nothing in this class sets isInBackground; it is read on each call to mark the report as
        // paused.
        if (isInBackground)
            onlineParams.put("pause", "1");
        else
            onlineParams.put("pause", "0");
        FYLog.d("#SDK:FYGameReport>>method:online >>");
        HashMap<String, String> submitParams = new HashMap<>();
        // Later putAll calls win on duplicate keys, and seq is added last so it cannot be
        // overwritten by the maps.
        submitParams.putAll(accountParams);
        submitParams.putAll(roleParams);
        submitParams.putAll(onlineParams);
        submitParams.put("seq", String.valueOf(sequence));
        // The ternary binds before the concatenation: debug mode sends to the full debug endpoint,
        // otherwise to the log base with "/gm" appended.
        report(
                "104",
                submitParams,
                ReportConfig.getInstance().debugMode ? ReportConfig.getGameReportUrl() : ReportConfig.getLogUrl()
                        + "/gm");
        // String.valueOf turns a missing key into the text "null" instead of failing.
        String action = String.valueOf(submitParams.get("action_position"));
        String pause = String.valueOf(submitParams.get("pause"));
        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setId("12004");
        info.setDesc("online");
        info.setLevel("1");
        info.setProject("data");
        info.setProjectVersion(FYGameReport2.VERSION);
        info.setOpenId(FYStringUtils.clearNull(openId));
        info.setPlayerId(FYStringUtils.clearNull(playerId));
        // For a backgrounded report at seq 5 the extra is "1,1,5"; the trace is written even when
        // report drops the event for lack of a queue.
        info.setExtra(pause + "," + action + "," + sequence);
        FYLogTrace.getInstance().report(info);
    }

    public final void report(String eventId, final Map params, String url)
    {
        // The caller's map is copied, so the fields written below never reach it, and they replace
        // any same-named keys from params.
        final Map<String, String> submits = new HashMap<>();
        submits.putAll(params);
        submits.put("event_id", FYStringUtils.clearNull(eventId));
        submits.put("event_time", FYStringUtils.clearNull(FYServerConfigManager.getInstance().getServerTime()));
        submits.put("network_mode", NetworkStatus.getNetworkType(FYAPP.getInstance().getApplication()));
        // Without a queue the event is dropped after logging; it is neither retried nor stored.
        if (queue.requestQueue == null) {
            FYLog.d("queue is null");
            return;
        }
        String taskId = FYStringUtils.getRandomUUID();
        // Signing comes after every other field is set and before the task is built, so a field
        // added after this line would not be part of the data passed to signing.
        submits.put("sign", FYSignUtils.sign(submits, appKey));
        FYRequestQueueTask task = new FYRequestQueueTask(taskId, url, submits);
        queue.requestQueue.addTask(task);
        queue.requestQueue.tick();
    }
}
