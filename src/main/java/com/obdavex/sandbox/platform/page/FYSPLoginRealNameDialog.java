/*
 * Collects a real name and an ID number in a dialog that cannot be cancelled, and submits them for
 * real-name verification. onCreateView picks the layout from the configured orientation and binds
 * the views. It also reads the isForce and isTwoRealName arguments and adds text watchers that set
 * the submit button's enabled state and background from both fields. onClick handles two cases.
 * The back controls either ask for confirmation and then log out, or report a cancel. The submit
 * button validates the input and passes it to RealNameManager, whose callback updates the shared
 * login user info and notifies the registered platform listener.
 */
package com.obdavex.sandbox.platform.page;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavex.sandbox.platform.FYSandboxPlatform;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPPlatConfig;
import com.obdavex.sandbox.platform.bean.FYSPRealnameCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.obdavex.sandbox.platform.listener.FYSPRealNameViewControl;
import com.obdavex.sandbox.platform.manager.RealNameManager;
import com.obdavex.sandbox.platform.swtichaacounttip.FYSPSwitchAccountTip;
import com.obdavex.sandbox.platform.task.EditTextHelper;
import com.obdavex.sandbox.platform.task.ToastHelper;
import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

/**
 * Must be shown with an arguments Bundle holding the string keys isForce and isTwoRealName,
 * because onCreateView calls getArguments() directly. A missing key reads as null and behaves like
 * any value other than "1".
 */
public class FYSPLoginRealNameDialog extends DialogFragment implements View.OnClickListener {

     EditText nameInput;
     EditText idInput;
    Button sureButton;

    private ImageView backButton;

   private  RelativeLayout ivBackLayout;

   private  TextView titleText;

    /**
     * Read from the arguments in onCreateView. A value of "1" makes the back controls show the
     * logout confirmation instead of reporting a cancel.
     */
    private  String isForce;

    /**
     * A value of "1" switches the title text and the back icon, and, like isForce, sends back
     * presses to the logout confirmation.
     */
    private String   isTwoRealName;

