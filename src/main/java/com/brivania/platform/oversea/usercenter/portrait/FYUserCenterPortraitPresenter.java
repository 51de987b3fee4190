/*
 * Drives the portrait user-center screen by sending token-based requests through the HTTP helper
 * and turning each JSON reply into one view callback. getUserinfo and the two unbind methods share
 * one path: an empty or unparsable reply becomes an error, status 0 is success, status 3110617 or
 * 3110604 sends the view to logout, and any other status toasts the server message and reports an
 * error. Successful detail replies are copied into the shared user-center info instance before the
 * view sees them. The view field comes from FYPresenter, so a view must be attached before any
 * reply arrives.
 */
package com.brivania.platform.oversea.usercenter.portrait;

import android.os.Bundle;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.oversea.base.FYPresenter;
import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;
import com.brivania.platform.oversea.bean.FYPOUserCenterInfo;
import com.brivania.platform.oversea.http.FYPOHttpUtil;
import com.brivania.platform.oversea.util.FYToast;

import java.util.Map;

import org.json.JSONObject;

public class FYUserCenterPortraitPresenter extends FYPresenter<FYUserCenterPortaitContract.View>
        implements FYUserCenterPortaitContract.Presenter {


    /**
     * Uses the token stored in the login-info instance rather than taking one as a parameter,
     * unlike the unbind and logout methods.
     */
    @Override
    public void getUserinfo() {

        FYPOHttpUtil.getInstance().userCenterDetail(FYPOLoginUserInfo.getInstance().getToken(), new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String response, Map headers) {
                FYLog.d(response);
                if (isSuccess) {
                    // A successful transport with an empty body is still an error, and the view is
                    // told without a toast.
                    if (FYStringUtils.isEmpty(response)) {
                        mView.onErrView();
                        return;
                    }
                    JSONObject object = FYJSONUtils.jsonToJSONObject(response);
                    if (null == object) {
                        mView.onErrView();
                        return;
                    }
                    JSONObject data = object.optJSONObject("data");
                    // The int status becomes its decimal string, for example 3110617 becomes
                    // "3110617", so it can be matched against the string literals below.
                    String status = String.valueOf(object.optInt("status"));
                    // optString gives an empty string when message is absent, so the toast in the
                    // final branch can show blank text.
                    String msg = String.valueOf(object.optString("message"));
                    // Status codes arrive as ints; optInt yields 0 when "status" is absent or
                    // non-numeric, so a missing status with data is treated as success here.
                    if ("0".equals(status) && data != null) {

                        // The instance from getInstance is updated in place, so fields left unset
                        // by this reply keep their earlier values.
                        FYPOUserCenterInfo userCenterInfo = FYPOUserCenterInfo.getInstance();
                        userCenterInfo.setFbNickName(String.valueOf(data.optString("facebook_nickname")));
                        userCenterInfo.setGpNickName(String.valueOf(data.optString("google_nickname")));
                        // This flag is read as an int and stored as its string, so 1 becomes "1"
                        // and a missing value becomes "0". The Google flag below is read as a raw
                        // string, so a missing value there becomes empty.
                        userCenterInfo.setIsFBBind(String.valueOf(data.optInt("is_facebook_bind")));
                        userCenterInfo.setUsername(data.optString("username"));
                        userCenterInfo.setIsGPBind(data.optString("is_google_bind"));
                        userCenterInfo.setEnableUnbind(data.optString("enable_unbind"));

                        mView.onUserInfo(userCenterInfo);

                    } else if ("3110617".equals(status) || "3110604".equals(status)) {
                        // Both listed status codes lead to the same logout view with an empty
                        // message.
                        mView.onlogoutView("");
                    } else {
                        FYToast.show(FYAPP.getInstance().getTopActivity(), msg);
                        mView.onErrView();
                    }
                } else {
                    // A transport failure reaches the view as an error, with no toast.
                    mView.onErrView();
                }

            }
        });

    }

    /**
     * Unbinds the Google account for the given token. Unlike getUserinfo, every error path here
     * shows the fy_net_error string or the server message as a toast before telling the view.
     */
    @Override
    public void gpUnbind(String token) {

        FYPOHttpUtil.getInstance().googleUnbind(token, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String response, Map headers) {

                if (isSuccess) {

                    if (FYStringUtils.isEmpty(response)) {
                        FYToast.show(FYAPP.getInstance().getTopActivity(),
                                FYResUtils.getStringRes(FYResUtils.getStringId("fy_net_error")));
                        mView.onErrView();
                        return;
                    }

                    JSONObject object = FYJSONUtils.jsonToJSONObject(response);
                    if (null == object) {
                        FYToast.show(FYAPP.getInstance().getTopActivity(),
                                FYResUtils.getStringRes(FYResUtils.getStringId("fy_net_error")));
                        mView.onErrView();
                        return;
                    }
                    // The returned object is not kept; only status and message are read from this
                    // reply.
                    object.optJSONObject("data");
                    String status = String.valueOf(object.optInt("status"));
                    String msg = String.valueOf(object.optString("message"));
                    // The confirmation text is looked up before the status is known, whichever
                    // branch runs.
                    String msgShow = FYResUtils.getStringRes(
                            FYResUtils.getStringId("fy_un_bind_info"));
                    if ("0".equals(status)) {
                        FYToast.show(FYAPP.getInstance().getTopActivity(), msgShow);
                        // The view is handed an empty Bundle, so on success it receives no extra
                        // data.
                        Bundle bundle = new Bundle();
                        mView.onChangeView(bundle);

                    } else if ("3110617".equals(status) || "3110604".equals(status)) {
                        mView.onlogoutView("");
                    } else {
                        FYToast.show(FYAPP.getInstance().getTopActivity(), msg);
                        mView.onErrView();
                    }
                } else {
                    // On transport failure only a toast appears; the view gets no callback, unlike
                    // the empty or unparsable reply cases above.
                    FYToast.show(FYAPP.getInstance().getTopActivity(),
                            FYResUtils.getStringRes(FYResUtils.getStringId("fy_net_error")));
                }

            }
        });

    }


    /**
     * Follows the same steps as gpUnbind, including the status mapping and toasts, but sends the
     * request through fbUnBind.
     */
    @Override
    public void fbUnbind(String token) {
        FYPOHttpUtil.getInstance().fbUnBind(token, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String response, Map headers) {
                if (isSuccess) {

                    if (FYStringUtils.isEmpty(response)) {
                        FYToast.show(FYAPP.getInstance().getTopActivity(),
                                FYResUtils.getStringRes(FYResUtils.getStringId("fy_net_error")));
                        mView.onErrView();
                        return;
                    }

                    JSONObject object = FYJSONUtils.jsonToJSONObject(response);
                    if (null == object) {
                        FYToast.show(FYAPP.getInstance().getTopActivity(),
                                FYResUtils.getStringRes(FYResUtils.getStringId("fy_net_error")));
                        mView.onErrView();
                        return;
                    }
                    object.optJSONObject("data");
                    String status = String.valueOf(object.optInt("status"));
                    String msg = String.valueOf(object.optString("message"));
                    String msgShow = FYResUtils.getStringRes(
                            FYResUtils.getStringId("fy_un_bind_info"));
                    if ("0".equals(status)) {
                        FYToast.show(FYAPP.getInstance().getTopActivity(), msgShow);
                        Bundle bundle = new Bundle();
                        mView.onChangeView(bundle);
                    } else if ("3110617".equals(status) || "3110604".equals(status)) {
                        mView.onlogoutView("");
                    } else {
                        FYToast.show(FYAPP.getInstance().getTopActivity(), msg);
                        mView.onErrView();
                    }
                } else {
                    FYToast.show(FYAPP.getInstance().getTopActivity(),
                            FYResUtils.getStringRes(FYResUtils.getStringId("fy_net_error")));
                }
            }
        });
    }

    /**
     * The callback body is empty, so the logout outcome never reaches the view.
     */
    @Override
    public void logout(String token) {
        FYPOHttpUtil.getInstance().logout(token, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String response, Map headers) {
            }
        });
    }
}
