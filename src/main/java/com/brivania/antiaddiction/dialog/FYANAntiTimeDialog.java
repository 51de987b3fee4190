/*
 * A modal dialog fragment for a play-time prompt that mirrors the payment dialog but inflates its
 * own layout and declares the OnConfirmListener that both dialogs use. The caller sets title,
 * content and callback, and pressing confirm dismisses the dialog and then calls the callback.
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

public class FYANAntiTimeDialog extends DialogFragment implements View.OnClickListener {
    //提示标题
    public String title;
    //提示信息
    public String content;
    //确认回调
    public OnConfirmListener callback;
    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;

    @Override
    public void onClick(View v) {
        // Matches the clicked view against the msure id looked up by name, the same id that
        // onCreateView binds this listener to.
        if (v.getId() == FYResUtils.getId("msure")) {
            this.dismissAllowingStateLoss();
            // Runs after dismissAllowingStateLoss, which does not throw if state was already
            // saved; a null callback here fails with an exception.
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
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key's ACTION_DOWN so pressing back does not
                // close the dialog; other keys and actions return false and get default handling.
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
        View view = inflater.inflate(FYResUtils.getLayoutId("fy_adniaddtiontime_view"), container, false);
        titleView = view.findViewById(FYResUtils.getId("tv_title"));
        contentView = view.findViewById(FYResUtils.getId("tv_content"));
        confirmButton = view.findViewById(FYResUtils.getId("msure"));
        confirmButton.setOnClickListener(this);
        // Text is copied into the views once here, so title and content must be assigned before
        // the fragment is shown.
        contentView.setText(content);
        titleView.setText(title);
        return view;
    }

    /**
     * A single callback fired when confirm is pressed; it takes no arguments, so listeners learn
     * nothing beyond the press itself.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }
}
