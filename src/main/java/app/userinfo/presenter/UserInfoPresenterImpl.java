/*
 * Loads the user-center info for the current login token, copies the reply's data into the shared
 * FYPOUserCenterInfo and tells the UserInfoCallback view the outcome. Each reply ends in exactly
 * one view call. It calls onSuccess with the filled info, onErrorMessage with an empty string for
 * two specific status codes, or onFailure for every other case. Each non-success call is paired
 * with a toast.
 */
package app.userinfo.presenter;

import app.oversea.mvp.GenericBase;
import app.oversea.net.HttpRequestHelper;

import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;
import com.brivania.platform.oversea.bean.FYPOUserCenterInfo;

import java.util.Map;

import org.json.JSONObject;

public class UserInfoPresenterImpl extends GenericBase<UserInfoCallback> implements UserInfoPresenter {

    @Override
    public void loadUserInfo() {

        HttpRequestHelper
                .getInstance()
                .fetchUserDetail(FYPOLoginUserInfo.getInstance().getToken(), new FYVolley.FYVolleyResponse() {
                    @Override
                    public void onResponse(boolean isOk, String content, Map headers) {

                        FYNetErrorResponse errorResponse = new FYNetErrorResponse(headers, true);

                        if (isOk) {

                            // An empty body counts as failure. Its toast text comes from the reply
                            // headers, since there is no body message to show.
                            if (FYStringUtils.isEmpty(content)) {
                                view.onFailure();
                                FYBaseToast.show(errorResponse.getDataValue());
                                return;
                            }

                            JSONObject response = FYJSONUtils.jsonToJSONObject(content);

                            if (response == null) {
                                FYBaseToast.show(errorResponse.getDataValue());
                                view.onFailure();
                                return;
                            }

                            JSONObject data = response.optJSONObject("data");
                            // optInt returns 0 when status is missing or not numeric. A body such
                            // as {"data":{...}} with no status therefore counts as success.
                            String status = String.valueOf(response.optInt("status"));
                            String message = String.valueOf(response.optString("message"));

                            // A missing data object gets no separate branch here. With status "0"
                            // it falls to the last branch and ends in onFailure with a toast of
                            // the message.
                            if ("0".equals(status) && data != null) {
                                FYPOUserCenterInfo userCenterInfo = FYPOUserCenterInfo.getInstance();

                                // FBName
                                userCenterInfo.setFbNickName(String.valueOf(data.optString("facebook_nickname")));
                                // GPName
                                userCenterInfo.setGpNickName(String.valueOf(data.optString("google_nickname")));
                                // FB是否绑定
                                userCenterInfo.setIsFBBind(String.valueOf(data.optInt("is_facebook_bind")));
                                // username
                                userCenterInfo.setUsername(data.optString("username"));
                                // gp是否绑定
                                userCenterInfo.setIsGPBind(data.optString("is_google_bind"));
                                // gp是否可解绑
                                userCenterInfo.setEnableUnbind(data.optString("enable_unbind"));

                                // The view receives the object from
                                // FYPOUserCenterInfo.getInstance() that was just filled.
                                view.onSuccess(userCenterInfo);
                            } else if ("3110617".equals(status)
                                    || "3110604".equals(status)) {

                                FYBaseToast.show("" + message);
                                // For these two codes the view gets an empty string, and the
                                // server message reaches the user only through the toast.
                                view.onErrorMessage("");
                            } else {
                                FYBaseToast.show(message);
                                view.onFailure();
                            }

                        } else {
                            // When isOk is false, the body is not read: the header-based text is
                            // shown and the view gets onFailure.
                            FYBaseToast.show(errorResponse.getDataValue());
                            view.onFailure();
                        }
                    }
                });
    }
}
