/*
 * Shows a dialog that the user cannot close while it silently logs in again with the saved
 * account. Creating the view sends a trace event, reads the saved user JSON, and starts a
 * fast-login request whose result reaches an anonymous FYSPLoginViewControl through a
 * FastLoginRequestCallback. On status "0" the response fields and the saved password are copied
 * into the login-user object and saved with the flag true. On any other status the dialog closes
 * and account switching starts one second later. Each call to onCreateView starts a new request,
 * so the request is tied to view creation, not to onCreate.
 */
package com.obdavex.sandbox.platform.page;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.obdavex.sandbox.platform.FYSandboxPlatform;
import com.obdavex.sandbox.platform.local.SandboxLocalStore;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.local.PlatformLocalModel;
import com.obdavex.sandbox.platform.network.AccountApi;
import com.obdavex.sandbox.platform.listener.FYSPLoginViewControl;
import com.obdavex.sandbox.platform.manager.ApiCallbackHelper;
import com.obdavex.sandbox.platform.manager.FastLoginRequestCallback;
import com.obdavex.sandbox.platform.task.DelayedAction;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYResUtils;

import org.json.JSONObject;

public class FYSPAutoLoginDialog extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View auto_view = inflater.inflate(FYResUtils.getLayoutId("fysp_auto_login"), container, false);
        // The trace event is sent before the request starts, so it is logged even when the fast
        // login later fails.
        FYLogTraceInfo fyLogTraceInfo = new FYLogTraceInfo();
        fyLogTraceInfo.setId("13003");
        fyLogTraceInfo.setProject("sandbox");
        fyLogTraceInfo.setProjectVersion("3.3.4");
        fyLogTraceInfo.setDesc("auto_login");
        fyLogTraceInfo.setLevel("1");
        FYLogTrace.getInstance().report(fyLogTraceInfo);
        // The saved user record is parsed as JSON; optString returns an empty string instead of
        // null when a key is missing.
        JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(SandboxLocalStore.getInstance().getUserInfo());
        String username = jsonObject.optString("username");
        // Final so the anonymous callback can capture it; the fast-login request takes only a
        // callback, and the password saved after success comes from this local record, not from
        // the response.
        final String password = jsonObject.optString("password");
        ApiCallbackHelper apiCallbackHelper = ApiCallbackHelper.getInstance();
        FYSPLoginViewControl viewFYSPLoginViewControl = new FYSPLoginViewControl() {
            @Override
            public final void loginCallBack(FYSPResponse response) {
                // Success is only a status whose string form is exactly "0"; every other value
                // takes the failure branch.
                if ("0".equals(String.valueOf(response.getStatus()))) {
                    // Each field goes through String.valueOf, so if getDataValue yields null the
                    // field is stored as the text "null" rather than a Java null.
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
                    // Birthday is always cleared here because the response is never read for it.
                    userInfo.setBirthday("");
                    userInfo.setAge(age);
                    userInfo.setUserType(user_type);
                    // Passes true where FYSPLoginDialog passes false after a password login, so
                    // setLoginInfo can tell the two paths apart.
                    PlatformLocalModel.getInstance().setLoginInfo(userInfo, true);
                    // dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss
                    // throws if the result arrives after the activity has saved its state.
                    FYSPAutoLoginDialog.this.dismissAllowingStateLoss();
                } else {
                    // The dialog closes first, and switchAccount runs 1000 ms later through
                    // DelayedAction rather than at once.
                    FYSPAutoLoginDialog.this.dismissAllowingStateLoss();
                    DelayedAction delayedAction = new DelayedAction();
                    delayedAction.task = new DelayedAction.DialogTask() {
                        @Override
                        public final void run() {
                            FYSandboxPlatform.getInstance().switchAccount();
                        }
                    };
                    delayedAction.delay = 1000L;
                    delayedAction.start();
                }
            }
        };
        FastLoginRequestCallback fastLoginRequestCallback = new FastLoginRequestCallback(apiCallbackHelper, viewFYSPLoginViewControl);
        AccountApi.getInstance().userFastLogin(fastLoginRequestCallback);
        return auto_view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // With the title removed and outside touches ignored, only the request's result can close
        // this dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed on key-down and every other key is passed on, so neither Back
                // nor an outside tap dismisses the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }
}
