/*
 * Contract for Facebook account actions that each take an access token: unbind, check the bind,
 * log in, bind and cancel a bind.
 */
package facebook.bind;

import app.oversea.mvp.contract.BaseListener;

public interface FacebookBindPresenter extends BaseListener {
    /**
     * 解绑facebook
     */
    void unbindFacebook(String accessToken);

    /**
     * 检查facebook绑定
     */
    void checkFacebookBind(String accessToken);

    /**
     * 使用facebook登录
     */
    void loginWithFacebook(String accessToken);

    /**
     * 绑定facebook
     */
    void bindFacebook(String accessToken);

    /**
     * 取消绑定
     */
    void cancelBind(String accessToken);
}
