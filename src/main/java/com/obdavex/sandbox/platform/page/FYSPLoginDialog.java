/*
 * Shows the username-and-password login form as a borderless dialog that the user cannot close by
 * pressing Back or tapping outside it. onCreateView finds the views by resource name, sends four
 * of them to onClick, and adds two text watchers that together enable the login button only while
 * both fields hold text. Tapping login sends the trimmed credentials through AccountApi.userLogin.
 * Success fills the login-user object, saves it with the flag false and closes the dialog; failure
 * reports LOGIN_FAILURE to the held listener and leaves the form open. Closing reports
 * LOGIN_CANCEL plus a trace event, and tapping register closes the form and opens the register
 * page 200 ms later.
 */
package com.obdavex.sandbox.platform.page;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavex.sandbox.platform.local.PlatformLocalModel;
import com.obdavex.sandbox.platform.bean.FYSPInitServerConfig;
import com.obdavex.sandbox.platform.bean.FYSPLoginCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.network.AccountApi;
import com.obdavex.sandbox.platform.flow.RegisterPageOpener;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.obdavex.sandbox.platform.listener.FYSPLoginViewControl;
import com.obdavex.sandbox.platform.manager.ApiCallbackHelper;
import com.obdavex.sandbox.platform.manager.LoginRequestCallback;
import com.obdavex.sandbox.platform.task.DelayedAction;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYResUtils;

