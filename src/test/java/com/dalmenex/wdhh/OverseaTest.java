/*
 * Tests the demo with passport_code "fypo": guest, Google and Facebook login, automatic login from
 * the stored session, the user center, binding, the login ways the server enables, init retry and
 * failure callbacks. The Google and Facebook sign-in activities answer with the account set by
 * their answer methods, and guarded taps are gated on LanguageUtils.lastClickTime, which tapLater
 * moves back. Tests steer host.server by stopping and starting it, changing its passport switches
 * and making paths answer without data.
 */
package com.dalmenex.wdhh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.login.queue.QueueResponseHandler;
import app.login.queue.RequestQueue;
import app.oversea.login.LanguageUtils;
import app.usercenter.social.UserCenterPresenterImpl;
import app.usercenter.social.UserCenterView;

import com.brivania.core.queue.FYRequestQueueTask;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.platform.oversea.FYPlatformOversea;
import com.brivania.platform.oversea.base.FYPresenter;
import com.brivania.platform.oversea.base.view.IFYView;
import com.brivania.platform.oversea.bean.FYPOInitInfo;
import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;
import com.brivania.platform.oversea.listener.FYPOListenerHodler;
import com.brivania.platform.oversea.login.actvity.FYLoginActivity;
import com.brivania.platform.oversea.login.fblogin.FBLoginContract;
import com.brivania.platform.oversea.login.fblogin.FBLoginPresenter;
import com.brivania.platform.oversea.login.googlelogin.GoogleLoginContract;
import com.brivania.platform.oversea.login.googlelogin.GoogleLoginPresenter;
import com.brivania.platform.oversea.manager.FYAction;
import com.brivania.platform.oversea.usercenter.FYUserCenterActivity;
import com.brivania.platform.oversea.usercenter.portrait.FYUserCenterPortaitContract;
import com.brivania.platform.oversea.usercenter.portrait.FYUserCenterPortraitPresenter;
import com.brivania.platform.oversea.util.FYToast;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import login.session.SessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The demo with the overseas passport ("fypo"): Google, Facebook and guest login, automatic login,
 * the user center and account binding.
 */
public class OverseaTest extends AppTestCase {

    @Override
    protected void configure() {
        host.setMetaData("FY_CONFIG_COMBINE_EXTRA_JSON", "{\"passport_code\":\"fypo\",\"payment_code\":\"sandbox\"}");
        // a new process: no guarded click lately (the test clock starts near 0), the sign-in
        // screens sign in as their default users
        LanguageUtils.lastClickTime = -10000;
        GoogleSignInActivity.answer("gp_player");
        FacebookActivity.answer("fb_player");
    }

    /**
     * Taps a login way past the guard, asserts the combine login succeeded with passport_code
     * "fypo" and returns its data, which holds open_id and uuid.
     */
    private JSONObject loginWith(String button) {
        tapLater(button);
        JSONObject login = host.lastResponse();
        assertEquals(0, login.optInt("status"));
        assertEquals("fypo", login.optJSONObject("data").optString("passport_code"));
        return login.optJSONObject("data");
    }

    /**
     * The session saved in storage: holds the current token after a login and is "" after logout.
     */
    private String storedSession() {
        return new FYStorageUtils().getString("FYPO3LoginUserData");
    }

    /**
     * Runs doInit again with the listener already registered, so the server's current switches are
     * read.
     */
    private void initAgain() {
        FYPlatformOversea.getInstance().doInit(new FYPOInitInfo(), FYPOListenerHodler.getInstence().getListener());
        host.settle();
    }

    /** Init again after the server changed its login switches. */
    private void initWith(boolean google, boolean facebook, boolean guest) {
        host.server.setPassportLogins(google, facebook, guest);
        initAgain();
    }

    /** Google, Facebook and bind taps count only 1.5 s (clock time) after the last one. */
    private void tapLater(String id) {
        // Moving the last click 1.5 s into the past lets the tap pass without advancing the test
        // clock.
        LanguageUtils.lastClickTime -= 1500;
        host.tap(id);
    }

