/*
 * Fetches the logged-in user's account details with the stored token and routes the response to
 * the view. A successful result is written into the shared FYPOUserCenterInfo instance before
 * showUserInfo is called, so other readers of that instance see the new values. Failures end in a
 * toast and onLoadFailed, except two status codes that go to onAccountError.
 */
package app.usercenter.info;

import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;
import com.brivania.platform.oversea.bean.FYPOUserCenterInfo;

import java.util.Map;

import org.json.JSONObject;

import app.oversea.mvp.GenericBase;
import app.oversea.net.HttpRequestHelper;

/**
 * 用户中心代理实现.
 */
public class UserCenterPresenterImpl extends GenericBase<UserCenterView> implements UserCenterPresenter {

    @Override
    public void loadUserInfo() {
        HttpRequestHelper.getInstance().fetchUserDetail(FYPOLoginUserInfo.getInstance().getToken(), new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean success, String response, Map headers) {
                // Built up front from the headers so every failure branch can toast its data
                // value.
                FYNetErrorResponse errorResponse = new FYNetErrorResponse(headers, true);
                if (success) {
                    if (FYStringUtils.isEmpty(response)) {
                        view.onLoadFailed();
                        FYBaseToast.show(errorResponse.getDataValue());
                        return;
                    }
                    JSONObject json = FYJSONUtils.jsonToJSONObject(response);
                    // A body that does not parse as a JSON object gives null here and is handled
                    // like an empty one.
                    if (json == null) {
                        FYBaseToast.show(errorResponse.getDataValue());
                        view.onLoadFailed();
                        return;
                    }
                    JSONObject data = json.optJSONObject("data");
                    // optInt gives 0 when status is missing or not numeric, so such a body with
                    // data takes the success branch. Status 3110604 becomes the string "3110604".
                    String code = String.valueOf(json.optInt("status"));
                    String msg = String.valueOf(json.optString("message"));
                    // Both conditions are needed: status 0 with no data object falls to the last
                    // branch and calls onLoadFailed.
                    if ("0".equals(code) && data != null) {
                        FYPOUserCenterInfo info = FYPOUserCenterInfo.getInstance();
                        info.setFbNickName(String.valueOf(data.optString("facebook_nickname")));
                        info.setGpNickName(String.valueOf(data.optString("google_nickname")));
                        // The Facebook flag is read as a number and turned into text, so 1 becomes
                        // "1" and a missing key "0", while the Google flag below is read as text
                        // and gives "" when missing.
                        info.setIsFBBind(String.valueOf(data.optInt("is_facebook_bind")));
                        info.setUsername(data.optString("username"));
                        info.setIsGPBind(data.optString("is_google_bind"));
                        info.setEnableUnbind(data.optString("enable_unbind"));
                        view.showUserInfo(info);
                    } else if ("3110617".equals(code) || "3110604".equals(code)) {
                        FYBaseToast.show(msg);
                        // The toast shows the server message; the view gets an empty string.
                        view.onAccountError("");
                    } else {
                        FYBaseToast.show(msg);
                        view.onLoadFailed();
                    }
                } else {
                    FYBaseToast.show(errorResponse.getDataValue());
                    view.onLoadFailed();
                }
            }
        });
    }
}
