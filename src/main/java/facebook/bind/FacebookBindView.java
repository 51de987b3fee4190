/*
 * Callbacks for the Facebook presenter; onBindConfirm receives confirm, bound and the access token
 * under code, and the failure methods split plain from messaged failures.
 */
package facebook.bind;

import app.oversea.mvp.contract.TipView;
import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;

import org.json.JSONObject;

/**
 * Desc:facebook绑定view
 */
public interface FacebookBindView extends TipView {
    void onLoginSuccess(FYPOLoginUserInfo userInfo);

    void onBindConfirm(JSONObject jsonData);

    void onLoginFailedWithMessage(String errorMsg);

    void onRequestFailed();

    void onRequestFailedWithMessage(String errorMsg);

    void onBindSuccess(String jsonData);
}
