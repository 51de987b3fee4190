/*
 * A user-center screen that shows the account name, trial state, SDK version and Facebook and
 * Google binding status. From it the user can go back, switch account, bind or unbind either
 * platform, or open the terms dialog. initView must run first: it looks up every view and routes
 * clicks to onClick. initData then fills the parts that depend on singletons through updateViews
 * and asks the presenter to load user info; the presenter's results arrive through showUserInfo,
 * onUnbindSuccess, onLoadFailed or onAccountError. Bind state and unbind permission are read from
 * the FYPOUserCenterInfo singleton at click time, and every prompt is an FYSwitchAccountTip
 * configured through Bundle arguments.
 */
package com.brivania.platform.oversea.usercenter.portrait;

import app.oversea.login.LanguageUtils;
import app.oversea.mvp.contract.BaseListener;
import app.usercenter.social.SwitchExitListener;
import app.usercenter.social.UnbindFacebookListener;
import app.usercenter.social.UnbindGoogleListener;
import app.usercenter.social.UserCenterPresenter;
import app.usercenter.social.UserCenterPresenterImpl;
import app.usercenter.social.UserCenterView;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.oversea.FYPlatformOversea;
import com.brivania.platform.oversea.app.PlatFragment;
import com.brivania.platform.oversea.bean.FYPOIntServerConfig;
import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;
import com.brivania.platform.oversea.bean.FYPOUserCenterInfo;
import com.brivania.platform.oversea.bean.FYPOlatConfig;
import com.brivania.platform.oversea.usercenter.clauseackdialog.FYClauseAckTip;
import com.brivania.platform.oversea.usercenter.switchaccounttip.FYSwitchAccountTip;

/**
 *    竖屏个人中心
 */
public class FYUserCenterPortraitDialog extends PlatFragment implements UserCenterView,View.OnClickListener {

    public RelativeLayout backLayout;
    public TextView accountText;
    public TextView switchButton;
    public LinearLayout visitorLayout;
    public TextView visitorText;
    public RelativeLayout fbBindLayout,gpBindLayout;

    public TextView agreement2;
    public TextView agreement1;
    public TextView sdkVersion1;
    public TextView accountId;
    public RelativeLayout serverNoBindLayout;
    public  ImageView backImage;
    public TextView fbStatus;
    public TextView sdkVersion2;
    public RelativeLayout userCenterLayout;
    public TextView gpStatus;
    public ImageView fbBackImage,gpBackImage;

 /**
  * The username comes from the argument, while the bind flags and nicknames come from the
  * FYPOUserCenterInfo singleton, so the two sources must agree for the rows to match. Only the
  * string "1" counts as bound; any other value, null included, shows the user_unbound label, the
  * highlight color and the fypo_buleback arrow.
  */
 @Override
    public void showUserInfo(FYPOUserCenterInfo fyPOUserCenterInfo) {
        String accountLabel = FYResUtils.getStringRes(FYResUtils.getStringId("fy_account_info"));
        // accountText gets the fy_account_info label in front of the name, while accountId shows
        // the bare name.
        accountText.setText(accountLabel+fyPOUserCenterInfo.getUsername());
        accountId.setText(fyPOUserCenterInfo.getUsername());

        if ("1".equals(FYPOUserCenterInfo.getInstance().getIsFBBind())) {
            String fbProfile = FYPOUserCenterInfo.getInstance().getFbNickName();
            fbStatus.setText(fbProfile);
            fbStatus.setTextColor(Color.parseColor("#333333"));
            fbBackImage.setImageResource(FYResUtils.getDrawableId("fypo_grayback"));
        } else {
            String fbUnbound = FYResUtils.getStringRes(FYResUtils.getStringId("user_unbound"));
            fbStatus.setText(fbUnbound);
            fbBackImage.setImageResource(FYResUtils.getDrawableId("fypo_buleback"));
            fbStatus.setTextColor(Color.parseColor( "#2867E2"));
        }
        if ("1".equals(FYPOUserCenterInfo.getInstance().getIsGPBind())) {
            String gpProfile = FYPOUserCenterInfo.getInstance().getGpNickName();
            gpStatus.setText(gpProfile);
             gpStatus.setTextColor(Color.parseColor("#333333"));
            gpBackImage.setImageResource(FYResUtils.getDrawableId("fypo_grayback"));
        } else {
            String gpUnbound = FYResUtils.getStringRes(FYResUtils.getStringId("user_unbound"));
            gpStatus.setText(gpUnbound);
            gpStatus.setTextColor(Color.parseColor("#2867E2"));
             gpBackImage.setImageResource(FYResUtils.getDrawableId("fypo_buleback"));

        }
        // Visibility is applied again here, so the rows reflect the server config and trial flag
        // as they are when the info arrives.
        updateViews();
    }

