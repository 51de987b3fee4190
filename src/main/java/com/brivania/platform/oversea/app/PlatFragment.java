/*
 * Adds nothing to FYBaseFragment; subclasses still supply createPresenter and any interface
 * methods left open.
 */
package com.brivania.platform.oversea.app;

import app.oversea.mvp.contract.BaseListener;

import com.brivania.platform.oversea.base.FYBaseFragment;

public abstract class PlatFragment<T extends BaseListener> extends FYBaseFragment<T> {

}
