/*
 * Runs an automatic login as soon as its view is built and reports trace 41003. The
 * AutoLoginPresenter then calls back through one of three AutoLoginView methods. On success it
 * reports trace 41015 with extra "0", shows a success toast, finishes the host activity and
 * dispatches the user info. Failure with a message reports 41015 with extra "1,<msg>", while
 * failure without a message reports nothing. Both failure paths finish the host and schedule an
 * account switch.
 */
package com.brivania.platform.oversea.login.autoLogin;

import app.oversea.login.LanguageUtils;
import app.oversea.mvp.contract.BaseListener;
import login.session.LoginResultDispatcher;
import login.presenter.autologin.AutoLoginPresenter;
import login.presenter.autologin.AutoLoginPresenterImpl;
import login.presenter.autologin.AutoLoginView;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.oversea.FYPlatformOversea;
import com.brivania.platform.oversea.app.PlatDialog;
import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;

public class AutoLoginFragment extends PlatDialog implements AutoLoginView, View.OnClickListener {

    @Override
    public int getLayoutId() {
        return FYResUtils.getLayoutId("fypo_auto_login");
    }

    @Override
    public BaseListener createPresenter() {
        // initView casts the presenter to AutoLoginPresenter, so the object returned here must
        // implement that interface, otherwise a ClassCastException follows.
        return new AutoLoginPresenterImpl();
    }

    @Override
    public void initView(View view) {
        ((AutoLoginPresenter) presenter).autoLogin();

        // The trace is reported right after autoLogin returns, whatever the login's eventual
        // outcome.
        FYLogTraceInfo fyLogTraceInfo = new FYLogTraceInfo();
        fyLogTraceInfo.setId("41003");
        fyLogTraceInfo.setProject("fypo");
        fyLogTraceInfo.setProjectVersion(FYPlatformOversea.FYPlatformOverseaVersion);
        fyLogTraceInfo.setDesc("auto_login");
        fyLogTraceInfo.setLevel("1");
        FYLogTrace.getInstance().report(fyLogTraceInfo);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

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
        // getActivity is null once the fragment is detached; in that case only the finish is
        // skipped, and the dispatch below still runs.
        if (getActivity() != null) {
            getActivity().finish();
        }
        // The success result is dispatched after the host activity has been asked to finish.
        LoginResultDispatcher.getInstance().dispatchLoginSuccess(userInfo);
    }

    @Override
    public void onLoginFailedWithMessage(String msg) {

        FYLogTraceInfo fyLogTraceInfo = new FYLogTraceInfo();
        fyLogTraceInfo.setId("41015");
        fyLogTraceInfo.setProject("fypo");
        fyLogTraceInfo.setProjectVersion(FYPlatformOversea.FYPlatformOverseaVersion);
        fyLogTraceInfo.setDesc("login_result");
        fyLogTraceInfo.setLevel("1");
        // The extra joins a failure flag and the message; for example, a msg of "timeout" yields
        // "1,timeout".
        fyLogTraceInfo.setExtra("1," + msg);
        FYLogTrace.getInstance().report(fyLogTraceInfo);

        if (getActivity() != null) {
            getActivity().finish();
        }
        LanguageUtils.scheduleSwitchAccount();
    }

    /**
     * Unlike the message variant, this path reports no trace and only closes the host and
     * schedules the account switch.
     */
    @Override
    public void onLoginFailed() {
        if (getActivity() != null) {
            getActivity().finish();
        }
        LanguageUtils.scheduleSwitchAccount();
    }
}