    @Override
    public void initData() {
        // updateViews runs before the load so that the trial banner, version and platform rows are
        // already correct while loadUserInfo is pending, and they stay that way if it fails.
        updateViews();
        ((UserCenterPresenter)presenter).loadUserInfo();
    }

    @Override
    public int getLayoutId() {
        // An orientation of "0" picks the landscape layout, and any other value, null included,
        // picks the portrait one. Both layouts need every id initView looks up, because the fields
        // are used later without null checks.
        return "0".equals(FYPOlatConfig.getInstance().getmOrientation())?FYResUtils.getLayoutId("fypo_land_mine_center") :FYResUtils.getLayoutId("fypo_usercenter_protrait");
    }

    @Override
    public BaseListener createPresenter() {
        return new UserCenterPresenterImpl();
    }

    @Override
    public void initView(View containerView) {
        // This must run before initData and showUserInfo, which dereference these fields. Only the
        // seven views wired at the end get click handlers, and onClick tells them apart by id.
        accountText = containerView.findViewById(FYResUtils.getId("userAcconut"));

        backLayout = containerView.findViewById(FYResUtils.getId("iv_back_relayout"));
        fbBackImage = containerView.findViewById(FYResUtils.getId("fb_back"));
        gpBackImage = containerView.findViewById(FYResUtils.getId("gp_back"));
        backImage = containerView.findViewById(FYResUtils.getId("iv_back"));
        switchButton = containerView.findViewById(FYResUtils.getId("swtichBtn"));

        visitorLayout = containerView.findViewById(FYResUtils.getId("vistor_text_1"));
        visitorText = containerView.findViewById(FYResUtils.getId("vistor_text_2"));

        fbBindLayout = containerView.findViewById(FYResUtils.getId("fb_bind_platform"));
        gpBindLayout = containerView.findViewById(FYResUtils.getId("gp_bind_platform"));

        agreement2 = containerView.findViewById(FYResUtils.getId("useragreement2"));
        agreement1 = containerView.findViewById(FYResUtils.getId("useragreement1"));
        sdkVersion1 = containerView.findViewById(FYResUtils.getId("sdkversion1"));
        accountId = containerView.findViewById(FYResUtils.getId("account_id"));
        serverNoBindLayout= containerView.findViewById(FYResUtils.getId("vistor_server_no_bind"));

        fbStatus = containerView.findViewById(FYResUtils.getId("fb_status"));
        sdkVersion2 = containerView.findViewById(FYResUtils.getId("sdkversion2"));
        gpStatus = containerView.findViewById(FYResUtils.getId("gp_status"));
        userCenterLayout= containerView.findViewById(FYResUtils.getId("usercenter1"));

        backImage.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        fbBindLayout.setOnClickListener(this);
        gpBindLayout.setOnClickListener(this);
        agreement2.setOnClickListener(this);
        agreement1.setOnClickListener(this);
    }
//提示当前账号不能解绑
    public final void showUnableToUnbindTip() {
        // Builds a notice with one button: isShowBtn "0" makes FYSwitchAccountTip hide cancel, and
        // because the listener is empty, confirming only closes it.
        String content = FYResUtils.getStringRes(FYResUtils.getStringId("fy_unenable_info"));
        Bundle bundle = new Bundle();
        bundle.putString("title", "提示消息");
        bundle.putString("content", content);
        bundle.putString("isShowBtn", "0");
        final FYSwitchAccountTip switchAccountTip = new FYSwitchAccountTip();
        switchAccountTip.setArguments(bundle);
        switchAccountTip.listener = new FYSwitchAccountTip.SwitchAccountTipListener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }
        };
        // Calling show after the host has saved its state throws IllegalStateException; it is
        // caught, so the notice just does not appear.
        try {
            if (!switchAccountTip.isAdded()) {
                switchAccountTip.show(getFragmentManager(), "");
            }
        } catch (IllegalStateException e){

        }

    }
