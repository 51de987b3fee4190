/*
 * Unit checks of sandbox platform rules, run under Robolectric without the app host. They cover
 * the playable check against the game section and the trial time, reply callbacks that must report
 * -1 when the body has no usable result, and the Chinese-only check for real names. The first test
 * registers a listener that records each real-name callback into infos, and last reads from it.
 */
package com.obdavex.sandbox.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obdavex.sandbox.platform.bean.FYSPInitCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPInitServerConfig;
import com.obdavex.sandbox.platform.bean.FYSPLoginCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPLogoutCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPPayCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPRealnameCallbackInfo;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.obdavex.sandbox.platform.listener.FYSPLoginViewControl;
import com.obdavex.sandbox.platform.listener.FYSPPlatformListener;
import com.obdavex.sandbox.platform.manager.ApiCallbackHelper;
import com.obdavex.sandbox.platform.manager.FastLoginRequestCallback;
import com.obdavex.sandbox.platform.manager.LoginRequestCallback;
import com.obdavex.sandbox.platform.manager.PayCallback;
import com.obdavex.sandbox.platform.manager.PlatformState;
import com.obdavex.sandbox.platform.manager.RegisterCallback;
import com.obdavex.sandbox.platform.manager.UserDetailCallback;
import com.obdavex.sandbox.platform.task.EditTextHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SandboxRulesTest {

    /**
     * Filled by the listener set in the first test; last reads its newest entry after each
     * checkPlayable call.
     */
    private final List<FYSPRealnameCallbackInfo> infos = new ArrayList<>();

    @Test
    public void playTimeFollowsTheSectionAndTheTrialTime() {
        FYSPListenerHolder.getInstence().setListener(new FYSPPlatformListener() {
            public void initCallback(FYSPInitCallbackInfo info) {
            }

            public void loginCallback(FYSPLoginCallbackInfo info) {
            }

            public void logoutCallback(FYSPLogoutCallbackInfo info) {
            }

            public void payCallback(FYSPPayCallbackInfo info) {
            }

            public void realnameCallback(FYSPRealnameCallbackInfo info) {
                infos.add(info);
            }
        });
        // Seconds since the epoch, the unit in which the game section bounds are built here.
        long now = System.currentTimeMillis() / 1000;
        FYSPInitServerConfig config = FYSPInitServerConfig.getInstance();
        config.setTrialTime("60");
        PlatformState state = PlatformState.getInstance();

        // Now lies inside the section, so only the trial time limits play: 60 − 20 = 40 seconds
        // remain, reported with status 310403.
        config.setGameSection(new JSONArray().put(now - 100).put(now + 100));
        state.playedSeconds = 20;
        assertTrue(state.checkPlayable());
        assertEquals("40", last().getRemainTime());
        assertEquals(310403, last().getStatus());

        // Played time equal to the 60-second trial leaves 0 seconds, and play is refused.
        state.playedSeconds = 60;
        assertFalse(state.checkPlayable());
        assertEquals("0", last().getRemainTime());

        state.playedSeconds = 0;
        // Now lies before the section starts, so play is refused and 0 is reported even with no
        // time played.
        config.setGameSection(new JSONArray().put(now + 100).put(now + 200));
        assertFalse(state.checkPlayable());
        assertEquals("0", last().getRemainTime());
    }

    private FYSPRealnameCallbackInfo last() {
        return infos.get(infos.size() - 1);
    }

    @Test
    public void repliesWithoutAResultReportMinusOne() {
        List<Integer> statuses = new ArrayList<>();
        FYSPLoginViewControl view = response -> statuses.add(response.getStatus());
        ApiCallbackHelper helper = ApiCallbackHelper.getInstance();
        // Each call passes true with a body that gives no usable result: an empty body, a message
        // with empty data, a message alone, or a status with no data. All seven must report -1.
        new LoginRequestCallback(helper, view).onResponse(true, "", null);
        new FastLoginRequestCallback(helper, view).onResponse(true, "", null);
        new UserDetailCallback(helper, view).onResponse(true, "", null);
        // PayCallback gets null first and its own listener second; its answer joins the same
        // status list.
        new PayCallback(null, response -> statuses.add(response.getStatus())).onResponse(true, "", null);
        new UserDetailCallback(helper, view).onResponse(true, "{\"message\":\"token invalid\",\"data\":{}}", null);
        new RegisterCallback(helper, view).onResponse(true, "{\"message\":\"name taken\"}", null);
        new UserDetailCallback(helper, view).onResponse(true, "{\"status\":0}", null);
        assertEquals(Arrays.asList(-1, -1, -1, -1, -1, -1, -1), statuses);
    }

    @Test(timeout = 10000)
    public void realNamesTakeChineseOnly() {
        assertTrue(EditTextHelper.isChineseOnly("张三"));
        // A Latin letter or a full-width comma next to Chinese characters fails the check.
        assertFalse(EditTextHelper.isChineseOnly("张a"));
        assertFalse(EditTextHelper.isChineseOnly("张，"));
    }
}
