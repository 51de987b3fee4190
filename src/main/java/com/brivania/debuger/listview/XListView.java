package com.brivania.debuger.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The debugger's lists, inflated from its layouts.
 */
public class XListView extends ListView {

    /**
     * Only the attribute constructor exists, so this list can only be inflated from a layout, not
     * built in code.
     */
    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
