/*
 * Tracks how long a minor account has played today and decides when a time-of-day or
 * daily-duration limit applies. syncRealNameInfo must run first. It stores the account, loads the
 * saved play time and starts a repeating timer. Each tick adds ANTI_TIMER_DELAY seconds to
 * playTime and persists it per openId. Each tick and each sync call isInLimitForTime, which checks
 * server time against the configured playable section and playTime against the configured
 * duration, and sets the tip text. On a limit, the timer is stopped and the registered listener is
 * told. Adult or whitelisted accounts, or a disabled anti-addiction switch, skip timing.
 */
package com.brivania.antiaddiction.manager;

import android.text.format.DateUtils;

import com.brivania.antiaddiction.listener.FYAntiAddictionListenerHolder;
import com.brivania.antiaddiction.model.FYANRealNameInfo;
import com.brivania.antiaddiction.model.FYANResponse;
import com.brivania.antiaddiction.utils.DateFormatUtils;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimer;

import java.text.DecimalFormat;

import org.json.JSONArray;

/**
 * 防沉迷-计时管理
 */
public class FYANAddictionManager {

    private boolean isRealName = false;

    /**
     * Last limit message built by limitTimeTips; left unchanged when no limit was hit or the
     * account is adult.
     */
    private String mLimitTimeTips;

    /**
     * When true, syncRealNameInfo stops the timer, and isInLimitForPlay and the duration getters
     * report no limit.
     */
    private boolean isWhiteList;

    /**
     * 防沉迷计时器
     */
    private FYTimer timer;
    /**
     * Tick interval in seconds, also the amount setPlayTime adds per tick, so stored time tracks
     * foreground wall time only while the two stay equal.
     */
    public static final int ANTI_TIMER_DELAY = 10;
    private static FYANAddictionManager instance;

    public FYANRealNameInfo getInfo() {
        return info;
    }

    public void setInfo(FYANRealNameInfo info) {

        this.info = info;
    }

    /**
     * Null until setInfo or syncRealNameInfo; the tick handler and isInLimitForPlay return early
     * on null, but checkPlayTime and setPlayTime read it directly.
     */
    private FYANRealNameInfo info;