    private void openBindScreen() {
        host.tap("用户中心");
        host.tap("userbindaccount");
    }

    /** A view that records the names of the callbacks it gets. */
    @SuppressWarnings("unchecked")
    private static <T> T recorder(Class<T> view, List<String> calls) {
        return (T) Proxy.newProxyInstance(view.getClassLoader(), new Class<?>[]{view}, (proxy, method, args) -> {
            calls.add(method.getName());
            return null;
        });
    }

    @Test
    public void guestGoogleAndFacebookLoginsGiveTheCombineUser() {
        host.tap("button00");
        JSONObject guest = loginWith("guestlogin");
        assertFalse(guest.optString("uuid").isEmpty());
        // The guest's open_id is the one FYPOLoginUserInfo holds; a guest is not bound, while
        // Google and Facebook logins are.
        assertEquals(FYPOLoginUserInfo.getInstance().getOpenId(), guest.optString("open_id"));
        assertFalse(FYPlatformOversea.getInstance().isBind());

        host.tap("切换账号");
        JSONObject google = loginWith("gplogin");
        host.tap("切换账号");
        JSONObject facebook = loginWith("fblogin");
        assertEquals(MainActivity.class, host.top().getClass());
        assertNotEquals(guest.optString("open_id"), google.optString("open_id"));
        assertNotEquals(google.optString("open_id"), facebook.optString("open_id"));
        assertTrue(FYPlatformOversea.getInstance().isBind());
    }

    @Test
    public void closingTheFirstLoginCancels() {
        host.tap("button00");
        host.tap("fyfristclose");
        // Closing the first login screen reports 10002 and returns to MainActivity.
        assertEquals(10002, host.lastResponse().optInt("status"));
        assertEquals(MainActivity.class, host.top().getClass());
    }

    @Test
    public void theStoredSessionLogsInAgainByItself() {
        host.tap("button00");
        JSONObject first = loginWith("guestlogin");
        String token = FYPOLoginUserInfo.getInstance().getToken();
        assertTrue(storedSession().contains(token));
        int before = host.responses().size();
        // With a stored session, button00 logs in with no screen and exactly one new response
        // carrying the same open_id.
        host.tap("button00");
        assertEquals(before + 1, host.responses().size());
        JSONObject again = host.lastResponse().optJSONObject("data");
        assertEquals(first.optString("open_id"), again.optString("open_id"));
        // the session goes on with the token of this login
        assertNotEquals(token, FYPOLoginUserInfo.getInstance().getToken());
        assertTrue(storedSession().contains(FYPOLoginUserInfo.getInstance().getToken()));
    }

    @Test
    public void aSessionTheServerNoLongerKnowsFallsBackToTheLogin() {
        host.tap("button00");
        loginWith("guestlogin");
        FYPOLoginUserInfo user = FYPOLoginUserInfo.getInstance();
        // Saving the user with token "expired" makes the server reject the automatic login: a
        // toast, a cleared session, the login screen after 1 s and no new response.
        user.setToken("expired");
        SessionManager.getInstance().saveUser(user);
        int before = host.responses().size();

        host.tap("button00");
        assertEquals("登录已失效，请重新登录", host.newToast());
        assertEquals("", storedSession());
        host.advance(1000);
        assertEquals(FYLoginActivity.class, host.top().getClass());
        assertTrue(host.texts().contains("游客登录"));
        assertEquals(before, host.responses().size());
    }

    @Test
    public void theUserCenterShowsTheVersionAndSwitchingLogsOut() {
        host.tap("button00");
        loginWith("guestlogin");
        host.tap("用户中心");
        assertTrue(host.texts().contains("SDK版本:  3.3.16"));

        // Switching account asks first; confirming logs out with status 0 and clears the session.
        host.tap("userswitchaccount");
        assertTrue(host.texts().contains("确定退出当前账号吗？"));
        host.tap("确定");
        assertEquals(0, host.lastResponse().optInt("status"));
        assertEquals(MainActivity.class, host.top().getClass());
        assertEquals("", storedSession());
        assertFalse(FYPOLoginUserInfo.getInstance().isLogin());
    }

