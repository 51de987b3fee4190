package com.dalmenex.wdhh;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the server stand-in and the demo app from its launcher activity, as the manifest joins it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected AppHost host;

    /** Which test runs, for a configure() that is per test. */
    @Rule
    public final TestName test = new TestName();

    @Before
    public void startApp() {
        host = new AppHost();
        // The server takes times in seconds, hence the division of the milliseconds.
        long now = System.currentTimeMillis() / 1000;
        // Visitors may play all through the test, whatever the hour.
        host.server.setGameSection(now - 3600, now + 86400);
        host.server.setTrialTime(trialTime());
        // configure() comes after the server setup and before launch(), so meta-data it sets is in
        // place when the app starts.
        configure();
        host.launch();
    }

    /** Runs before the launch: a test class may give the app other meta-data here. */
    protected void configure() {
    }

    /** Seconds a visitor may play, as the server's user config gives it. */
    protected int trialTime() {
        return 3600;
    }

    @After
    public void stopApp() {
        host.stop();
    }

    protected void register(String user, String password) {
        host.tap("button00");
        host.tap("register");
        // The 500 here and below are milliseconds, as advance() counts them.
        host.advance(500);
        host.type("et_username", user);
        host.type("et_password", password);
        host.tap("zoom_login");
        host.advance(500);
    }

    protected JSONObject login(String user, String password) {
        host.type("et_username", user);
        host.type("et_password", password);
        host.tap("zoom_login");
        return host.lastResponse();
    }

    /** Registers and logs in a new account; the real-name tip is left open. */
    protected JSONObject registerAndLogin(String user) {
        register(user, "secret123");
        login(user, "secret123");
        JSONObject login = lastWithKey("open_id");
        assertEquals(0, login.optInt("status"));
        return login;
    }

    /** Closes the real-name tip, then backs out of the real-name page it opens. */
    protected void skipRealName() {
        host.tap("fysp_frist_close");
        host.advance(500);
        host.tap("iv_back");
    }

    /**
     * Gives the latest response whose data holds the key, or null if none does; every response
     * must carry a data object, or optJSONObject's null fails here.
     */
    protected JSONObject lastWithKey(String key) {
        JSONObject found = null;
        for (JSONObject response : host.responses()) {
            if (response.optJSONObject("data").has(key)) {
                found = response;
            }
        }
        return found;
    }
}
