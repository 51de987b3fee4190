package com.brivania.debuger.adapter;

import com.brivania.debuger.model.FYDMethodInfo;

import java.util.List;

/**
 * Rows of a module's registered callbacks; their calls are logged and keyed as the methods' are.
 */
public class FYDebugerCallBackAdapter extends FYDebugerListAdapter {

    /**
     * Same rows and log keys as FYDebugerListAdapter; only the type marks them as callbacks.
     */
    public FYDebugerCallBackAdapter(List<FYDMethodInfo> list, String moduleKey, int itemViewId) {
        super(list, moduleKey, itemViewId);
    }
}
