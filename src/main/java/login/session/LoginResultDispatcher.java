/*
 * Turns a logged-in user into a callback. It copies the open id, token, union id and username into
 * an FYPOLoginCallbackInfo with status 0 and saves the user through SessionManager. When a
 * listener is registered, it then finishes the top activity and invokes the listener. A null user
 * returns at once, saving and notifying nothing.
 */
package login.session;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYLog;
import com.brivania.platform.oversea.bean.FYPOLoginCallbackInfo;
import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;
import com.brivania.platform.oversea.listener.FYPOListenerHodler;

/**
 * 登录结果分发器
 */
public class LoginResultDispatcher {
    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    public static LoginResultDispatcher instance;


    public static LoginResultDispatcher getInstance() {
        if (instance == null) {
            instance = new LoginResultDispatcher();
        }
        return instance;
    }

    /**
     * 登录成功
     */
    public void dispatchLoginSuccess(FYPOLoginUserInfo fypoLoginUserInfo) {
        if (fypoLoginUserInfo == null) {
            return;
        }
        FYLog.d(fypoLoginUserInfo.getOpenId());
        FYPOLoginCallbackInfo fypoLoginCallbackInfo = new FYPOLoginCallbackInfo();
        fypoLoginCallbackInfo.setOpenId(fypoLoginUserInfo.getOpenId());
        fypoLoginCallbackInfo.setToken(fypoLoginUserInfo.getToken());
        fypoLoginCallbackInfo.setUnionId(fypoLoginUserInfo.getUnionId());
        fypoLoginCallbackInfo.setUserName(fypoLoginUserInfo.getUsername());
        fypoLoginCallbackInfo.setStatus(0);
        //存储用户信息到本地
        SessionManager.getInstance().saveUser(fypoLoginUserInfo);
        fypoLoginUserInfo.getOpenId();
        // The top activity is finished before the callback fires, so the listener runs after that
        // screen has been asked to close.
        if (FYPOListenerHodler.getInstence().getListener() != null) {
            FYAPP.getInstance().getTopActivity().finish();
            FYPOListenerHodler.getInstence().getListener().fypoLoginCallback(fypoLoginCallbackInfo);
        }
    }
}
