/*
 * Implements the local-model contract on top of FYUserDataStorage. After a login it saves the user
 * and hands a callback object to the registered login listener. It also reports whether a saved
 * user exists for auto login.
 */
package com.brivania.platform.oversea.localData;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.platform.oversea.api.ILocalModel;
import com.brivania.platform.oversea.bean.FYPOLoginCallbackInfo;
import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;
import com.brivania.platform.oversea.listener.FYPOListenerHodler;

import org.json.JSONObject;

/**
 * 本地数据保存
 */
public class SPLocalModel implements ILocalModel {
    /**
     * Lazily created shared instance, returned by getInstance.
     */
    public static SPLocalModel instance;

    private SPLocalModel() {
    }

    public static SPLocalModel getInstance() {
        if (instance == null) {
            instance = new SPLocalModel();
        }
        return instance;
    }

    /**
     * 登录成功后调用
     */
    @Override
    public void setLoginInfo(FYPOLoginUserInfo data) {
        if(data == null){
            return;
        }
        FYLog.d(data.getOpenId());

        // Callback copy of the user, always marked with status 0 because this method is the
        // after-login path.
        FYPOLoginCallbackInfo loginCallbackInfo = new FYPOLoginCallbackInfo();
        loginCallbackInfo.setOpenId(data.getOpenId());
        loginCallbackInfo.setToken(data.getToken());
        loginCallbackInfo.setUnionId(data.getUnionId());;
        loginCallbackInfo.setUserName(data.getUsername());
        loginCallbackInfo.setStatus(0);

        // Saving happens before the listener check, so the user is stored even when no listener is
        // registered.
        FYUserDataStorage.getInstance().saveLoginUser(data);

        data.getOpenId();

        // When a listener is set, the top activity is finished first, and only then is the
        // listener told about the login.
        if(FYPOListenerHodler.getInstence().getListener() != null){
            //销毁顶部Activity
            FYAPP.getInstance().getTopActivity().finish();
            FYPOListenerHodler.getInstence().getListener().fypoLoginCallback(loginCallbackInfo);
        }

    }

    @Override
    public boolean hasHistoryUsers() {
        return false;
    }

    /**
     * 无需自动登录返回false，需要自动登录返回true
     */
    @Override
    public boolean isExistAutoLoginUser() {
        // Returns true for any non-empty stored string. After FYUserDataStorage.clearLoginInfo the
        // value is "", so this returns false and no auto login is attempted.
        String usersStr = FYUserDataStorage.getInstance().loadAllUsers();
        if (FYStringUtils.isEmpty(usersStr)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void clearLoginInfo() {

    }

    @Override
    public void clearUserInfo() {

    }

    @Override
    public void setUserInfo(JSONObject data) {

    }

    @Override
    public boolean isLogin() {
        return false;
    }

}
