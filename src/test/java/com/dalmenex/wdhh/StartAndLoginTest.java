/*
 * Covers start-up and the login dialog: the demo screen and its init result, init refusing an
 * empty game version, and register followed by a wrong and then the right password. It also covers
 * closing the dialog, automatic login with a stored account, the device uuid in single mode, and
 * the bridge getters. RecordingCallback is also used by PayTest to collect combine answers into a
 * list.
 */
package com.dalmenex.wdhh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivania.combine.FYCombine;
import com.brivania.combine.model.FYCombineInitInfo;
import com.brivania.combine.model.FYCombineResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class StartAndLoginTest extends AppTestCase {

    @Override
    protected void configure() {
        // configure checks the running test's name, so only the single-mode test gets the extra
        // config with type single. Every other test starts with whatever AppTestCase sets up.
        if ("singleModeKeepsOneDeviceUuid".equals(test.getMethodName())) {
            host.setMetaData("FY_CONFIG_COMBINE_EXTRA_JSON", "{\"passport_code\":\"sandbox\",\"payment_code\":\"sandbox\",\"type\":\"single\"}");
        }
    }

    @Test
    public void startShowsTheDemoAndInitSucceeds() {
        assertEquals(MainActivity.class, host.top().getClass());
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("button00", "支付", "用户中心", "button17")));
        assertEquals(0, host.lastResponse().optInt("status"));

        final List<FYCombineResponse> results = new ArrayList<>();
        FYCombineInitInfo info = new FYCombineInitInfo();
        // An empty game version makes init answer 12001. results.get(0) reads that answer because
        // the list is new for this call.
        info.setGameVersion("");
        FYCombine.getInstance().doInit(info, new RecordingCallback(results));
        assertEquals(12001, results.get(0).getStatus());
    }

    @Test
    public void registerThenLoginGivesTheCombineUser() {
        register("player01", "secret123");
        assertEquals("账号注册成功，请登录", host.newToast());

        // The wrong password must be refused with 10001 before the right one is tried on the same
        // registered account.
        JSONObject refused = login("player01", "wrongpass");
        assertEquals(10001, refused.optInt("status"));

        login("player01", "secret123");
        // The user data comes from the answer that lastWithKey finds for open_id. Its id, token
        // and uuid must be non-empty, and passport_code must match the sandbox setting.
        JSONObject user = lastWithKey("open_id").optJSONObject("data");
        assertFalse(user.optString("open_id").isEmpty());
        assertFalse(user.optString("token").isEmpty());
        assertFalse(user.optString("uuid").isEmpty());
        assertEquals("sandbox", user.optString("passport_code"));
    }

    @Test
    public void closingTheLoginDialogCancels() {
        host.tap("button00");
        host.tap("fysp_frist_close");
        assertEquals(10002, host.lastResponse().optInt("status"));
    }

    @Test
    public void theStoredAccountLogsInAutomatically() {
        registerAndLogin("player02");
        skipRealName();
        // Counting the answers before the tap shows that a new one came from the tap alone, with
        // no credentials typed.
        int before = host.responses().size();
        host.tap("button00");
        assertTrue(host.responses().size() > before);
        JSONObject auto = host.lastResponse();
        assertEquals(0, auto.optInt("status"));
        assertFalse(auto.optJSONObject("data").optString("open_id").isEmpty());
    }

    @Test
    public void singleModeKeepsOneDeviceUuid() {
        host.tap("button00");
        String first = host.lastResponse().optJSONObject("data").optString("uuid");
        // Logging in twice in single mode must give the same non-empty uuid both times.
        host.tap("button00");
        assertFalse(first.isEmpty());
        assertEquals(first, host.lastResponse().optJSONObject("data").optString("uuid"));
    }

    @Test
    public void bridgeGettersAnswerTheConfiguration() {
        FYCombine combine = FYCombine.getInstance();
        // The getter names go through bridgeCallFunc as strings and must return the configuration
        // the app starts with. The device id from the bridge must also equal the direct
        // getDeviceId call.
        assertEquals("10001", combine.bridgeCallFunc("getAppId", ""));
        assertEquals("1", combine.bridgeCallFunc("getChannelId", ""));
        assertEquals("sandbox", combine.bridgeCallFunc("getPassportCode", ""));
        assertEquals("sandbox", combine.bridgeCallFunc("getPaymentCode", ""));
        String deviceId = combine.bridgeCallFunc("getDeviceId", "");
        assertFalse(deviceId.isEmpty());
        assertEquals(deviceId, combine.getDeviceId());
    }

    /**
     * Appends every kind of combine answer to one list that the caller owns, in arrival order. A
     * test can then read the first or the last entry without knowing which callback fired.
     */
    static class RecordingCallback implements FYCombine.FYCombineCallback {
        private final List<FYCombineResponse> results;

        RecordingCallback(List<FYCombineResponse> results) {
            this.results = results;
        }

        public void initCallback(FYCombineResponse r) { results.add(r); }
        public void loginCallback(FYCombineResponse r) { results.add(r); }
        public void logoutCallback(FYCombineResponse r) { results.add(r); }
        public void payCallback(FYCombineResponse r) { results.add(r); }
        public void exitGameCallback(FYCombineResponse r) { results.add(r); }
        public void pausePageCallback(FYCombineResponse r) { results.add(r); }
        public void realNameCallback(FYCombineResponse r) { results.add(r); }
        public void queryLocalProductsCallback(FYCombineResponse r) { results.add(r); }
    }
}
