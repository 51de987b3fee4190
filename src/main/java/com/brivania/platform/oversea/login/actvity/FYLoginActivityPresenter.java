/*
 * Presenter for the activity contract; all behaviour comes unchanged from FYPresenter.
 */
package com.brivania.platform.oversea.login.actvity;

import com.brivania.platform.oversea.base.FYPresenter;

public class FYLoginActivityPresenter extends FYPresenter<FYLoginActivityContract.View> implements FYLoginActivityContract.Presenter {
}
