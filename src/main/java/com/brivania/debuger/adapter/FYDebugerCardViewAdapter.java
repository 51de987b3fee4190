/*
 * Turns a list of logged calls into plain-text cards for a ListView; each card is a TextView built
 * in code, with no layout inflated. The module label passed in picks the caption of the params
 * line. The adapter keeps the given list itself rather than a copy, so rows added to it show after
 * notifyDataSetChanged.
 */
package com.brivania.debuger.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivania.debuger.model.FYDebuggerLogInfo;

import java.util.ArrayList;

/**
 * One card per logged call: its parameters (a callback's are what it delivered), message, status
 * and time.
 */
public class FYDebugerCardViewAdapter extends BaseAdapter {

    private ArrayList<FYDebuggerLogInfo> mList;
    /**
     * Compared with "callbacklist" in getView; any other value, null included, labels the params
     * as call parameters.
     */
    private String mMethodModle;

    public FYDebugerCardViewAdapter(ArrayList<FYDebuggerLogInfo> list, String methodmodle) {
        mList = list;
        mMethodModle = methodmodle;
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
        // A recycled row can be cast back because every row this adapter returns is a TextView.
        TextView card = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
        // Padding is in raw pixels, not dp, so cards look tighter on denser screens.
        card.setPadding(24, 16, 24, 16);
        FYDebuggerLogInfo info = mList.get(position);
        String paramsLabel = "callbacklist".equals(mMethodModle) ? "回调数据：" : "调用参数：";
        card.setText(paramsLabel + info.getParams() + "\n信息：" + info.getMessage()
                + "\n状态：" + info.getStatus() + "\n时间：" + info.getTime());
        return card;
    }
}
