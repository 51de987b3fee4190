/*
 * Tracks how many seconds a player has played today and decides when play time is up. start loads
 * the played seconds stored per open id and resets them when the stored date is not today. It then
 * starts a 10-second timer whose ticks add 10 seconds, store the total and call isTimeUp. isTimeUp
 * checks the server time against the allowed play window and the played time against the
 * configured duration, updating tipMessage. When time is up, onTimeOut sends a continue-or-exit
 * response to the listener and reports it. The public fields isForbidden, isPending,
 * isInBackground and realNameInfo are read here but never set in this class.
 */
package com.brivania.antiaddiction.manager;

import android.text.format.DateUtils;

import com.brivania.antiaddiction.listener.FYAntiAddictionListenerHolder;
import com.brivania.antiaddiction.model.FYANRealNameInfo;
import com.brivania.antiaddiction.model.FYANResponse;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimeUtils;
import com.brivania.core.utils.FYTimer;
import com.brivania.debuger.FYDebugger;
import com.brivania.debuger.model.FYDebuggerLogInfo;

import java.text.DecimalFormat;

import org.json.JSONArray;

/**
 * 防沉迷游戏时长计算，需要（防沉迷开关开启&&是否需要防沉迷）才需要启动
 */

public final class PlayTimeManager {

    /**
     * While true, timer ticks are ignored and no play time is added.
     */
    public boolean isInBackground = false;// 当前app是否切换前后台,默认切换到前台

    // 累计游戏时间
    int playedTime = 0;

    // 用户年龄
    int userAge = 20;

    private FYTimer timer;

    private boolean timerStarted = false;

    public String tipMessage;

    /**
     * Starts at 6 so the first isTimeUp call reports at once. reportTimerActive then resets it to
     * 0, so later timer reports go out on every sixth isTimeUp call.
     */
    private int reportCounter = 6;


    public FYANRealNameInfo realNameInfo; // 实名信息

    private static PlayTimeManager instance;

    /**
     * Persistent map store. Two maps keyed by open id hold the played seconds and the date stamp
     * of that count.
     */
    FYStorageUtils storage=new FYStorageUtils();

    private PlayTimeManager() {
    }

    public static PlayTimeManager getInstance() {
        if (instance == null) {
            instance = new PlayTimeManager();
        }
        return instance;
    }

    public boolean isForbidden; // 初始为false    是否已被防沉迷通知禁止游戏
    public boolean isPending = true; // 初始为true   保护期是否结束(防沉迷验证是否完成)


    /**
     * 开始游戏的相关计时和状态验证
     */
    public void start(FYANRealNameInfo info) {
        // A null info or an empty open id returns before anything is loaded, leaving the timer and
        // playedTime untouched.
        if (info == null) {
            return;
        }
        if (FYStringUtils.isEmpty(info.getOpenId())){
            return;
        }


        //如果计时器第二次进来要从缓冲里面读取玩过的时间
        String timeToday = storage.getMapItem("FYAN2AntiAddictionManagerTime",info.getOpenId());
        if (FYStringUtils.isEmpty(timeToday)) {
            playedTime = 0;
        } else {
            // Integer.valueOf throws NumberFormatException if the stored text is not a plain
            // integer.
            playedTime = Integer.valueOf(timeToday);
        }
        FYLog.d("防沉迷从缓存里面读取当前用户openId:" +info.getOpenId() +"防沉迷从缓存里面读取当前用户已玩时间:" + playedTime);
        // 是否需要防沉迷----是否开启防沉迷的开关
        if (!FYANServerConfigManager.getInstance().isAntiAddiction()) {
            reportIsNeedAnti("0");
            return;
        }

        // 是否进入保护期（防沉迷功能已判定该用户不需要进行防沉迷）
        if (isForbidden) {
            reportIsNeedAnti("1");
            stopTimer();
            return;
        }
        // 缓存的计时不是今天的就清零
        String time =storage.getMapItem("FYAN2AntiAddictionManagerTime",realNameInfo.getOpenId());
        String date =storage.getMapItem("FYAN2AntiAddictionManagerDate",realNameInfo.getOpenId());

        if (!FYStringUtils.isEmpty(time)&& !FYStringUtils.isEmpty(date)){
            long datelong =Long.valueOf(date);
            int timelong =Integer.valueOf(time);
            // The stored date is in seconds and DateUtils.isToday takes milliseconds, hence the
            // factor of 1000. A stamp from an earlier day resets playedTime to 0 and rewrites both
            // entries with the current server time.
            boolean istody =DateUtils.isToday(datelong * 1000);
            if (istody){
                playedTime =timelong;
            }else {
                playedTime=0;
                storage.setMapItem("FYAN2AntiAddictionManagerTime", realNameInfo.getOpenId(), String.valueOf(playedTime));
                storage.setMapItem("FYAN2AntiAddictionManagerDate",realNameInfo.getOpenId(), String.valueOf(FYANServerConfigManager.getInstance().getServerTime()));//更新时间为现在 时间戳
            }
        }else {
            playedTime=0;
            storage.setMapItem("FYAN2AntiAddictionManagerTime", realNameInfo.getOpenId(), String.valueOf(playedTime));
            storage.setMapItem("FYAN2AntiAddictionManagerDate",realNameInfo.getOpenId(), String.valueOf(FYANServerConfigManager.getInstance().getServerTime()));//更新时间为现在 时间戳
        }

        //如果超过限制玩的时间要走回调
        if (isTimeUp()) {
            stopTimer();
            onTimeOut();
            return;
        }
        // A second start does not create a second timer. stopTimer clears the field so a later
        // start can create a new one.
        if (timer == null) {
            // 计时器启动
            FYLog.d("防沉迷计时器启动");
            timer = new FYTimer();
            // The interval matches the 10 seconds each tick adds to playedTime.
            timer.setIntervalSecond(10);
            timer.setListener(timerListener);
            timer.start();
        }
    }

