/*
 * Shows the first login screen, where Facebook, Google and guest entries are each shown or hidden
 * by a server config flag, and sends each tap to the matching login flow. initView binds the four
 * views by resource name, applies the flags, makes this fragment their click listener and reports
 * a show trace. onClick either cancels (closing the top activity and notifying the registered
 * listener), starts Google login, launches FBLoginActivity, or disables the guest entry and calls
 * the trial presenter. The TrialView callbacks report a login_result trace; success closes the
 * screen and dispatches the user, and both failure callbacks re-enable the guest entry.
 */
package com.brivania.platform.oversea.login.firstlogin;

import app.oversea.login.LanguageUtils;
import app.oversea.mvp.contract.BaseListener;
import login.session.LoginResultDispatcher;
import app.login.trial.TrialPresenter;
import app.login.trial.TrialPresenterImpl;
import app.login.trial.TrialView;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivania.core.base.FYAPP;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.oversea.FYPlatformOversea;
import com.brivania.platform.oversea.app.PlatFragment;
import com.brivania.platform.oversea.bean.FYPOIntServerConfig;
import com.brivania.platform.oversea.bean.FYPOLoginCallbackInfo;
import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;
import com.brivania.platform.oversea.bean.FYPOResponse;
import com.brivania.platform.oversea.bean.FYSwtichLoginStatus;
import com.brivania.platform.oversea.listener.FYPOListenerHodler;
import com.brivania.platform.oversea.login.fblogin.FBLoginActivity;

public class FirstLoginFragment extends PlatFragment implements TrialView, View.OnClickListener {
    /**
     * These views stay null until initView runs; onRequestFailed and onLoginFailed use
     * guestLoginLayout, so they rely on initView having run first.
     */
    public RelativeLayout facebookLoginLayout;
    public RelativeLayout googleLoginLayout;
    public RelativeLayout guestLoginLayout;
    public ImageView closeButton;

    @Override
    public void initData() {
    }

    /**
     * Presenter callback for a failed request; unlike onLoginFailed, it reports no trace.
     */
    @Override
    public void onRequestFailed() {
        guestLoginLayout.setEnabled(true);
    }

    @Override
    public int getLayoutId() {
        // The layout is resolved by name at runtime, so this string must match the layout resource
        // name exactly as written.
        return FYResUtils.getLayoutId("fypo_frist_login");
    }

    @Override
    public BaseListener createPresenter() {
        // initView and onClick cast this presenter to TrialPresenter, so the object returned here
        // must implement that interface.
        return new TrialPresenterImpl();
    }

