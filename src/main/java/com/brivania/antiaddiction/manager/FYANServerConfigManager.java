/*
 * Holds the anti-addiction settings in one lazily created instance, starting from built-in
 * defaults and replacing them with the server's config. configFromServer asks the API for that
 * config. A success response with status 0 goes through setConfig and is reported as "0,<body>". A
 * failed request is signed and stored in a RequestRetryQueue, whose callback applies and reports
 * the config once a replay succeeds. Server time is kept as a base in seconds plus the boot-clock
 * seconds that have passed since that base was set.
 */
package com.brivania.antiaddiction.manager;

import android.os.SystemClock;

import com.brivania.antiaddiction.net.AntiAddictionApi;
import com.brivania.antiaddiction.model.FYANResponse;
import com.brivania.antiaddiction.a.RequestRetryQueue;
import com.brivania.antiaddiction.utils.FYANTimeUtils;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.queue.FYRequestQueueTask;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function：防沉迷功能:<br>
 */
public class FYANServerConfigManager {
    public static final String FLAG = "FYAntiAddiction";
    private static FYANServerConfigManager instance;
    private boolean isAntiAddiction;
    private boolean isPayLimit;
    /**
     * Server time in seconds as last set; getServerTime adds the boot-clock seconds that have
     * passed since then.
     */
    private Long currentTime;
    /**
     * 防沉迷游戏时间过长提醒语
     */
    private String mGameDurationMsg;
    /**
     * 防沉迷游戏时间段内提醒语
     */
    private String mGameSectionMsg;
    private JSONArray ageSection;
    private JSONArray gameSection;
    private JSONArray paySection;
    private String platform;
    /**
     * Limit in seconds; the default is 90 * 60 = 5400.
     */
    private int gameDuration;
    /*处理队列**/
    private RequestRetryQueue mQueue;
    /*保存初次 开机时间**/
    private Long mFirstOpenTime = 0L;
    private Long mDiffTime;

