package app.widget.holder;

import app.widget.base.GenericBase;
import app.widget.base.callback.BaseListener;

/**
 * ObjectHolder.java
 *
 */
public class ObjectHolder extends GenericBase<Object> implements BaseListener {

}
