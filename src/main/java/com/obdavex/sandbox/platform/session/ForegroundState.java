/*
 * Sends a periodic online-presence report for the logged-in user through a polling queue. The
 * constructor fills the fixed report fields and creates the queue. The first report call also
 * starts a repeating timer whose ticks call report again. Each report refreshes the time, session
 * and pause fields in the shared params map, picks the report URL for the current environment and
 * stores it on ServerUrlProvider, then replaces any queued report with a new one. The polling
 * listener advances the queue on success and retries a failed send a limited number of times.
 */
package com.obdavex.sandbox.platform.session;

import com.obdavex.sandbox.platform.bean.FYSPInitServerConfig;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPPlatConfig;
import com.obdavex.sandbox.platform.manager.ServerUrlProvider;
import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.model.FYCPollingQueueResponse;
import com.brivania.core.polling.FYCPollingQueue;
import com.brivania.core.polling.FYCPollingQueueTask;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYMD5Utils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimer;

import java.util.HashMap;
import java.util.Map;

public final class ForegroundState {
    private static ForegroundState instance;
    public FYTimer timer;
    private FYTimer.FYTimerListener timerListener = new FYTimer.FYTimerListener() {
        @Override // com.brivania.core.utils.FYTimer.FYTimerListener
        public final void onFinish() {
        }

        @Override // com.brivania.core.utils.FYTimer.FYTimerListener
        public final void onTick() {
            ForegroundState.this.report();
        }
    };
    public FYCPollingQueue queue;
    /**
     * On HTTP 200 the queue moves past the task. On any other status it retries after
     * getRetryInterval while fewer than 5 retries have happened or no task is attached. Once
     * retryTimes reaches 5 the task is skipped, so the report is dropped after repeated failures.
     */
    private FYCPollingQueue.FYCPollingQueueListener pollingListener = new FYCPollingQueue.FYCPollingQueueListener() {
        @Override // com.brivania.core.polling.FYCPollingQueue.FYCPollingQueueListener
        public final void response(FYCPollingQueueResponse response) {
            int httpStatus = response.getHttpStatus();
            String result = response.getResult();
            FYCPollingQueueTask task = response.getTask();
            int retryTimes = response.getRetryTimes();
            if (httpStatus == 200) {
                FYJSONUtils.jsonToJSONObject(result);
                ForegroundState.this.queue.next(task.getTaskId());
            } else {
                if (task == null || retryTimes < 5) {
                    ForegroundState.this.queue.retry(ForegroundState.getRetryInterval());
                    return;
                }
                ForegroundState.this.queue.next(task.getTaskId());
            }
        }
    };
    /**
     * Read by each report to send pause as 1 or 0, so a change takes effect on the next report.
     */
    public boolean paused = false;
    private Map params = new HashMap();

    private ForegroundState() {
        String gameExtra = FYCoreConfigManager.getInstance().getGameExtra("data_version");
        this.params.put("event_id", "501");
        this.params.put("app_id", FYSPPlatConfig.getInstance().getAppId());
        this.params.put("device_id", FYStringUtils.clearNull(FYDeviceInfo.getDeviceUUID()));
        this.params.put("channel_id", FYStringUtils.clearNull(FYSPPlatConfig.getInstance().getChannelId()));
        this.params.put("event_type", "default");
        this.params.put("data_version", gameExtra);
        this.params.put("sdk_version", "3.3.4");
        this.params.put("pause", "0");
        this.params.put("os", "1");
        this.params.put("device_type", FYStringUtils.clearNull(FYDeviceInfo.getDeviceModel()));
        this.params.put("up_type", "android_sdk");
        this.params.put("up_source", "2");
        this.queue = new FYCPollingQueue("FYSPTractOnlineReport", this.pollingListener);
        this.queue.tick();
    }

    public static ForegroundState getInstance() {
        if (instance == null) {
            instance = new ForegroundState();
        }
        return instance;
    }

