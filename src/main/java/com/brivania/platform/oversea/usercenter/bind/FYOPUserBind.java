/*
 * Fragment for linking the current account to Google or Facebook, swapped into the "content"
 * container with FYOPUserPortraitDialog, each side caching the other's instance for back and
 * forward navigation. The bind rows are shown or hidden from the server config flags. initData
 * shows a loading dialog and asks the UserInfoPresenter for user info, and onSuccess or onFailure
 * closes that dialog. A tap on a bind row reads the cached bind flag in FYPOUserCenterInfo: "0"
 * signs out of the provider and then starts a new bind, and any other value only shows a toast.
 */
package com.brivania.platform.oversea.usercenter.bind;

import app.oversea.mvp.contract.BaseListener;
import app.oversea.login.LanguageUtils;
import app.userinfo.presenter.UserInfoPresenter;
import app.userinfo.presenter.UserInfoPresenterImpl;
import app.userinfo.presenter.UserInfoCallback;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.oversea.app.PlatFragment;
import com.brivania.platform.oversea.bean.FYPOIntServerConfig;
import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;
import com.brivania.platform.oversea.bean.FYPOUserCenterInfo;
import com.brivania.platform.oversea.bean.FYPOlatConfig;
import com.brivania.platform.oversea.usercenter.main.FYOPUserPortraitDialog;

public class FYOPUserBind extends PlatFragment implements UserInfoCallback, View.OnClickListener {
    public RelativeLayout backLayout;
    public ImageView backButton;
    public RelativeLayout googleBindLayout;
    public RelativeLayout facebookBindLayout;
    /**
     * Built lazily by initData and set back to null by dismissLoading, but only when it was
     * showing, so a hidden dialog is kept and shown again.
     */
    public Dialog loadingDialog;

    /**
     * Kept across taps so going back reuses one portrait fragment instead of creating one each
     * time.
     */
    public FYOPUserPortraitDialog portraitDialog;

    @Override
    public int getLayoutId() {
        // The value "0" picks fypo_userbind_layout, and any other value, null included, picks the
        // "po" layout.
        String orientation = FYPOlatConfig.getInstance().getmOrientation();
        if ("0".equals(orientation)) {
            return FYResUtils.getLayoutId("fypo_userbind_layout");
        }
        return FYResUtils.getLayoutId("fypo_userbind_po_layout");
    }

    @Override
    public BaseListener createPresenter() {
        return new UserInfoPresenterImpl();
    }

    @Override
    public void initView(View rootView) {
        backLayout = rootView.findViewById(FYResUtils.getId("iv_back_relayout"));
        backButton = rootView.findViewById(FYResUtils.getId("iv_back"));
        googleBindLayout = rootView.findViewById(FYResUtils.getId("gpbind"));
        facebookBindLayout = rootView.findViewById(FYResUtils.getId("fbbind"));

        backLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        googleBindLayout.setOnClickListener(this);
        facebookBindLayout.setOnClickListener(this);

        // Each row is visible only when the server config allows that login type, so its click
        // branch can only be reached when enabled.
        if (FYPOIntServerConfig.getInstance().isEnableFackBookLogin()) {
            facebookBindLayout.setVisibility(View.VISIBLE);
        } else {
            facebookBindLayout.setVisibility(View.GONE);
        }

        if (FYPOIntServerConfig.getInstance().isEnableGoogleLogin()) {
            googleBindLayout.setVisibility(View.VISIBLE);
        } else {
            googleBindLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void initData() {
        // Dismisses any dialog still showing first, which also nulls it so a fresh one is built
        // below.
        dismissLoading();
        if (loadingDialog == null) {
            try {
                // With no attached activity nothing is built, and the null check further down
                // skips show().
                if (getActivity() != null) {
                    loadingDialog = new Dialog(getActivity());
                    Window window = loadingDialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    loadingDialog.setContentView(FYResUtils.getLayoutId("fypo_loading_dialog"));
                    ImageView loading = loadingDialog.findViewById(FYResUtils.getId("fyLoading"));
                    // CycleInterpolator(2) yields sin(4πt), so the 0→20° rotation swings the icon
                    // between about -20° and +20°, two swings every 3000 ms, forever.
                    RotateAnimation loadingAnim = new RotateAnimation(0f, 20f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    CycleInterpolator interpolator = new CycleInterpolator(2);
                    loadingAnim.setInterpolator(interpolator);
                    loadingAnim.setRepeatCount(Animation.INFINITE);
                    loadingAnim.setDuration(3000);
                    loading.setAnimation(loadingAnim);
                    // Cancelable, so the user can close the dialog with back even if no presenter
                    // callback arrives.
                    loadingDialog.setCancelable(true);
                }
            } catch (Exception exception) {
            }
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }

        ((UserInfoPresenter) presenter).loadUserInfo();

    }

    /**
     * Only a dialog that is showing is dismissed and released. One that was never shown is left as
     * it is.
     */
    public final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onFailure() {
        dismissLoading();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == FYResUtils.getId("iv_back_relayout") || id == FYResUtils.getId("iv_back")) {
            // Created once and then reused, so repeated back taps keep one instance.
            if (portraitDialog == null) {
                portraitDialog = new FYOPUserPortraitDialog();
            }
            try {
                // commitAllowingStateLoss lets the swap run after state is saved, and any
                // exception, such as a detached fragment with no manager, is dropped without
                // effect.
                getFragmentManager().beginTransaction().replace(FYResUtils.getId("content"), portraitDialog).commitAllowingStateLoss();
            } catch (Exception e) {
            }
        } else if (id == FYResUtils.getId("gpbind")) {
            // Only "0" starts a Google bind. Any other value, null included, goes to the toast
            // branch.
            if ("0".equals(FYPOUserCenterInfo.getInstance().getIsGPBind())) {
                // Signs out of any cached Google account first, so the bind flow asks which
                // account to use instead of reusing the last one.
                LanguageUtils.signOutGoogle(FYAPP.getInstance().getTopActivity());

                // A trial (guest) login with isTrial "1" takes the guest bind path. Other values
                // take the normal bind.
                if ("1".equals(FYPOLoginUserInfo.getInstance().getIsTrial())) {
                    LanguageUtils.bindGuestGoogle();
                } else {
                    LanguageUtils.bindGoogle();
                }

            } else {
                FYBaseToast.show(FYResUtils.getStringRes("fypo_bind_google"));
            }
        } else if (id == FYResUtils.getId("fbbind")) {
            if ("0".equals(FYPOUserCenterInfo.getInstance().getIsFBBind())) {
                // Logs out an existing Facebook session first, so bindFacebook starts from a fresh
                // login.
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }
                LanguageUtils.bindFacebook();
            } else {
                FYBaseToast.show(FYResUtils.getStringRes("fypo_bind_fb"));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSuccess(FYPOUserCenterInfo userCenterInfo) {
        dismissLoading();
    }

    @Override
    public void onErrorMessage(String msg) {

    }

}
