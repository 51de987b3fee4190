/*
 * Starts a Facebook login with the public_profile read permission. When a valid token is present,
 * it routes by the intent extra "type" to one presenter call: login, bind check, unbind, or
 * cancelBind for "FBVisBind". Facebook SDK results travel from onActivityResult through
 * callbackManager to onSuccess, onCancel or onError. Presenter results come back through the
 * FacebookBindView methods. These report traces, update the shared FYPOLoginUserInfo and
 * SessionManager, notify the login dialog or user center held in the holders, and finish. initData
 * must register the callback before starting the login, and it must run before any activity result
 * arrives.
 */
package com.brivania.platform.oversea.login.fblogin;

import app.oversea.login.LanguageUtils;
import app.oversea.mvp.contract.BaseListener;
import login.session.LoginResultDispatcher;
import login.session.SessionManager;
import facebook.bind.FacebookBindPresenter;
import facebook.bind.FacebookBindPresenterImpl;
import facebook.bind.FacebookBindView;
import app.login.holder.LoginDialogHolder;
import app.login.holder.UserCenterHolder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.platform.oversea.FYPlatformOversea;
import com.brivania.platform.oversea.app.PlatActivity;
import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;
import com.brivania.platform.oversea.usercenter.FYUserCenterActivity;
import com.brivania.platform.oversea.usercenter.switchaccounttip.FYSwitchAccountTip;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FBLoginActivity extends PlatActivity implements FacebookBindView, FacebookCallback {

    /**
     * Created in initData; onActivityResult dereferences it, so it must be set before any result
     * comes back.
     */
    public CallbackManager callbackManager;
    /**
     * initData overwrites this with getStringExtra, which gives null when the extra is absent. The
     * equals checks are written as "FBLogin".equals(loginType), so a null value simply matches no
     * branch.
     */
    public String loginType = "";
    @Override
    public void onLoginSuccess(FYPOLoginUserInfo userInfo) {

        FYLogTraceInfo fyLogTraceInfo = new FYLogTraceInfo();
        fyLogTraceInfo.setId("41015");
        fyLogTraceInfo.setProject("fypo");
        fyLogTraceInfo.setProjectVersion(FYPlatformOversea.FYPlatformOverseaVersion);
        fyLogTraceInfo.setDesc("login_result");
        fyLogTraceInfo.setLevel("1");
        fyLogTraceInfo.setExtra("0");
        FYLogTrace.getInstance().report(fyLogTraceInfo);

        FYBaseToast.show(FYResUtils.getStringRes(FYResUtils.getStringId("fy_success_info")));
        finish();
        // Only reached when a FYLoginDialog registered itself in its initView; otherwise only the
        // dispatch below runs.
        if (LoginDialogHolder.getInstance().dialog != null) {
            Bundle bundle = new Bundle();
            bundle.putString("loginType", "fbLoginSucess");
            LoginDialogHolder.getInstance().dialog.onLoginFinished();
        }
        LoginResultDispatcher.getInstance().dispatchLoginSuccess(userInfo);
    }

    @Override
    public void onBindSuccess(String userInfo) {
        FYLogTraceInfo fyLogTraceInfo = new FYLogTraceInfo();
        fyLogTraceInfo.setId("41016");
        fyLogTraceInfo.setProject("fypo");
        fyLogTraceInfo.setProjectVersion(FYPlatformOversea.FYPlatformOverseaVersion);
        fyLogTraceInfo.setDesc("bind_result");
        fyLogTraceInfo.setLevel("1");
        fyLogTraceInfo.setExtra("0");
        FYLogTrace.getInstance().report(fyLogTraceInfo);

        // Without a registered user center the parsed result is ignored and the activity only
        // finishes.
        if (UserCenterHolder.getInstance().callback != null) {
            if (!FYStringUtils.isEmpty(userInfo) && !FYStringUtils.isEmpty(userInfo)) {
                try {
                    // The user is saved only when both open_id and token are non-empty. is_trial
                    // is read as an int, so 1 becomes "1", and a missing key gives "0". Malformed
                    // JSON prints a stack trace and falls through.
                    JSONObject jsonObject = new JSONObject(userInfo);
                    String openId = jsonObject.optString("open_id");
                    String token = jsonObject.optString("token");
                    if (!FYStringUtils.isEmpty(openId) && !FYStringUtils.isEmpty(token)) {
                        FYPOLoginUserInfo loginUserInfo = FYPOLoginUserInfo.getInstance();
                        loginUserInfo.setUnionId(jsonObject.optString("union_id"));
                        loginUserInfo.setOpenId(jsonObject.optString("open_id"));
                        loginUserInfo.setIsTrial(String.valueOf(jsonObject.optInt("is_trial")));
                        loginUserInfo.setUsername(jsonObject.optString("username"));
                        loginUserInfo.setToken(jsonObject.optString("token"));
                        SessionManager.getInstance().saveUser(loginUserInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // isTrial is forced to "0" whether or not parsing succeeded. The handoff casts the
            // callback to FYUserCenterActivity, so the registered callback must be that type.
            FYPOLoginUserInfo.getInstance().setIsTrial(String.valueOf(0));
            Bundle bundle = new Bundle();
            bundle.putString("bindType", "fbbind");
            ((FYUserCenterActivity) UserCenterHolder.getInstance().callback).handleBindResult(bundle);
        }
        finish();
    }

    @Override
    public void onLoginFailedWithMessage(String msg) {
        FYLogTraceInfo fyLogTraceInfo = new FYLogTraceInfo();
        fyLogTraceInfo.setId("41015");
        fyLogTraceInfo.setProject("fypo");
        fyLogTraceInfo.setProjectVersion(FYPlatformOversea.FYPlatformOverseaVersion);
        fyLogTraceInfo.setDesc("login_result");
        fyLogTraceInfo.setLevel("1");
        fyLogTraceInfo.setExtra("1," + msg);
        FYLogTrace.getInstance().report(fyLogTraceInfo);
        finish();
        // Only the login flow schedules an account switch; the bind flows just close.
        if ("FBLogin".equals(loginType)) {
            LanguageUtils.scheduleSwitchAccount();
        }
    }

    @Override
    public void onRequestFailedWithMessage(String errorMsg) {
        // A failed request reports bindType "fblogout" to the user center when one is registered,
        // then closes in every case.
        if (UserCenterHolder.getInstance().callback != null) {
            FYPOLoginUserInfo.getInstance().setIsTrial(String.valueOf(0));
            Bundle bundle = new Bundle();
            bundle.putString("bindType", "fblogout");
            ((FYUserCenterActivity) UserCenterHolder.getInstance().callback).handleBindResult(bundle);
        }
        finish();
    }

    @Override
    public void onBindConfirm(JSONObject jsonData) {
        String is_bind = jsonData.optString("bound");
        String confirm = jsonData.optString("confirm");
        // The server-supplied code is captured by the tip's listener. Confirming binds with it,
        // and cancelling closes the activity.
        String code = jsonData.optString("code");
        Bundle bundle = new Bundle();
        bundle.putString("title", "");
        bundle.putString("content", confirm);
        FYSwitchAccountTip switchAccountTip = new FYSwitchAccountTip();
        switchAccountTip.setArguments(bundle);
        switchAccountTip.listener = new FYSwitchAccountTip.SwitchAccountTipListener() {
            @Override
            public void onConfirm() {
                ((FacebookBindPresenter) FBLoginActivity.this.presenter).bindFacebook(code);
            }

            @Override
            public void onCancel() {
                finish();
            }
        };
        // show() after the state is saved throws IllegalStateException. In that case the tip is
        // not shown and the activity closes, as on cancel.
        try {
            if (!switchAccountTip.isAdded()) {
                switchAccountTip.show(getSupportFragmentManager(), "");
            }
        } catch (IllegalStateException e) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void onRequestFailed() {
        finish();
    }

    @Override
    public void initData() {

        loginType = getIntent().getStringExtra("type");

        // The callback must be registered before logInWithReadPermissions so that the SDK's result
        // is delivered to this activity's onSuccess, onCancel or onError.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,this);
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
    }

    @Override
    public BaseListener createPresenter() {
        return new FacebookBindPresenterImpl();
    }

    public void requestFacebookToken() {

        AccessToken token = AccessToken.getCurrentAccessToken();
        // A token counts as usable only when present and not expired; otherwise no presenter call
        // is made.
        boolean enableLogin = token != null && !token.isExpired();
        String access_token = enableLogin ? token.getToken() : "";
        FYLog.d(loginType);
        if (enableLogin) {

            if ("FBLogin".equals(loginType)) {  // facebook登录
                ((FacebookBindPresenter)presenter).loginWithFacebook(access_token);
            } else if ("FBBind".equals(loginType)) {  // 绑定facebook
                ((FacebookBindPresenter)presenter).checkFacebookBind(access_token);
            } else if ("FBUnBind".equals(loginType)) {  // 解绑facebook
                ((FacebookBindPresenter)presenter).unbindFacebook(access_token);
            } else if ("FBVisBind".equals(loginType)) {  // 游客绑定facebook
                ((FacebookBindPresenter)presenter).cancelBind(access_token);
            }
        }
        // Trace 41018 with extra "0" is reported on every call, including when the token was
        // unusable or the type matched no branch.
        FYLogTraceInfo fyLogTraceInfo = new FYLogTraceInfo();
        fyLogTraceInfo.setId("41018");
        fyLogTraceInfo.setProject("fypo");
        fyLogTraceInfo.setProjectVersion(FYPlatformOversea.FYPlatformOverseaVersion);
        fyLogTraceInfo.setDesc("facebook_auth_result");
        fyLogTraceInfo.setLevel("1");
        fyLogTraceInfo.setExtra("0");
        FYLogTrace.getInstance().report(fyLogTraceInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK's result reaches the registered FacebookCallback only through this forwarding.
        callbackManager.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onSuccess(Object o) {
        LoginResult result = (LoginResult) o;
        // The token is read from AccessToken.getCurrentAccessToken inside requestFacebookToken
        // rather than from the login result.
        requestFacebookToken();
    }

    @Override
    public void onCancel() {

        FYBaseToast.show(FYResUtils.getStringRes("fy_cancel_authorization"));

        FYLogTraceInfo fyLogTraceInfo = new FYLogTraceInfo();
        fyLogTraceInfo.setId("41018");
        fyLogTraceInfo.setProject("fypo");
        fyLogTraceInfo.setProjectVersion(FYPlatformOversea.FYPlatformOverseaVersion);
        fyLogTraceInfo.setDesc("facebook_auth_result");
        fyLogTraceInfo.setLevel("1");
        // Auth outcomes in trace 41018 use extra "0" for success, "1" for cancel, and
        // "2,<exception>" for error.
        fyLogTraceInfo.setExtra("1");
        FYLogTrace.getInstance().report(fyLogTraceInfo);
        finish();
        // Only the login flow logs out of Facebook and switches account; bind flows just close.
        if ("FBLogin".equals(loginType)) {
            LanguageUtils.logoutFacebookAndSwitch();
        }
    }

    @Override
    public void onError(FacebookException e) {
        // An authorization error with a current token logs the SDK session out, clearing that
        // token.
        if (e instanceof FacebookAuthorizationException) {
            if (AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut();

            }
        }
        // The null check only guards the trace; the toast, finish and switch below run regardless.
        if (e != null) {

            FYLogTraceInfo fyLogTraceInfo = new FYLogTraceInfo();
            fyLogTraceInfo.setId("41018");
            fyLogTraceInfo.setProject("fypo");
            fyLogTraceInfo.setProjectVersion(FYPlatformOversea.FYPlatformOverseaVersion);
            fyLogTraceInfo.setDesc("facebook_auth_result");
            fyLogTraceInfo.setLevel("1");
            fyLogTraceInfo.setExtra("2," + e.toString());
            FYLogTrace.getInstance().report(fyLogTraceInfo);
        }

        FYBaseToast.show(FYResUtils.getStringRes("fy_cancel_authorization"));
        finish();
        if ("FBLogin".equals(loginType)) {
            LanguageUtils.logoutFacebookAndSwitch();
        }
    }
}
