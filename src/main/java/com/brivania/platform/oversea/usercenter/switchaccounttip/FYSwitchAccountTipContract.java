/*
 * Declares an empty view and presenter pair for a switch-account tip; neither interface adds any
 * methods beyond its base type.
 */
package com.brivania.platform.oversea.usercenter.switchaccounttip;

import com.brivania.platform.oversea.base.view.IFYPresenter;
import com.brivania.platform.oversea.base.view.IFYView;

public interface FYSwitchAccountTipContract {

    interface View extends IFYView {

    }

    interface TPresenter extends IFYPresenter<View> {

    }
}
