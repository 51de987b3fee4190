/*
 * A reusable confirmation dialog whose title, message, confirm label and cancel-button visibility
 * come from Bundle arguments. initView binds the views and buttons, and initData then applies the
 * arguments. Either button calls the matching method on the listener the caller assigned, if any,
 * and then closes the dialog.
 */
package com.brivania.platform.oversea.usercenter.switchaccounttip;

import app.oversea.mvp.contract.BaseListener;
import app.oversea.mvp.contract.TipView;
import app.widget.holder.ObjectHolder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.platform.oversea.app.PlatDialog;

public class FYSwitchAccountTip extends PlatDialog implements TipView, View.OnClickListener{


    public TextView titleView;
    public TextView contentView;
    public Button sureButton;
    public Button cancelButton;

    public SwitchAccountTipListener listener;

    @Override
    public void initData() {
        // Arguments must be set before the dialog is shown; a missing title or content key leaves
        // the layout's own text.
        String title = getArguments().getString("title");
        if (title != null) {
            titleView.setText(title);
        }
        String content = getArguments().getString("content");
        if (content != null) {
            contentView.setText(content);
        }
        String btnTitle = getArguments().getString("btntitle");
        // btntitle replaces the confirm label only when it is not empty.
        if(!FYStringUtils.isEmpty(btnTitle)){
            sureButton.setText(btnTitle);
        }
        String isShowBtn = getArguments().getString("isShowBtn");
        // Only isShowBtn "0" hides cancel, which leaves a single confirm button.
        if (!FYStringUtils.isEmpty(isShowBtn) && "0".equals(isShowBtn)) {
            cancelButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return FYResUtils.getLayoutId("fypo_usercenter_swtich");
    }

    @Override
    public BaseListener createPresenter() {
        return new ObjectHolder();
    }

    @Override
    public void initView(View containerView) {
        titleView = containerView.findViewById(FYResUtils.getId("tv_title"));
        contentView = containerView.findViewById(FYResUtils.getId("tv_content"));
        cancelButton = containerView.findViewById(FYResUtils.getId("zoom_cancel"));
        sureButton = containerView.findViewById(FYResUtils.getId("zoom_sure"));

        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener is optional; when it is null, both buttons just close the dialog.
        // dismissAllowingStateLoss avoids the exception that a plain dismiss throws after the host
        // has saved its state.
        if (v.getId() == FYResUtils.getId("zoom_sure")) {
            if (listener != null) {
                listener.onConfirm();
            }
            dismissAllowingStateLoss();
        }else if (v.getId() == FYResUtils.getId("zoom_cancel")) {
            if (listener != null) {
                listener.onCancel();
            }
            dismissAllowingStateLoss();
        }
    }

    /**
     * Callers implement this to react to the buttons: each click makes exactly one of these calls,
     * and the dialog closes right after it.
     */
    public interface SwitchAccountTipListener {
        void onConfirm();
        void onCancel();
    }
}