    @Test
    public void bindingGoogleAndFacebookMakesTheGuestAnAccount() {
        host.tap("button00");
        loginWith("guestlogin");
        openBindScreen();
        host.tap("gpbind");
        assertEquals("绑定成功", host.newToast());
        assertTrue(FYPlatformOversea.getInstance().isBind());
        host.tap("gpbind");
        assertEquals("已绑定Google账号", host.newToast());

        tapLater("fbbind");
        assertEquals("绑定成功", host.newToast());
        tapLater("fbbind");
        assertEquals("已绑定Facebook账号", host.newToast());
        // Binding stores the session with isTrial "0".
        assertTrue(storedSession().contains("\"isTrial\":\"0\""));
    }

    @Test
    public void bindingAnAccountOfAnotherUserAsksFirst() {
        host.tap("button00");
        // Logging in with Google first gives that account a user, so binding it to the later guest
        // asks before switching; cancel keeps the guest unbound, confirm switches to the Google
        // user.
        JSONObject google = loginWith("gplogin");
        host.tap("切换账号");
        loginWith("guestlogin");
        openBindScreen();

        tapLater("gpbind");
        assertTrue(host.texts().toString(), host.texts().contains("该账号已绑定FY10001，确定后将切换到FY10001"));
        host.tap("取消");
        assertFalse(FYPlatformOversea.getInstance().isBind());

        tapLater("gpbind");
        host.tap("确定");
        assertEquals(google.optString("open_id"), FYPOLoginUserInfo.getInstance().getOpenId());
        assertTrue(FYPlatformOversea.getInstance().isBind());
    }

    @Test
    public void theFirstLoginShowsTheWaysTheServerEnables() {
        host.tap("button00");
        assertTrue(host.texts().containsAll(Arrays.asList("Google登录", "Facebook登录", "游客登录")));
        host.tap("fyfristclose");

        // Arguments are Google, Facebook and guest in that order; here Google login is off.
        initWith(false, true, true);
        host.tap("button00");
        List<String> texts = host.texts();
        assertTrue(texts.contains("Facebook登录") && texts.contains("游客登录"));
        assertFalse(texts.contains("Google登录"));
        host.tap("fyfristclose");

        // guests only: the first login logs in as a guest by itself, unless switching account
        initWith(false, false, true);
        host.tap("button00");
        assertEquals(0, host.lastResponse().optInt("status"));
        int before = host.responses().size();
        host.tap("切换账号");
        // Switching account opens the login screen without logging in again, so no response is
        // added.
        assertEquals(before, host.responses().size());
        assertEquals(Arrays.asList("登录", "游客登录"), host.texts());
    }

    @Test
    public void anInitTheServerMissedIsRetriedLater() {
        // The init fails with the server down and is retried once the clock runs 11 s, so the
        // switches set meanwhile (Google off) are the ones used.
        host.server.stop();
        initAgain();
        host.server.setPassportLogins(false, true, true);
        host.server.start();
        host.advance(11000);
        host.tap("button00");
        assertFalse(host.texts().contains("Google登录"));
        assertTrue(host.texts().contains("Facebook登录"));
    }

    @Test
    public void aCancelledOrRefusedSignInReturnsToTheFirstLogin() {
        GoogleSignInActivity.answer("cancel");
        host.tap("button00");
        tapLater("gplogin");
        // A cancelled Google sign-in shows a toast and returns to the login screen after 500 ms;
        // Facebook failing does the same after 1 s.
        assertEquals("已取消授权", host.newToast());
        host.advance(500);
        assertEquals(FYLoginActivity.class, host.top().getClass());

        FacebookActivity.answer("fail");
        tapLater("fblogin");
        assertEquals("已取消授权", host.newToast());
        host.advance(1000);
        assertEquals(FYLoginActivity.class, host.top().getClass());
        assertTrue(host.texts().contains("Facebook登录"));
        // No response so far carries an open_id; every response is expected to have a data object.
        assertEquals(0, host.responses().stream().filter(r -> r.optJSONObject("data").has("open_id")).count());

        // signed in, but the server does not answer
        host.server.stop();
        GoogleSignInActivity.answer("gp_player");
        tapLater("gplogin");
        host.advance(500);
        // With the server stopped, a successful sign-in still leaves the login screen on top.
        assertEquals(FYLoginActivity.class, host.top().getClass());
        FacebookActivity.answer("fb_player");
        tapLater("fblogin");
        host.advance(1000);
        assertEquals(FYLoginActivity.class, host.top().getClass());
    }

