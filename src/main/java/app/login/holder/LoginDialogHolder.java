/*
 * Keeps a single FYLoginDialog reference in a lazily created shared LoginDialogHolder, reached
 * through getInstance.
 */
package app.login.holder;

import com.brivania.platform.oversea.login.FYLoginDialog;

public class LoginDialogHolder {
    public static LoginDialogHolder instance;
    //登录弹窗holder
    public FYLoginDialog dialog;

    public static LoginDialogHolder getInstance() {
        if (instance == null) {
            instance = new LoginDialogHolder();
        }
        return instance;
    }
}
