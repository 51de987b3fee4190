/*
 * Exercises the minor-protection rules through their callbacks. listen() installs a listener that
 * collects pay-limit and timeout responses and switches both limits on in FYANServerConfigManager.
 * Each test then sets state on the shared singletons and reads the outcome from results, from the
 * dialogs shown or from the stored counters. Pay checks go through LimitPayResponseCallback with a
 * faked server reply. Play-time checks go through PlayTimeManager and FYANAddictionManager, which
 * store elapsed seconds per open id.
 */
package com.brivania.antiaddiction.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivania.antiaddiction.listener.FYAntiAddictionListener;
import com.brivania.antiaddiction.listener.FYAntiAddictionListenerHolder;
import com.brivania.antiaddiction.model.FYANLimitPayInfo;
import com.brivania.antiaddiction.model.FYANRealNameInfo;
import com.brivania.antiaddiction.model.FYANResponse;
import com.brivania.antiaddiction.utils.DateFormatUtils;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.dalmenex.wdhh.AppTestCase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;

/** The rules under FYAntiAddiction, on the code's default config with the limits switched on. */
public class AntiAddictionRulesTest extends AppTestCase {

    private final List<FYANResponse> results = new ArrayList<>();

    private void listen() {
        FYAntiAddictionListenerHolder.getInstence().setListener(new FYAntiAddictionListener() {
            // The plain anti-addiction callback is ignored. Only pay-limit and timeout responses
            // are kept, in arrival order, so the last entry of results is the latest verdict.
            public void fyanAntiAddictionCallback(FYANResponse response) {
            }

            public void fyanLimitPayCallback(FYANResponse response) {
                results.add(response);
            }

            public void fyanTimeOutCallback(FYANResponse response) {
                results.add(response);
            }
        });
        FYANServerConfigManager.getInstance().setAntiAddiction(true);
        FYANServerConfigManager.getInstance().setPayLimit(true);
    }

    /** Status of a pay of amount (fen) by a player of that age who paid monthPaid this month. */
    private int pay(int age, int amount, int monthPaid, String dialogText) {
        // The pay tier follows the age written here. The amount travels as a string in fen.
        PlayTimeManager.getInstance().userAge = age;
        FYANLimitPayInfo info = new FYANLimitPayInfo();
        info.setAmount(String.valueOf(amount));
        // Feeds the callback a successful server reply whose month_pay_amount is what the player
        // already paid this month. The cases below show the check adds it to the new amount.
        new LimitPayResponseCallback(new LimitPayHelper(), info)
                .onResponse(true, "{\"status\":0,\"data\":{\"month_pay_amount\":" + monthPaid + "}}", null);
        // settle lets posted work run, so the callback has fired and any dialog is showing before
        // results is read.
        host.settle();
        int status = results.get(results.size() - 1).getStatus();
        // A refusal must show the expected text. Tapping msure closes that dialog so the next call
        // starts with none open.
        if (status != 0) {
            assertTrue(host.texts().toString(), host.texts().contains(dialogText));
            host.tap("msure");
        }
        return status;
    }

    @Test
    public void thePayTierFollowsTheAge() {
        listen();
        String single = "根据版署未成年保护规定，您单笔充值不能超过%d元，感谢您对游戏的支持，健康系统和你一起健康成长。";
        String month = "根据版署未成年保护规定，您本月充值不能超过%d元，感谢您对游戏的支持，健康系统和你一起健康成长。";
        // Under age 8 even 1 fen is refused. Age 8 passes 5000 fen with 15000 already paid, a
        // total of exactly 20000. At 15 the caps are 50 yuan a payment and 200 a month, so 5001
        // fen is refused, and so is 100 fen on top of 19901 (20001).
        assertEquals(-1, pay(7, 1, 0, "根据版署未成年保护规定，您暂不能进行游戏充值，感谢您对游戏的支持，健康系统和你一起健康成长。"));
        assertEquals(0, pay(8, 5000, 15000, null));
        assertEquals(-1, pay(15, 5001, 0, String.format(single, 50)));
        assertEquals(-1, pay(15, 100, 19901, String.format(month, 200)));
        // At 16, exactly 100 yuan a payment and 30000+10000 = 40000 fen a month pass. At 17, one
        // fen over either cap is refused with the 100 and 400 yuan texts. At 18, even 10000 yuan
        // passes.
        assertEquals(0, pay(16, 10000, 30000, null));
        assertEquals(-1, pay(17, 10001, 0, String.format(single, 100)));
        assertEquals(-1, pay(17, 100, 39901, String.format(month, 400)));
        assertEquals(0, pay(18, 1000000, 1000000, null));
    }

