/*
 * Hosts FYLoginDialog and adds no login logic of its own. initData creates the dialog once and
 * shows it unless it is already added or the activity is finishing. onCreate fixes the screen
 * orientation from the API level and the platform orientation config. The remaining lifecycle
 * overrides only log.
 */
package com.brivania.platform.oversea.login.actvity;

import app.oversea.mvp.contract.TipView;
import login.presenter.account.AccountPresenter;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.oversea.app.PlatActivity;
import com.brivania.platform.oversea.bean.FYPOlatConfig;
import com.brivania.platform.oversea.login.FYLoginDialog;

/**
 * 登录界面中转，必须有 登录界面
 */
public class FYLoginActivity extends PlatActivity<AccountPresenter> implements TipView, View.OnClickListener {
    public FYLoginDialog loginDialog;

    @Override
    public void initData() {
        // The instance is reused across calls, so a repeated initData never builds a second
        // dialog.
        if (loginDialog == null) {
            loginDialog = new FYLoginDialog();
        }
        // Both the isAdded and isFinishing checks must pass before show is called. A show
        // attempted after the state is saved throws IllegalStateException, which is only logged,
        // so the dialog is then simply not shown.
        if (!loginDialog.isAdded()) {
            try {
                if (!isFinishing()) {
                    loginDialog.show(getSupportFragmentManager(), "");
                }

            } catch (IllegalStateException e) {
                FYLog.d(e.toString());
            }
        }
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void finish() {
        super.finish();
        FYLog.d("finish");
    }

    @Override
    public int getLayoutId() {
        return FYResUtils.getLayoutId("fy_activity_login");
    }

    @Override
    public AccountPresenter createPresenter() {
        return new AccountPresenter();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FYLog.d("onCreate");
        // On API level 26 (O) the orientation always follows the activity behind. On other levels,
        // an mOrientation of "1" gives portrait, and any other value, including null, gives sensor
        // landscape.
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            if ("1".equals(FYPOlatConfig.getInstance().getmOrientation())) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        FYLog.d("onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        FYLog.d("onResume");
    }
}
