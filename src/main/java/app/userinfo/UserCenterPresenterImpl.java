/*
 * Refreshes the shared user-center info by fetching the user details for the current login token
 * and copying the reply's data fields into FYPOUserCenterInfo. It calls nothing on its TipView.
 * Every failure path only shows a toast, using the server message when there is one and otherwise
 * the text built from the response headers. It checks for a missing data object before it checks
 * the status, so a reply without data shows a toast even when its status is "0".
 */
package app.userinfo;

import app.oversea.mvp.GenericBase;
import app.oversea.mvp.contract.TipView;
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

public class UserCenterPresenterImpl extends GenericBase<TipView> implements UserCenterPresenterApi {

    @Override
    public void refreshUserInfo() {

        HttpRequestHelper
                .getInstance()
                .fetchUserDetail(FYPOLoginUserInfo.getInstance().getToken(), new FYVolley.FYVolleyResponse() {
                    @Override
                    public void onResponse(boolean isOk, String content, Map headers) {

                        // Built up front from the reply headers so that every failure branch can
                        // show its data value as fallback text.
                        FYNetErrorResponse errorResponse = new FYNetErrorResponse(headers, true);

                        if (isOk) {

                            if (FYStringUtils.isEmpty(content)) {
                                FYBaseToast.show(errorResponse.getDataValue());
                                return;
                            }

                            JSONObject response = FYJSONUtils.jsonToJSONObject(content);

                            if (response == null) {
                                FYBaseToast.show(errorResponse.getDataValue());
                                return;
                            }

                            JSONObject data = response.optJSONObject("data");
                            // optInt returns 0 when status is absent or not numeric, so such a
                            // reply counts as status "0" and succeeds whenever data is present.
                            String status = String.valueOf(response.optInt("status"));
                            // optString gives an empty string for a missing message, which sends
                            // the check below to the header-based text.
                            String message = String.valueOf(response.optString("message"));

                            if (data == null) {

                                if (FYStringUtils.isEmpty(message)) {

                                    FYBaseToast.show(errorResponse.getDataValue());

                                } else {

                                    FYBaseToast.show(message);

                                }


                                return;
                            }

                            if ("0".equals(status)) {
                                // Each field is copied into the shared info object.
                                // is_facebook_bind goes through optInt, so a missing value is
                                // stored as "0". is_google_bind and enable_unbind are kept as
                                // their raw strings, which are empty when missing.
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

                            } else if ("3110617".equals(status)
                                    || "3110604".equals(status)) {

                                // Status 3110617 or 3110604 shows the server message, the same
                                // text the final branch shows for any other non-zero status.
                                FYBaseToast.show("" + message);

                            } else {
                                FYBaseToast.show(message);
                            }

                        } else {
                            // When isOk is false, the body is not read and only the header-based
                            // text is shown.
                            FYBaseToast.show(errorResponse.getDataValue());
                        }
                    }
                });
    }
}
