package com.dalmenex.wdhh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivania.antiaddiction.FYAntiAddiction;
import com.brivania.antiaddiction.manager.FYANServerConfigManager;
import com.brivania.combine.FYCombine;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** FYAntiAddiction driven as FYSDKBridge drives it: bridgeDoInit, bridgeCallFunc, onStart/onStop. */
public class AntiAddictionTest extends AppTestCase {

    /**
     * Holds {action, message JSON} pairs in order of arrival; JUnit builds a new test instance per
     * method, so each test starts with an empty list.
     */
    private final List<String[]> callbacks = new ArrayList<>();

    private void init() {
        FYAntiAddiction.getInstance().bridgeDoInit("", (act, msg) -> callbacks.add(new String[]{act, msg}));
        host.settle();
    }

    private void call(String func, String json) {
        // Every function used here returns an empty string synchronously; its result arrives only
        // through the callback.
        assertEquals("", FYAntiAddiction.getInstance().bridgeCallFunc(func, json));
        host.settle();
    }

    /**
     * Later matches overwrite earlier ones, so the newest callback of that action wins; null if it
     * never fired.
     */
    private JSONObject last(String act) throws Exception {
        JSONObject found = null;
        for (String[] callback : callbacks) {
            if (callback[0].equals(act)) {
                found = new JSONObject(callback[1]);
            }
        }
        return found;
    }

    /**
     * The birthday is today minus age years minus one day, so the computed age is exactly age
     * whatever today is. LocalDate prints it as YYYY-MM-DD, the only form the module accepts.
     */
    private void realName(String openId, int age) {
        call("realName", "{\"unionId\":\"u-" + openId + "\",\"openId\":\"" + openId
                + "\",\"identityBirthday\":\"" + LocalDate.now().minusYears(age).minusDays(1) + "\"}");
    }

    private JSONObject limitPay(String openId, String amount) throws Exception {
        call("limitPay", "{\"openId\":\"" + openId + "\",\"playerId\":\"p7\",\"serverId\":\"1\",\"amount\":\"" + amount + "\",\"extra\":\"e1\"}");
        return last("FYANLimitPayCallback");
    }

    @Test
    public void doInitRetriesTheConfigUntilTheServerAnswers() {
        host.server.stop();
        init();
        host.advance(10000);
        assertFalse(FYANServerConfigManager.getInstance().isAntiAddiction());
        host.server.start();
        host.advance(10000);
        assertTrue(FYANServerConfigManager.getInstance().isAntiAddiction());
        assertTrue(FYANServerConfigManager.getInstance().isPayLimit());
        assertEquals(1, host.server.getRecorded("/anti/health/config/get").size());
    }

    @Test
    public void anAdultOrAWhiteListedMinorPlaysAndPaysWithoutLimits() throws Exception {
        init();
        realName("adult01", 30);
        // The first certification request for a 30-year-old carries type "2".
        assertEquals("2", host.server.getRecorded("/anti/health/certification/set").get(0).get("type"));
        call("antiAddiction", "");
        assertEquals(0, last("FYANAntiAddictionCallback").optInt("status"));
        call("isTimeOut", "");
        // A total_time of "0" means no play limit applies.
        assertEquals("0", last("FYANTimeOutCallback").optJSONObject("data").optString("total_time"));
        JSONObject pay = limitPay("adult01", "100000");
        assertEquals(0, pay.optInt("status"));
        assertEquals("e1", pay.optJSONObject("data").optString("extra"));

        host.server.addWhiteList("kid01");
        realName("kid01", 12);
        call("isTimeOut", "");
        assertEquals("0", last("FYANTimeOutCallback").optJSONObject("data").optString("total_time"));
        assertEquals(0, limitPay("kid01", "100000").optInt("status"));
        // Neither the adult nor the white-listed minor caused a monthly-amount query.
        assertTrue(host.server.getRecorded("/anti/pay/api/getUserMonAmount").isEmpty());
    }