    /**
     * The timer is created and started before any of the checks below. Its ticks therefore keep
     * calling report even while the token or user ID is missing, and reporting starts once both
     * are set.
     */
    public final void report() {
        if (this.timer == null) {
            int interval = 60;
            try {
                // Falls back to 60 when the server value is missing or not a number, since
                // Integer.valueOf throws in either case.
                interval = Integer.valueOf(FYSPInitServerConfig.getInstance().getOnlineReportInterval()).intValue();
            } catch (Exception unused) {
            }
            this.timer = new FYTimer();
            this.timer.setIntervalSecond(interval);
            this.timer.setListener(this.timerListener);
            this.timer.start();
        }
        String startUpId = FYServerConfigManager.getInstance().getStartUpId();
        if (this.params == null) {
            this.params = new HashMap();
        }
        String serverTime = FYServerConfigManager.getInstance().getServerTime();
        if (this.paused) {
            this.params.put("pause", "1");
        } else {
            this.params.put("pause", "0");
        }
        this.params.put("event_time", serverTime);
        this.params.put("startup_id", startUpId);
        this.params.put("union_id", FYSPLoginUserInfo.getInstence().getUserId());
        // session_id is the MD5 of the current token, so it changes whenever the token does.
        this.params.put("session_id", FYMD5Utils.md5(FYSPLoginUserInfo.getInstence().getToken()));
        this.params.put("user_type", FYSPLoginUserInfo.getInstence().getUserType());
        ServerUrlProvider serverUrlProvider = ServerUrlProvider.getInstance();
        String environmentType = FYCUrlService.getInstance().getEnvironmentType();
        // Only the dev environment reads its report URL from the URL service's dev map, falling
        // back to a fixed address when that entry is absent or empty. Sit and every other
        // environment use fixed addresses. The chosen URL is left set on the provider's envUrl.
        if ("dev".equals(environmentType)) {
            serverUrlProvider.devUrlMap = FYCUrlService.getInstance().getDevURLMap();
            if (serverUrlProvider.devUrlMap == null) {
                // A null dev map is replaced with an empty one so the lookup below cannot fail on
                // null.
                serverUrlProvider.devUrlMap = new HashMap();
            }
            String reportUrl = serverUrlProvider.devUrlMap.get("SP_PLATFORM_REPORT_URL");
            if (FYStringUtils.isEmpty(reportUrl)) {
                reportUrl = "http://dlog.devplatform.example/ps";
            }
            serverUrlProvider.envUrl = reportUrl;
        } else if ("sit".equals(environmentType)) {
            serverUrlProvider.envUrl = "https://sit-dlog.platform.example/ps";
        } else {
            serverUrlProvider.envUrl = "https://dlog.platform.example/ps";
        }
        String url = serverUrlProvider.envUrl;
        if (this.queue == null) {
            FYLog.d("queue is null");
            return;
        }
        if (FYStringUtils.isEmpty(FYSPLoginUserInfo.getInstence().getToken())) {
            FYLog.d("Token is null");
            return;
        }
        if (FYStringUtils.isEmpty(FYSPLoginUserInfo.getInstence().getUserId())) {
            FYLog.d("UserId is null");
            return;
        }
        if (this.params == null) {
            FYLog.d("params is null");
            return;
        }
        if (FYStringUtils.isEmpty(url)) {
            FYLog.d("url is null");
            return;
        }
        // Clearing the queue first leaves only the newest report pending. An earlier report still
        // waiting to be sent is discarded.
        this.queue.removeAllTask();
        this.queue.addTask(new FYCPollingQueueTask(FYStringUtils.getRandomUUID(), url, this.params));
        this.queue.tick();
    }

    /**
     * Retries wait a fifth of the report interval; for example, 60 gives 12 and 7 gives 1 through
     * integer division. The default is 10 when the configured value can't be parsed.
     */
    static int getRetryInterval() {
        int interval = 10;
        try {
            interval = Integer.valueOf(FYSPInitServerConfig.getInstance().getOnlineReportInterval()).intValue() / 5;
        } catch (Exception unused) {
        }
        return interval;
    }
}
