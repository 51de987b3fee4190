/*
 * Sends the signed-in user's clause acknowledgement and reports back to the view. userAck takes
 * the token from the login-info instance, passes it with a callback to the HTTP helper's
 * clauseAck, and that callback invokes the view's clauseAck.
 */
package com.brivania.platform.oversea.usercenter.clauseackdialog;

import com.brivania.core.volley.FYVolley;
import com.brivania.platform.oversea.base.FYPresenter;
import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;
import com.brivania.platform.oversea.http.FYPOHttpUtil;

import java.util.Map;

public class FYClauseAckTipPresenter extends FYPresenter<FYClauseAckTipContract.View>
        implements FYClauseAckTipContract.TPresenter {

    @Override
    public void userAck() {
        // The token is read each time userAck runs, so it reflects the login state held at that
        // moment.
        String token = FYPOLoginUserInfo.getInstance().getToken();
        FYPOHttpUtil.getInstance().clauseAck(token, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String response, Map headers) {
                // Calls the view whatever the outcome; isSuccess and response are not checked.
                mView.clauseAck();
            }
        });
    }
}