    public FYSPLoginRealNameDialog() {
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base DialogFragment builds the dialog. The title feature is requested here because
        // it must come before the content is set, and the fragment view is attached to the dialog
        // only later.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        //去掉Dialog的头部。
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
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
        // The layout is resolved by name at run time through FYResUtils. An orientation value of
        // "0" swaps in the alternate layout; any other value, including null, keeps the default.
        int layoutId = FYResUtils.getLayoutId("fysp_portrait_realname");
        if ("0".equals((FYSPPlatConfig.getInstance().getOrientation()))) {
            layoutId = FYResUtils.getLayoutId("fy_landuserceter_realname");
        }
        View view = inflater.inflate(layoutId, container, false);
        isForce = getArguments().getString("isForce");
        nameInput = view.findViewById(FYResUtils.getId("et_real_name"));
        idInput = view.findViewById(FYResUtils.getId("et_verified_id"));
        ivBackLayout = view.findViewById(FYResUtils.getId("iv_back_relayout"));
        backButton = view.findViewById(FYResUtils.getId("iv_back"));
        sureButton = view.findViewById(FYResUtils.getId("rl_sure"));
        titleText=view.findViewById(FYResUtils.getId("fysp_realname_text"));
        backButton.setOnClickListener(this);
        ivBackLayout.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The button is enabled and turns red only when the name is non-empty and the ID
                // field holds exactly 18 characters, counted without trimming. For example, a
                // 17-character ID leaves it disabled and gray.
                if(editable.toString().length() != 0){
                    if(idInput.getText().toString().length() != 0 && idInput.getText().toString().length() == 18){
                        sureButton.setEnabled(true);
                        sureButton.setBackgroundResource(FYResUtils.getDrawableId("fysp_login_red_button"));
                    }else{
                        sureButton.setEnabled(false);
                        sureButton.setBackgroundResource(FYResUtils.getDrawableId("fysp_login_gray_button"));
                    }
                }else{
                    sureButton.setEnabled(true);
                    sureButton.setBackgroundResource(FYResUtils.getDrawableId("fysp_login_gray_button"));
                }
            }
        });
        idInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The ID length is counted after trimming, so 18 characters with spaces around
                // them still count as 18. The button turns red only if the name field is also
                // non-empty.
                if(editable.toString().length() != 0 && editable.toString().trim().length() == 18 ){
                    if(nameInput.getText().toString().length() != 0 ){
                        sureButton.setEnabled(true);
                        sureButton.setBackgroundResource(FYResUtils.getDrawableId("fysp_login_red_button"));
                    }else{
                        sureButton.setEnabled(false);
                        sureButton.setBackgroundResource(FYResUtils.getDrawableId("fysp_login_gray_button"));
                    }
                }else{
                    sureButton.setEnabled(true);
                    sureButton.setBackgroundResource(FYResUtils.getDrawableId("fysp_login_gray_button"));
                }
            }
        });
        backButton.setImageResource(FYResUtils.getDrawableId("fysp_real_loginclose"));
        FYAPP.getInstance().getApplication();
        // Only the name field gets a length filter from EditTextHelper; the ID field has none
        // here.
        EditTextHelper.installLengthFilter(nameInput);

        isTwoRealName = getArguments().getString("isTwoRealName");
        // "1" selects the second-verification title and a back-arrow icon. Any other value shows
        // the standard title and replaces the icon with the close image again.
        if ("1".equals(isTwoRealName)) {
            titleText.setText(FYResUtils.getStringId("fysp_realnameinfo7"));
            backButton.setImageResource(FYResUtils.getDrawableId("fysp_backbuttonnormal"));
        } else {
            titleText.setText(FYResUtils.getStringId("fysp_realnameinfo4"));
            backButton.setImageResource(FYResUtils.getDrawableId("fysp_real_loginclose"));
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == FYResUtils.getId("iv_back") || id == FYResUtils.getId("iv_back_relayout")) { // 返回
            if ("1".equals(isForce) || "1".equals(isTwoRealName)) {
                // 确认后退出当前账号
                Bundle extras = new Bundle();
                extras.putString("title", "提示消息");
                extras.putString("content", "确定退出当前账号吗？");
                // A new tip fragment is built on every tap. Its confirm callback finishes the host
                // activity first and then logs out through the platform singleton.
                FYSPSwitchAccountTip switchAccountTip = new FYSPSwitchAccountTip();
                switchAccountTip.setArguments(extras);
                switchAccountTip.listener = new FYSPSwitchAccountTip.SwitchConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        getActivity().finish();
                        FYSandboxPlatform.getInstance().logout();
                    }
                };
                // show() can throw, for instance once the activity state has been saved. The
                // exception is swallowed, so in that case no tip appears and this dialog stays
                // open.
                try {
                    if (!switchAccountTip.isAdded())
                        switchAccountTip.show(getFragmentManager(), "");
                } catch (Exception e) {
                }

            } else {
                // In non-forced mode, back reports status 310402 to the listener, if one is
                // registered, and closes the top activity.
                FYSPRealnameCallbackInfo realnameCallbackInfo = new FYSPRealnameCallbackInfo();
                realnameCallbackInfo.setStatus(FYSPResponse.REALNAME_CANCEL);
                if (FYSPListenerHolder.getInstence().getListener() != null) {
                    FYSPListenerHolder.getInstence().getListener().realnameCallback(realnameCallbackInfo);
                }
                // This finishes whatever activity FYAPP reports as topmost, which need not be the
                // one returned by getActivity().
                FYAPP.getInstance().getTopActivity().finish();
            }

        } else if (id == FYResUtils.getId("rl_sure")) {// 确定
            // Disabled before validation to block double submits. Every early return must
            // re-enable it.
            sureButton.setEnabled(false);
            // Both values are trimmed before validation and submission, so surrounding spaces
            // never reach submitCertificate.
            String realName = nameInput.getText().toString().trim();
            String idCard = idInput.getText().toString().trim();
            if (FYStringUtils.isEmpty(realName)) {
                ToastHelper.show("请输入正确的姓名");
                sureButton.setEnabled(true);
                return;
            }

            if (FYStringUtils.isEmpty(idCard)) {
                ToastHelper.show("身份证号位数不正确");
                sureButton.setEnabled(true);
                return;
            }
            // Only lengths below 18 are rejected here. A longer ID, such as 19 characters, passes
            // to submitCertificate unchanged.
            if (idCard.length() < 18) {
                ToastHelper.show("身份证号位数不正确");
                sureButton.setEnabled(true);
                return;
            }
            // The callback re-enables the button for every response, so a failed submission can be
            // tried again.
            RealNameManager.getInstance().submitCertificate(realName, idCard, new FYSPRealNameViewControl() {
                @Override
                public void realNameCallBack(FYSPResponse response) {
                    sureButton.setEnabled(true);
                    int statusCode = response.getStatus();
                    // Comparing the string form with "0" is the same as testing statusCode == 0.
                    if ("0".equals(String.valueOf(statusCode))) {
                        String age = String.valueOf(response.getDataValue("age"));
                        FYSPRealnameCallbackInfo realnameCallbackInfo = new FYSPRealnameCallbackInfo();
                        realnameCallbackInfo.setAge(age);
                        realnameCallbackInfo.setBirthday("");
                        // Remaining and total time are fixed at "3600" and the birthday is empty;
                        // only the age comes from the response.
                        realnameCallbackInfo.setRemainTime("3600");
                        realnameCallbackInfo.setTotalTime("3600");
                        // The shared login user info is updated before the listener runs. A
                        // listener that reads it therefore sees the new age, the certificate flag
                        // "0" and the name.
                        FYSPLoginUserInfo.getInstence().setAge(age);
                        FYSPLoginUserInfo.getInstence().setIsCertificate("0");
                        FYSPLoginUserInfo.getInstence().setIdNoUserName(realName);
                        realnameCallbackInfo.setStatus(0);
                        if (FYSPListenerHolder.getInstence().getListener() != null) {
                            FYSPListenerHolder.getInstence().getListener().realnameCallback(realnameCallbackInfo);
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    } else {
                        sureButton.setEnabled(true);
                    }
                }
            });
        }
    }
}
