/*
 * Collects a name and an identity number in a modal dialog opened with uuid, open_id and union_id
 * arguments. onCreateView inflates the form, wires the check button and copies each non-empty
 * argument into its field. onCreateDialog stops outside taps from closing the dialog and, while
 * keyListenerDisabled is false, also blocks the back key. onClick reads both text inputs when the
 * check button is tapped.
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
import android.widget.EditText;

import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

public class FYANRealNameView extends DialogFragment implements View.OnClickListener {
    private EditText hint_real_name;
    private EditText hint_input_id_number;
    private Button namecheck;


    /**
     * Each id stays "" unless its argument is non-empty, so these fields are never null.
     */
    private String uuid = "";
    private String openId = "";
    private String unionId = "";

    /**
     * When true, onCreateDialog skips the back-key listener. Setting it only has an effect before
     * the dialog is created.
     */
    private boolean keyListenerDisabled = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View
    onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(FYResUtils.getLayoutId("fy_adniaddiction_view"), container, false);
        hint_real_name = view.findViewById(FYResUtils.getId("hint_real_name"));
        hint_input_id_number = view.findViewById(FYResUtils.getId("hint_input_id_number"));
        namecheck = view.findViewById(FYResUtils.getId("namecheck"));
        namecheck.setOnClickListener(this);

        // The keys use underscores ("open_id", "union_id"), matching the bundle that
        // FYRealNameTipView builds.
        if (!FYStringUtils.isEmpty(getArguments().getString("uuid"))){
            uuid = getArguments().getString("uuid");
        }

        if (!FYStringUtils.isEmpty(getArguments().getString("open_id"))){
            openId = getArguments().getString("open_id");
        }

        if (!FYStringUtils.isEmpty(getArguments().getString("union_id"))){
            unionId = getArguments().getString("union_id");
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == FYResUtils.getId("namecheck")){
            // The text is taken exactly as typed in the two inputs.
            String real_name = hint_real_name.getText().toString();
            String real_IDNo = hint_input_id_number.getText().toString();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        if (!keyListenerDisabled) {
            // Swallow the back key so the dialog cannot be dismissed with it
            dialog.setOnKeyListener((dialogInterface, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN
            );
        }
        return dialog;
    }


}
