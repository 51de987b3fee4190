/*
 * Carries out the platform actions (init, login, logout, account switching, user center, payment
 * and real-name checks), mostly by opening dialogs on the top activity. doInit has to run first,
 * because it builds and starts the request queue and registers the listener through which logout
 * and init results are delivered. Init asks for the user config once through AccountApi; a good
 * reply stores the trial time, game sections, registration flag, issue flag and report interval in
 * FYSPInitServerConfig. If the request fails, a signed /user/config task is put on the queue, and
 * queueCallback stores the same values when that retry succeeds.
 */
package com.obdavex.sandbox.platform.manager;

import android.content.Intent;
import android.os.Bundle;

import com.obdavex.sandbox.platform.activity.FYSPUserCenterActivity;
import com.obdavex.sandbox.platform.api.IFYSPAction;
import com.obdavex.sandbox.platform.bean.FYSPInitCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPInitInfo;
import com.obdavex.sandbox.platform.bean.FYSPInitServerConfig;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPLogoutCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPPayInfo;
import com.obdavex.sandbox.platform.bean.FYSPPlatConfig;
import com.obdavex.sandbox.platform.bean.FYSPUsercenterData;
import com.obdavex.sandbox.platform.flow.DialogLauncher;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.obdavex.sandbox.platform.listener.FYSPPlatformListener;
import com.obdavex.sandbox.platform.local.PlatformLocalModel;
import com.obdavex.sandbox.platform.local.SandboxLocalStore;
import com.obdavex.sandbox.platform.network.AccountApi;
import com.obdavex.sandbox.platform.page.FYSPAutoLoginDialog;
import com.obdavex.sandbox.platform.page.FYSPLoginDialog;
import com.obdavex.sandbox.platform.page.FYSPPayDialog;
import com.obdavex.sandbox.platform.queue.RequestQueue;
import com.obdavex.sandbox.platform.session.ForegroundState;
import com.brivania.core.base.FYAPP;
import com.brivania.core.queue.FYRequestQueueTask;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYMD5Utils;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SandboxActionImpl implements IFYSPAction {
    /**
     * Created and started in each doInit call; the failure handler of the config request adds its
     * retry task here.
     */
    private RequestQueue requestQueue;
    /**
     * Receives the results of queued config requests. Values are stored only when the task
     * succeeded, the body parses, status reads as "0" and "data" is present; any other result is
     * dropped without a trace or an init callback, so a failed retry leaves the earlier config
     * untouched.
     */
    private RequestQueue.QueueListener queueCallback = new RequestQueue.QueueListener() {
        @Override
        public final void onResult(boolean success, String info) {
            JSONObject jSONObject;
            if (success && (jSONObject = FYJSONUtils.jsonToJSONObject(info)) != null) {
                // Status is read as text here; optString renders a numeric 0 as "0", while a
                // missing status gives "" and fails the check.
                String optString = jSONObject.optString("status", "");
                jSONObject.optString("message", "");
                JSONObject optJSONObject = jSONObject.optJSONObject("data");
                if ("0".equals(optString) && optJSONObject != null) {
                    // A missing trial_time, enable_regist or app_issued becomes "0" through
                    // optInt.
                    String valueOf = String.valueOf(optJSONObject.optInt("trial_time"));
                    JSONArray optJSONArray = optJSONObject.optJSONArray("game_section");
                    String valueOf2 = String.valueOf(optJSONObject.optInt("enable_regist"));
                    String valueOf3 = String.valueOf(optJSONObject.optInt("app_issued"));
                    // With no online_report_interval in the reply, the stored interval is "60".
                    String valueOf4 = String.valueOf(optJSONObject.optInt("online_report_interval", 60));
                    FYSPInitServerConfig.getInstance().setTrialTime(valueOf);
                    FYSPInitServerConfig.getInstance().setGameSection(optJSONArray);
                    FYSPInitServerConfig.getInstance().setEnableRegister(valueOf2);
                    FYSPInitServerConfig.getInstance().setAppIssued(valueOf3);
                    FYSPInitServerConfig.getInstance().setOnlineReportInterval(valueOf4);
                    FYLogTraceInfo fYLogTraceInfo = new FYLogTraceInfo();
                    fYLogTraceInfo.setId("13004");
                    fYLogTraceInfo.setProject("sandbox");
                    fYLogTraceInfo.setProjectVersion("3.3.4");
                    fYLogTraceInfo.setDesc("init_result");
                    // The whole reply body is attached to the trace after a leading "0,".
                    fYLogTraceInfo.setExtra("0," + info);
                    fYLogTraceInfo.setLevel("1");
                    FYLogTrace.getInstance().report(fYLogTraceInfo);
                }
            }
        }
    };

    @Override
    public final void doInit(FYSPInitInfo fYSPInitInfo, final FYSPPlatformListener fYSPPlatformListener) {
        final FYSPInitCallbackInfo fYSPInitCallbackInfo = new FYSPInitCallbackInfo();
        // Each call replaces any earlier queue with a new one, which is started before any task is
        // added.
        this.requestQueue = new RequestQueue("FYSPIntiRequestServer", this.queueCallback);
        this.requestQueue.start();
        FYSPListenerHolder.getInstence().setListener(fYSPPlatformListener);
        if (fYSPPlatformListener != null) {
            AccountApi.getInstance().userConfig(new FYVolley.FYVolleyResponse() {
                @Override
                public final void onResponse(boolean isSuccess, String response, Map headers) {
                    if (isSuccess) {
                        JSONObject jSONObject = FYJSONUtils.jsonToJSONObject(response);
                        // An unparsable body skips both the trace and the config update.
                        if (jSONObject == null) {
                            fYSPInitCallbackInfo.setStatus(0);
                            fYSPPlatformListener.initCallback(fYSPInitCallbackInfo);
                            return;
                        }
                        jSONObject.optString("message");
                        // A missing status reads as 0 through optInt and passes this check.
                        if (!"0".equals(String.valueOf(jSONObject.optInt("status")))) {
                            FYLogTraceInfo fYLogTraceInfo = new FYLogTraceInfo();
                            fYLogTraceInfo.setId("13004");
                            fYLogTraceInfo.setProject("sandbox");
                            fYLogTraceInfo.setProjectVersion("3.3.4");
                            fYLogTraceInfo.setDesc("init_result");
                            // On a rejected reply the trace extra is "1," followed by the full
                            // body.
                            fYLogTraceInfo.setExtra("1," + response);
                            fYLogTraceInfo.setLevel("1");
                            FYLogTrace.getInstance().report(fYLogTraceInfo);
                            fYSPInitCallbackInfo.setStatus(0);
                            fYSPPlatformListener.initCallback(fYSPInitCallbackInfo);
                            return;
                        }
                        JSONObject optJSONObject = jSONObject.optJSONObject("data");
                        if (optJSONObject == null) {
                            fYSPInitCallbackInfo.setStatus(0);
                            fYSPPlatformListener.initCallback(fYSPInitCallbackInfo);
                            return;
                        }
                        String valueOf = String.valueOf(optJSONObject.optInt("trial_time"));
                        JSONArray optJSONArray = optJSONObject.optJSONArray("game_section");
                        String valueOf2 = String.valueOf(optJSONObject.optInt("enable_regist"));
                        String valueOf3 = String.valueOf(optJSONObject.optInt("app_issued"));
                        String valueOf4 = String.valueOf(optJSONObject.optInt("online_report_interval", 60));
                        // The listener is called before FYSPInitServerConfig is updated, so code
                        // inside initCallback that reads the config still sees the earlier values.
                        fYSPInitCallbackInfo.setStatus(0);
                        fYSPPlatformListener.initCallback(fYSPInitCallbackInfo);
                        FYSPInitServerConfig.getInstance().setTrialTime(valueOf);
                        FYSPInitServerConfig.getInstance().setGameSection(optJSONArray);
                        FYSPInitServerConfig.getInstance().setEnableRegister(valueOf2);
                        FYSPInitServerConfig.getInstance().setAppIssued(valueOf3);
                        FYSPInitServerConfig.getInstance().setOnlineReportInterval(valueOf4);
                        FYLogTraceInfo fYLogTraceInfo2 = new FYLogTraceInfo();
                        fYLogTraceInfo2.setId("13004");
                        fYLogTraceInfo2.setProject("sandbox");
                        fYLogTraceInfo2.setProjectVersion("3.3.4");
                        fYLogTraceInfo2.setDesc("init_result");
                        fYLogTraceInfo2.setExtra("0," + response);
                        fYLogTraceInfo2.setLevel("1");
                        FYLogTrace.getInstance().report(fYLogTraceInfo2);
                        return;
                    }
                    // On request failure the trace carries only "1", and a retry task is queued
                    // afterwards.
                    FYLogTraceInfo fYLogTraceInfo3 = new FYLogTraceInfo();
                    fYLogTraceInfo3.setId("13004");
                    fYLogTraceInfo3.setProject("sandbox");
                    fYLogTraceInfo3.setProjectVersion("3.3.4");
                    fYLogTraceInfo3.setDesc("init_result");
                    fYLogTraceInfo3.setExtra("1");
                    fYLogTraceInfo3.setLevel("1");
                    FYLogTrace.getInstance().report(fYLogTraceInfo3);
                    // Queue the config request so it is retried later
                    RequestQueue requestQueue = SandboxActionImpl.this.requestQueue;
                    if (requestQueue == null) {
                        FYLog.d("queue is null");
                    } else {
                        if (FYStringUtils.isEmpty("/user/config")) {
                            FYLog.d("action is null");
                        } else {
                            String deviceUUID = FYDeviceInfo.getDeviceUUID();
                            // A device UUID longer than 32 characters is replaced by its MD5
                            // digest; one of 32 or fewer characters is sent as is.
                            String deviceId = deviceUUID.length() > 32 ? FYMD5Utils.md5(deviceUUID) : deviceUUID;
                            Map<String, String> params = new HashMap<>();
                            params.put("app_id", FYSPPlatConfig.getInstance().getAppId());
                            params.put("device_id", deviceId);
                            params.put("os", "1");
                            params.put("sdk_version", "3.3.4");
                            params.put("sign_type", "md5");
                            // A fresh random task id is used on each failure, so repeated failures
                            // queue separate tasks.
                            String taskId = FYStringUtils.getRandomUUID();
                            String url = ServerUrlProvider.getInstance().resolveUrl() + "/user/config";
                            // The signature covers every parameter put so far and uses the app
                            // key; "sign" is added last, so a parameter put after this line would
                            // not be covered.
                            params.put("sign", FYSignUtils.sign(params, FYSPPlatConfig.getInstance().getAppKey()));
                            FYRequestQueueTask fYRequestQueueTask = new FYRequestQueueTask(taskId, url, params);
                            // A task with an empty id or URL is logged and not queued, but the
                            // queue is still started below.
                            if (FYStringUtils.isEmpty(fYRequestQueueTask.getTaskId())) {
                                FYLog.i("taskId empty");
                            } else if (FYStringUtils.isEmpty(fYRequestQueueTask.getUrl())) {
                                FYLog.i("url empty");
                            } else {
                                // The in-memory id list, the task map and the stored copy are
                                // updated under the queue's lock, so other code synchronized on
                                // the queue sees all three together.
                                synchronized (requestQueue) {
                                    // The same built key names the task in memory and in storage,
                                    // and it is also appended to the stored list kept under the
                                    // key built from "REQUEST_QUEUE_LIST".
                                    String taskKey = requestQueue.buildKey(fYRequestQueueTask.getTaskId());
                                    requestQueue.taskIds.add(taskKey);
                                    requestQueue.tasks.put(taskKey, fYRequestQueueTask);
                                    String storeKey = requestQueue.buildKey(fYRequestQueueTask.getTaskId());
                                    requestQueue.storage.setListItem(requestQueue.buildKey("REQUEST_QUEUE_LIST"), storeKey);
                                    Map taskParams = fYRequestQueueTask.getMap();
                                    // Parameters are stored in plain form when the queue has no
                                    // encryption key, and encrypted with that key otherwise.
                                    if (FYStringUtils.isEmpty(requestQueue.encryptKey)) {
                                        requestQueue.storage.setMap(storeKey, taskParams);
                                    } else {
                                        requestQueue.storage.setEncryptMap(storeKey, taskParams, requestQueue.encryptKey);
                                    }
                                }
                            }
                            SandboxActionImpl.this.requestQueue.start();
                        }
                    }
                    // Init is still reported as status 0 right after the retry is queued, before
                    // the retry has run.
                    fYSPInitCallbackInfo.setStatus(0);
                    fYSPPlatformListener.initCallback(fYSPInitCallbackInfo);
                }
            });
        }
    }

    @Override
    public final void login() {
        if (PlatformLocalModel.getInstance().isExistAutoLoginUser()) {
            try {
                FYSPAutoLoginDialog fYSPAutoLoginDialog = new FYSPAutoLoginDialog();
                if (!fYSPAutoLoginDialog.isAdded()) {
                    fYSPAutoLoginDialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
                }
            } catch (Exception e) {
            }
            return;
        }
        try {
            FYSPLoginDialog fYSPLoginDialog = new FYSPLoginDialog();
            if (!fYSPLoginDialog.isAdded()) {
                fYSPLoginDialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void logout() {
        if (FYSPListenerHolder.getInstence().getListener() != null) {
            FYSPLoginUserInfo.getInstence().clearUserInfo();
            SandboxLocalStore.getInstance().storage.setString("FY_SANDBOX_PLATFORM_USER_DATA", "");
            ForegroundState foregroundState = ForegroundState.getInstance();
            // After one logout the timer is null, so a repeated logout skips stopping it.
            if (foregroundState.timer != null) {
                foregroundState.timer.stop();
                foregroundState.timer = null;
            }
            if (foregroundState.queue != null) {
                foregroundState.queue.removeAllTask();
            }
            FYSPLogoutCallbackInfo fYSPLogoutCallbackInfo = new FYSPLogoutCallbackInfo();
            fYSPLogoutCallbackInfo.setStatus(0);
            FYSPListenerHolder.getInstence().getListener().logoutCallback(fYSPLogoutCallbackInfo);
        }
    }

    @Override
    public final void switchAccount() {
        DialogLauncher.showLoginDialog();
    }

    @Override
    public final void userCenter(FYSPUsercenterData fYSPUsercenterData) {
        if (FYSPLoginUserInfo.getInstence().isLogin()) {
            Intent intent = new Intent(FYAPP.getInstance().getTopActivity(), FYSPUserCenterActivity.class);
            FYAPP.getInstance().getTopActivity().startActivity(intent);
            return;
        }
        switchAccount();
    }

    @Override
    public final void pay(FYSPPayInfo fYSPPayInfo) {
        String payAmount = fYSPPayInfo.getPayAmount();
        String productName = fYSPPayInfo.getProductName();
        String productId = fYSPPayInfo.getProductId();
        String orderId = fYSPPayInfo.getOrderId();
        String notifyUrl = fYSPPayInfo.getNotifyUrl();
        FYSPPayDialog fYSPPayDialog = new FYSPPayDialog();
        Bundle bundle = new Bundle();
        bundle.putString("amount", payAmount);
        bundle.putString("productName", productName);
        bundle.putString("productId", productId);
        bundle.putString("orderId", orderId);
        bundle.putString("notifyUrl", notifyUrl);
        fYSPPayDialog.setArguments(bundle);
        try {
            if (!fYSPPayDialog.isAdded()) {
                fYSPPayDialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void realName() {
        if (!FYSPLoginUserInfo.getInstence().isLogin()) {
            switchAccount();
            return;
        }
        DialogLauncher.showRealNameOptional();
    }

    @Override
    public final boolean isRealName() {
        return !"-1".equals(FYSPLoginUserInfo.getInstence().getIsCertificate());
    }
}