    /**
     * 是否可以玩游戏---------------防沉迷总开关&&是否需要防沉迷
     */
    public boolean canPlay() {

        // Returns false with a reported reason: 0 switch off, 1 no real-name info, 3 forbidden, 2
        // still pending. Otherwise it returns the result of isTimeUp.
        if (!FYANServerConfigManager.getInstance().isAntiAddiction()) {
            reportIsNeedAnti("0");
            return false;
        }
        if(realNameInfo == null){
            reportIsNeedAnti("1");
            return false;
        }

        if (isForbidden) {
            reportIsNeedAnti("3");
            return false;
        }

        if (isPending) {
            reportIsNeedAnti("2");
            return false;
        }


        if (isTimeUp()) {
            return true;
        }

        return false;
    }

    /**
     * 停止掉防沉迷计时器
     */
    public void stopTimer() {
        // Stops and drops the timer. Calling it with no timer does nothing.
        if (timer != null) {
            FYLog.d("防沉迷计时器关闭");
            timer.stop();
            timer = null;
        }
    }

    /**
     * 游戏时间是否已经用完，或当前不在可玩时段
     */
    public boolean isTimeUp() {
        FYANResponse fyanResponse = new FYANResponse();
        FYANServerConfigManager fyanServerConfigManager = FYANServerConfigManager.getInstance();

        // Server time is compared directly with the window bounds, which updateTipMessage treats
        // as seconds.
        long nowTime = Long.valueOf(FYServerConfigManager.getInstance().getServerTime());


        // Every call is counted, not only reported ones; this count paces reportTimerActive.
        reportCounter++;
        JSONArray gameSection = fyanServerConfigManager.getGameSection();

        long startTime = 0;
        long endTime = 0;
        // 判断当前时间是否在可玩时间范围内
        if (gameSection.length() > 1) {
            startTime = gameSection.optLong(0);
            endTime = gameSection.optLong(1);
            FYLog.d("防沉迷每天开始可以玩时间:" +String.valueOf(startTime));
            FYLog.d("防沉迷每天限制玩时间:" +String.valueOf(endTime));
            // A time equal to the start or end bound is still inside the window.
            if (nowTime < startTime || nowTime > endTime) {
                updateTipMessage(false);
                // Report extra format is code,now,start,end,played,duration. Code 4 means outside
                // the window, 5 means the duration is used up, and 7 means still within it. For
                // example, "7,N,0,0,120,5400" means no window and 120 of 5400 seconds played.
                String msg = "4," + nowTime + "," + startTime + "," + endTime + "," + playedTime + "," + fyanServerConfigManager.getGameDuration();
                reportTimerActive(msg);
                return true;
            }
        }

        // Example: with a duration of 5400 and playedTime 5390 this returns false. The next tick
        // makes playedTime 5400, and it returns true.
        if (playedTime < fyanServerConfigManager.getGameDuration()) {//不到游戏时间
            String msg = "7," + nowTime + "," + startTime + "," + endTime + "," + playedTime + "," + fyanServerConfigManager.getGameDuration();
            reportTimerActive(msg);
            return false;
        }else{
            String msg = "5," + nowTime + "," + startTime + "," + endTime + "," + playedTime + "," + fyanServerConfigManager.getGameDuration();
            reportTimerActive(msg);
            updateTipMessage(true);
            return true;
        }
    }

