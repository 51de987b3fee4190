/*
 * Presenter for the login contract, with all behaviour inherited from FYPresenter.
 */
package com.brivania.platform.oversea.login;

import com.brivania.platform.oversea.base.FYPresenter;

public class FYLoginPresenter extends FYPresenter<FYLoginContract.View> implements FYLoginContract.Presenter{
}
