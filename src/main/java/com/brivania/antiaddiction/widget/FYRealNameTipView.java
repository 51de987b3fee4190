/*
 * Prompts the player to verify their real name and lets them continue or postpone. onCreateView
 * fills the title and content from the arguments and stores uuid, openId and unionId. In onClick,
 * the confirm button closes this dialog and opens FYANRealNameView with those ids, while the later
 * button only closes it. onCreateDialog makes the dialog ignore outside taps and the back key.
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

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

public class FYRealNameTipView extends DialogFragment implements View.OnClickListener {


    private TextView tv_title;
    private TextView tv_content;
    private Button nextime;
    private Button msure;


    /**
     * Default to "" so the ids forwarded in onClick are never null, even when the arguments omit
     * them.
     */
    private String uuid = "";
    private String openId = "";
    private String unionId = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View
    onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(FYResUtils.getLayoutId("fy_adniaddiction_tipview"), container, false);
        tv_title = view.findViewById(FYResUtils.getId("tv_title"));
        tv_content = view.findViewById(FYResUtils.getId("tv_content"));
        msure = view.findViewById(FYResUtils.getId("msure"));
        nextime = view.findViewById(FYResUtils.getId("nextime"));

        msure.setOnClickListener(this);
        nextime.setOnClickListener(this);

        if (getArguments().getString("title") != null){
            tv_title.setText(getArguments().getString("title"));
        }

        if (getArguments().getString("content") != null){
            tv_content.setText(getArguments().getString("content"));
        }

        if (!FYStringUtils.isEmpty(getArguments().getString("uuid"))){
            uuid = getArguments().getString("uuid");
        }

        // These are read with camel-case keys ("openId", "unionId") but forwarded under "open_id"
        // and "union_id", the keys that FYANRealNameView reads.
        if (!FYStringUtils.isEmpty(getArguments().getString("openId"))){
            openId = getArguments().getString("openId");
        }

        if (!FYStringUtils.isEmpty(getArguments().getString("unionId"))){
            unionId = getArguments().getString("unionId");
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == FYResUtils.getId("msure")){
            // This dialog is dismissed first, so only the verification form stays on screen. The
            // state-loss variant tolerates an activity whose state is already saved.
            FYRealNameTipView.this.dismissAllowingStateLoss();

            FYANRealNameView fyanRealNameView = new FYANRealNameView();
            Bundle bundle = new Bundle();
            bundle.putString("uuid",uuid);
            bundle.putString("open_id",openId);
            bundle.putString("union_id",unionId);
            fyanRealNameView.setArguments(bundle);
            if (!fyanRealNameView.isAdded()) {
                // The form is shown through the top activity from FYAPP, not through this
                // fragment's own host. Because the tag is empty, it cannot later be found by a
                // meaningful tag.
                fyanRealNameView.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
            }

        } else if (id == FYResUtils.getId("nextime")) {
            // Closes without opening the form or storing the choice.
            FYRealNameTipView.this.dismissAllowingStateLoss();
        }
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
}