    private void updateTipMessage(boolean isOverrun) {
        // While pending, tipMessage keeps its previous value and only code 2 goes to the timer
        // report.
        if (isPending) {
            reportTimerActive("2");
            return;
        }
        FYANServerConfigManager fyanServerConfigManager = FYANServerConfigManager.getInstance();
        JSONArray gameSection = fyanServerConfigManager.getGameSection();
        String message = "";
        if (isOverrun) {//超时
            int gameDuration = fyanServerConfigManager.getGameDuration();
            DecimalFormat df = new DecimalFormat("##0.00");

            // The duration in seconds is shown as hours with two decimals: 5400 becomes "1.50" and
            // 3600 becomes "1.00".
            String string = df.format(gameDuration / 3600f);

            message = fyanServerConfigManager.getGameDurationMsg();
            message = message.replace("{限时}", string);
        } else {//非可玩时段
            if (gameSection.length() > 1) {

                long startTime = gameSection.optLong(0);
                long endTime = gameSection.optLong(1);
                // The bounds are converted from seconds to milliseconds before formatting as
                // HH:mm.
                startTime = startTime*1000;
                endTime = endTime*1000;
                String startDateString = com.brivania.antiaddiction.utils.DateFormatUtils.format(startTime, "HH:mm");

                String endDateString = com.brivania.antiaddiction.utils.DateFormatUtils.format(endTime, "HH:mm");


                message = fyanServerConfigManager.getGameSectionMsg();

                message = message.replace("{可玩时段}", startDateString + "～" + endDateString);
            } else {
                // With no configured window, the message falls back to a fixed 08:00～22:00 range.
                message = fyanServerConfigManager.getGameSectionMsg();
                message = message.replace("{可玩时段}", "08:00～22:00");
            }
        }
        tipMessage = message;
    }

    /**
     * 获取SDK防沉迷可玩游戏总时长
     */
    public String getTotalPlayTime() {
        FYANServerConfigManager fyanServerConfigManager = FYANServerConfigManager.getInstance();
        // Returns "0" when the switch is off, verification is pending or the user is forbidden.
        // Otherwise it returns the configured duration as text.
        if (!fyanServerConfigManager.isAntiAddiction()) {
            return "0";
        }

        if (isPending || isForbidden) {
            return "0";
        }
        int totalPlayTime = fyanServerConfigManager.getGameDuration();

        return totalPlayTime + "";
    }

    /**
     * 获取SDK防沉迷可玩游戏剩余时长
     */
    public String getRemainTime() {

        FYANServerConfigManager fyanServerConfigManager = FYANServerConfigManager.getInstance();
        if (!fyanServerConfigManager.isAntiAddiction()) {
            return "0";
        }

        if (isPending || isForbidden) {
            return "0";
        }
        int totalPlayTime = fyanServerConfigManager.getGameDuration();
        // Example: a duration of 5400 with 5410 seconds played gives -10, which is clamped to 0
        // below.
        int remainTime = totalPlayTime - playedTime;

        // 已玩游戏时间有可能大于游戏总时长，作下检验
        if (remainTime < 0) {
            remainTime = 0;
        }
        return remainTime + "";
    }

    /**
     * 游戏时长到了，回调通知游戏并上报
     */
    void onTimeOut() {
        FYANResponse fyanResponse = new FYANResponse();

        // Both values are read before the response is built. remainTime goes only into the trace;
        // the response always carries remain_time "0".
        String totalTime = getTotalPlayTime();
        String remainTime = getRemainTime();

        // canPlay sends its own is_need_anti reports on its false paths. A true result gives
        // status 0 "继续游戏"; otherwise the status is -1 "退出游戏".
        if (PlayTimeManager.getInstance().canPlay()) {
            fyanResponse.setStatus(0);
            fyanResponse.setMessage("继续游戏");
        } else {
            fyanResponse.setMessage("退出游戏");
            fyanResponse.setStatus(-1);
        }

        fyanResponse.setDataValue("total_time", totalTime);
        fyanResponse.setDataValue("remain_time", "0");

        String params = fyanResponse.toJSON();
        // The debugger status field holds the response message text, not the numeric status.
        String status = String.valueOf(fyanResponse.getMessage());
        // 0 继续游戏，-1 退出游戏

        FYDebuggerLogInfo fyDebuggerLogInfo = new FYDebuggerLogInfo();
        fyDebuggerLogInfo.setModule("antiaddiction");
        fyDebuggerLogInfo.setMethod("FYANTimeOutCallback");
        fyDebuggerLogInfo.setMessage("");
        fyDebuggerLogInfo.setStatus(status);
        fyDebuggerLogInfo.setParams(params);
        fyDebuggerLogInfo.setTime(FYTimeUtils.getDate());
        FYDebugger.getInstance().log(fyDebuggerLogInfo);
        FYLog.d("SDK:FYAntiAddiction>>antiaddiction >>method:" + "FYANTimeOutCallback" + ">>message:" + "");

        // The listener is optional, and the trace below is reported either way.
        if (FYAntiAddictionListenerHolder.getInstence().getListener() != null) {
            FYAntiAddictionListenerHolder.getInstence().getListener().fyanTimeOutCallback(fyanResponse);
        }

        FYLogTraceInfo fyLogTraceInfo = new FYLogTraceInfo();
        fyLogTraceInfo.setLevel("1");
        fyLogTraceInfo.setId("11008");
        fyLogTraceInfo.setDesc("timeout_callback");
        fyLogTraceInfo.setProjectVersion("3.2.2.0430");
        fyLogTraceInfo.setProject("anti");
        // Trace extra is flag,total,remain, with flag 0 for continue and 1 for exit. For example,
        // "1,5400,0".
        if (fyanResponse.getStatus() == 0) {
            fyLogTraceInfo.setExtra(0 + "," + totalTime + "," + remainTime);
        } else {
            fyLogTraceInfo.setExtra(1 + "," + totalTime + "," + remainTime);
        }
        FYLogTrace.getInstance().report(fyLogTraceInfo);
    }

