/*
 * Keeps the logged-in user as one JSON string under a single storage key, through a lazily created
 * shared instance. saveLoginUser writes the user as an object keyed by open id, loadAllUsers
 * returns that raw string, and clearLoginInfo blanks it. An empty string means there is no saved
 * user.
 */
package com.brivania.platform.oversea.localData;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class FYUserDataStorage {
    public static FYUserDataStorage instance;

    private FYStorageUtils mStorageUtils;
    private FYUserDataStorage() {
        mStorageUtils = new FYStorageUtils();
    }

    public static FYUserDataStorage getInstance() {
        if (instance == null) {
            instance = new FYUserDataStorage();
        }
        return instance;
    }

    /**
     * Storage key read by loadAllUsers and overwritten by both saveLoginUser and clearLoginInfo.
     */
    public final static String FYPO3_LOGIN_KEY = "FYPO3LoginUserData";



    public String loadAllUsers() {
        return mStorageUtils.getString(FYPO3_LOGIN_KEY);
    }


    /**
     * Null input is ignored and leaves the stored value untouched. usersJson starts empty on every
     * call, so the saved object only ever holds this one user, e.g.
     * {"<openId>":{"unionId":…,"openId":…,"username":…,"isTrial":…,"token":…}}.
     */
    public void saveLoginUser(FYPOLoginUserInfo loginUserInfo) {
        if (loginUserInfo == null) {
            return;
        }
        JSONObject usersJson = new JSONObject();
        // 只保留当前登录的用户
        mStorageUtils.setString(FYPO3_LOGIN_KEY, "");
        //登录信息
        JSONObject userJson = new JSONObject();
        try {
            userJson.put("unionId", loginUserInfo.getUnionId());
            userJson.put("openId", loginUserInfo.getOpenId());
            userJson.put("username", loginUserInfo.getUsername());
            userJson.put("isTrial", loginUserInfo.getIsTrial());
            userJson.put("token", loginUserInfo.getToken());

            //先清空当前用户信息，再更新
            usersJson.remove(loginUserInfo.getOpenId());
            usersJson.put(loginUserInfo.getOpenId(),userJson);

            String usersStr = FYJSONUtils.jsonObjectToJSON(usersJson);
            mStorageUtils.setString(FYPO3_LOGIN_KEY,usersStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes the empty string, which isExistAutoLoginUser and fastLogin treat as having no saved
     * user.
     */
    public void clearLoginInfo() {
        mStorageUtils.setString(FYPO3_LOGIN_KEY, "");
    }

}
