/*
 * Callbacks the user-center presenter drives: loaded details, a generic load failure, or an
 * account error.
 */
package app.usercenter.info;

import com.brivania.platform.oversea.bean.FYPOUserCenterInfo;

import app.oversea.mvp.contract.TipView;

/**
 * 用户中心界面结果回调.
 */
public interface UserCenterView extends TipView {
    void showUserInfo(FYPOUserCenterInfo userCenterInfo);

    void onLoadFailed();
    void onAccountError(String msg);
}
