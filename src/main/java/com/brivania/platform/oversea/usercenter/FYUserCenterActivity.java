/*
 * Hosts the user center screen. onCreate registers the activity with UserCenterHolder and fixes
 * the orientation from the platform config, and initData puts the portrait dialog fragment into
 * the content container. handleBindResult reacts to a result bundle: a bind marks the account as
 * bound and asks the presenter to refresh, and a logout closes the screen and logs out through the
 * platform. The back key press is consumed.
 */
package com.brivania.platform.oversea.usercenter;

import app.oversea.mvp.contract.BaseListener;
import app.oversea.mvp.contract.TipView;
import app.login.holder.UserCenterHolder;
import app.login.holder.UserCenterViewListener;
import app.userinfo.UserCenterPresenterApi;
import app.userinfo.UserCenterPresenterImpl;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.oversea.FYPlatformOversea;
import com.brivania.platform.oversea.app.PlatActivity;
import com.brivania.platform.oversea.bean.FYPOUserCenterInfo;
import com.brivania.platform.oversea.bean.FYPOlatConfig;
import com.brivania.platform.oversea.usercenter.main.FYOPUserPortraitDialog;

public class FYUserCenterActivity extends PlatActivity implements TipView, View.OnClickListener, UserCenterViewListener {
    //登录弹窗
    public FYOPUserPortraitDialog portraitDialog;

    public void handleBindResult(Bundle bundle) {
        String bindtype = bundle.getString("bindType");
        // String.valueOf turns a missing bindType into "null", which matches no case, so the
        // bundle is ignored.
        String bundleType = String.valueOf(bindtype);
        FYLog.d(""+bundleType);
        if ("fbbind".equals(bundleType)){
            // The bind flag is set to "1" locally before the presenter refreshes the user info.
            FYPOUserCenterInfo.getInstance().setIsFBBind("1");
            ((UserCenterPresenterApi)presenter).refreshUserInfo();
        } else if("gpbind".equals(bundleType)){
            FYPOUserCenterInfo.getInstance().setIsGPBind("1");
            ((UserCenterPresenterApi)presenter).refreshUserInfo();
        }else if("fblogout".equals(bundleType)){
            // The screen is closed first, then the platform logout clears the user and notifies
            // the listener.
            finish();
            FYPlatformOversea.getInstance().logout();
        }else if("gplogut".equals(bundleType)){
            finish();
            FYPlatformOversea.getInstance().logout();
        }
    }

    @Override
    public void initData() {
        portraitDialog = new FYOPUserPortraitDialog();
        // commitAllowingStateLoss lets the fragment be placed even after state has been saved,
        // accepting that the change may be lost if the activity is later restored.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(FYResUtils.getId("content"), portraitDialog)
                .commitAllowingStateLoss();
    }

    @Override
    public void initView(View rootView) {

    }

    @Override
    public int getLayoutId() {
        return FYResUtils.getLayoutId("fypo_activity_user_center");
    }

    @Override
    public BaseListener createPresenter() {
        return new UserCenterPresenterImpl();
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new instance overwrites the holder's callback, so the holder points at the latest
        // user center.
        UserCenterHolder.getInstance().callback = this;
        // On Android 8.0 (API level 26) the orientation follows the activity behind. Elsewhere "1"
        // selects sensor portrait, and any other value, including null, selects sensor landscape.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            if ("1".equals(FYPOlatConfig.getInstance().getmOrientation())) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int action = event.getAction();
        // Returns true only for a back-key press, so back does not close the screen; other keys
        // return false without calling super.
        return keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN;
    }
}
