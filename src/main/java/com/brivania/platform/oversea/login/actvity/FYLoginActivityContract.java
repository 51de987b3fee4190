/*
 * Pairs a presenter type and a view type with no added methods; both nested interfaces are
 * package-private.
 */
package com.brivania.platform.oversea.login.actvity;

import com.brivania.platform.oversea.base.view.IFYPresenter;
import com.brivania.platform.oversea.base.view.IFYView;

public class FYLoginActivityContract {
    interface Presenter extends IFYPresenter<View> {

    }

    interface View extends IFYView {

    }

}