    @Test
    public void playStopsOutsideTheWindowAndAfterTheDurationOfTheDay() {
        listen();
        PlayTimeManager manager = PlayTimeManager.getInstance();
        // Sets the manager's state by hand: not pending, and a real-name record for open id kid.
        manager.isPending = false;
        FYANRealNameInfo info = new FYANRealNameInfo();
        info.setOpenId("kid");
        manager.realNameInfo = info;
        FYANServerConfigManager config = FYANServerConfigManager.getInstance();
        long now = System.currentTimeMillis() / 1000;

        // With a window that starts a minute from now, canPlay returns true, which in these tests
        // marks play as stopped. tipMessage names the window as HH:mm times built from the same
        // seconds.
        config.setGameSection(new JSONArray().put(now + 60).put(now + 3600));
        assertTrue(manager.canPlay());
        assertEquals("根据版署未成年保护规定，未成年玩家可以进行游戏时间为" + DateFormatUtils.format((now + 60) * 1000, "HH:mm")
                + "～" + DateFormatUtils.format((now + 3600) * 1000, "HH:mm") + "，请合理安排时间，享受健康生活。", manager.tipMessage);

        config.setGameSection(new JSONArray().put(now - 60).put(now + 3600));
        FYStorageUtils storage = new FYStorageUtils();
        // Stores 5390 s already played today by kid, dated now, so start() loads them. Play is
        // allowed, and 5400 - 5390 = 10 s of the day's allowance remain.
        storage.setMapItem("FYAN2AntiAddictionManagerTime", "kid", "5390");
        storage.setMapItem("FYAN2AntiAddictionManagerDate", "kid", String.valueOf(now));
        manager.start(info);
        assertFalse(manager.canPlay());
        assertEquals("10", manager.getRemainTime());
        // Ten seconds later the day's 5400 s (1.50 h) are used up: play stops, a timeout response
        // with status 0 arrives, and the tip reports the hours played.
        host.advance(10000);
        assertTrue(manager.canPlay());
        assertEquals(0, results.get(results.size() - 1).getStatus());
        assertTrue(manager.tipMessage, manager.tipMessage.startsWith("您今日游戏时长已达1.50小时"));

        // Dating the stored time a day back makes start() treat it as a new day: the counter
        // resets to 0 and the full 5400 s remain.
        storage.setMapItem("FYAN2AntiAddictionManagerDate", "kid", String.valueOf(now - 86400));
        manager.start(info);
        assertFalse(manager.canPlay());
        assertEquals("5400", manager.getRemainTime());
        assertEquals("0", storage.getMapItem("FYAN2AntiAddictionManagerTime", "kid"));
    }

    @Test
    public void aSyncedMinorIsTimedOnTheServersClockAndAnAdultIsNot() {
        listen();
        FYANServerConfigManager config = FYANServerConfigManager.getInstance();
        long now = System.currentTimeMillis() / 1000;
        // Inside the window, with the server clock set to now, syncing a minor starts the timer.
        config.setGameSection(new JSONArray().put(now - 60).put(now + 3600));
        config.setCurrentTime(now);
        FYANAddictionManager manager = FYANAddictionManager.getInstance();
        FYStorageUtils storage = new FYStorageUtils();
        FYANRealNameInfo kid = new FYANRealNameInfo();
        kid.setOpenId("kid");
        manager.setAdult(false);
        manager.syncRealNameInfo(kid);
        // After 10 s the minor's stored time reads 10, and the server time has moved on by the
        // same 10 s.
        host.advance(10000);
        assertEquals("10", storage.getMapItem(FYANAddictionManager.FYAN2AntiAddictionManagerTime, "kid"));
        assertEquals(now + 10, config.getServerTime());

        FYANRealNameInfo grownUp = new FYANRealNameInfo();
        grownUp.setOpenId("grown-up");
        manager.setAdult(true);
        // An adult gets no stored time at all. Switching to the adult leaves the minor's counter
        // at 10, so the minor's timer no longer counts.
        manager.syncRealNameInfo(grownUp);
        host.advance(10000);
        assertTrue(FYStringUtils.isEmpty(storage.getMapItem(FYANAddictionManager.FYAN2AntiAddictionManagerTime, "grown-up")));
        assertEquals("10", storage.getMapItem(FYANAddictionManager.FYAN2AntiAddictionManagerTime, "kid"));
    }
}
