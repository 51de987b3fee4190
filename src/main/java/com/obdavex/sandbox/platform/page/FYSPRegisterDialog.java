/*
 * Shows a registration form in a title-less dialog fragment, with a username field, a password
 * field, a submit button and close and back controls that all share one click handler.
 * UsernameTextWatcher and PasswordTextWatcher are handed this dialog and read and write its
 * package-visible fields, so the submit button is enabled only while both fields hold text.
 * Submitting checks the trimmed password length, disables the button and sends both values through
 * AccountApi.userRegister. The callback re-enables the button and then either returns to the login
 * dialog or reports a failure to the listener held by FYSPListenerHolder. Each close or back
 * control also returns to the login dialog.
 */
package com.obdavex.sandbox.platform.page;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavex.sandbox.platform.bean.FYSPLoginCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.manager.ApiCallbackHelper;
import com.obdavex.sandbox.platform.manager.RegisterCallback;
import com.obdavex.sandbox.platform.network.AccountApi;
import com.obdavex.sandbox.platform.flow.DialogLauncher;
import com.obdavex.sandbox.platform.task.ToastHelper;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.obdavex.sandbox.platform.listener.FYSPLoginViewControl;
import com.brivania.core.utils.FYResUtils;

import java.util.regex.Pattern;

public class FYSPRegisterDialog extends DialogFragment implements View.OnClickListener{

    /** 输入用户名 */
    EditText usernameInput;
    /** 输入密码 */
    EditText passwordInput;
    /** 登录按钮 */
    Button loginButton;
    /** 返回关闭布局 */
    private RelativeLayout closeLayout;
    /** 返回关闭图标 */
    private ImageView closeIcon;
    /** 返回文本 */
    private TextView backText;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are resolved by name through FYResUtils on every click, so each branch compares the
        // clicked view against a runtime lookup rather than a compile-time constant.
        if (id == FYResUtils.getId("zoom_login")) {
            final String username = usernameInput.getText().toString().trim();
            final String password = passwordInput.getText().toString().trim();
            // Only the length is checked here: the trimmed password must be 8 to 16 characters
            // inclusive. For example, 7 characters shows the toast and stops, while 8 goes on to
            // the request. The username gets no check in this method.
            if (password.length() < 8 ||
                    password.length() > 16) {
                ToastHelper.show("密码要求为8~16位同时包含字母、数字和特殊符号的字符串，请重输");
                return;
            }
            // Disabled while the request is pending so a second tap cannot send a duplicate
            // registration; the callback turns it back on for both success and failure.
            loginButton.setEnabled(false);

            AccountApi.getInstance().userRegister(username, password,
                    new RegisterCallback(ApiCallbackHelper.getInstance(), new FYSPLoginViewControl() {
                        @Override
                        public void loginCallBack(FYSPResponse loginResponse) {
                            loginButton.setEnabled(true);
                            // The status is compared as text, so "0" matches whatever type
                            // getStatus returns; only that value counts as success.
                            if ("0".equals(String.valueOf(loginResponse.getStatus()))){
                                // On success the login dialog is opened before this one is
                                // dismissed. dismissAllowingStateLoss does not throw if the host's
                                // state has already been saved.
                                DialogLauncher.showLoginDialog();
                                dismissAllowingStateLoss();
                            }else{
                                // A failure is reported only through the listener, with status
                                // LOGIN_FAILURE; when no listener is set, nothing further happens.
                                FYSPLoginCallbackInfo returnInfo = new FYSPLoginCallbackInfo();
                                returnInfo.setStatus(FYSPResponse.LOGIN_FAILURE);
                                if (FYSPListenerHolder.getInstence().getListener() != null) {
                                    FYSPListenerHolder.getInstence().getListener().loginCallback(returnInfo);
                                }
                            }
                        }
                    }));
        }else if (id == FYResUtils.getId("fysp_frist_close")||id==FYResUtils.getId("fysp_login_close_relayout")){
            // The close icon and its surrounding layout both dismiss this dialog first and then
            // open the login dialog, which is the reverse of the order used on success.
            dismissAllowingStateLoss();
            DialogLauncher.showLoginDialog();
        }else if (id == FYResUtils.getId("loginBack")){
            dismissAllowingStateLoss();
            DialogLauncher.showLoginDialog();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false); //注意：此处设置为true，则点击dialog弹框之外能关闭弹框

        // Returning true for the back key's ACTION_DOWN consumes that press. Every other key
        // event, including the back key's release, returns false and is left to default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                }
                return false;
            }
        });
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and every view id are looked up by resource name. Each view must exist in
        // that layout, because the listener calls below dereference them without null checks.
        View view =  inflater.inflate(FYResUtils.getLayoutId("fysp_phone_register"), container, false);
        usernameInput = view.findViewById(FYResUtils.getId("et_username"));
        passwordInput = view.findViewById(FYResUtils.getId("et_password"));
        loginButton = view.findViewById(FYResUtils.getId("zoom_login"));
        closeIcon = view.findViewById(FYResUtils.getId("fysp_frist_close"));
        backText = view.findViewById(FYResUtils.getId("loginBack"));
        backText.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        closeLayout = view.findViewById(FYResUtils.getId("fysp_login_close_relayout"));

        loginButton.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        // The watchers write to loginButton and read the other input, so these fields have to be
        // assigned above before the listeners are attached.
        usernameInput.addTextChangedListener(new UsernameTextWatcher(this));
        passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
        return view;
    }

    /**
     * Removes every character outside ASCII letters and digits. For example, "ab_C 1!" becomes
     * "abC1". UsernameTextWatcher uses the result only to measure and truncate the username.
     */
    public static String filterAlphanumeric(String input) {
        // 使用正则表达式匹配字母和数字以外的字符，将其替换为空字符串
        return Pattern.compile("[^a-zA-Z0-9]").matcher(input).replaceAll("");
    }

}