/**
 * Shared by initData and showUserInfo, so it reads only singletons and may run before user info is
 * loaded.
 */
public final void updateViews(){
    // Only a trial value of "1" shows both visitor views; any other value hides them.
    if ("1".equals(FYPOLoginUserInfo.getInstance().getIsTrial()) ) {
        visitorLayout.setVisibility(View.VISIBLE);
        visitorText.setVisibility(View.VISIBLE);
    }
    else {
        visitorLayout.setVisibility(View.GONE);
        visitorText.setVisibility(View.GONE);
    }

    String sdk = FYResUtils.getStringRes(FYResUtils.getStringId("fy_sdk_version"));
    // The version text is the fy_sdk_version label followed by the FYPlatformOverseaVersion
    // constant.
    sdkVersion2.setText(sdk + FYPlatformOversea.FYPlatformOverseaVersion);

    // If both Facebook and Google login are disabled, serverNoBindLayout replaces the whole
    // binding area and the version is also written to sdkVersion1. Otherwise each row appears only
    // if its login is enabled; for example, Google on and Facebook off shows gpBindLayout alone.
    if (!FYPOIntServerConfig.getInstance().isEnableFackBookLogin()&&!FYPOIntServerConfig.getInstance().isEnableGoogleLogin()) {
        serverNoBindLayout.setVisibility(View.VISIBLE);
        userCenterLayout.setVisibility(View.GONE);
        sdkVersion1.setText(sdk + FYPlatformOversea.FYPlatformOverseaVersion);
    }else{
        serverNoBindLayout.setVisibility(View.GONE);
        userCenterLayout.setVisibility(View.VISIBLE);
        if (FYPOIntServerConfig.getInstance().isEnableGoogleLogin()){
            gpBindLayout.setVisibility(View.VISIBLE);
        }else {
            FYLog.d(FYPOIntServerConfig.getInstance().isEnableGoogleLogin());
            gpBindLayout.setVisibility(View.GONE);
        }
        if (FYPOIntServerConfig.getInstance().isEnableFackBookLogin()){
            fbBindLayout.setVisibility(View.VISIBLE);
        }else {
            fbBindLayout.setVisibility(View.GONE);
        }
    }

}
    public final void showAgreementDialog() {
        // 用户协议
        Bundle bundle = new Bundle();
        // FYClauseAckTip gets an empty content string. Any exception from show is caught, so a
        // failed show leaves no trace on screen.
        bundle.putString("title", "提示消息");
        bundle.putString("content", "");
        DialogFragment clauseAckTip = new FYClauseAckTip();
        clauseAckTip.setArguments(bundle);
        try {
            if (!clauseAckTip.isAdded()) {
                clauseAckTip.show(getFragmentManager(),"");
            }
        }catch (Exception e){

        }
    }
    /**
     * A failed load leaves the views as updateViews and any earlier showUserInfo set them.
     */
    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onClick(View v) {
        // The back image and its surrounding layout both close the host activity;
        // getActivity can be null once detached.
        if (v.getId() == FYResUtils.getId("iv_back_relayout") || v.getId() == FYResUtils.getId("iv_back")) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else  if (v.getId() == FYResUtils.getId("swtichBtn")) {

            // This is the switch-account confirmation. What happens on confirm or cancel is up to
            // SwitchExitListener, which is given this fragment.
            String content = FYResUtils.getStringRes(FYResUtils.getStringId("fy_exit_info"));

            Bundle bundle = new Bundle();
            bundle.putString("title", "");
            bundle.putString("content", content);
            FYSwitchAccountTip switchAccountTip = new FYSwitchAccountTip();
            switchAccountTip.setArguments(bundle);
            switchAccountTip.listener = new SwitchExitListener(this);
            try {
                if (!switchAccountTip.isAdded())
                    switchAccountTip.show(getFragmentManager(), "");
            } catch (IllegalStateException e) {
            }
        }else if (v.getId() == FYResUtils.getId("fb_bind_platform")) {
            // Any value but "1", null included, shows unbound (showUserInfo) and starts a bind.
            if (!"1".equals(FYPOUserCenterInfo.getInstance().getIsFBBind())) {
                //绑定前先退出当前的Facebook登录
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }
                // After any current session is logged out, LanguageUtils.bindFacebook starts the
                // bind flow.
                LanguageUtils.bindFacebook();
            } else {
                // A bound account gets the unbind prompt only when enableUnbind is "1"; otherwise
                // showUnableToUnbindTip explains why it cannot. The btntitle key relabels the
                // confirm button with fy_un_bind, and UnbindFacebookListener handles the choice.
                if ("1".equals(FYPOUserCenterInfo.getInstance().getEnableUnbind())) {
                    String content = FYResUtils.getStringRes(FYResUtils.getStringId("fy_unenable_thirdlogin_info"));
                    String unbind = FYResUtils.getStringRes(FYResUtils.getStringId("fy_un_bind"));

                    Bundle bundle = new Bundle();
                    bundle.putString("title", "提示消息");
                    bundle.putString("content", content);
                    bundle.putString("btntitle", unbind);
                    FYSwitchAccountTip switchAccountTip = new FYSwitchAccountTip();
                    switchAccountTip.setArguments(bundle);
                    switchAccountTip.listener = new UnbindFacebookListener(this);
                    try {
                        if (!switchAccountTip.isAdded())
                            switchAccountTip.show(getFragmentManager(), "");
                    } catch (Exception e) {
                    }

                } else {
                    //提示不能解绑
                    showUnableToUnbindTip();
                }
            }
        }else if (v.getId() == FYResUtils.getId("gp_bind_platform")) {
            if (!"1".equals(FYPOUserCenterInfo.getInstance().getIsGPBind())) {
                // A Google sign-out on the top activity comes before every bind attempt. Trial
                // accounts ("1") then take bindGuestGoogle and all others take bindGoogle.
                LanguageUtils.signOutGoogle(FYAPP.getInstance().getTopActivity());
                if ("1".equals(FYPOLoginUserInfo.getInstance().getIsTrial())) {
                    LanguageUtils.bindGuestGoogle();
                } else {
                    LanguageUtils.bindGoogle();
                }
            } else {
                // This uses the same unbind gate and prompt as the Facebook row, with
                // UnbindGoogleListener handling the result.
                if ("1".equals(FYPOUserCenterInfo.getInstance().getEnableUnbind())) {

                    String content = FYResUtils.getStringRes(FYResUtils.getStringId("fy_unenable_thirdlogin_info"));
                    String unbind = FYResUtils.getStringRes(FYResUtils.getStringId("fy_un_bind"));

                    Bundle bundle = new Bundle();
                    bundle.putString("title", "提示消息");
                    bundle.putString("content", content);
                    bundle.putString("btntitle", unbind);
                    FYSwitchAccountTip switchAccountTip = new FYSwitchAccountTip();
                    switchAccountTip.setArguments(bundle);
                    switchAccountTip.listener = new UnbindGoogleListener(this);
                    try {
                        if (!switchAccountTip.isAdded())
                            switchAccountTip.show(getFragmentManager(), "");
                    } catch (Exception e) {
                    }
                } else {
                    //提示不能解绑
                    showUnableToUnbindTip();
                }
            }
        }else if (v.getId() == FYResUtils.getId("useragreement2")) {
            // Both agreement links open the same dialog.
            showAgreementDialog();
        }else if (v.getId() == FYResUtils.getId("useragreement1")) {
            showAgreementDialog();
        }
    }


    /**
     * The Bundle is ignored; instead of editing the views directly, this reloads user info through
     * the presenter.
     */
    @Override
    public void onUnbindSuccess(Bundle data) {
         ((UserCenterPresenter)presenter).loadUserInfo();
    }


    @Override
    public void onAccountError(String msg) {
        // The host is finished first, if still attached, and then the platform logs out; msg is
        // not used.
        if (getActivity() != null) {
            getActivity().finish();
        }
        FYPlatformOversea.getInstance().logout();
    }
}
