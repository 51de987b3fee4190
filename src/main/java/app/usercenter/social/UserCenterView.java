/*
 * Callbacks the social user-center presenter drives: loaded details, unbind success with a Bundle,
 * a generic failure, or an account error.
 */
package app.usercenter.social;

import android.os.Bundle;

import com.brivania.platform.oversea.bean.FYPOUserCenterInfo;

import app.oversea.mvp.contract.TipView;

/**
 * 用户中心界面结果回调.
 */
public interface UserCenterView extends TipView {
    void showUserInfo(FYPOUserCenterInfo userCenterInfo);

    void onLoadFailed();

    void onUnbindSuccess(Bundle data);

    void onAccountError(String msg);
}
