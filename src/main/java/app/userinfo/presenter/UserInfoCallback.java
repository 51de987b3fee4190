/*
 * View callback for loading user info: success passes the filled FYPOUserCenterInfo, and failure
 * and error-message signals are separate.
 */
package app.userinfo.presenter;

import com.brivania.platform.oversea.bean.FYPOUserCenterInfo;

import app.oversea.mvp.contract.TipView;

public interface UserInfoCallback extends TipView {

    public void onSuccess(FYPOUserCenterInfo userCenterInfo);

    public void onFailure();

    public void onErrorMessage(String message);
}
