/*
 * Forwards the result of a clause acknowledgement request to the presenter's view, calling
 * onClauseAccepted for every response whatever its success flag or body.
 */
package app.usercenter.clause;

import com.brivania.core.volley.FYVolley;

import java.util.Map;

/**
 * 用户协议结果回调.
 */
public class ClauseAckResponseCallback implements FYVolley.FYVolleyResponse {

    public final ClauseAckPresenter presenter;

    public ClauseAckResponseCallback(ClauseAckPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(boolean success, String response, Map headers) {
        presenter.view.onClauseAccepted();
    }
}
