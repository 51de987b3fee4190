/*
 * Performs quick login from the locally saved user. It reads the stored JSON and sends one
 * fastLogin request for each saved entry, using that entry's username and token, then routes each
 * reply to the view. On success it fills the shared FYPOLoginUserInfo instance and passes it on.
 * Two specific status codes wipe both the stored and the in-memory user, and other failures show a
 * toast.
 */
package com.brivania.platform.oversea.login.autoLogin;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.oversea.base.FYPresenter;
import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;
import com.brivania.platform.oversea.http.FYPOHttpUtil;
import com.brivania.platform.oversea.localData.FYUserDataStorage;
import com.brivania.platform.oversea.util.FYToast;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginPresenter extends FYPresenter<AutoLoginContract.View> implements AutoLoginContract.Presenter {

    /**
     * 快速登录
     */
    @Override
    public void fastLogin() {
        new JSONObject();
        String userStr = FYUserDataStorage.getInstance().loadAllUsers();
        // With no stored user (the empty string left by clearLoginInfo), nothing is sent and the
        // view gets no callback.
        if (!FYStringUtils.isEmpty(userStr)) {
            JSONObject data = FYJSONUtils.jsonToJSONObject(userStr);
            String name = "";
            String token = "";
            try {
                // Keys are open ids as written by saveLoginUser. Because that method keeps only
                // one user, this loop normally sends a single request.
                Iterator<String> iterator = data.keys();
                while (iterator.hasNext()) {
                    String userId = iterator.next();
                    // getJSONObject throws if an entry is not an object, which ends the loop and
                    // skips any later users.
                    JSONObject user = data.getJSONObject(userId);
                    name = user.optString("username");
                    token = user.optString("token");
                    FYLog.d("name:"+name);
                    FYPOHttpUtil.getInstance().fastLogin(name, token, new FYVolley.FYVolleyResponse() {
                        @Override
                        public void onResponse(boolean connect, String resp, Map extra) {
                            // When connect is false, the view gets onErrorView after the
                            // network-error toast.
                            if(connect){
                                if (FYStringUtils.isEmpty(resp)) {
                                    FYToast.show(FYAPP.getInstance().getTopActivity(), FYResUtils.getStringRes(FYResUtils.getStringId("fy_net_error")));
                                    mView.onErrorView();
                                    return;
                                }
                                // An unparsable body reports both onErrorView and
                                // onLoginFalseView.
                                JSONObject model = FYJSONUtils.jsonToJSONObject(resp);
                                if (model == null) {
                                    mView.onErrorView();
                                    FYToast.show(FYAPP.getInstance().getTopActivity(), FYResUtils.getStringRes(FYResUtils.getStringId("fy_net_error")));
                                    mView.onLoginFalseView(resp);
                                    return;
                                }
                                JSONObject data = model.optJSONObject("data");
                                // optInt gives 0 for a missing or non-numeric status, so a reply
                                // with no status but with a data object counts as success. For
                                // example, {"status":3110617} becomes "3110617" and takes the
                                // branch below.
                                String status = String.valueOf(model.optInt("status"));
                                FYLog.d(status);
                                if ("0".equals(status) && data != null) {
                                    // The shared instance is updated in place, and a missing
                                    // is_trial is stored as "0".
                                    FYPOLoginUserInfo loginUserInfo = FYPOLoginUserInfo.getInstance();
                                    loginUserInfo.setUnionId(data.optString("union_id"));
                                    loginUserInfo.setIsTrial(String.valueOf(data.optInt("is_trial")));
                                    loginUserInfo.setOpenId(data.optString("open_id"));
                                    loginUserInfo.setToken(data.optString("token"));
                                    loginUserInfo.setUsername(data.optString("username"));
                                    mView.onLoginSuccess(loginUserInfo);
                                } else if ("3110604".equals(status)) {
                                    // 清空本地用户数据
                                    FYUserDataStorage.getInstance().clearLoginInfo();
                                    // Along with the storage wipe just above, the in-memory user
                                    // is cleared too, so neither copy survives a rejected saved
                                    // login.
                                    FYPOLoginUserInfo.getInstance().clearUserInfo();
                                    mView.onLoginFalseView(resp);
                                } else if ("3110617".equals(status)) {
                                    // 清空本地用户数据
                                    FYUserDataStorage.getInstance().clearLoginInfo();
                                    FYPOLoginUserInfo.getInstance().clearUserInfo();
                                    mView.onLoginFalseView(resp);
                                } else {
                                    // optString yields "" when message is absent, so the toast can
                                    // be blank.
                                    String message = String.valueOf(model.optString("message"));
                                    FYToast.show(FYAPP.getInstance().getTopActivity(), "" + message);
                                    mView.onLoginFalseView(resp);
                                }
                            } else {
                                FYToast.show(FYAPP.getInstance().getTopActivity(), FYResUtils.getStringRes(FYResUtils.getStringId("fy_net_error")));
                                mView.onErrorView();
                            }

                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
