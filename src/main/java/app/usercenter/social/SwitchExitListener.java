/*
 * Handles the switch-account prompt for the user-center portrait dialog: confirming finishes the
 * dialog's host activity and then logs out of the platform; cancelling does nothing.
 */
package app.usercenter.social;

import com.brivania.platform.oversea.FYPlatformOversea;
import com.brivania.platform.oversea.usercenter.portrait.FYUserCenterPortraitDialog;
import com.brivania.platform.oversea.usercenter.switchaccounttip.FYSwitchAccountTip;

/**
 * 切换提示登出回调.
 */
public class SwitchExitListener implements FYSwitchAccountTip.SwitchAccountTipListener {

    public final FYUserCenterPortraitDialog dialog;

    public SwitchExitListener(FYUserCenterPortraitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        // Both steps are skipped when the dialog has no activity, so a detached dialog neither
        // closes nor logs out.
        if (dialog.getActivity() != null) {
            dialog.getActivity().finish();
            FYPlatformOversea.getInstance().logout();
        }
    }

    @Override
    public void onCancel() {

    }
}
