package com.brivania.platform.oversea.app;

import app.oversea.mvp.contract.BaseListener;

import com.brivania.platform.oversea.base.FYBaseActivity;

/**
 * Adds nothing to FYBaseActivity; it only fixes the base type for this package.
 */
public abstract class PlatActivity<T extends BaseListener> extends FYBaseActivity<T> {

}
