/*
 * Pairs a login presenter type with its view, adding no methods to the base interfaces.
 */
package com.brivania.platform.oversea.login;

import com.brivania.platform.oversea.base.view.IFYPresenter;
import com.brivania.platform.oversea.base.view.IFYView;

public interface FYLoginContract {
    interface Presenter extends IFYPresenter<View> {

    }

    interface View extends IFYView {

    }
}
