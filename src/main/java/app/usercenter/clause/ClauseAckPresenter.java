package app.usercenter.clause;

import app.oversea.mvp.GenericBase;
import app.oversea.mvp.contract.BaseListener;

/**
 * 用户弹框代理.
 */
public class ClauseAckPresenter extends GenericBase<ClauseAckView> implements BaseListener {

}
