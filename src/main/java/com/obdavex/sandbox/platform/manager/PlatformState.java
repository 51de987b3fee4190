/*
 * Tracks play time for users whose certificate flag is "-1" and decides whether they may keep
 * playing. checkPlayable checks, in order, the configured game time window (or, without one, an
 * hour rule on the server time), then played seconds against the trial time. Each refusal reports
 * status 310403 with no remaining time to the registered listener and stops the timer. A pass
 * starts a 10-second timer if none runs and reports the remaining seconds. Each timer tick adds 10
 * seconds, stores the total per user and calls checkPlayable again.
 */
package com.obdavex.sandbox.platform.manager;

import com.obdavex.sandbox.platform.bean.FYSPInitServerConfig;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPRealnameCallbackInfo;
import com.obdavex.sandbox.platform.flow.DialogLauncher;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

/**
 * 平台SDK的状态管理，本SDK采用单例模式
 */
public final class PlatformState {

    /**
     * Counted seconds, raised by 10 on each qualifying tick and also written to storage under the
     * user's id.
     */
    public int playedSeconds = 0;
    private int tickCount = 0;
    /**
     * 用于管理防沉迷计时的计时器
     */
    private FYTimer timer;
    /**
     * 用于监听计时器
     */
    private FYTimer.FYTimerListener timerListener = new FYTimer.FYTimerListener() {
        // Counting happens only when a user is logged in, their flag is "-1", and neither paused
        // nor stopped is set; every other tick returns without touching the count.
        @Override
        public void onTick() {
            if (FYStringUtils.isEmpty(FYSPLoginUserInfo.getInstence().getUserId())) return;
            //判断用户的实名认证状态
            final String isCertificate = FYSPLoginUserInfo.getInstence().getIsCertificate();
            //-1 表示未实名  0表示已实名
            if (!"-1".equals(isCertificate)) return;
            if (paused) return;
            if (stopped) return;
            //计时器每10秒跳动一次
            playedSeconds += 10;
            // The total is stored in the FYSP3_RealManagerTime map keyed by user id before the
            // limit check, so the count reached is kept even when the check refuses play.
            storage.setMapItem("FYSP3_RealManagerTime", FYSPLoginUserInfo.getInstence().getUserId(), String.valueOf(playedSeconds));
            boolean canPlay = checkPlayable();
            // On refusal checkPlayable has already stopped and cleared the timer, so after this
            // forced dialog only a later passing checkPlayable call starts a new one.
            if (!canPlay) {
                DialogLauncher.showRealNameForced();
            }
        }

        @Override
        public void onFinish() {
        }
    };

    /**
     * 为true时不执行计时
     */
    boolean stopped = false;
    /**
     * 判断当前应用是否处于暂停状态，如果应用处于暂停状态，则不执行计时
     */
    public boolean paused = false;

    public FYStorageUtils storage = new FYStorageUtils();

    // 单例实例
    private static PlatformState instance = null;


    private PlatformState() {
        playedSeconds = 0;
        tickCount = 0;
        logCounter = 6;
    }

    /**
     * Starting at 6 (set in the constructor) makes the first report go out. After that,
     * checkPlayable adds one per call and a report resets it to 0, so every sixth call reports; at
     * one call per 10-second tick that is about once a minute.
     */
    private int logCounter;