public class FYSPLoginDialog extends DialogFragment implements OnClickListener {
    /**
     * These three views are assigned in onCreateView; the watchers and onClick read them and
     * depend on that having run.
     */
    EditText usernameInput;
    EditText passwordInput;
    Button loginButton;
    private ImageView closeButton;
    private TextView registerText;
    private RelativeLayout closeLayout;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background hides the default dialog frame, so only the inflated
        // layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming Back on key-down means the only ways out are the close controls, a
                // successful login or the register link.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(FYResUtils.getLayoutId("fysp_phone_login"), container, false);
        // Views are looked up by resource name at runtime through FYResUtils; onClick compares
        // against the same names, so a renamed layout id breaks both places.
        usernameInput = rootView.findViewById(FYResUtils.getId("et_username"));
        passwordInput = rootView.findViewById(FYResUtils.getId("et_password"));
        loginButton = rootView.findViewById(FYResUtils.getId("zoom_login"));
        closeButton = rootView.findViewById(FYResUtils.getId("fysp_frist_close"));
        registerText = rootView.findViewById(FYResUtils.getId("register"));
        // A single listener, this fragment, serves all four clickable views, and onClick tells
        // them apart by id.
        closeButton.setOnClickListener(this);
        closeLayout = rootView.findViewById(FYResUtils.getId("fysp_login_close_relayout"));
        registerText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        // 监听输入框
        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only when this field and the password field are both
                // non-empty; because each watcher rechecks the other field, the state is right
                // whichever field changes last. The lengths here are untrimmed, so a field holding
                // only spaces still enables the button, while onClick trims it to an empty string.
                if (s.toString().length() != 0) {
                    String password = passwordInput.getText().toString();
                    if (password.length() != 0) {
                        loginButton.setEnabled(true);
                        loginButton.setBackgroundResource(FYResUtils.getDrawableId("fysp_login_red_button"));
                    } else {
                        loginButton.setEnabled(false);
                        loginButton.setBackgroundResource(FYResUtils.getDrawableId("fysp_login_gray_button"));
                    }
                } else {
                    loginButton.setEnabled(false);
                    loginButton.setBackgroundResource(FYResUtils.getDrawableId("fysp_login_gray_button"));
                }
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirror of the username watcher, with the two fields swapped.
                if (s.toString().length() != 0) {
                    String username = usernameInput.getText().toString();
                    if (username.length() != 0) {
                        loginButton.setEnabled(true);
                        loginButton.setBackgroundResource(FYResUtils.getDrawableId("fysp_login_red_button"));
                    } else {
                        loginButton.setEnabled(false);
                        loginButton.setBackgroundResource(FYResUtils.getDrawableId("fysp_login_gray_button"));
                    }
                } else {
                    loginButton.setEnabled(false);
                    loginButton.setBackgroundResource(FYResUtils.getDrawableId("fysp_login_gray_button"));
                }
            }
        });
        // The register link is shown only when the server config value is exactly "1"; any other
        // value, including null, hides it.
        if ("1".equals(FYSPInitServerConfig.getInstance().getEnableRegister())) {
            registerText.setVisibility(View.VISIBLE);
        } else {
            registerText.setVisibility(View.GONE);
        }
        // Sent on every view creation, so showing the form again is logged again.
        FYLogTraceInfo fyLogTraceInfo = new FYLogTraceInfo();
        fyLogTraceInfo.setId("13002");
        fyLogTraceInfo.setProject("sandbox");
        fyLogTraceInfo.setProjectVersion("3.3.4");
        fyLogTraceInfo.setDesc("show_login");
        fyLogTraceInfo.setLevel("1");
        FYLogTrace.getInstance().report(fyLogTraceInfo);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch resolves its id again by name and compares it to the clicked view's id, with
        // login checked first.
        if (id == FYResUtils.getId("zoom_login")) {
            final String username = usernameInput.getText().toString().trim();
            // The trimmed password is what is sent, and the same trimmed value is later stored in
            // the user info. For example, " abc " is sent and saved as "abc".
            final String password = passwordInput.getText().toString().trim();
            // Disabling the button blocks a second tap while the request is in flight; the
            // callback turns it back on whatever the outcome.
            loginButton.setEnabled(false);
            ApiCallbackHelper apiCallbackHelper = ApiCallbackHelper.getInstance();
            FYSPLoginViewControl fySPLoginViewControl = new FYSPLoginViewControl() {
                @Override
                public final void loginCallBack(FYSPResponse response) {
                    loginButton.setEnabled(true);
                    // Same success rule as the auto-login path: only a status whose string form is
                    // exactly "0" counts as success.
                    if ("0".equals(String.valueOf(response.getStatus()))) {
                        String userId = String.valueOf(response.getDataValue("user_id"));
                        String token = String.valueOf(response.getDataValue("token"));
                        String age = String.valueOf(response.getDataValue("age"));
                        String isCer = String.valueOf(response.getDataValue("isCertificate"));
                        String idNoUserName = String.valueOf(response.getDataValue("idNoUserName"));
                        String userName = String.valueOf(response.getDataValue("userName"));
                        String user_type = String.valueOf(response.getDataValue("user_type"));
                        FYSPLoginUserInfo userInfo = FYSPLoginUserInfo.getInstence();
                        userInfo.setUserId(userId);
                        userInfo.setPassWord(password);
                        userInfo.setUserName(userName);
                        userInfo.setIdNoUserName(idNoUserName);
                        userInfo.setToken(token);
                        userInfo.setIsCertificate(isCer);
                        userInfo.setBirthday("");
                        userInfo.setAge(age);
                        userInfo.setUserType(user_type);
                        // false marks this as the password-login path; the auto-login dialog
                        // passes true.
                        PlatformLocalModel.getInstance().setLoginInfo(userInfo, false);
                        // The form closes only on success, and dismissAllowingStateLoss avoids an
                        // exception if the result arrives after the activity has saved its state.
                        FYSPLoginDialog.this.dismissAllowingStateLoss();
                    } else {
                        // On failure the form stays open so the user can try again, and the host
                        // hears LOGIN_FAILURE.
                        FYSPLoginCallbackInfo fyspLoginCallbackInfo = new FYSPLoginCallbackInfo();
                        fyspLoginCallbackInfo.setStatus(FYSPResponse.LOGIN_FAILURE);
                        // With no listener registered, the failure is dropped silently.
                        if (FYSPListenerHolder.getInstence().getListener() != null) {
                            FYSPListenerHolder.getInstence().getListener().loginCallback(fyspLoginCallbackInfo);
                        }

                    }
                }
            };
            LoginRequestCallback loginRequestCallback = new LoginRequestCallback(apiCallbackHelper, fySPLoginViewControl);
            AccountApi.getInstance().userLogin(username, password, loginRequestCallback);
        } else if (id == FYResUtils.getId("fysp_frist_close") || id == FYResUtils.getId("fysp_login_close_relayout")) {
            // The close icon and the surrounding close area behave alike: the dialog closes before
            // the host hears LOGIN_CANCEL.
            this.dismissAllowingStateLoss();
            FYSPLoginCallbackInfo fyspLoginCallbackInfo = new FYSPLoginCallbackInfo();
            fyspLoginCallbackInfo.setStatus(FYSPResponse.LOGIN_CANCEL);
            if (FYSPListenerHolder.getInstence().getListener() != null) {
                FYSPListenerHolder.getInstence().getListener().loginCallback(fyspLoginCallbackInfo);
            }
            // In this class only the cancel path sends this login_result trace; the success and
            // failure paths send none.
            FYLogTraceInfo fyLogTraceInfo = new FYLogTraceInfo();
            fyLogTraceInfo.setId("13007");
            fyLogTraceInfo.setProject("sandbox");
            fyLogTraceInfo.setProjectVersion("3.3.4");
            fyLogTraceInfo.setDesc("login_result");
            fyLogTraceInfo.setExtra("2");
            fyLogTraceInfo.setLevel("1");
            FYLogTrace.getInstance().report(fyLogTraceInfo);
        } else if (id == FYResUtils.getId("register")) {
            // The form closes first, and RegisterPageOpener runs 200 ms later through
            // DelayedAction instead of inside this click.
            this.dismissAllowingStateLoss();
            DelayedAction delayedAction = new DelayedAction();
            delayedAction.task = new RegisterPageOpener();
            delayedAction.delay = 200L;
            delayedAction.start();

        }
    }

}
