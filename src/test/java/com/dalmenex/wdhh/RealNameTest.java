/*
 * Checks the real-name flow for visitor accounts under a 30-second trial. It covers the tip after
 * login, submitting a name and an id, closing with no listener set, and the trial running out into
 * the forced real-name screen.
 */
package com.dalmenex.wdhh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obdavex.sandbox.platform.activity.FYSPRealNameActivity;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;

import java.time.LocalDate;
import java.time.Period;

import org.json.JSONObject;
import org.junit.Test;

public class RealNameTest extends AppTestCase {

    @Override
    protected int trialTime() {
        // This 30 is the remain_time the first visitor answer must show, and the span that 35
        // seconds of advanced time must exceed.
        return 30;
    }

    @Test
    public void aVisitorGetsTheTipAndGivesNameAndId() {
        registerAndLogin("visitor01");
        JSONObject visitor = lastWithKey("remain_time");
        assertEquals(13001, visitor.optInt("status"));
        assertEquals("30", visitor.optJSONObject("data").optString("remain_time"));
        assertTrue(host.texts().get(host.texts().size() - 1).equals("确定"));

        host.tap("zoom_sure");
        host.advance(500);
        assertEquals(FYSPRealNameActivity.class, host.top().getClass());
        host.type("et_real_name", "张三");
        host.type("et_verified_id", "11010120100101123X");
        host.tap("rl_sure");

        JSONObject verified = host.lastResponse();
        assertEquals(0, verified.optInt("status"));
        // The expected age is the whole years from that birth date to today, so it is computed at
        // run time rather than fixed.
        int age = Period.between(LocalDate.of(2010, 1, 1), LocalDate.now()).getYears();
        assertEquals(String.valueOf(age), verified.optJSONObject("data").optString("identity_age"));
        assertEquals(MainActivity.class, host.top().getClass());
    }

    @Test
    public void backWithNoListenerStillClosesTheRealName() {
        registerAndLogin("visitor03");
        host.tap("fysp_frist_close");
        host.advance(500);
        // The listener is cleared before tapping back, so the test shows that closing the screen
        // does not depend on a listener being set.
        FYSPListenerHolder.getInstence().setListener(null);
        host.tap("iv_back");
        assertEquals(MainActivity.class, host.top().getClass());
    }

    @Test
    public void visitorTimeRunsOutIntoTheForcedRealName() {
        registerAndLogin("visitor02");
        skipRealName();
        assertEquals(13002, host.lastResponse().optInt("status"));

        // 35000 ms passes the 30-second trial, so the last remain_time answer must read "0". The
        // forced screen, with isForce "1", must then be on top.
        host.advance(35000);
        JSONObject limit = lastWithKey("remain_time");
        assertEquals(13001, limit.optInt("status"));
        assertEquals("0", limit.optJSONObject("data").optString("remain_time"));
        assertEquals(FYSPRealNameActivity.class, host.top().getClass());
        assertEquals("1", host.top().getIntent().getStringExtra("isForce"));
    }
}
