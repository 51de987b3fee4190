/*
 * Declares the account operations an oversea platform provides: init with a listener, login,
 * switch, bind, logout, user center and a bound-state query.
 */
package app.oversea.account;

import com.brivania.platform.oversea.bean.FYPOInitInfo;
import com.brivania.platform.oversea.listener.FYPlatformOverseaListener;

public interface OverseaPlatform {
    void doInit(FYPOInitInfo initInfo, FYPlatformOverseaListener callback);

    void login();

    void switchAccount();

    void bindAccount();

    void logout();

    void showUserCenter();

    public boolean isBind();
}
