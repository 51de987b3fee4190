/*
 * A modal confirmation dialog fragment for a payment-limit prompt. The caller fills title, content
 * and callback, and the view shows them. The single confirm button dismisses the dialog and then
 * notifies the callback.
 */
package com.brivania.antiaddiction.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brivania.core.utils.FYResUtils;

/**
 * Uses the OnConfirmListener declared in FYANAntiTimeDialog, so one listener type serves both
 * dialogs.
 */
public class FYANAntiPayDialog extends DialogFragment implements View.OnClickListener {
    //提示标题
    public String title;
    //提示信息
    public String content;
    //确认回调
    public FYANAntiTimeDialog.OnConfirmListener callback;
    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;

    @Override
    public void onClick(View v) {
        // The button id is resolved by name at runtime through FYResUtils, so the layout must
        // contain a view named msure.
        if (v.getId() == FYResUtils.getId("msure")) {
            this.dismissAllowingStateLoss();
            // Dismissal happens before the callback, and callback must be assigned before the
            // button is pressed or this call fails.
            callback.onConfirm();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside touches do not close the dialog, and the key listener below consumes the back
        // key's down event, which leaves the confirm button as the user's way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == android.view.KeyEvent.ACTION_DOWN) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(FYResUtils.getLayoutId("fy_adniaddtionpay_view"), container, false);
        titleView = view.findViewById(FYResUtils.getId("tv_title"));
        contentView = view.findViewById(FYResUtils.getId("tv_content"));
        confirmButton = view.findViewById(FYResUtils.getId("msure"));
        confirmButton.setOnClickListener(this);
        // title and content are read only here, so they must be set before the view is created;
        // changes made afterwards are not shown.
        contentView.setText(content);
        titleView.setText(title);
        return view;
    }

}