    //计时器回调
    private FYTimer.FYTimerListener timerListener = new FYTimer.FYTimerListener() {
        @Override
        public void onTick() {
            // A tick without real-name info, with no open id, or while in the background adds no
            // time. The timer keeps running.
            if (realNameInfo == null) {
                FYLog.d("防沉迷实名信息info为null");
                return;
            }

            //保存肯定是通过 openID 作为 key 保存
            if (FYStringUtils.isEmpty(realNameInfo.getOpenId())) {
                FYLog.d("防沉迷实名信息openId为空");

                return;
            }
            // 切换后台了
            if (isInBackground) {
                FYLog.d("防沉迷实名信息计时器切换后台");
                return;
            }

            // 保存最新的playedTime

            playedTime +=10;

            storage.setMapItem("FYAN2AntiAddictionManagerTime",realNameInfo.getOpenId(), String.valueOf(playedTime));

            FYLog.d("防沉迷正在计时的用户:" + "openId:" + realNameInfo.getOpenId() + "用户已经玩:" + playedTime);



            // Once time is up, the timeout callback fires and the timer is stopped, so the
            // callback fires once per timer run.
            if (isTimeUp()) {

                FYLog.d("防沉迷计时器停止:" + "用户openId:" + realNameInfo.getOpenId() + "用户已经玩:" + playedTime);


                onTimeOut();
                stopTimer();//时长到了就停止
            }
        }

        // Nothing happens when the timer finishes.
        @Override
        public void onFinish() {

        }
    };

    /**
     * 上报计时器状态
     */
    private void reportTimerActive(String extra) {
        // The trace open id is empty when no real-name info is set.
        String openIdClear = "";
        if (realNameInfo != null) {
            openIdClear = FYStringUtils.clearNull(realNameInfo.getOpenId());
        }
        // Reports are throttled by reportCounter. Calls that arrive before it reaches 6 are
        // dropped, not queued.
        if (reportCounter >= 6) {
            reportCounter = 0;
            FYLogTraceInfo fyLogTraceInfo0 = new FYLogTraceInfo();
            fyLogTraceInfo0.setLevel("1");
            fyLogTraceInfo0.setId("11009");
            fyLogTraceInfo0.setDesc("timer_active");
            fyLogTraceInfo0.setExtra(extra);
            fyLogTraceInfo0.setProjectVersion("3.2.2.0430");
            fyLogTraceInfo0.setProject("anti");
            fyLogTraceInfo0.setOpenId(openIdClear);
            FYLogTrace.getInstance().report(fyLogTraceInfo0);
        }
    }

    /**
     * 上报是否需要防沉迷判断
     */
    private static void reportIsNeedAnti(String extra) {
        // Extra codes come from start and canPlay: 0 switch off, 1 no info (canPlay) or forbidden
        // (start), 2 pending, 3 forbidden (canPlay).
        FYLogTraceInfo fyLogTraceInfo = new FYLogTraceInfo();
        fyLogTraceInfo.setLevel("1");
        fyLogTraceInfo.setId("11013");
        fyLogTraceInfo.setDesc("is_need_anti");
        fyLogTraceInfo.setExtra(extra);
        fyLogTraceInfo.setProjectVersion("3.2.2.0430");
        fyLogTraceInfo.setProject("anti");
        FYLogTrace.getInstance().report(fyLogTraceInfo);
    }
}
