/*
 * Runs Google Sign-In with no layout of its own, for a purpose chosen by the intent's "type"
 * extra: login, bind, unbind, or a second bind path. initData builds a sign-in client that asks
 * for a server auth code for the configured web client id and for the email, then starts the
 * sign-in intent. onActivityResult takes the auth code and passes it to the presenter method that
 * loginType selects. The presenter answers through the GoogleView callbacks, which trace results,
 * notify the login dialog or the user center through their holders, store session data, and finish
 * the activity. When sign-in or login fails for the "googleLogin" type, the Google account is
 * signed out through LanguageUtils.
 */
package com.brivania.platform.oversea.login.googlelogin;

import app.oversea.login.LanguageUtils;
import app.oversea.mvp.contract.BaseListener;
import login.session.LoginResultDispatcher;
import login.session.SessionManager;
import app.login.google.GooglePresenter;
import app.login.google.GooglePresenterImpl;
import app.login.google.GoogleView;
import app.login.holder.UserCenterHolder;
import app.login.holder.LoginDialogHolder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.platform.oversea.FYPlatformOversea;
import com.brivania.platform.oversea.app.PlatActivity;
import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;
import com.brivania.platform.oversea.bean.FYPOlatConfig;
import com.brivania.platform.oversea.usercenter.FYUserCenterActivity;
import com.brivania.platform.oversea.usercenter.switchaccounttip.FYSwitchAccountTip;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLoginActivity extends PlatActivity implements GoogleView {
    /**
     * Created in initData and used there only to get the sign-in intent.
     */
    public GoogleSignInClient signInClient;
    /**
     * Read from the intent in initData. A value that matches none of the four strings in
     * onActivityResult makes no presenter call but still gets the success trace.
     */
    public String loginType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        this.loginType = getIntent().getStringExtra("type");
        String webClientId = FYPOlatConfig.getInstance().getmGoogleWebClientId();
        FYLog.d(webClientId);

        // requestServerAuthCode makes the returned account carry a one-time code that a backend
        // exchanges for tokens; requestEmail adds the email scope.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(webClientId)
                .requestEmail()
                .build();
        signInClient = GoogleSignIn.getClient(this, gso);
        Intent intent = signInClient.getSignInIntent();
        // This request code must match the check in onActivityResult; results with any other code
        // go to its else branch.
        startActivityForResult(intent, 9001);
    }

    @Override
    public int getLayoutId() {
        // No layout is used, because the activity only hosts the sign-in flow and the bind confirm
        // tip.
        return 0;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public BaseListener createPresenter() {
        return new GooglePresenterImpl();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in did not succeed, including when the
                // user backs out.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                String serverAuthCode = account.getServerAuthCode();

                // "googleBind" and "GPVisBind" both go to checkGoogleBind; "googleUnBind" goes to
                // the presenter's onBindConflict.
                if ("googleLogin".equals(loginType)) {
                    ((GooglePresenter) presenter).loginWithGoogle(serverAuthCode);

                } else if ("googleBind".equals(loginType)) {
                    ((GooglePresenter) presenter).checkGoogleBind(serverAuthCode);
                }
                else if ("googleUnBind".equals(loginType)) {
                    ((GooglePresenter) presenter).onBindConflict(serverAuthCode);
                }
                else if("GPVisBind".equals(loginType)) {
                    ((GooglePresenter) presenter).checkGoogleBind(serverAuthCode);
                }

                // The success trace is reported once the presenter call has started, before its
                // callback arrives.
                FYLogTraceInfo googleauthresult=new FYLogTraceInfo();
                googleauthresult.setId("41019");
                googleauthresult.setProject("fypo");
                googleauthresult.setProjectVersion(FYPlatformOversea.FYPlatformOverseaVersion);
                googleauthresult.setDesc("google_auth_result");
                googleauthresult.setLevel("1");
                googleauthresult.setExtra("0");
                FYLogTrace.getInstance().report(googleauthresult);


            } catch (ApiException e) {
                FYLog.d(e.getMessage());
                FYBaseToast.show(FYResUtils.getStringRes("fy_cancel_authorization"));
                FYLogTraceInfo googleauthresult=new FYLogTraceInfo();
                googleauthresult.setId("41019");
                googleauthresult.setProject("fypo");
                googleauthresult.setProjectVersion(FYPlatformOversea.FYPlatformOverseaVersion);
                googleauthresult.setDesc("google_auth_result");
                googleauthresult.setLevel("1");
                // The extra carries the request code and the exception message after the leading
                // "2".
                googleauthresult.setExtra("2,requestCode,"+requestCode+","+e.getMessage());
                FYLogTrace.getInstance().report(googleauthresult);

                finish();
                // Only the plain login type signs out and switches; the bind types just close.
                if("googleLogin".equals(loginType)){
                    LanguageUtils.signOutGoogleAndSwitch();
                }
            }
        } else {
            // A result for another request code is logged and traced, but the activity is not
            // finished here.
            FYLog.d(requestCode);

            FYLogTraceInfo googleauthresult=new FYLogTraceInfo();
            googleauthresult.setId("41019");
            googleauthresult.setProject("fypo");
            googleauthresult.setProjectVersion(FYPlatformOversea.FYPlatformOverseaVersion);
            googleauthresult.setDesc("google_auth_result");
            googleauthresult.setLevel("1");
            googleauthresult.setExtra("2,requestCode,"+requestCode);
            FYLogTrace.getInstance().report(googleauthresult);

        }
    }

    /**
     * Reports the success trace and toast, closes the activity, then tells the login dialog (if
     * one is held) and the dispatcher, in the same order as FirstLoginFragment.
     */
    @Override
    public void onLoginSuccess(FYPOLoginUserInfo loginUserInfo) {
        //trace
        FYLogTraceInfo loginResult=new FYLogTraceInfo();
        loginResult.setId("41015");
        loginResult.setProject("fypo");
        loginResult.setProjectVersion(FYPlatformOversea.FYPlatformOverseaVersion);
        loginResult.setDesc("login_result");
        loginResult.setLevel("1");
        loginResult.setExtra("0");
        FYLogTrace.getInstance().report(loginResult);
        FYBaseToast.show(FYResUtils.getStringRes(FYResUtils.getStringId("fy_success_info")));
        finish();
        //notify
        if (LoginDialogHolder.getInstance().dialog != null) {
            Bundle args = new Bundle();
            args.putString("loginType", "gpLoginSucess");
            LoginDialogHolder.getInstance().dialog.onLoginFinished();
        }
        LoginResultDispatcher.getInstance().dispatchLoginSuccess(loginUserInfo);
    }

    /**
     * Tells a registered user center that the Google account is in conflict, passing bindType
     * "gplogut". The held callback is cast to FYUserCenterActivity, so it must be that type. The
     * activity is finished either way.
     */
    @Override
    public void onBindConflict(String msg) {
        if (UserCenterHolder.getInstance().callback != null) {
            Bundle args = new Bundle();
            args.putString("bindType", "gplogut");
            ((FYUserCenterActivity) UserCenterHolder.getInstance().callback).handleBindResult(args);
        }
        finish();
    }

    /**
     * When a user center is registered, stores the bound account, sets the trial flag to "0",
     * reports bindType "gpbind" and then closes. With no user center it only closes.
     */
    @Override
    public void onBindSuccess(String userJson) {
        if (UserCenterHolder.getInstance().callback != null) {
            if (!FYStringUtils.isEmpty(userJson) && !FYStringUtils.isEmpty(userJson)) {
                try {
                    JSONObject loginJson = new JSONObject(userJson);
                    String openId = loginJson.optString("open_id");
                    String token = loginJson.optString("token");
                    // The shared user info is updated and saved only when both open_id and token
                    // are non-empty; otherwise the stored session stays as it was.
                    if (!FYStringUtils.isEmpty(openId) && !FYStringUtils.isEmpty(token)) {
                        FYPOLoginUserInfo loginInfo = FYPOLoginUserInfo.getInstance();
                        loginInfo.setUnionId(loginJson.optString("union_id"));
                        loginInfo.setOpenId(loginJson.optString("open_id"));
                        // optInt returns 0 when is_trial is missing or not a number, so that case
                        // stores "0", and a value of 1 stores "1".
                        loginInfo.setIsTrial(String.valueOf(loginJson.optInt("is_trial")));
                        loginInfo.setUsername(loginJson.optString("username"));
                        loginInfo.setToken(loginJson.optString("token"));
                        SessionManager.getInstance().saveUser(loginInfo);
                    }
                } catch (JSONException e) {
                    // A JSON error is only printed; the trial flag reset and the user center
                    // report below still run.
                    e.printStackTrace();
                }
            }

            // Set after the parse, so it overrides whatever is_trial the JSON carried.
            FYPOLoginUserInfo.getInstance().setIsTrial("0");
            Bundle args = new Bundle();
            args.putString("bindType", "gpbind");
            ((FYUserCenterActivity) UserCenterHolder.getInstance().callback).handleBindResult(args);
        }
        finish();
    }

    /**
     * Traces the failure with extra "1," and the message, then closes the activity; only the
     * "googleLogin" type also signs out of Google.
     */
    @Override
    public void onLoginFailed(String msg) {
        FYLog.d("type"+loginType);
        //trace
        FYLogTraceInfo loginResult=new FYLogTraceInfo();
        loginResult.setId("41015");
        loginResult.setProject("fypo");
        loginResult.setProjectVersion(FYPlatformOversea.FYPlatformOverseaVersion);
        loginResult.setDesc("login_result");
        loginResult.setLevel("1");
        loginResult.setExtra("1,"+msg);
        FYLogTrace.getInstance().report(loginResult);

        finish();
        if("googleLogin".equals(loginType)){
            LanguageUtils.signOutGoogleAndSwitch();
        }
    }

    /**
     * Shows a confirm tip with the server's "confirm" text. Confirming calls bindGoogle with the
     * "code" from the same params; cancelling closes the activity.
     */
    @Override
    public void onConfirmBind(final JSONObject params) {
        params.optString("bound");
        final String confirmInfo = params.optString("confirm");
        final String code = params.optString("code");
        final Bundle args = new Bundle();
        args.putString("title", "");
        args.putString("content", confirmInfo);

        FYSwitchAccountTip switchAccountTip = new FYSwitchAccountTip();
        switchAccountTip.setArguments(args);
        // The anonymous listener captures code; onConfirm does not finish the activity itself.
        switchAccountTip.listener = new FYSwitchAccountTip.SwitchAccountTipListener() {
            @Override
            public void onConfirm() {
                ((GooglePresenter) GoogleLoginActivity.this.presenter).bindGoogle(code);
            }

            @Override
            public void onCancel() {
                GoogleLoginActivity.this.finish();
            }
        };
        // show() throws IllegalStateException once the activity's state is saved. The tip is then
        // not shown, and the activity closes, as on cancel.
        try {
            if (!switchAccountTip.isAdded()) {
                switchAccountTip.show(getSupportFragmentManager(), "");
            }
        }catch (IllegalStateException e){ finish(); }

    }

    /**
     * A bind failure only closes the activity, with no trace and no message.
     */
    @Override
    public void onBindFailed() {
        finish();
    }
}
