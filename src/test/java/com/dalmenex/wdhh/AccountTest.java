/*
 * Drives the demo app through account switching and the user center by tapping its views, then
 * checks the JSON results the SDK logged. Each test first registers and logs in a new account and
 * closes the real-name tip.
 */
package com.dalmenex.wdhh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obdavex.sandbox.platform.activity.FYSPUserCenterActivity;

import java.util.List;

import org.junit.Test;

public class AccountTest extends AppTestCase {

    @Test
    public void switchAccountOpensTheLoginAgain() {
        registerAndLogin("switcher01");
        skipRealName();
        host.tap("切换账号");
        host.advance(500);
        login("switcher01", "secret123");
        // lastWithKey returns the newest logged result whose data holds open_id, so this is the
        // login made after switching.
        assertEquals(0, lastWithKey("open_id").optInt("status"));
    }

    @Test
    public void userCenterShowsTheAccountAndLogsOut() {
        registerAndLogin("center01");
        skipRealName();
        host.tap("用户中心");
        assertEquals(FYSPUserCenterActivity.class, host.top().getClass());
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.contains("center01"));
        assertTrue(texts.contains("聚合渠道模块版本号:3.3.4"));
        assertTrue(texts.contains("母包测试通行证版本号:3.3.4"));
        assertTrue(texts.contains("未认证"));

        // Logging out here answers status 0 and returns to MainActivity; a later pay attempt
        // answers 11001 instead of 0.
        host.tap("swtichBtn");
        assertEquals(0, host.lastResponse().optInt("status"));
        assertEquals(MainActivity.class, host.top().getClass());
        host.tap("支付");
        assertEquals(11001, host.lastResponse().optInt("status"));
    }
}