    /**
     * Server time is read as seconds, and a non-numeric server time or trial time throws
     * NumberFormatException here. trialTime uses the same seconds as playedSeconds: with trialTime
     * 3600 and 1200 played, the pass path reports 2400 remaining.
     */
    public boolean checkPlayable() {
        long serverTime = Long.valueOf(FYServerConfigManager.getInstance().getServerTime());
        logCounter++;
        long startTime = 0;
        long endTime = 0;
        Date date = new Date(serverTime * 1000L); // *1000 is to convert seconds to milliseconds
        // The hour comes from the device's default time zone, so the fallback 8-to-22 rule follows
        // the device setting.
        SimpleDateFormat sdf = new SimpleDateFormat("H", Locale.getDefault());
        String formattedDate = sdf.format(date);
        int hour = Integer.valueOf(formattedDate);
        int trialTime = Integer.valueOf(FYSPInitServerConfig.getInstance().getTrialTime());
        final JSONArray gameSection = FYSPInitServerConfig.getInstance().getGameSection();
        // With at least two section entries, play is allowed only while serverTime lies within
        // entry 0 to entry 1 inclusive; missing or non-numeric entries read as 0 through optLong.
        if (gameSection != null && gameSection.length() > 1) {
            startTime = gameSection.optLong(0);
            endTime = gameSection.optLong(1);
            if (serverTime < startTime || serverTime > endTime) {
                final FYSPRealnameCallbackInfo info = new FYSPRealnameCallbackInfo();
                info.setStatus(310403);
                info.setRemainTime("0");
                info.setTotalTime(String.valueOf(trialTime));
                info.setBirthday("");
                info.setAge("");
                FYSPListenerHolder.getInstence().getListener().realnameCallback(info);
                stopTimer();
                //上报sdk事件
                if (playedSeconds >= trialTime) {
                    reportTimerEvent("034," + serverTime + "," + startTime + "," + endTime + ",," + playedSeconds + "," + trialTime);
                } else {
                    reportTimerEvent("035," + serverTime + "," + startTime + "," + endTime + "," + playedSeconds + "," + trialTime);
                }
                return false;
            }
        } else {
            // Without a configured section, play is refused before 8:00 and from 22:00 on, and
            // startTime and endTime stay 0 in this branch's report.
            if (hour < 8 || hour >= 22) {
                final FYSPRealnameCallbackInfo info = new FYSPRealnameCallbackInfo();
                info.setStatus(310403);
                info.setRemainTime("0");
                info.setTotalTime(String.valueOf(trialTime));
                info.setBirthday("");
                info.setAge("");
                FYSPListenerHolder.getInstence().getListener().realnameCallback(info);
                stopTimer();
                //上报sdk事件
                if (playedSeconds >= trialTime) {
                    reportTimerEvent("134," + serverTime + "," + startTime + "," + endTime + ",," + playedSeconds + "," + trialTime);
                } else {
                    reportTimerEvent("135," + serverTime + "," + startTime + "," + endTime + ",," + playedSeconds + "," + trialTime);
                }
                return false;
            }
        }

        FYLog.d(playedSeconds + FYSPLoginUserInfo.getInstence().getUserId());
        // Reached only inside the allowed time; once played seconds meet the trial time, for
        // example 3600 of 3600, play is refused.
        if (playedSeconds >= trialTime) {//玩家游戏时间超限，禁止玩家链接进游戏
            final FYSPRealnameCallbackInfo info = new FYSPRealnameCallbackInfo();
            info.setStatus(310403);
            info.setRemainTime("0");
            info.setTotalTime(String.valueOf(trialTime));
            info.setBirthday("");
            info.setAge("");
            FYSPListenerHolder.getInstence().getListener().realnameCallback(info);
            //上报sdk事件
            reportTimerEvent("24," + serverTime + "," + startTime + "," + endTime + ",," + playedSeconds + "," + trialTime);
            stopTimer();
            return false;
        }


        // The timer is created only when none exists, so repeated passing checks, including those
        // made from each tick, never start a second timer.
        if (timer == null) {
            timer = new FYTimer();
            timer.setIntervalSecond(10);
            timer.setListener(timerListener);

            timer.start();
        }

        final FYSPRealnameCallbackInfo info = new FYSPRealnameCallbackInfo();
        info.setStatus(310403);
        int remainTime = trialTime - playedSeconds;
        info.setRemainTime(String.valueOf(remainTime));
        info.setTotalTime(String.valueOf(trialTime));
        info.setBirthday("");
        FYLog.d("母包userId:" + FYSPLoginUserInfo.getInstence().getUserId() + "母包可玩remainTime:" + remainTime + "母包总可玩总时间totalTime:" + trialTime);
        FYSPListenerHolder.getInstence().getListener().realnameCallback(info);
        //上报sdk事件
        reportTimerEvent("25," + serverTime + "," + startTime + "," + endTime + "," + playedSeconds + "," + trialTime);
        return true;
    }


    // 用于获取唯一实例
    public static PlatformState getInstance() {
        if (instance == null) {
            instance = new PlatformState();
        }
        return instance;
    }

    /**
     * Clearing the reference lets the next passing checkPlayable create a fresh timer.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }

    /**
     * 上报计时事件，每6次调用上报一次
     */
    private void reportTimerEvent(String extra) {
        // Trace 13010 carries the extra string built by checkPlayable, and calls skipped by the
        // counter send nothing.
        if (logCounter >= 6) {//记录每分钟记录一次
            logCounter = 0;
            FYLogTraceInfo logTraceInfo = new FYLogTraceInfo();
            logTraceInfo.setLevel("1");
            logTraceInfo.setId("13010");
            logTraceInfo.setDesc("timer_active");
            logTraceInfo.setExtra(extra);
            logTraceInfo.setProjectVersion("3.3.4");
            logTraceInfo.setProject("sandbox");
            FYLogTrace.getInstance().report(logTraceInfo);
        }
    }


}
