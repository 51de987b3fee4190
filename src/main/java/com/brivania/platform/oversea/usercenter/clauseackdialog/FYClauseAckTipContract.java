/*
 * Declares the two halves of a clause acknowledgement exchange: a presenter action userAck and a
 * view callback clauseAck that any implementing view must provide.
 */
package com.brivania.platform.oversea.usercenter.clauseackdialog;

import com.brivania.platform.oversea.base.view.IFYPresenter;
import com.brivania.platform.oversea.base.view.IFYView;

public interface FYClauseAckTipContract {

    interface View extends IFYView {
        void clauseAck();
    }

    interface TPresenter extends IFYPresenter<FYClauseAckTipContract.View> {
        void userAck();
    }
}