    @Test
    public void aMinorPlaysUntilTheTimeIsUp() throws Exception {
        init();
        realName("minor01", 10);
        host.advance(30000);
        call("isTimeOut", "");
        JSONObject times = last("FYANTimeOutCallback");
        assertEquals(-1, times.optInt("status"));
        // 5400 seconds is the 1.50 hours named in the dialog below; after 30 seconds, 5370 remain.
        // Status stays -1 while time remains.
        assertEquals("5400", times.optJSONObject("data").optString("total_time"));
        assertEquals("5370", times.optJSONObject("data").optString("remain_time"));

        // The 60 seconds that pass between onStop and onStart do not count against play time.
        FYAntiAddiction.getInstance().onStop();
        host.advance(60000);
        FYAntiAddiction.getInstance().onStart();
        call("isTimeOut", "");
        assertEquals("5370", last("FYANTimeOutCallback").optJSONObject("data").optString("remain_time"));
        call("antiAddiction", "");
        assertEquals(0, last("FYANAntiAddictionCallback").optInt("status"));

        // When the remaining time runs out, the module sends a timeout callback itself, now with
        // status 0 and nothing left.
        host.advance(5370 * 1000);
        JSONObject timeOut = last("FYANTimeOutCallback");
        assertEquals(0, timeOut.optInt("status"));
        assertEquals("0", timeOut.optJSONObject("data").optString("remain_time"));
        call("antiAddiction", "");
        assertTrue(host.texts().contains("您今日游戏时长已达1.50小时，根据版署未成年保护规定，您今日不能再开始新的游戏，请合理安排时间，享受健康生活。"));
        host.tap("msure");
        assertEquals(-1, last("FYANAntiAddictionCallback").optInt("status"));
        assertEquals("退出游戏", last("FYANAntiAddictionCallback").optString("message"));
    }

    @Test
    public void aBadBirthdayOrNoOpenIdIsRefused() {
        init();
        // A birthday with slashes, a missing openId and broken JSON are each refused with a log
        // line, and none of them reaches the server.
        call("realName", "{\"unionId\":\"u1\",\"openId\":\"o1\",\"identityBirthday\":\"2010/01/01\"}");
        call("realName", "{\"unionId\":\"u1\",\"identityBirthday\":\"2010-01-01\"}");
        call("realName", "{unionId");
        String logs = String.join("\n", host.newLogs());
        assertTrue(logs.contains("identityBirthday 必须是YYYY-MM-DD格式"));
        assertTrue(logs.contains("openId 不能为空"));
        assertTrue(logs.contains("infoJson 格式错误"));
        assertTrue(host.server.getRecorded("/anti/health/certification/get").isEmpty());
    }

    @Test
    public void aMinorIsHeldToTheSingleAndMonthLimits() throws Exception {
        // Logs in through the combined SDK, so the open_id is one the server knows. A 19900
        // payment confirmed through sure and zoom_sure then counts toward the month.
        String openId = registerAndLogin("antipay01").optJSONObject("data").optString("open_id");
        skipRealName();
        FYCombine.getInstance().bridgeCallFunc("doPay", "{\"playerId\":\"p7\",\"playerName\":\"r\",\"playerLevel\":\"1\","
                + "\"serverId\":\"1\",\"serverName\":\"s\",\"goodsId\":\"g\",\"goodsName\":\"n\",\"payAmount\":\"19900\","
                + "\"gameOrderId\":\"go1\",\"vipLevel\":\"1\",\"paySignType\":\"md5\",\"coinType\":\"CNY\"}");
        host.settle();
        host.tap("sure");
        host.advance(500);
        host.tap("zoom_sure");

        init();
        realName(openId, 10);
        // 5001 is over the single-payment limit, and a dialog says so.
        assertEquals(-1, limitPay(openId, "5001").optInt("status"));
        assertTrue(host.texts().contains("根据版署未成年保护规定，您单笔充值不能超过50元，感谢您对游戏的支持，健康系统和你一起健康成长。"));
        host.tap("msure");
        // With 19900 already paid, 100 brings the month to 20000 and passes, while 101 goes over
        // and shows the month-limit dialog.
        assertEquals(0, limitPay(openId, "100").optInt("status"));
        assertEquals(-1, limitPay(openId, "101").optInt("status"));
        assertTrue(host.texts().contains("根据版署未成年保护规定，您本月充值不能超过200元，感谢您对游戏的支持，健康系统和你一起健康成长。"));
    }
}
