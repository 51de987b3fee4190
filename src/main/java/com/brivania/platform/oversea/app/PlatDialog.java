package com.brivania.platform.oversea.app;

import app.oversea.mvp.contract.BaseListener;

import com.brivania.platform.oversea.base.FYBaseDialog;

/**
 * Adds nothing to FYBaseDialog; it only fixes the base type for this package.
 */
public abstract class PlatDialog<T extends BaseListener> extends FYBaseDialog<T> {

}
