/*
 * Presenter for the switch-account tip that adds nothing to FYPresenter beyond tying it to that
 * tip's view type.
 */
package com.brivania.platform.oversea.usercenter.switchaccounttip;

import com.brivania.platform.oversea.base.FYPresenter;

public class FYSwitchAccountTipPresenter extends FYPresenter<FYSwitchAccountTipContract.View>
        implements FYSwitchAccountTipContract.TPresenter {
}
