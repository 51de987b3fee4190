package app.widget.holder;

import app.oversea.mvp.GenericBase;
import app.oversea.mvp.contract.BaseListener;
import app.oversea.mvp.contract.TipView;

/**
 * ObjectHolder.java
 *
 */
public class ObjectHolder extends GenericBase<TipView> implements BaseListener {

}
