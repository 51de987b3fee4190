/*
 * Presents a real-name prompt with a confirm button and two close controls, and passes the user's
 * choice to an optional RealNameTipListener before dismissing itself. The back key and outside
 * touches are blocked, so these controls are the only way out.
 */
package com.obdavex.sandbox.platform.page;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivania.core.utils.FYResUtils;

public class FYSPRealNameTip extends DialogFragment implements View.OnClickListener {

    /**
     * The caller sets this before showing the dialog. It may be null, in which case the buttons
     * only dismiss the dialog.
     */
    public  RealNameTipListener listener;
    private  RelativeLayout closeLayout;


    private Button sureButton;
    private ImageView closeButton;
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The listener runs before dismissAllowingStateLoss, and that call also works after the
        // host's state has been saved.
        if(id == FYResUtils.getId("zoom_sure")){
            if(listener!=null){
                listener.onConfirm();
            }
            dismissAllowingStateLoss();
        }else if (id == FYResUtils.getId("fysp_frist_close") || id == FYResUtils.getId("fysp_login_close_relayout")) {
            if(listener!=null){
                listener.onClose();
            }
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The only reason you might override this method when using onCreateView() is
        // to modify any dialog characteristics. For example, the dialog includes a
        // title by default, but your custom layout might not need it. So here you can
        // remove the dialog title, but you must call the superclass to get the Dialog.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        // The transparent background leaves only the inflated layout's own drawing visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    /*
                     * 屏蔽点击系统手机回退按钮。
                     */
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(FYResUtils.getLayoutId("fysp_realname_tip"), container, false);
         closeButton = view.findViewById(FYResUtils.getId("fysp_frist_close"));

        closeButton.setOnClickListener(this);

         closeLayout=view.findViewById(FYResUtils.getId("fysp_login_close_relayout"));

        closeLayout.setOnClickListener(this);
        sureButton = view.findViewById(FYResUtils.getId("zoom_sure"));
        sureButton.setOnClickListener(this);
        return view;
    }

/**
 * onConfirm fires for the zoom_sure button and onClose for either close view. Both are called only
 * from onClick, so a dismissal from anywhere else calls neither.
 */
public  interface  RealNameTipListener{

    void onConfirm();

    void onClose();
}

}
