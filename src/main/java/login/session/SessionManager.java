/*
 * Persists the logged-in user under the storage key FYPO3LoginUserData as a JSON object that maps
 * the open id to unionId, openId, username, isTrial and token; autoLogin reads this back. saveUser
 * replaces the stored value each time, and clearUser writes an empty string, which autoLogin
 * treats as no session.
 */
package login.session;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录session维持管理类
 */
public class SessionManager {
    public static SessionManager instance;
    /**
     * Reached through the singleton; autoLogin reads this storage directly with the same key.
     */
    public FYStorageUtils storage = new FYStorageUtils();

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }


    /**
     * 保存用户信息
     */
    public void saveUser(FYPOLoginUserInfo userInfo) {
        JSONObject usersJSONObj = new JSONObject();
        // The key is blanked first, so if building the JSON throws, the stored value stays empty
        // instead of keeping the previous user.
        storage.setString("FYPO3LoginUserData", "");
        JSONObject currentUserJSONObj = new JSONObject();
        try {
            currentUserJSONObj.put("unionId", userInfo.getUnionId());
            currentUserJSONObj.put("openId", userInfo.getOpenId());
            currentUserJSONObj.put("username", userInfo.getUsername());
            currentUserJSONObj.put("isTrial", userInfo.getIsTrial());
            currentUserJSONObj.put("token", userInfo.getToken());
            usersJSONObj.remove(userInfo.getOpenId());
            // Stored as an object keyed by openId. Because usersJSONObj starts empty, the
            // saved data only ever holds the current user.
            usersJSONObj.put(userInfo.getOpenId(), currentUserJSONObj);
            String sessionData = FYJSONUtils.jsonObjectToJSON(usersJSONObj);
            storage.setString("FYPO3LoginUserData", sessionData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除用户信息
     */
    public void clearUser() {
        storage.setString("FYPO3LoginUserData", "");
    }
}
