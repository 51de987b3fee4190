/*
 * Binds the user-center presenter to its view; getUserInfo has an empty body, so calling it sends
 * nothing and updates no view.
 */
package com.brivania.platform.oversea.usercenter;

import com.brivania.platform.oversea.base.FYPresenter;

public class FYUserCenterPresenter extends FYPresenter<FYUserCenterContract.View>
        implements FYUserCenterContract.Presenter {


    @Override
    public void getUserInfo() {

    }
}
