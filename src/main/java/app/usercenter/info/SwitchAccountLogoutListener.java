/*
 * Handles the switch-account prompt: confirming finishes the portrait dialog's host activity and
 * then logs out of the platform, while cancelling does nothing.
 */
package app.usercenter.info;

import com.brivania.platform.oversea.FYPlatformOversea;
import com.brivania.platform.oversea.usercenter.main.FYOPUserPortraitDialog;
import com.brivania.platform.oversea.usercenter.switchaccounttip.FYSwitchAccountTip;

/**
 * 切换提示登出回调.
 */
public class SwitchAccountLogoutListener implements FYSwitchAccountTip.SwitchAccountTipListener {

    public final FYOPUserPortraitDialog dialog;

    public SwitchAccountLogoutListener(FYOPUserPortraitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        // When the dialog is no longer attached to an activity, neither the finish nor the logout
        // happens.
        if (dialog.getActivity() != null) {
            dialog.getActivity().finish();
            FYPlatformOversea.getInstance().logout();
        }
    }

    @Override
    public void onCancel() {

    }
}
