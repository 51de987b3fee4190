/*
 * Shows a modal message dialog whose title, body text and confirm button visibility come from the
 * fragment's argument bundle. onCreateDialog builds a titleless window that ignores outside taps
 * and the back key. onCreateView inflates the layout, finds views by resource name at runtime and
 * applies the arguments. onClick closes the dialog when the confirm button is pressed. Arguments
 * must be set before the fragment is shown, because onCreateView reads them without a null check.
 */
package com.brivania.antiaddiction.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

public class FYANAlertView extends DialogFragment implements View.OnClickListener {
    private TextView tv_title;
    private TextView tv_content;
    private Button msure;

    @Override
    public void onClick(View view) {
        // Resource ids are looked up by name at runtime, so this match works only if the inflated
        // layout declares a view named "msure".
        int id = view.getId();
        if (id == FYResUtils.getId("msure")){
            // dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss throws
            // once the host activity has saved its state.
            this.dismissAllowingStateLoss();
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
        // Swallow the back key so the dialog cannot be dismissed with it
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
        );
        return dialog;
    }

    @Override
    public View
    onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(FYResUtils.getLayoutId("fy_adniaddiction_alterview"), container, false);
        tv_title = view.findViewById(FYResUtils.getId("tv_title"));
        tv_content = view.findViewById(FYResUtils.getId("tv_content"));
        msure = view.findViewById(FYResUtils.getId("msure"));
        msure.setOnClickListener(this);

        // A missing title keeps whatever text the layout itself defines.
        if (getArguments().getString("title") != null){
            tv_title.setText(getArguments().getString("title"));
        }

        if (getArguments().getString("content") != null){
            tv_content.setText(getArguments().getString("content"));
        }

        // Only the exact string "1" shows the button. "0", "true", an empty string or a missing
        // key all hide it with GONE, so it takes no layout space.
        String isVisable =  getArguments().getString("isVisable");
        if (!FYStringUtils.isEmpty(isVisable)){
            if ("1".equals(isVisable)){
                msure.setVisibility(View.VISIBLE);
            } else {
                msure.setVisibility(View.GONE);
            }
        } else {
            msure.setVisibility(View.GONE);
        }

        return view;
    }


}
