package app.widget.binding;

import app.oversea.mvp.GenericBase;
import app.oversea.mvp.contract.BaseListener;
import app.oversea.mvp.contract.TipView;

/**
 * ListHolder
 *
 */
public class ListHolder extends GenericBase<TipView> implements BaseListener {

}
