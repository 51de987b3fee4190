/*
 * Offers three actions in a title-less dialog fragment: switch account, log out and close. Every
 * button click dismisses the dialog first. Switching then hands the call to
 * FYSandboxPlatform.switchAccount through a DelayedAction. Logging out sends a logout notice with
 * status 0 to the listener held by FYSPListenerHolder, if one is set. Closing does nothing more.
 */
package com.obdavex.sandbox.platform.page;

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

import com.obdavex.sandbox.platform.FYSandboxPlatform;
import com.obdavex.sandbox.platform.bean.FYSPLogoutCallbackInfo;
import com.obdavex.sandbox.platform.task.DelayedAction;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.brivania.core.utils.FYResUtils;

public class FYSPUserCenterDialog extends DialogFragment implements View.OnClickListener{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /*onCreateView*/
    private Button switchButton;
    private Button logoutButton;
    private Button exitButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The three buttons are looked up by resource name and must all exist in this layout,
        // because each gets this fragment as its click listener.
        View view = inflater.inflate(FYResUtils.getLayoutId("fysp_usercenter"), container, false);
        switchButton = view.findViewById(FYResUtils.getId("zoom_switch"));
        logoutButton = view.findViewById(FYResUtils.getId("zoom_logout"));
        exitButton = view.findViewById(FYResUtils.getId("zoom_exit"));
        switchButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        return view;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false); //注意：此处设置为true，则点击dialog弹框之外能关闭弹框

        // Only the back key's ACTION_DOWN is consumed (returns true); all other key events,
        // including its release, fall through to default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                }
                return false;
            }
        });
        return dialog;
    }


    /*OnClick*/
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == FYResUtils.getId("zoom_switch")) {
            // The dialog is dismissed at once, and the switch itself is deferred to a
            // DelayedAction task rather than called here.
            dismissAllowingStateLoss();
            DelayedAction delayedAction = new DelayedAction();
            delayedAction.task = new DelayedAction.DialogTask() {
                @Override
                public void run() {
                    FYSandboxPlatform.getInstance().switchAccount();
                }
            };
            // The task and the delay of 1000 are both assigned before start() is called, so the
            // DelayedAction has everything it needs when it begins.
            delayedAction.delay = 1000L;
            delayedAction.start();
        } else if (id == FYResUtils.getId("zoom_logout")) {
            dismissAllowingStateLoss();
            // The logout notice is built and sent only when a listener is registered; otherwise
            // logging out just closes the dialog.
            if (FYSPListenerHolder.getInstence().getListener() != null) {
                FYSPLogoutCallbackInfo callbackInfo = new FYSPLogoutCallbackInfo();
                callbackInfo.setStatus(0);
                FYSPListenerHolder.getInstence().getListener().logoutCallback(callbackInfo);
            }
        } else if (id == FYResUtils.getId("zoom_exit")) {
            // Exit only closes the dialog, with no callback or state change.
            dismissAllowingStateLoss();
        }
    }

}
