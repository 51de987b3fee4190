/*
 * Lazily created singleton that saves a logged-in user into SandboxLocalStore. When a login
 * listener is registered, it then runs the follow-up steps: certification-dependent trace and
 * dialogs, a foreground report, the login callback and a login trace. isExistAutoLoginUser checks
 * whether stored user info exists.
 */
package com.obdavex.sandbox.platform.local;

import android.content.SharedPreferences;

import com.obdavex.sandbox.platform.api.ISPLocalModel;
import com.obdavex.sandbox.platform.bean.FYSPLoginCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.flow.DialogLauncher;
import com.obdavex.sandbox.platform.flow.ForcedTwoRealNameOpener;
import com.obdavex.sandbox.platform.manager.PlatformState;
import com.obdavex.sandbox.platform.manager.RealNameTipCallback;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.obdavex.sandbox.platform.page.FYSPRealNameTip;
import com.obdavex.sandbox.platform.session.ForegroundState;
import com.obdavex.sandbox.platform.task.DelayedAction;
import com.brivania.core.base.FYAPP;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlatformLocalModel implements ISPLocalModel {
    private static PlatformLocalModel instance;
    /**
     * Opened in the constructor from the "FYSPPlatform" file with mode 0 (MODE_PRIVATE).
     */
    private SharedPreferences preferences;

    public static PlatformLocalModel getInstance() {
        if (instance == null) {
            instance = new PlatformLocalModel();
        }
        return instance;
    }

    private PlatformLocalModel() {
        if (this.preferences == null) {
            this.preferences = FYAPP.getInstance().getApplication().getSharedPreferences("FYSPPlatform", 0);
        }
    }

    @Override
    public final void setLoginInfo(FYSPLoginUserInfo userInfo, boolean isAuto) {
        SandboxLocalStore localStore = SandboxLocalStore.getInstance();
        // clearNull keeps all four keys in the JSON, because JSONObject.put with a null value
        // removes the key instead of storing it.
        String userId = FYStringUtils.clearNull(userInfo.getUserId());
        String userName = FYStringUtils.clearNull(userInfo.getUserName());
        String passWord = FYStringUtils.clearNull(userInfo.getPassWord());
        String token = FYStringUtils.clearNull(userInfo.getToken());
        JSONObject userData = new JSONObject();
        try {
            userData.put("user_id", userId);
            userData.put("username", userName);
            userData.put("password", passWord);
            userData.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The user data is saved before the listener check, so it is stored even when no listener
        // is registered.
        localStore.storage.setString("FY_SANDBOX_PLATFORM_USER_DATA", FYJSONUtils.jsonObjectToJSON(userData));
        String age = userInfo.getAge();
        // Without a registered listener, every step below is skipped: dialogs, traces and the
        // callback.
        if (FYSPListenerHolder.getInstence().getListener() != null) {
            FYSPLoginCallbackInfo callbackInfo = new FYSPLoginCallbackInfo();
            callbackInfo.setStatus(0);
            // String.valueOf on the raw getters turns a null id or token into the text "null",
            // unlike the clearNull values stored above.
            callbackInfo.setUserId(String.valueOf(userInfo.getUserId()));
            callbackInfo.setToken(String.valueOf(userInfo.getToken()));
            callbackInfo.setAge(userInfo.getAge());
            userInfo.getUserId();
            // A certificate value of "2" reports a trace and opens ForcedTwoRealNameOpener after
            // 300 ms. The login callback below still runs right away.
            if ("2".equals(userInfo.getIsCertificate())) {
                FYLogTraceInfo showRealnameTrace = new FYLogTraceInfo();
                showRealnameTrace.setId("13008");
                showRealnameTrace.setProject("sandbox");
                showRealnameTrace.setProjectVersion("3.3.4");
                showRealnameTrace.setDesc("show_realname");
                showRealnameTrace.setExtra("0");
                showRealnameTrace.setLevel("1");
                FYLogTrace.getInstance().report(showRealnameTrace);
                DelayedAction delayedAction = new DelayedAction();
                delayedAction.task = new ForcedTwoRealNameOpener();
                delayedAction.delay = 300L;
                delayedAction.start();
            }
            if ("-1".equals(userInfo.getIsCertificate())) {
                PlatformState state = PlatformState.getInstance();
                // Checks the FYSPLoginUserInfo singleton rather than the userInfo argument, so
                // this block runs only when both are "-1".
                if ("-1".equals(FYSPLoginUserInfo.getInstence().getIsCertificate())) {
                    // Play time is restored per user from the "FYSP3_RealManagerTime" map, keyed
                    // by the singleton's user id. An empty entry resets it to 0. A non-numeric
                    // entry makes Integer.valueOf throw, and nothing here catches it.
                    String mapItem = state.storage.getMapItem("FYSP3_RealManagerTime", FYSPLoginUserInfo.getInstence().getUserId());
                    if (FYStringUtils.isEmpty(mapItem)) {
                        state.playedSeconds = 0;
                    } else {
                        state.playedSeconds = Integer.valueOf(mapItem);
                    }
                    // On manual login, the checkPlayable result goes to the tip's callback. On
                    // auto login, it chooses between the optional and the forced real-name dialog.
                    boolean checkRealNameTime = state.checkPlayable();
                    FYSPRealNameTip realNameTip = new FYSPRealNameTip();
                    if (!isAuto) {
                        try {
                            realNameTip.listener = new RealNameTipCallback(state, checkRealNameTime);
                            // A failure to show the tip, such as having no top activity, is
                            // swallowed, and the login callback still follows.
                            realNameTip.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
                        } catch (Exception e2) {
                            // ignored
                        }
                    } else if (checkRealNameTime) {
                        DialogLauncher.showRealNameOptional();
                    } else {
                        DialogLauncher.showRealNameForced();
                    }
                }
            } else if (!isAuto && ("0".equals(userInfo.getIsCertificate()) || "1".equals(userInfo.getIsCertificate()))) {
                try {
                    int intValue = Integer.valueOf(age).intValue();
                    if (intValue > 0 && intValue < 18) {
                        FYSPRealNameTip minorTip = new FYSPRealNameTip();
                        // Both handlers are empty, so closing or confirming the tip only dismisses
                        // it.
                        minorTip.listener = new FYSPRealNameTip.RealNameTipListener() {
                            @Override
                            public final void onClose() {
                            }

                            @Override
                            public final void onConfirm() {
                            }
                        };
                        minorTip.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
                    }
                } catch (Exception e3) {
                    // ignored
                }
            }
            // Runs for every certificate value, after any dialog has been shown or scheduled, and
            // before the listener gets the login result.
            ForegroundState.getInstance().report();
            FYSPListenerHolder.getInstence().getListener().loginCallback(callbackInfo);
            // The login trace is reported only after the callback returns.
            FYLogTraceInfo loginTrace = new FYLogTraceInfo();
            loginTrace.setId("13007");
            loginTrace.setProject("sandbox");
            loginTrace.setProjectVersion("3.3.4");
            loginTrace.setDesc("login_result");
            loginTrace.setExtra("0");
            loginTrace.setLevel("1");
            FYLogTrace.getInstance().report(loginTrace);
        }
    }

    @Override
    public final boolean isExistAutoLoginUser() {
        // True when the stored user info is non-empty, checked through isEmpty.
        return !FYStringUtils.isEmpty(SandboxLocalStore.getInstance().getUserInfo());
    }
}
