/*
 * Shows an account-switch prompt with confirm and cancel buttons, filled from the "title",
 * "content", "btntitle" and "isShowBtn" arguments. Confirm calls the public listener, if one was
 * assigned, and then dismisses. Cancel only dismisses. The window has no title or background and
 * ignores Back and outside touches.
 */
package com.obdavex.sandbox.platform.swtichaacounttip;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

/**
 * 切换账号弹插
 */
public class FYSPSwitchAccountTip extends DialogFragment implements OnClickListener {
    private TextView titleView;
    private TextView contentView;

    /**
     * Assigned directly by the caller before showing; when null, confirm only dismisses.
     */
    public SwitchConfirmCallback listener;

    private Button cancelButton;
    private Button sureButton;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A transparent background lets the layout's own rounded or custom shape show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Consumes Back on key-down only; other keys and the key-up are left to default
                // handling.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int layout_fysp_usercenter_swtich = FYResUtils
                .getLayoutId("fysp_usercenter_swtich");
        View rootView = inflater.inflate(layout_fysp_usercenter_swtich,
                container, false);

        // 获得titleView与contentView，并加载不同类型内容
        titleView = rootView.findViewById(FYResUtils.getId("tv_title"));
        contentView = rootView.findViewById(FYResUtils.getId("tv_content"));
        cancelButton = rootView.findViewById(FYResUtils
                .getId("zoom_cancel"));
        sureButton = rootView
                .findViewById(FYResUtils.getId("zoom_sure"));
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // getArguments() must be non-null, so the caller has to set arguments before the fragment
        // is shown.
        String askTemp = getArguments().getString("title");
        if (askTemp != null) {
            titleView.setText(askTemp);
        }

        String contentTemp = getArguments().getString("content");
        if (contentTemp != null) {
            contentView.setText(contentTemp);
        }

        String btntitle = getArguments().getString("btntitle");
        if (!FYStringUtils.isEmpty(btntitle)) {
            sureButton.setText(btntitle);
        }

        String isShowBtn = getArguments().getString("isShowBtn");
        // "0" hides cancel and removes its space, leaving a single confirm button; empty, null or
        // any other value keeps both.
        if (!FYStringUtils.isEmpty(isShowBtn) && "0".equals(isShowBtn)) {
            cancelButton.setVisibility(View.GONE);
        }

        return rootView;
    }

    public void onClick(View v) {
        int id = v.getId();

        if (id == FYResUtils.getId("zoom_sure")) {
            // The listener runs before dismissal, so it still sees the dialog attached.
            if (listener != null) {
                listener.onConfirm();
            }
            dismissAllowingStateLoss();
        } else if (id == FYResUtils.getId("zoom_cancel")) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Also used as the callback type in FYSPPayStateDialog; its single method takes no data, so
     * confirm carries no result.
     */
    public interface SwitchConfirmCallback {
        void onConfirm();
    }

}
