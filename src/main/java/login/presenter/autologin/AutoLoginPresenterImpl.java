/*
 * Logs in again from the session that SessionManager stored under FYPO3LoginUserData, a JSON
 * object keyed by open id whose entries hold a username and a token. Each entry sends one token
 * login through HttpRequestHelper.loginWithToken, and the callback for that login updates the
 * shared FYPOLoginUserInfo and the view. Because saveUser keeps a single user, this is normally
 * one request; several entries would each send a request and each call back the view. With no
 * stored data, the method returns without any request or view callback.
 */
package login.presenter.autologin;

import app.oversea.mvp.GenericBase;
import app.oversea.net.HttpRequestHelper;
import com.brivania.core.base.FYAPP;
import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYNetworkUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;
import login.session.SessionManager;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc:自动登录的Presenter
 */
public class AutoLoginPresenterImpl extends GenericBase<AutoLoginView> implements AutoLoginPresenter {

    @Override
    public void autoLogin() {
        // The key must match the one SessionManager writes; clearUser stores an empty string,
        // which the check below treats as no session.
        String sessionData = SessionManager.getInstance().storage.getString("FYPO3LoginUserData");
        if (!FYStringUtils.isEmpty(sessionData)) {
            //如果sessionData有数据
            JSONObject sessionJSONObj = FYJSONUtils.jsonToJSONObject(sessionData);
            try {
                Iterator iterator = sessionJSONObj.keys();
                while (iterator.hasNext()) {
                    // getJSONObject throws when an entry is not an object, which ends the loop;
                    // the catch below only prints the error, so the remaining entries are skipped
                    // and the view hears nothing about them.
                    JSONObject userDataJSONObj = sessionJSONObj.getJSONObject((String) iterator.next());
                    // These keys match the ones saveUser writes; a missing key yields an empty
                    // string, which is still sent.
                    final String username = userDataJSONObj.optString("username");
                    final String token = userDataJSONObj.optString("token");
                    //发送登录请求
                    HttpRequestHelper.getInstance().loginWithToken(username, token, new FYVolley.FYVolleyResponse() {
                        @Override
                        public void onResponse(boolean success, String result, Map headers) {
                            FYNetErrorResponse response = new FYNetErrorResponse(headers, true);
                            if (success) {
                                if (FYStringUtils.isEmpty(result)) {
                                    FYBaseToast.show(response.getDataValue());
                                    view.onLoginFailed();
                                    return;
                                }
                                JSONObject dataJsonObject = FYJSONUtils.jsonToJSONObject(result);
                                // An unparsable body triggers both failure callbacks, with
                                // onLoginFailed first.
                                if (dataJsonObject == null) {
                                    view.onLoginFailed();
                                    FYBaseToast.show(response.getDataValue());
                                    view.onLoginFailedWithMessage(result);
                                } else {
                                    String message = String.valueOf(dataJsonObject.optString("message"));
                                    JSONObject loginData = dataJsonObject.optJSONObject("data");
                                    // The data check comes before the status check, so any reply
                                    // without data, whatever its status, takes this path and the
                                    // view gets the raw body.
                                    if (loginData == null) {
                                        if (FYStringUtils.isEmpty(message)) {
                                            FYBaseToast.show(response.getDataValue());
                                        }else {
                                            FYBaseToast.show(message);
                                        }
                                        view.onLoginFailedWithMessage(result);
                                        return;
                                    }
                                    String status = String.valueOf(dataJsonObject.optInt("status"));
                                    // For example, status 0 with data holding union_id, open_id,
                                    // token and username stores them in the shared user info, and
                                    // a missing is_trial becomes the text 0.
                                    if ("0".equals(status)) {
                                        FYPOLoginUserInfo fypoLoginInfo = FYPOLoginUserInfo.getInstance();
                                        fypoLoginInfo.setUnionId(loginData.optString("union_id"));
                                        fypoLoginInfo.setIsTrial(String.valueOf(loginData.optInt("is_trial")));
                                        fypoLoginInfo.setOpenId(loginData.optString("open_id"));
                                        fypoLoginInfo.setToken(loginData.optString("token"));
                                        fypoLoginInfo.setUsername(loginData.optString("username"));
                                        view.onLoginSuccess(fypoLoginInfo);
                                    } else if ("3110604".equals(status)) {
                                        SessionManager.getInstance().clearUser();
                                        FYPOLoginUserInfo.getInstance().clearUserInfo();
                                        FYBaseToast.show("" + message);
                                        view.onLoginFailedWithMessage(result);
                                    } else if ("3110617".equals(status)) {
                                        SessionManager.getInstance().clearUser();
                                        FYPOLoginUserInfo.getInstance().clearUserInfo();
                                        FYBaseToast.show("" + message);
                                        view.onLoginFailedWithMessage(result);
                                    } else if ("3110609".equals(status)) {
                                        FYBaseToast.show("" + message);
                                        view.onLoginFailedWithMessage(result);
                                    } else {
                                        FYBaseToast.show("" + message);
                                        view.onLoginFailedWithMessage(message);
                                    }
                                }
                            } else {
                                // On a transport failure, the toast uses the network-error text
                                // when the device has no network and the generic text otherwise;
                                // the view then gets onLoginFailed without a message.
                                if (!FYNetworkUtils.isNetworkAvailable(FYAPP.getInstance().getApplication())) {
                                    FYBaseToast.show(response.getNetErrorDataValue());

                                } else {
                                    FYBaseToast.show(response.getDataValue());
                                }
                                view.onLoginFailed();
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