    @Override
    public void initView(View contentView) {
        // findViewById returns null when a name is not in the layout, and the setVisibility calls
        // below would then throw.
        closeButton = contentView.findViewById(FYResUtils.getId("fyfristclose"));
        googleLoginLayout = contentView.findViewById(FYResUtils.getId("gplogin"));
        facebookLoginLayout = contentView.findViewById(FYResUtils.getId("fblogin"));
        guestLoginLayout = contentView.findViewById(FYResUtils.getId("guestlogin"));
        // Each provider entry is visible only when its flag is on; GONE also removes it from the
        // layout space.
        if (FYPOIntServerConfig.getInstance().isEnableFackBookLogin()) {
            facebookLoginLayout.setVisibility(View.VISIBLE);
        } else {
            facebookLoginLayout.setVisibility(View.GONE);
        }

        if (FYPOIntServerConfig.getInstance().isEnableGoogleLogin()) {
            googleLoginLayout.setVisibility(View.VISIBLE);
        } else {
            googleLoginLayout.setVisibility(View.GONE);
        }

        if (FYPOIntServerConfig.getInstance().isEnableTrialLogin()) {
            // When guest is the only enabled provider and isCodeSucess is false, the trial
            // presenter is called at once while the view is created, before any tap.
            if (!FYPOIntServerConfig.getInstance().isEnableFackBookLogin() && !FYPOIntServerConfig.getInstance().isEnableGoogleLogin() &&
                    !FYSwtichLoginStatus.getInstance().isCodeSucess()) {
                ((TrialPresenter) presenter).onDestroy();
            }
            guestLoginLayout.setVisibility(View.VISIBLE);
        } else {
            guestLoginLayout.setVisibility(View.GONE);
        }

        // All four views share this listener; onClick tells them apart by comparing the view id
        // with ids resolved again by name.
        closeButton.setOnClickListener(this);
        googleLoginLayout.setOnClickListener(this);
        facebookLoginLayout.setOnClickListener(this);
        guestLoginLayout.setOnClickListener(this);

        //trace
        FYLogTraceInfo showLogin=new FYLogTraceInfo();
        // Reported each time initView runs, which is each time the view is created.
        showLogin.setId("41002");
        showLogin.setProject("fypo");
        showLogin.setProjectVersion(FYPlatformOversea.FYPlatformOverseaVersion);
        showLogin.setDesc("show_login");
        showLogin.setLevel("1");
        FYLogTrace.getInstance().report(showLogin);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == FYResUtils.getId("fyfristclose")) {
            FYAPP.getInstance().getTopActivity().finish();
            // If no listener is registered, the cancel is only traced and no callback is made.
            if (FYPOListenerHodler.getInstence().getListener()!=null) {
                FYPOLoginCallbackInfo loginCallbackInfo=new FYPOLoginCallbackInfo();
                loginCallbackInfo.setStatus(FYPOResponse.LOGIN_CANCEL);
                FYPOListenerHodler.getInstence().getListener().fypoLoginCallback(loginCallbackInfo);
            }
            FYLogTraceInfo login_result=new FYLogTraceInfo();
            login_result.setId("41015");
            login_result.setProject("fypo");
            login_result.setProjectVersion(FYPlatformOversea.FYPlatformOverseaVersion);
            login_result.setDesc("login_result");
            // Extra "2" here sits beside "0" in onLoginSuccess and "1,msg" in onLoginFailed, on
            // the same login_result trace.
            login_result.setExtra("2");
            login_result.setLevel("2");
            FYLogTrace.getInstance().report(login_result);

        } else if (id == FYResUtils.getId("guest1")) {
            ((TrialPresenter) presenter).onDestroy();
        } else if (id == FYResUtils.getId("gplogin")) { //google
            // The host activity is finished before Google login starts; the null check covers a
            // fragment that is already detached.
            if (getActivity() != null) {
                getActivity().finish();
            }

            LanguageUtils.loginGoogle();
        } else if (id == FYResUtils.getId("fblogin")) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            // isDoubleClick gates only the launch. On a rapid repeat tap the host is still
            // finished and the facebook_login trace is still reported.
            if (!LanguageUtils.isDoubleClick()) {
                Intent intent=new Intent();
                // FBLoginActivity receives "FBLogin" as its type extra.
                intent.putExtra("type","FBLogin");
                intent.setClass(FYAPP.getInstance().getApplication(), FBLoginActivity.class);
                // NEW_TASK is required because the activity is started from the Application
                // context, not from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                FYAPP.getInstance().getApplication().startActivity(intent);
            }
            FYLogTraceInfo facebookLogin=new FYLogTraceInfo();
            facebookLogin.setId("41010");
            facebookLogin.setProject("fypo");
            facebookLogin.setProjectVersion(FYPlatformOversea.FYPlatformOverseaVersion);
            facebookLogin.setDesc("facebook_login");
            facebookLogin.setLevel("1");
            FYLogTrace.getInstance().report(facebookLogin);

        } else if (id == FYResUtils.getId("google2")) {
            LanguageUtils.loginGoogle();
        } else if (id == FYResUtils.getId("guestlogin")) {
            // Disabling the guest button before the request blocks repeat taps from sending
            // duplicate guest logins; onLoginFailed and onRequestFailed are the places that
            // enable it again.
            guestLoginLayout.setEnabled(false);
            ((TrialPresenter) presenter).onDestroy();
        }
    }

    @Override
    public void onLoginSuccess(FYPOLoginUserInfo userInfo) {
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
        // getActivity may be null if the fragment is already detached when the callback
        // arrives, so finish is skipped in that case.
        if(getActivity()!=null){
            getActivity().finish();
        }
        // Login success is reported to LoginResultDispatcher after the screen is closed, not before.
        LoginResultDispatcher.getInstance().dispatchLoginSuccess(userInfo);

    }


    @Override
    public void onLoginFailed(String msg) {
        //trace
        FYLogTraceInfo loginResult=new FYLogTraceInfo();
        loginResult.setId("41015");
        loginResult.setProject("fypo");
        loginResult.setProjectVersion(FYPlatformOversea.FYPlatformOverseaVersion);
        loginResult.setDesc("login_result");
        loginResult.setLevel("1");
        // msg is appended after "1,", so a null msg is reported as the text "null".
        loginResult.setExtra("1,"+msg);
        FYLog.d(msg);
        FYLogTrace.getInstance().report(loginResult);

        guestLoginLayout.setEnabled(true);
    }

}