    /**
     * Field initializers run before this body, so queueListener is already set when it is handed
     * to the queue. Defaults are loaded before the queue starts, so a replayed response overwrites
     * them rather than being overwritten by them.
     */
    private FYANServerConfigManager() {
        initConfig();
        mQueue = new RequestRetryQueue(FLAG, queueListener);
        mQueue.start();
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public String getGameDurationMsg() {
        return mGameDurationMsg;
    }

    public void setGameDurationMsg(String gameDurationMsg) {
        this.mGameDurationMsg = gameDurationMsg;
    }

    /**
     * Takes a new boot-clock reading with each server time, so elapsed time is counted from this
     * call.
     */
    public void setCurrentTime(Long currentTime) {
        this.currentTime = currentTime;
        mFirstOpenTime = getBootTime();
    }

    public JSONArray getAgeSection() {
        return ageSection;
    }

    public void setAgeSection(JSONArray ageSection) {
        this.ageSection = ageSection;
    }

    public JSONArray getGameSection() {
        return gameSection;
    }

    public void setGameSection(JSONArray gameSection) {
        this.gameSection = gameSection;
    }

    public boolean isAntiAddiction() {
        return isAntiAddiction;
    }

    public void setAntiAddiction(boolean antiAddiction) {
        isAntiAddiction = antiAddiction;
    }

    public boolean isPayLimit() {
        return isPayLimit;
    }

    public void setPayLimit(boolean payLimit) {
        isPayLimit = payLimit;
    }

    public JSONArray getPaySection() {
        return paySection;
    }

    public void setPaySection(JSONArray paySection) {
        this.paySection = paySection;
    }

    @Deprecated
    public String getPlatform() {
        return platform;
    }

    @Deprecated
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getGameDuration() {
        return gameDuration;
    }

    public void setGameDuration(int gameDuration) {
        this.gameDuration = gameDuration;
    }

    public String getGameSectionMsg() {
        return mGameSectionMsg;
    }

    public void setGameSectionMsg(String gameSectionMsg) {
        this.mGameSectionMsg = gameSectionMsg;
    }

    /**
     * Built on the first call; construction loads the defaults and starts the retry queue.
     */
    public static FYANServerConfigManager getInstance() {
        if (instance == null) {
            instance = new FYANServerConfigManager();
        }
        return instance;
    }

    /**
     * config
     * 获取防沉迷配置
     */
    public void configFromServer() {
        // There are three outcomes. Status 0 applies the config and reports success. An
        // unparseable body or another status reports failure and is not queued. A transport
        // failure is queued for retry.
        AntiAddictionApi.getInstance().getConfig(new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String content, Map headers) {
                FYANResponse fyanResponse = new FYANResponse();
                if (isSuccess) {
                    // A success with an empty body returns here with no report and no retry.
                    if (FYStringUtils.isEmpty(content)) return;
                    JSONObject obj = FYJSONUtils.jsonToJSONObject(content);
                    if (obj == null) {
                        reportInitResult("1," + content);
                        return;
                    }
                    // A body without a numeric status counts as a failure.
                    String status = String.valueOf(obj.optInt("status", -1));
                    if ("0".equals(status)) {
                        JSONObject data = obj.optJSONObject("data");
                        setConfig(data);
                        reportInitResult("0," + content);
                    } else {
                        reportInitResult("1," + content);
                    }
                } else {
                    // The request params are rebuilt from app id, channel id and device UUID so
                    // the retry queue can replay the call; the immediate report is just "1" with
                    // no body.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
                    map.put("channel_id", FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);
                    map.put("device_id", FYDeviceInfo.getDeviceUUID());
                    tickTaskWithAction("health/config/get", map);//保存请求防沉迷配置信息到缓存中
                    reportInitResult("1");
                }
            }
        });
    }

    /**
     * 初始化全局默认配置
     */
    private void initConfig() {
        // setCurrentTime below takes the boot time again, so this value is replaced at once.
        mFirstOpenTime = getBootTime();//赋值初次开机时间

        setAntiAddiction(false);
        setPayLimit(false);
        setCurrentTime(System.currentTimeMillis() / 1000);
        setGameDuration(90 * 60);
        setGameSectionMsg("根据版署未成年保护规定，未成年玩家可以进行游戏时间为{可玩时段}，请合理安排时间，享受健康生活。");
        setGameDurationMsg("您今日游戏时长已达{限时}小时，根据版署未成年保护规定，您今日不能再开始新的游戏，请合理安排时间，享受健康生活。");
        JSONArray age = new JSONArray();
        // The default age range is 1 to 18.
        age.put(1);
        age.put(18);
        setAgeSection(age);
        JSONArray game_section = new JSONArray();
        // The default play window is built from FYANTimeUtils.getTimeOfHour for hours 8 and 22.
        long start = FYANTimeUtils.getTimeOfHour(8);
        long end = FYANTimeUtils.getTimeOfHour(22);
        game_section.put(start);
        game_section.put(end);
        setGameSection(game_section);

        // Three default pay brackets keyed by the section ranges [1,8], [8,16] and [16,18]. The
        // first has every_time and every_month of 0; the others have 5000/20000 and 10000/40000.
        // Messages carry the {单笔限额} and {月付限额} placeholders.
        JSONArray pay_section = new JSONArray();
        JSONObject key1 = new JSONObject();
        JSONArray key1_array = new JSONArray();

        JSONObject key2 = new JSONObject();
        JSONArray key2_array = new JSONArray();

        JSONObject key3 = new JSONObject();
        JSONArray key3_array = new JSONArray();
        try {
            key1_array.put(1);
            key1_array.put(8);
            key1.put("section", key1_array);
            key1.put("every_time", 0);
            key1.put("every_month", 0);
            key1.put("every_time_msg", "根据版署未成年保护规定，您单笔充值不能超过{单笔限额}元，感谢您对游戏的支持，健康系统和你一起健康成长。");
            key1.put("every_month_msg", "根据版署未成年保护规定，您本月充值不能超过{月付限额}元，感谢您对游戏的支持，健康系统和你一起健康成长。");
            key1.put("disabled_msg", "根据版署未成年保护规定，您暂不能进行游戏充值，感谢您对游戏的支持，健康系统和你一起健康成长。");

            key2_array.put(8);
            key2_array.put(16);
            key2.put("section", key2_array);
            key2.put("every_time", 5000);
            key2.put("every_month", 20000);
            key2.put("every_time_msg", "根据版署未成年保护规定，您单笔充值不能超过{单笔限额}元，感谢您对游戏的支持，健康系统和你一起健康成长。");
            key2.put("every_month_msg", "根据版署未成年保护规定，您本月充值不能超过{月付限额}元，感谢您对游戏的支持，健康系统和你一起健康成长。");
            key2.put("disabled_msg", "根据版署未成年保护规定，您暂不能进行游戏充值，感谢您对游戏的支持，健康系统和你一起健康成长。");

            key3_array.put(16);
            key3_array.put(18);
            key3.put("section", key3_array);
            key3.put("every_time", 10000);
            key3.put("every_month", 40000);
            key3.put("every_time_msg", "根据版署未成年保护规定，您单笔充值不能超过{单笔限额}元，感谢您对游戏的支持，健康系统和你一起健康成长。");
            key3.put("every_month_msg", "根据版署未成年保护规定，您本月充值不能超过{月付限额}元，感谢您对游戏的支持，健康系统和你一起健康成长。");
            key3.put("disabled_msg", "根据版署未成年保护规定，您暂不能进行游戏充值，感谢您对游戏的支持，健康系统和你一起健康成长。");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pay_section.put(key1);
        pay_section.put(key2);
        pay_section.put(key3);
        setPaySection(pay_section);
    }

    /**
     * 配置全局实体
     */
    private void setConfig(JSONObject data) {
        // A null data object keeps the current values, and so does a field missing from the object.
        if (data == null) return;
        // The flags are always rewritten: a missing key reads as 0, which goes to
        // FYStringUtils.isEnable as the string "0".
        int is_anti_addiction = data.optInt("is_anti_addiction");//是否开启防沉迷
        int is_real_name = data.optInt("is_real_name");
        int is_pay_limit = data.optInt("is_pay_limit");//是否开启充值限制
        setAntiAddiction(FYStringUtils.isEnable(String.valueOf(is_anti_addiction)));
        setPayLimit(FYStringUtils.isEnable(String.valueOf(is_pay_limit)));
        // A missing current_time keeps the old value, but setCurrentTime still takes a new
        // boot-clock reading.
        setCurrentTime(data.optLong("current_time", getCurrentTime()));
        // has() decides; a key present with a non-array value makes optJSONArray return null, so
        // the section becomes null.
        setAgeSection(data.has("age_section") ? data.optJSONArray("age_section") : ageSection);
        setGameDuration(data.optInt("game_duration", gameDuration));//连续游戏过久提示时间
        setGameSection(data.has("game_section") ? data.optJSONArray("game_section") : gameSection);//游戏时段限制
        setPaySection(data.has("pay_section") ? data.optJSONArray("pay_section") : paySection);//充值金额限制
        setGameDurationMsg(data.optString("game_duration_msg", mGameDurationMsg));
        setGameSectionMsg(data.optString("game_section_msg", mGameSectionMsg));
    }

    /**
     * 获取服务器时间
     */
    public long getServerTime() {
        // Example: current_time 1000000 set when getBootTime was 500; when getBootTime reads 560,
        // this returns 1000060.
        return getCurrentTime() + getBootTime() - mFirstOpenTime;
    }

    /**返回开机时间**/
    public long getBootTime() {
        // elapsedRealtime counts from boot, sleep included, and does not follow changes to the
        // wall clock; dividing by 1000 truncates to whole seconds.
        long ut = SystemClock.elapsedRealtime() / 1000;
        return ut;
    }

    /**
     * 将防沉迷配置请求保存到请求队列缓存中
     */
    private void tickTaskWithAction(String action, HashMap<String, String> params) {
        String taskId;
        String url;
        RequestRetryQueue queue;

        // A null queue, an empty action or null params return early without starting the queue.
        queue = mQueue;
        if (queue == null) {
            FYLog.d("queue is null");
            return;
        }
        if (FYStringUtils.isEmpty(action)) {
            FYLog.d("action is null");
            return;
        }
        if (params == null) {
            FYLog.d("params is null");
            return;
        }
        taskId = FYStringUtils.getRandomUUID();
        // The full URL is the configured base URL with the action path appended, e.g. base +
        // "health/config/get".
        url = UrlConfig.getInstance().getUrl() + action;
        // The sign goes into the caller's map before the task is built, so the params stored below
        // include it.
        params.put("sign", FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY));
        FYRequestQueueTask task = new FYRequestQueueTask(taskId, url, params);
        if (FYStringUtils.isEmpty(task.getTaskId())) {
            FYLog.i("taskId empty");
        } else if (FYStringUtils.isEmpty(task.getUrl())) {
            FYLog.i("url empty");
        } else {
            synchronized (queue) {
                // taskKey and storeKey come from the same task id, so the cached entry and the
                // stored entry share one key.
                String taskKey = queue.keyFor(task.getTaskId());
                queue.cacheList.add(taskKey);
                queue.cacheMap.put(taskKey, task);
                String storeKey = queue.keyFor(task.getTaskId());
                // The key is appended to the persisted list under REQUEST_QUEUE_LIST, and the
                // params are then stored under that same key.
                queue.storage.setListItem(queue.keyFor("REQUEST_QUEUE_LIST"), storeKey);
                Map taskParams = task.getMap();
                // 未设置加密密钥时明文保存，否则加密保存
                if (FYStringUtils.isEmpty(queue.decryptKey)) {
                    queue.storage.setMap(storeKey, taskParams);
                } else {
                    queue.storage.setEncryptMap(storeKey, taskParams, queue.decryptKey);
                }
            }
        }
        // Runs even when the task was turned away for an empty id or URL.
        mQueue.start();
    }

    /**
     * 队列请求回调
     */
    private RequestRetryQueue.ResultCallback queueListener = new RequestRetryQueue.ResultCallback() {
        @Override
        public void onResult(boolean isSuccess, String content) {
            // Only a successful replay with status "0" changes the config. optString also turns a
            // numeric 0 into "0"; failures and other statuses are dropped here without a report.
            if (!isSuccess) return;
            JSONObject obj = FYJSONUtils.jsonToJSONObject(content);
            if (obj == null) return;
            String status = obj.optString("status", "");
            String message = obj.optString("message", "");
            JSONObject data = obj.optJSONObject("data");
            if ("0".equals(status)) {
                setConfig(data);
                reportInitResult("0," + content);
            }
        }
    };

    /**
     * 初始化结果上报
     */
    private void reportInitResult(String value) {
        // value is "0,<body>" on success, "1,<body>" on a bad body or status, and "1" on a
        // transport failure; the level, id, desc and project fields are fixed.
        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setLevel("1");
        info.setId("11014");
        info.setDesc("init_result");
        info.setExtra(value);
        info.setProjectVersion("3.2.2.0430");
        info.setProject("anti");
        FYLogTrace.getInstance().report(info);
    }

}
