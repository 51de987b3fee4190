/*
 * Pairs a user-center view that adds no methods of its own with a presenter that offers only
 * getUserInfo.
 */
package com.brivania.platform.oversea.usercenter;

import com.brivania.platform.oversea.base.view.IFYPresenter;
import com.brivania.platform.oversea.base.view.IFYView;

public class FYUserCenterContract {

    interface View extends IFYView {

    }

    interface Presenter extends IFYPresenter<View> {

        void getUserInfo();
    }
}
