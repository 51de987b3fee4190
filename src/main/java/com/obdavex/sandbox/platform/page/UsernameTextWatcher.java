/*
 * Limits and watches the register dialog's username field. After each edit, non-alphanumeric
 * characters are removed only when counting what is left, and the field is rewritten only when
 * more than 30 letters and digits remain. The submit button is then enabled with the red
 * background only when the password field is also non-empty; otherwise it is disabled with the
 * gray background.
 */
package com.obdavex.sandbox.platform.page;

import android.text.Editable;
import android.text.TextWatcher;

import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;

/**
 * @Description: 用户名输入控制
 */
final class UsernameTextWatcher implements TextWatcher {
    /**
     * The dialog whose usernameInput, passwordInput and loginButton this watcher reads and
     * changes.
     */
    final FYSPRegisterDialog registerDialog;

    UsernameTextWatcher(FYSPRegisterDialog registerDialog) {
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
        if ((s.toString()).length() != 0) {
            // The field is rewritten only when the alphanumeric count is above 30, and then with
            // symbols dropped and cut to 30. For example, 31 letters become the first 30. Text
            // like "a_b" with fewer than 31 letters and digits is left as typed.
            String filteredText = FYSPRegisterDialog.filterAlphanumeric(s.toString());
            int maxLength = 30;
            if (filteredText.length() > maxLength) {
                FYLog.d(filteredText);
                // setText runs this watcher again on the new text. On that second pass the
                // filtered length is at most 30, so no further rewrite happens and the recursion
                // stops.
                registerDialog.usernameInput.setText(filteredText.substring(0, maxLength));
                // Moves the cursor to the end of the shortened text so typing continues after the
                // last character.
                registerDialog.usernameInput.setSelection(registerDialog.usernameInput.getText().length());
            }

            String password = registerDialog.passwordInput.getText().toString();
            // The password length is not trimmed, so a password of spaces counts as present;
            // trimming happens only on submit.
            if (password.length() != 0) {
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
