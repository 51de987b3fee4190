/*
 * Main user-center page: back closes the whole activity, one row opens the account-bind fragment,
 * and another shows a switch-account confirmation. initData asks UserCenterPresenterImpl to load
 * user info, whose callbacks here do nothing. The layout follows the orientation setting. The
 * version label is fixed text added after a localized prefix.
 */
package com.brivania.platform.oversea.usercenter.main;

import app.oversea.mvp.contract.BaseListener;
import app.usercenter.info.UserCenterPresenter;
import app.usercenter.info.UserCenterPresenterImpl;
import app.usercenter.info.UserCenterView;
import app.usercenter.info.SwitchAccountLogoutListener;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.oversea.app.PlatFragment;
import com.brivania.platform.oversea.bean.FYPOUserCenterInfo;
import com.brivania.platform.oversea.bean.FYPOlatConfig;
import com.brivania.platform.oversea.usercenter.bind.FYOPUserBind;
import com.brivania.platform.oversea.usercenter.switchaccounttip.FYSwitchAccountTip;

public class FYOPUserPortraitDialog extends PlatFragment implements UserCenterView, View.OnClickListener {
    /**
     * Cached so that moving between this page and the bind page reuses one FYOPUserBind, which in
     * turn caches this page.
     */
    public FYOPUserBind bindFragment;

    public RelativeLayout backLayout;
    public ImageView backButton;
    public RelativeLayout bindAccountLayout;
    public RelativeLayout switchAccountLayout;
    public TextView versionText;

    @Override
    public int getLayoutId() {
        // "0" selects the layout named "land". Any other value selects the "po" layout.
        String orientation = FYPOlatConfig.getInstance().getmOrientation();
        if ("0".equals(orientation)) {
            return FYResUtils.getLayoutId("fy_user_main_land_layout");
        }
        return FYResUtils.getLayoutId("fy_user_main_po_layout");
    }

    /**
     * Starts the user-info load as soon as the page's data is set up. Results come back through
     * the UserCenterView callbacks below.
     */
    @Override
    public void initData() {
        ((UserCenterPresenter) presenter).loadUserInfo();
    }

    @Override
    public BaseListener createPresenter() {
        return new UserCenterPresenterImpl();
    }

    @Override
    public void initView(View rootView) {
        backLayout = rootView.findViewById(FYResUtils.getId("iv_back_relayout"));
        backButton = rootView.findViewById(FYResUtils.getId("iv_back"));
        bindAccountLayout = rootView.findViewById(FYResUtils.getId("userbindaccount"));
        switchAccountLayout = rootView.findViewById(FYResUtils.getId("userswitchaccount"));
        versionText = rootView.findViewById(FYResUtils.getId("sdkversion2"));

        switchAccountLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        bindAccountLayout.setOnClickListener(this);

        String versionstr = FYResUtils.getStringRes("fypo_sdk_version");
        versionText.setText(versionstr + ":  3.3.16");

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == FYResUtils.getId("iv_back_relayout") || id == FYResUtils.getId("iv_back")) {
            // Finishes the hosting activity, closing the whole user center instead of popping a
            // fragment.
            if (getActivity() != null) getActivity().finish();
        } else if (id == FYResUtils.getId("userswitchaccount")) {
            String exitInfo = FYResUtils.getStringRes(FYResUtils.getStringId("fy_exit_info"));
            Bundle bundle = new Bundle();
            // The title is empty and the content is the localized exit text read from the
            // "fy_exit_info" resource.
            bundle.putString("title", "");
            bundle.putString("content",
                    exitInfo);
            FYSwitchAccountTip exitTip = new FYSwitchAccountTip();
            exitTip.setArguments(bundle);
            // SwitchAccountLogoutListener is given this fragment and handles what the tip dialog
            // reports.
            exitTip.listener = new SwitchAccountLogoutListener(this);
            try {
                // show() can throw IllegalStateException after state is saved. It is caught and
                // dropped, so the tip does not appear.
                if (!exitTip.isAdded()) {
                    exitTip.show(getFragmentManager(), "");
                }
            } catch (IllegalStateException exception) {
            }
        } else if (id == FYResUtils.getId("userbindaccount")) {
            // Created once and then reused, so the bind page keeps its cached state and its cached
            // reference back to this page.
            if (bindFragment == null) {
                bindFragment = new FYOPUserBind();
            }
            try {
                getFragmentManager().beginTransaction().replace(FYResUtils.getId("content"), bindFragment).commitAllowingStateLoss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onAccountError(String msg) {

    }

    @Override
    public void showUserInfo(FYPOUserCenterInfo userCenterInfo) {

    }
}
