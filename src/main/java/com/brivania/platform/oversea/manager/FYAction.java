/*
 * Implements the overseas platform entry points. doInit requests a signed config from the passport
 * server, stores the login switches and page URLs in FYPOIntServerConfig, and reports to the
 * listener and the log trace. When the request itself fails, a signed retry task is persisted in
 * the request queue that doInit created, and that queue's ticker is started. login, switchAccount
 * and showUserCenter open activities on the top activity and differ in the switch-login flag they
 * set; logout ends the Facebook session, sends a logout request and clears local user state.
 * doInit should run first, because it creates mQueue and stores the listener that logout later
 * calls.
 */
package com.brivania.platform.oversea.manager;

import app.oversea.adid.AaidProvider;
import app.oversea.account.OverseaPlatform;
import app.oversea.login.LanguageUtils;
import app.oversea.net.HttpRequestHelper;
import login.session.SessionManager;
import app.login.config.UrlProvider;
import app.login.queue.RequestQueue;
import app.login.queue.RequestQueueTicker;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.queue.FYRequestQueueTask;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYMD5Utils;
import com.brivania.core.utils.FYNetworkUtils;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.oversea.FYPlatformOversea;
import com.brivania.platform.oversea.bean.FYPOInitCallbackInfo;
import com.brivania.platform.oversea.bean.FYPOInitInfo;
import com.brivania.platform.oversea.bean.FYPOIntServerConfig;
import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;
import com.brivania.platform.oversea.bean.FYPOLogoutCallbackInfo;
import com.brivania.platform.oversea.bean.FYPOlatConfig;
import com.brivania.platform.oversea.bean.FYSwtichLoginStatus;
import com.brivania.platform.oversea.listener.FYPOListenerHodler;
import com.brivania.platform.oversea.listener.FYPlatformOverseaListener;
import com.brivania.platform.oversea.login.actvity.FYLoginActivity;
import com.brivania.platform.oversea.usercenter.FYUserCenterActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FYAction implements OverseaPlatform {

    /**
     * serverConfig queue flag
     */
    public static final String FLAG = "FYOPInitServerConfig";

    /**
     * mQueue
     */
    public RequestQueue mQueue;

    /**
     * queue listener
     */
    public RequestQueue.QueueListener queueListener = new InitQueueListener(this);

    /**
     * The init queue's listener; QueueResponseHandler reports the retried init result through it.
     */
    public static class InitQueueListener implements RequestQueue.QueueListener {
        /**
         * Back-reference to the action whose queue this listener serves.
         */
        public final FYAction action;

        public InitQueueListener(FYAction action) {
            this.action = action;
        }
    }

    /*
     * Init Function And CallBack
     */
    @Override
    public void doInit(FYPOInitInfo initInfo,
                       final FYPlatformOverseaListener listener) {
        FYLog.d("init");
        // A new queue is built on each init, so the retry path always adds to the queue of the
        // latest call.
        mQueue = new RequestQueue(FLAG, null, queueListener);
        final FYPOInitCallbackInfo callbackInfo = new FYPOInitCallbackInfo();
        // The status stays 0 on every path below, so the listener gets the same result whether
        // init worked or not; only the trace report tells the outcomes apart.
        callbackInfo.setStatus(0);
        // Stored globally so that logout can reach the same listener later.
        FYPOListenerHodler.getInstence().setListener(listener);

        HttpRequestHelper requestHelper = HttpRequestHelper.getInstance();
        FYVolley.FYVolleyResponse initResponse = new FYVolley.FYVolleyResponse() {

                    @Override
                    public void onResponse(boolean isSuccess, String response, Map headers) {

                        new FYNetErrorResponse(headers, true);

                        if (isSuccess) {
                            // An empty body reaches the listener but sends no trace report.
                            if (FYStringUtils.isEmpty(response)) {
                                listener.fypoInitCallback(callbackInfo);
                                return;
                            }
                            JSONObject resJson = FYJSONUtils
                                    .jsonToJSONObject(response);
                            // A body that does not parse as JSON is reported as a failure, with
                            // the raw body appended after "1,".
                            if (null == resJson) {
                                listener.fypoInitCallback(callbackInfo);
                                // error report
                                reportInitResult("1" + "," + response);
                                return;
                            }
                            JSONObject resData = resJson.optJSONObject("data");

                            // optInt gives 0 when status is missing or not numeric, so a body that
                            // has data but no status takes the success branch.
                            String status = String.valueOf(resJson.optInt("status"));

                            // Missing data counts as a failure whatever the status is, and it also
                            // shows the init-error toast.
                            if (null == resData) {

                                FYBaseToast.show(FYResUtils
                                        .getStringRes("fy_init_error"));

                                listener.fypoInitCallback(callbackInfo);
                                //error report
                                reportInitResult("1" + "," + response);
                            } else {
                                if ("0".equals(status)) {
                                    //GoogleLogin
                                    String enableGoogleLogin = String.valueOf(resData.optInt("enable_google_login"));
                                    //FacebookLogin
                                    String enableFacebookLogin = String.valueOf(resData.optInt("enable_facebook_login"));
                                    //TrialLogin
                                    String enableTrialLogin = String.valueOf(resData.optInt("enable_trial_login", 1));

                                    // Missing URLs are stored as empty strings, not null.
                                    String service_url = resData.optString("service_url", "");
                                    String privacy_url = resData.optString("privacy_url", "");


                                    FYPOIntServerConfig.getInstance().setEnableGoogleLogin(FYStringUtils.isEnable(enableGoogleLogin));
                                    FYPOIntServerConfig.getInstance().setEnableFackBookLogin(FYStringUtils.isEnable(enableFacebookLogin));
                                    FYPOIntServerConfig.getInstance().setEnableTrialLogin(FYStringUtils.isEnable(enableTrialLogin));

                                    FYPOIntServerConfig.getInstance().setmPrivacyUrl(privacy_url);
                                    FYPOIntServerConfig.getInstance().setmServiceUrl(service_url);
                                    // On success the listener is called first and the report
                                    // "0,<body>" follows.
                                    listener.fypoInitCallback(callbackInfo);
                                    //result report
                                    reportInitResult("0" + "," + response);
                                } else {
                                    //error report
                                    reportInitResult("1" + "," + response);
                                    listener.fypoInitCallback(callbackInfo);
                                    return;
                                }
                            }


                        } else {
                            // Only a failed request queues a retry; a reply with a bad body or a
                            // non-zero status does not. The report here is just "1", because there
                            // is no body.
                            tickTaskWithAction();
                            listener.fypoInitCallback(callbackInfo);
                            reportInitResult("1");
                        }
                    }
                };
        String url = UrlProvider.getInstance().getPassportUrl() + "/config/get";
        Map params = requestHelper.buildCommonParams();
        // The signature covers the common parameters and is added after signing, so it is not part
        // of its own input.
        String sign = FYSignUtils.sign(params, FYPOlatConfig.getInstance().getmAppKey());
        params.put("sign", sign);
        requestHelper.volley.setHttpMethod(0);
        requestHelper.volley.request(url, params, initResponse);
    }

    /**
     * Sends trace 41004 at level 1. The extra starts with "0" for success or "1" for failure and
     * is followed by the raw body when one exists.
     */
    public final void reportInitResult(String extra) {
        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setId("41004");
        traceInfo.setProject("fypo");
        traceInfo.setProjectVersion(FYPlatformOversea.FYPlatformOverseaVersion);
        traceInfo.setDesc("init_result");
        traceInfo.setExtra(extra);
        traceInfo.setLevel("1");
        FYLogTrace.getInstance().report(traceInfo);
    }

    /**
     * tickTask with action
     */
    private void tickTaskWithAction() {
        // Without a queue no retry is stored or scheduled.
        if (null == mQueue) {
            FYLog.d("queue is null");
            return;
        }
        FYPOlatConfig config = FYPOlatConfig.getInstance();
        String mac = FYStringUtils.clearNull(FYDeviceInfo.getMacAddress());
        String imei = FYStringUtils.clearNull(FYDeviceInfo.getIMEI());
        String deviceId = FYDeviceInfo.getDeviceUUID();
        String deviceType = FYStringUtils.clearNull(FYDeviceInfo.getDeviceModel());
        String OSVersion = FYStringUtils.clearNull(FYDeviceInfo.getOSVersion());
        String sdkVersion = FYPlatformOversea.FYPlatformOverseaVersion;
        String timeStamp = FYServerConfigManager.getInstance().getServerTime();
        // The nonce is the first 8 characters of a random UUID.
        String sign_nonce = FYStringUtils.getRandomUUID().substring(0, 8);
        String networkType = FYNetworkUtils.networkType(FYAPP.getInstance().getApplication());

        // Device ids longer than 32 characters are replaced by their FYMD5Utils.md5 value; shorter
        // ids are sent unchanged.
        if (deviceId.length() > 32) {
            deviceId = FYMD5Utils.md5(deviceId);
        }

        HashMap<String, String> params = new HashMap<String, String>();
        //app_id
        params.put("app_id", config.getmAppId());
        //channel_id
        params.put("channel_id", config.getmChannelId());
        //device_id
        params.put("device_id", deviceId);
        //os
        params.put("os", 1 + "");
        //mac
        params.put("mac", mac);
        //idfa
        params.put("idfa", "");
        //aaid
        if(AaidProvider.instance == null) {
            // The ad-id provider is created here, lazily, if nothing has created it yet.
            AaidProvider.instance = new AaidProvider();
        }
        params.put("aaid", AaidProvider.instance.getAdId());
        //imei
        params.put("imei", imei);
        //network_mode
        params.put("network_mode", networkType);
        //device_type
        params.put("device_type", deviceType);
        //os_version
        params.put("os_version", OSVersion);
        //sdk_version
        params.put("sdk_version", sdkVersion);
        //timestamp
        params.put("timestamp", timeStamp);
        //sign_type
        params.put("sign_type", "md5");
        //sign_nonce
        params.put("sign_nonce", sign_nonce);
        //sign_version
        params.put("sign_version", "1.0");
        //source
        params.put("source", "nimbus");
        //language
        params.put("language", LanguageUtils.getLanguage());
        //union_id
        params.put("union_id", "");

        // A fresh UUID per call means each failed init adds a new task rather than replacing an
        // earlier one.
        String taskId = FYStringUtils.getRandomUUID();
        String url = UrlProvider.getInstance().getPassportUrl() + "/config/get";
        // Every parameter above goes into the signature, which is added afterwards under "sign".
        String sign = FYSignUtils
                .sign(params, FYPOlatConfig.getInstance().getmAppKey());
        params.put("sign", sign);

        FYRequestQueueTask task = new FYRequestQueueTask(taskId, url, params);
        // add the task to the queue and persist it
        if (FYStringUtils.isEmpty(task.getTaskId())) {
            // A task with an empty id or URL is only logged and skipped, but the ticking step
            // below still runs.
            FYLog.i("taskId empty");
        } else if (FYStringUtils.isEmpty(task.getUrl())) {
            FYLog.i("url empty");
        } else {
            // The in-memory list, the task map and storage are updated together while the queue
            // object is locked.
            synchronized (mQueue) {
                String taskKey = mQueue.buildKey(task.getTaskId());
                mQueue.cacheList.add(taskKey);
                mQueue.taskMap.put(taskKey, task);
                // The storage key is built from the same task id as taskKey. It is appended to the
                // persisted list under the FYOP_INIT_REQUEST_QUEUE_LIST key so the task can be
                // found in storage.
                String storageKey = mQueue.buildKey(task.getTaskId());
                mQueue.storage.setListItem(mQueue.buildKey("FYOP_INIT_REQUEST_QUEUE_LIST"), storageKey);
                Map taskParams = task.getMap();
                // Task parameters are stored plainly when the queue has no cryptKey, and encrypted
                // with that key otherwise.
                if (FYStringUtils.isEmpty(mQueue.cryptKey)) {
                    mQueue.storage.setMap(storageKey, taskParams);
                } else {
                    mQueue.storage.setEncryptMap(storageKey, taskParams, mQueue.cryptKey);
                }
            }
        }
        // start ticking the queue
        if (!mQueue.busy) {
            // The busy flag makes sure the ticker is posted only once; later calls made while the
            // queue is busy only add tasks. The first tick runs after retryDelay.
            mQueue.busy = true;
            mQueue.handler.postDelayed(new RequestQueueTicker(mQueue), mQueue.retryDelay);
        }
    }

    /**
     * login
     */
    @Override
    public void login() {
        FYLog.d("login");
        //Clear the flag that switchLogin
        FYSwtichLoginStatus.getInstance().setCodeSucess(false);
        Intent intent = new Intent(FYAPP.getInstance().getTopActivity(),
                FYLoginActivity.class);
        FYAPP.getInstance().getTopActivity().startActivity(intent);
    }

    /**
     * logout
     */
    @Override
    public void logout() {
        //facebook logout
        if (null != AccessToken.getCurrentAccessToken()) {
            // The Facebook session is logged out only when a current access token exists.
            LoginManager.getInstance().logOut();
        }
        //fy logout
        HttpRequestHelper requestHelper = HttpRequestHelper.getInstance();
        String token = FYPOLoginUserInfo.getInstance().getToken();
        // The reply is ignored, so local logout below goes ahead without waiting for the server.
        FYVolley.FYVolleyResponse logoutResponse = new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String response, Map headers) {

            }
        };
        String url = UrlProvider.getInstance().getPassportUrl() + "/user/logout";
        Map params = requestHelper.buildCommonParams();
        // Token and union id are added before signing, so the signature covers them.
        params.put("token", token);
        params.put("union_id", FYPOLoginUserInfo.getInstance().getUnionId());
        params.put("sign", FYSignUtils.sign(params, FYPOlatConfig.getInstance().getmAppKey()));
        // Logout uses HTTP method code 1, while init uses 0.
        requestHelper.volley.setHttpMethod(1);
        requestHelper.volley.request(url, params, logoutResponse);
        //app logout callback
        if (FYPOListenerHodler.getInstence().getListener() != null) {
            FYPOLogoutCallbackInfo callbackInfo = new FYPOLogoutCallbackInfo();
            callbackInfo.setStatus(0);
            SessionManager.getInstance().clearUser();
            FYPOLoginUserInfo.getInstance().clearUserInfo();
            FYPOListenerHodler.getInstence().getListener().fypoLogoutCallback(callbackInfo);
        }
    }


    @Override
    public void bindAccount() {
        // Shows the bind toast, opens the user center (or the login screen when nobody is logged
        // in) and sends trace 41017 "show_bind" with extra "0".
        FYBaseToast.show(FYResUtils.getStringRes("fypo_btn_pay_bind"));
        showUserCenter();
        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setId("41017");
        traceInfo.setProject("fypo");
        traceInfo.setProjectVersion(FYPlatformOversea.FYPlatformOverseaVersion);
        traceInfo.setDesc("show_bind");
        traceInfo.setLevel("1");
        traceInfo.setExtra("0");
        FYLogTrace.getInstance().report(traceInfo);

    }

    /**
     * showUserCenter
     */
    @Override
    public void showUserCenter() {
        FYLog.d("showUserCenter");
        // A user who is not logged in goes through switchAccount instead, which sets the
        // switch-login flag.
        if (FYPOLoginUserInfo.getInstance().isLogin()) {
            Intent intent = new Intent(FYAPP.getInstance().getTopActivity(),
                    FYUserCenterActivity.class);
            FYAPP.getInstance().getTopActivity().startActivity(intent);
        } else {
            switchAccount();
        }
    }

    /**
     * switch account
     */
    @Override
    public void switchAccount() {
        FYLog.d("switchAccount");
        // The app language is applied to the top activity before the login screen is launched.
        LanguageUtils.applyLanguage(FYAPP.getInstance().getTopActivity());
        //Set the flag that switchLogin
        FYSwtichLoginStatus.getInstance().setCodeSucess(true);
        Intent intent = new Intent(FYAPP.getInstance().getTopActivity(),
                FYLoginActivity.class);
        FYAPP.getInstance().getTopActivity().startActivity(intent);
    }


    /**
     * TrialLogin status
     */
    @Override
    public boolean isBind() {

        // Returns true only when getIsTrial is exactly "0".
        if ("0".equals(FYPOLoginUserInfo.getInstance().getIsTrial())) {
            // Any other value, including null, yields false.
            return true;
        } else {
            return false;
        }
    }

}
