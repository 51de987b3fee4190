/*
 * Confirming the prompt asks the dialog's presenter to unbind Google with the stored login token;
 * cancelling does nothing, and the result arrives through the presenter's view callbacks.
 */
package app.usercenter.social;

import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;
import com.brivania.platform.oversea.usercenter.portrait.FYUserCenterPortraitDialog;
import com.brivania.platform.oversea.usercenter.switchaccounttip.FYSwitchAccountTip;

/**
 * 解绑Google弹框提示交互.
 */
public class UnbindGoogleListener implements FYSwitchAccountTip.SwitchAccountTipListener {

    public final FYUserCenterPortraitDialog dialog;

    public UnbindGoogleListener(FYUserCenterPortraitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        //执行解绑
        UserCenterPresenter presenter = (UserCenterPresenter) dialog.presenter;
        presenter.unbindGoogle(FYPOLoginUserInfo.getInstance().getToken());
    }

    @Override
    public void onCancel() {

    }
}
