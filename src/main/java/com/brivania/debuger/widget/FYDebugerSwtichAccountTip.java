/*
 * Shows a titleless two-button confirmation dialog whose texts come from the argument Bundle keys
 * "title", "content" and "btntitle". onCreateView inflates the layout, then initView binds the
 * views and initData fills them. A click on either button calls the matching OnContinueCancelClick
 * method, if one is set, and then dismisses the dialog.
 */
package com.brivania.debuger.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

public class FYDebugerSwtichAccountTip extends DialogFragment implements View.OnClickListener
{
    private TextView mTvTitle;
    private TextView mTvContent;
    private Button   mZoomCancel;
    private Button   mZoomSure;

    /**
     * When null, both buttons still dismiss the dialog, just without a callback.
     */
    private OnContinueCancelClick continueCancelClick;
    
    @Override
    public void onClick(View v) {
        // Ids are resolved by resource name at runtime, so they are compared in an if chain; a
        // click on any other view leaves the dialog open.
        int id = v.getId();
        if (id == FYResUtils.getId("zoom_sure")) {
            if (continueCancelClick != null) {
                continueCancelClick.onContinueClicked();
            }
            dismissAllowingStateLoss();
        } else if (id == FYResUtils.getId("zoom_cancel")) {
            if (continueCancelClick != null) {
                continueCancelClick.onCancelClicked();
            }
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(FYResUtils.getLayoutId("fy_debuger_swtich"), container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);//点击对话框外部不关闭
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key-down keeps back from closing the dialog; with outside
                // touches also ignored, only the two buttons can dismiss it.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    public void initView(View view) {
        mTvTitle = view.findViewById(FYResUtils.getId("tv_title"));
        // Hidden here, so a "title" argument applied later in initData changes the text but never
        // shows it.
        mTvTitle.setVisibility(View.GONE);
        mTvContent = view.findViewById(FYResUtils.getId("tv_content"));
        mZoomCancel = view.findViewById(FYResUtils.getId("zoom_cancel"));
        mZoomSure = view.findViewById(FYResUtils.getId("zoom_sure"));
        mZoomSure.setOnClickListener(this);
        mZoomCancel.setOnClickListener(this);
    }

    public void initData() {
        // Arguments must be set before the view is created, because getArguments() is used here
        // without a null check.
        String title = getArguments().getString("title");
        if (title != null) {
            mTvTitle.setText(title);
        }
        String content = getArguments().getString("content");
        if (content != null) {
            mTvContent.setText(content);
        }
        String btntitle = getArguments().getString("btntitle");
        // Title and content are written whenever non-null, even if empty; an empty btntitle
        // instead keeps the layout's default button label.
        if (!FYStringUtils.isEmpty(btntitle)) {
            mZoomSure.setText(btntitle);
        }
    }
    
    /**
     * 设置继续取消对话框监听
     */
    public void setOnContinueCancelClick(OnContinueCancelClick continueCancelClick) {
        this.continueCancelClick = continueCancelClick;
    }
    /**
     * 继续取消对话框点击监听
     */
    public interface OnContinueCancelClick {
        /**
         * 继续按钮点击监听
         */
        void onContinueClicked();

        /**
         * 取消按钮点击监听
         */
        void onCancelClicked();
    }
}