    /**
     * Ticks while in background are dropped without counting, so background time is never added to
     * playTime.
     */
    private FYTimer.FYTimerListener timerListener = new FYTimer.FYTimerListener() {
        @Override
        public void onTick() {
            if (info == null) {
                FYLog.d("防沉迷实名信息info为null");
                return;
            }

            if (FYStringUtils.isEmpty(info.getOpenId())) {
                FYLog.d("防沉迷实名信息openId为空");
                return;
            }

            if (mIsBackground) {
                FYLog.d("防沉迷实名信息计时器切换后台");
                return;
            }

            // Counting happens before the limit check, so the tick that reaches the duration
            // triggers the stop: duration 5400 with playTime 5390 becomes 5400, and 5400 >= 5400
            // stops here.
            setPlayTime();
            FYLog.d("防沉迷正在计时的用户:openId:" + info.getOpenId() + "用户已经玩:" + playTime);

            if (!isInLimitForTime()) {

            } else {
                FYLog.d("防沉迷计时器停止:用户openId:" + info.getOpenId() + "用户已经玩:" + playTime);
                setCallBack();
                // The listener is told first; stopTimer then nulls the field so a later sync can
                // start a fresh timer.
                stopTimer();
                return;
            }
        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * Both storage maps are keyed by openId, so accounts on one device keep separate totals; the
     * time map holds seconds played, the date map the server time in seconds at the last reset.
     */
    public static final String FYAN2AntiAddictionManagerTime = "FYAN2AntiAddictionManagerTime";
    public static final String FYAN2AntiAddictionManagerDate = "FYAN2AntiAddictionManagerDate";

    private FYStorageUtils mStorageUtils = new FYStorageUtils();

    /**
     * 是否切后台
     */
    private boolean mIsBackground = false;

    /**
     * 玩的时间
     */
    private int playTime = 0;

    /**
     * 年龄
     */
    private int age = 20;

    /**
     * 是否是成年人 若为成年人则不走计时
     */
    private boolean isAdult = true;

    private FYANAddictionManager() {
    }

    public static FYANAddictionManager getInstance() {
        if (instance == null) {
            instance = new FYANAddictionManager();
        }
        return instance;
    }

    /**
     * 检查游玩时间
     * 根据日期判断是否是同一天
     * 若是同一天
     * 则将缓存中已经游玩时间拿出来继续使用
     * 若不是同一天
     * 则将缓存中的游玩时间重置为0并记录当前服务器时间
     */
    public void checkPlayTime() {

        // Reads openId from info, so info must already be set; syncRealNameInfo sets it before
        // calling here.
        String time = mStorageUtils.getMapItem(FYAN2AntiAddictionManagerTime, info.getOpenId());
        String date = mStorageUtils.getMapItem(FYAN2AntiAddictionManagerDate, info.getOpenId());
        // Missing either value starts a fresh day: count 0 and the current server time saved as
        // the stamp.
        if (FYStringUtils.isEmpty(time) || FYStringUtils.isEmpty(date)) {
            playTime = 0;
            mStorageUtils.setMapItem(FYAN2AntiAddictionManagerTime, info.getOpenId(), String.valueOf(playTime));
            mStorageUtils.setMapItem(FYAN2AntiAddictionManagerDate, info.getOpenId(), String.valueOf(FYANServerConfigManager.getInstance().getServerTime()));
        } else {
            long dateTemp = Long.valueOf(date);
            int countTime = Integer.valueOf(time);
            // The stamp is in seconds, so it is scaled to milliseconds for DateUtils.isToday
            // against the device's local date; a same-day match keeps the count and does not
            // refresh the stamp.
            if (DateUtils.isToday(dateTemp * 1000)) {
                playTime = countTime;
            } else {
                playTime = 0;
                mStorageUtils.setMapItem(FYAN2AntiAddictionManagerTime, info.getOpenId(), String.valueOf(playTime));
                mStorageUtils.setMapItem(FYAN2AntiAddictionManagerDate, info.getOpenId(), String.valueOf(FYANServerConfigManager.getInstance().getServerTime()));
            }

        }
    }

    /**
     * 同步用户和防沉迷
     * 读取缓存中的玩游戏的时间
     * 并根据限制情况启动或停止计时器
     */
    public void syncRealNameInfo(FYANRealNameInfo info) {

        // Null info or empty openId leaves the previous account and timer untouched.
        if (info == null) {
            return;
        }

        if (FYStringUtils.isEmpty(info.getOpenId())) {
            return;
        }

        this.info = info;
        // Loads the raw stored total before the switch check; for timed accounts checkPlayTime
        // below replaces it with a day-aware value.
        setDefaultPlayTime(info);

        // When off, returns without touching the timer, so one started earlier keeps running.
        if (!FYANServerConfigManager.getInstance().isAntiAddiction()) {
            return;
        }

        if (!isWhiteList() && !isAdult()) {
            checkPlayTime();

            // Already over a limit at sync time: no timer starts and the listener is told
            // immediately.
            if (!isInLimitForTime()) {
                startTimer();
            } else {
                stopTimer();
                setCallBack();
            }
        } else {
            stopTimer();
        }
    }

    /**
     * 存储玩游戏的时间
     */
    private void setPlayTime() {
        // Writes after every tick, so a restart resumes from the last completed tick; the date
        // stamp is not touched.
        playTime += ANTI_TIMER_DELAY;
        mStorageUtils.setMapItem(FYAN2AntiAddictionManagerTime, info.getOpenId(), String.valueOf(playTime));
    }

    /**
     * Reads storage for the given account without the same-day check and without changing the
     * playTime field; 0 when nothing is stored.
     */
    public Long getPlayTime(FYANRealNameInfo info) {
        String time = mStorageUtils.getMapItem(FYAN2AntiAddictionManagerTime, info.getOpenId());
        Long playTime = 0L;
        if (!FYStringUtils.isEmpty(time)) {
            playTime = Long.valueOf(time);
        }
        return playTime;
    }


    /**
     * 是否在限制管理内
     *
     * @return
     */
    public boolean isInLimitForPlay() {

        // Only a non-adult, non-whitelisted account with info set reaches isInLimitForTime, which
        // also rewrites the tip text.
        if (!FYANServerConfigManager.getInstance().isAntiAddiction()) {
            return false;
        }

        if (info == null) {
            return false;
        }

        if (isWhiteList()) {
            return false;
        }

        if (isAdult()) {
            return false;
        }

        if (isInLimitForTime()) {
            return true;
        }
        return false;
    }

    /**
     * 停止计时器
     */
    public void stopTimer() {
        // Does nothing when no timer exists.
        if (timer != null) {
            FYLog.d("防沉迷计时器关闭");
            timer.stop();
            timer = null;
        }
    }

    /**
     * 是否超出可玩时段或可玩时长
     */
    public boolean isInLimitForTime() {
        FYANResponse response = new FYANResponse();
        // The local variable reuses the anti-addiction config class name, so FYServerConfigManager
        // below refers to the core config class, not this one.
        FYANServerConfigManager FYANServerConfigManager = com.brivania.antiaddiction.manager.FYANServerConfigManager.getInstance();

        long serverTime = Long.valueOf(FYServerConfigManager.getInstance().getServerTime());
        JSONArray tempSection = FYANServerConfigManager.getGameSection();
        // With fewer than two entries the time-of-day check is skipped. The section check runs
        // before the duration check, so when both are hit the tip describes the playable section.
        if (tempSection.length() > 1) {
            long start = tempSection.optLong(0);
            long end = tempSection.optLong(1);
            FYLog.d("防沉迷每天开始可以玩时间:" + String.valueOf(start));
            FYLog.d("防沉迷每天限制玩时间:" + String.valueOf(end));

            if (serverTime < start || serverTime > end) {
                limitTimeTips(false);
                return true;
            }
        }

        if (playTime >= FYANServerConfigManager.getGameDuration()) {
            limitTimeTips(true);
            return true;
        }
        return false;
    }

    /**
     * 限制时间提示语句
     */
    private void limitTimeTips(boolean isTime) {
        if (isAdult()) {
            return;
        }
        String congfig;
        JSONArray section = FYANServerConfigManager.getInstance().getGameSection();

        if (isTime) {
            int gameDuration = FYANServerConfigManager.getInstance().getGameDuration();
            DecimalFormat DF = new DecimalFormat("##0.00");
            // Duration seconds shown as hours with two decimals: 5400 / 3600 = 1.5, formatted as
            // 1.50 and put in place of {限时}.
            String result = DF.format(gameDuration / 3600.0F);

            congfig = FYANServerConfigManager.getInstance().getGameDurationMsg().replace("{限时}", result);
        } else {
            if (section.length() > 1) {
                // Bounds are scaled by 1000 to milliseconds for HH:mm formatting, then joined with
                // ～ for {可玩时段}.
                long start = section.optLong(0) * 1000;
                long end = section.optLong(1) * 1000;
                String startString = DateFormatUtils.format(start, "HH:mm");
                String endString = DateFormatUtils.format(end, "HH:mm");

                congfig = FYANServerConfigManager.getInstance().getGameSectionMsg().replace("{可玩时段}", startString + "～" + endString);
            } else {
                congfig = FYANServerConfigManager.getInstance().getGameSectionMsg().replace("{可玩时段}", "08:00～22:00");
            }
        }
        setLimitTimeTips(congfig);
    }

    /**
     * 获取总时长
     */
    public String getAllDuration() {
        // "0" is returned both when the switch is off and for adult or whitelisted accounts, so
        // callers read it as no limit.
        String allDuration = "0";
        if (!FYANServerConfigManager.getInstance().isAntiAddiction()) {
            return allDuration;
        }
        if (isAdult() || isWhiteList()) {
            return allDuration;
        }

        int allDurationTemp = FYANServerConfigManager.getInstance().getGameDuration();

        allDuration = String.valueOf(allDurationTemp);
        return allDuration;
    }


    /**
     * 获取剩余时长
     *
     * @return
     */
    public String getResidueDuration() {
        String allDuration = "0";
        if (!FYANServerConfigManager.getInstance().isAntiAddiction()) {
            return allDuration;
        }
        if (isAdult() || isWhiteList()) {
            return allDuration;
        }
        int residueDuration;
        int gameDuration = FYANServerConfigManager.getInstance().getGameDuration();
        // Clamped because playTime can pass the duration by up to one tick: duration 5400 and
        // playTime 5410 give 0, playTime 600 gives 4800.
        residueDuration = gameDuration - playTime;
        residueDuration = residueDuration >= 0 ? residueDuration : 0;
        allDuration = String.valueOf(residueDuration);

        return allDuration;
    }


    public boolean ismIsBackground() {
        return mIsBackground;
    }

    /**
     * Defaults to true, so neither timing nor FYANLimitPayManager's pay limits apply until
     * setAdult(false).
     */
    public boolean isAdult() {
        return isAdult;
    }

    public void setAdult(boolean adult) {
        isAdult = adult;
    }

    /**
     * Default 20; FYANLimitPayManager.isLimit uses it to pick the pay band.
     */
    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * 切前台
     */
    public void onStart() {
        // These two methods only flip the flag; the timer is neither started nor stopped here.
        mIsBackground = false;
    }

    /**
     * 切后台
     */
    public void onStop() {
        mIsBackground = true;
    }

    /**
     * 判断身份年龄和生日是否都为空
     *
     * @param info
     * @return
     */
    public boolean isEmptyThird(FYANRealNameInfo info) {
        FYLog.d(info.getIdentityBirthday());
        FYLog.d(info.getIdentityAge());
        // True only when both age and birthday are empty.
        if (FYStringUtils.isEmpty(info.getIdentityAge()) && FYStringUtils.isEmpty(info.getIdentityBirthday())) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isWhiteList() {
        return isWhiteList;
    }

    public void setWhiteList(boolean whiteList) {
        isWhiteList = whiteList;
    }

    /**
     * 启动计时器
     */
    private void startTimer() {

        // The guard prevents a second timer, which would add each interval twice.
        if (timer == null) {
            FYLog.d("防沉迷计时器启动");
            timer = new FYTimer();
            timer.setIntervalSecond(ANTI_TIMER_DELAY);
            timer.setListener(timerListener);
            timer.start();
        }
    }

    public String getLimitTimeTips() {
        return mLimitTimeTips;
    }

    public void setLimitTimeTips(String limitTimeTips) {
        mLimitTimeTips = limitTimeTips;
    }


    /**
     * 获取当前账号下面的时间
     * 若在缓存中获取不到数据
     * 则赋值为0
     *
     * @param info
     */
    private void setDefaultPlayTime(FYANRealNameInfo info) {
        String time = mStorageUtils.getMapItem(FYAN2AntiAddictionManagerTime, info.getOpenId());
        if (FYStringUtils.isEmpty(time)) {
            playTime = 0;
        } else {
            // Takes the stored total as is, without the same-day check that checkPlayTime applies.
            playTime = Integer.valueOf(time);
        }
        FYLog.d("防沉迷从缓存里面读取当前用户openId:" + info.getOpenId() + "防沉迷从缓存里面读取当前用户已玩时间:" + playTime);
    }

    /**
     * 回调给客户了
     */
    private void setCallBack() {
        FYANResponse response = new FYANResponse();
        String allDuration = getAllDuration();
        String residueDuration = getResidueDuration();
        // Status is 0 when isInLimitForPlay reports a limit and -1 otherwise; that call reruns
        // isInLimitForTime and rewrites the tip text.
        if (FYANAddictionManager.getInstance().isInLimitForPlay()) {
            response.setStatus(0);
        } else {
            response.setStatus(-1);
        }
        response.setDataValue("total_time", allDuration);
        // remain_time is always "0" here, while total_time carries getAllDuration.
        response.setDataValue("remain_time", "0");
        if (FYAntiAddictionListenerHolder.getInstence().getListener() != null) {
            FYAntiAddictionListenerHolder.getInstence().getListener().fyanTimeOutCallback(response);
        }
    }
}
