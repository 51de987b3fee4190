/*
 * Keeps the register dialog's submit button in step with the password field. After each edit, the
 * button is enabled with the red background only when both the password and the username are
 * non-empty; otherwise it is disabled with the gray background.
 */
package com.obdavex.sandbox.platform.page;

import android.text.Editable;
import android.text.TextWatcher;

import com.brivania.core.utils.FYResUtils;

/**
 * @Description: 密码输入控制
 */
final class PasswordTextWatcher implements TextWatcher {
    /**
     * The dialog whose package-visible inputs and button this watcher reads and changes; it must
     * have run onCreateView before any text changes.
     */
    final FYSPRegisterDialog registerDialog;

    PasswordTextWatcher(FYSPRegisterDialog registerDialog) {
        this.registerDialog = registerDialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both lengths are measured without trimming, so a password or username made only of
        // spaces still enables the button. The trim and length check happen later, on submit.
        if ((s.toString()).length()!= 0) {
            String username = registerDialog.usernameInput.getText().toString();
            if (username.length() != 0) {
                registerDialog.loginButton.setEnabled(true);
                registerDialog.loginButton.setBackgroundResource(FYResUtils.getDrawableId("fysp_login_red_button"));
            } else {
                registerDialog.loginButton.setEnabled(false);
                registerDialog.loginButton.setBackgroundResource(FYResUtils.getDrawableId("fysp_login_gray_button"));
            }
        } else {
            registerDialog.loginButton.setEnabled(false);
            registerDialog.loginButton.setBackgroundResource(FYResUtils.getDrawableId("fysp_login_gray_button"));
        }
    }

}
