/*
 * Binds a module's method list to rows inflated from a caller-given layout. For each row it checks
 * FYDLogService's shared history for calls logged under the module key plus the method name. The
 * history is read on every getView, so a row's key appears once a call has been logged and the
 * list redraws.
 */
package com.brivania.debuger.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.model.FYDMethodInfo;
import com.brivania.debuger.service.FYDLogService;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a module's registered methods: "methodename" shows the display name and the method,
 * "methodtmodule" the key of the method's logged calls, or nothing when it has none.
 */
public class FYDebugerListAdapter extends BaseAdapter {

    private List<FYDMethodInfo> mList;
    /**
     * Prefix of the history key, joined directly to the method name with no separator.
     */
    private String mModuleKey;
    /**
     * Row layout resource; it must contain TextViews with ids "methodtmodule" and "methodename"
     * for getView to fill.
     */
    private int mItemViewId;

    public FYDebugerListAdapter(List<FYDMethodInfo> list, String moduleKey, int itemViewId) {
        mList = list;
        mModuleKey = moduleKey;
        mItemViewId = itemViewId;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with attachToRoot false because the ListView attaches the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(mItemViewId, parent, false);
        }
        FYDMethodInfo info = mList.get(position);
        // FYDebugger.log files each call under module + method
        String key = mModuleKey + info.getMethod();
        // Example: module key "gamereport" and method "track" look up "gamereporttrack"; a null or
        // empty list leaves the module label blank.
        ArrayList<?> logs = FYDLogService.getInstance().getArrayListHashMap().get(key);
        ((TextView) convertView.findViewById(FYResUtils.getId("methodtmodule"))).setText(logs == null || logs.isEmpty() ? "" : key);
        ((TextView) convertView.findViewById(FYResUtils.getId("methodename"))).setText(info.getMethodName() + "(" + info.getMethod() + ")");
        return convertView;
    }
}
