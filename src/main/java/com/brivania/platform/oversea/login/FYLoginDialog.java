/*
 * Shows the login dialog and fills its "content" container with one child fragment. When stored
 * user data exists and the switch-login status reports no accepted code, the child is
 * AutoLoginFragment. In every other case it is FirstLoginFragment. The dialog registers itself in
 * LoginDialogHolder so that other screens can reach it.
 */
package com.brivania.platform.oversea.login;

import app.oversea.mvp.contract.TipView;
import app.login.holder.LoginDialogHolder;
import login.session.SessionManager;
import login.presenter.LoginPresenter;

import android.os.Bundle;
import android.view.View;

import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.platform.oversea.app.PlatDialog;
import com.brivania.platform.oversea.bean.FYSwtichLoginStatus;
import com.brivania.platform.oversea.login.autoLogin.AutoLoginFragment;
import com.brivania.platform.oversea.login.firstlogin.FirstLoginFragment;

/**
 * 登录界面
 */
public class FYLoginDialog extends PlatDialog<LoginPresenter> implements TipView {
    public AutoLoginFragment autoLoginFragment;
    public FirstLoginFragment firstLoginFragment;

    @Override
    public int getLayoutId() {
        return FYResUtils.getLayoutId("fypo_dialog_login");
    }

    @Override
    public void initView(View view) {
        Bundle bundle = getArguments();
        // The holder reference is how FBLoginActivity reaches this dialog to call onLoginFinished
        // after a Facebook login.
        LoginDialogHolder.getInstance().dialog = FYLoginDialog.this;

        // a stored user allows auto login unless a switch-login code was accepted
        if (!FYStringUtils.isEmpty(SessionManager.getInstance().storage.getString("FYPO3LoginUserData"))) {
            if (FYSwtichLoginStatus.getInstance().isCodeSucess() == false) {
                autoLoginFragment = new AutoLoginFragment();
                // commitAllowingStateLoss does not throw if the host state is already saved, but
                // then the replacement can be lost on restore.
                getChildFragmentManager().beginTransaction().replace(FYResUtils.getId("content"), autoLoginFragment).commitAllowingStateLoss();
            }else{
                firstLoginFragment = new FirstLoginFragment();
                // The dialog's arguments are forwarded only in this branch; the no-stored-user
                // branch below gives FirstLoginFragment no arguments.
                if (bundle != null) {
                    firstLoginFragment.setArguments(bundle);
                }
                getChildFragmentManager().beginTransaction().replace(FYResUtils.getId("content"), firstLoginFragment).commitAllowingStateLoss();
            }
        } else {
            firstLoginFragment = new FirstLoginFragment();
            getChildFragmentManager().beginTransaction().replace(FYResUtils.getId("content"), firstLoginFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void initData() {
    }

    /**
     * Called by FBLoginActivity after a successful Facebook login when this dialog is registered
     * in LoginDialogHolder; it currently does nothing.
     */
    public void onLoginFinished() {
    }

}
