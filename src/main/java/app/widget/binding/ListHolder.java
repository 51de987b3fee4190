package app.widget.binding;

import app.widget.base.GenericBase;
import app.widget.base.callback.BaseListener;

/**
 * ListHolder
 *
 */
public class ListHolder extends GenericBase<Object> implements BaseListener {

}