    @Test
    public void repliesWithoutDataFailAndTheUserCenterGoesOn() {
        host.tap("button00");
        loginWith("guestlogin");
        openBindScreen();
        // These paths answer without data, so both binds fail and the user center stays open and
        // unbound.
        host.server.answerWithoutData("/oversea/google/checkBind", "/oversea/facebook/checkBind", "/oversea/user/detail");
        tapLater("gpbind");
        tapLater("fbbind");
        host.tap("iv_back");
        host.tap("userbindaccount");
        assertEquals(FYUserCenterActivity.class, host.top().getClass());
        assertFalse(FYPlatformOversea.getInstance().isBind());
    }

    @Test
    public void presentersTellTheirViewsOfARequestThatFails() throws Exception {
        host.tap("button00");
        loginWith("guestlogin");
        host.server.answerWithoutData("/oversea/user/detail");
        List<String> calls = new ArrayList<>();
        UserCenterPresenterImpl social = new UserCenterPresenterImpl();
        social.attachView(recorder(UserCenterView.class, calls));
        social.loadUserInfo();
        FYUserCenterPortraitPresenter portrait = new FYUserCenterPortraitPresenter();
        ((FYPresenter) portrait).bindView((IFYView) recorder(Class.forName(FYUserCenterPortaitContract.class.getName() + "$View"), calls));
        portrait.getUserinfo();
        host.settle();
        // Stopping the server makes the Google and Facebook login requests fail.
        host.server.stop();
        GoogleLoginPresenter google = new GoogleLoginPresenter();
        google.bindView(recorder(GoogleLoginContract.View.class, calls));
        google.googleLogin("code");
        FBLoginPresenter facebook = new FBLoginPresenter();
        facebook.bindView(recorder(FBLoginContract.View.class, calls));
        facebook.faceBookLogin("token");
        host.settle();
        // Callbacks may arrive in any order, so the names are sorted: one each from the two
        // user-info presenters and onLoginError from both login presenters.
        calls.sort(null);
        assertEquals(Arrays.asList("onErrView", "onLoadFailed", "onLoginError", "onLoginError"), calls);

        // the init queue, answered without data, goes on ticking
        RequestQueue queue = new RequestQueue("test", null, new FYAction.InitQueueListener(new FYAction()));
        // Marks the queue as having a request in flight; a response with status 0 and no data
        // still frees it within 10 s.
        queue.busy = true;
        new QueueResponseHandler(queue, new FYRequestQueueTask("t1", "", new HashMap<>())).onResponse(true, "{\"status\":0}", new HashMap<>());
        host.advance(10000);
        assertFalse(queue.busy);

        int shown = ShadowToast.shownToastCount();
        // FYToast.show adds exactly one shown toast.
        FYToast.show(host.top(), host.app, "提示");
        assertEquals(shown + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void bindingWithASessionTheServerNoLongerKnowsLogsOut() {
        host.tap("button00");
        loginWith("guestlogin");
        openBindScreen();
        // With an expired token, the bind ends in a logout: status 0 without open_id, MainActivity
        // on top and the session cleared.
        FYPOLoginUserInfo.getInstance().setToken("expired");
        host.tap("gpbind");
        assertEquals(0, host.lastResponse().optInt("status"));
        assertFalse(host.lastResponse().optJSONObject("data").has("open_id"));
        assertEquals(MainActivity.class, host.top().getClass());
        assertEquals("", storedSession());
    }
}
