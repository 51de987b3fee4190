/*
 * Keeps a single UserCenterViewListener callback in a lazily created shared UserCenterHolder,
 * reached through getInstance.
 */
package app.login.holder;

/**
 * 统一管理UserCenter callback
 */
public class UserCenterHolder {
    public static UserCenterHolder instance;
    //用户中心回调
    public UserCenterViewListener callback;

    public static UserCenterHolder getInstance() {
        if (instance == null) {
            instance = new UserCenterHolder();
        }
        return instance;
    }
}
