package app.usercenter.clause;

import app.oversea.mvp.contract.TipView;

/**
 * 用户协议页面结果回调.
 */
public interface ClauseAckView extends TipView {
    /**
     * 用户同意协议后回调
     */
    void onClauseAccepted();
}
