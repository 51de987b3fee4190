/*
 * Shows a real-name verification dialog that collects a name and an 18-character ID number and
 * submits them through RealNameManager. Two text watchers keep the confirm button enabled with a
 * red background only when the name is non-empty and the ID is 18 characters. Otherwise the button
 * is disabled and gray. On a success status, the submission callback reports the result to the
 * registered platform listener and stores age, name and certification flag on the shared
 * FYSPLoginUserInfo singleton. It then sends the same "RealBackPortraitCenter" Bundle that the
 * back controls send to ActivityHolder's callback.
 */
package com.obdavex.sandbox.platform.page;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPPlatConfig;
import com.obdavex.sandbox.platform.bean.FYSPRealnameCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.manager.ActivityHolder;
import com.obdavex.sandbox.platform.manager.RealNameManager;
import com.obdavex.sandbox.platform.task.EditTextHelper;
import com.obdavex.sandbox.platform.task.ToastHelper;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.obdavex.sandbox.platform.listener.FYSPRealNameViewControl;
import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

/**
 * 实名认证
 */
public class FYSPUserRealNameDialog extends DialogFragment implements OnClickListener {

	/**
	 * Package-private view references, assigned in onCreateView and read by the anonymous watchers
	 * and the submission callback, so they are null until the view exists.
	 */
	EditText realNameInput;
	EditText idCardInput;
	Button sureButton;
	private ImageView backButton;
	private RelativeLayout backLayout;


	/**
	 * DialogFragment is recreated by the framework through a public no-argument constructor, so
	 * this one must stay.
	 */
	public FYSPUserRealNameDialog() {
	}
		/**
		 * Builds a title-less dialog that outside touches and the Back key cannot dismiss.
		 */
		@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes the Back key-down so the dialog does not handle it;
				// every other key and action returns false and takes the default path.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					return true;
				} else {
					return false; // 默认返回 false
				}
			}

		});
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int layout_fysp_portrait_realname = FYResUtils
				.getLayoutId("fysp_portrait_realname");
		// An orientation of "0" selects the landscape layout; any other value, including null,
		// inflates the portrait layout.
		View rootView = inflater.inflate("0".equals(FYSPPlatConfig.getInstance().getOrientation())?FYResUtils.getLayoutId("fy_landuserceter_realname"):layout_fysp_portrait_realname, container, false);

		realNameInput = rootView.findViewById(FYResUtils
				.getId("et_real_name"));
		idCardInput = rootView.findViewById(FYResUtils
				.getId("et_verified_id"));
		backLayout = rootView.findViewById(FYResUtils.getId("iv_back_relayout"));
		backButton = rootView.findViewById(FYResUtils.getId("iv_back"));
		sureButton = rootView.findViewById(FYResUtils.getId("rl_sure"));

		// All three click targets share onClick, which tells them apart by view id.
		backButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		sureButton.setOnClickListener(this);

		// 输入控制 上一个条件都满足
		realNameInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// With a name typed, an ID field of 17 characters leaves the button gray and
				// disabled, and exactly 18 makes it red and enabled. The ID length is not trimmed
				// here.
				if(s.toString().length() != 0){
					if(idCardInput.getText().toString().length() != 0){
						if(idCardInput.getText().toString().length() == 18){
							sureButton.setEnabled(true);
							sureButton.setBackgroundResource(FYResUtils.getDrawableId("fysp_login_red_button"));  
						}else{
							sureButton.setEnabled(false);
							sureButton.setBackgroundResource(FYResUtils.getDrawableId("fysp_login_gray_button"));  
						}
					
					}else{
						sureButton.setEnabled(false);
						sureButton.setBackgroundResource(FYResUtils.getDrawableId("fysp_login_gray_button")); 
					}
				}else{
					sureButton.setEnabled(false);
					sureButton.setBackgroundResource(FYResUtils.getDrawableId("fysp_login_gray_button"));  
				}
				
			}
		});

		// 输入控制 上一个条件都满足
		idCardInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The ID is trimmed before the 18 check, so 18 digits plus a trailing space still
				// enable the button when a name is present.
				if(s.toString().length() != 0){
					if(s.toString().trim().length() == 18){
						if(realNameInput.getText().toString().length() != 0){
							sureButton.setEnabled(true);
							sureButton.setBackgroundResource(FYResUtils.getDrawableId("fysp_login_red_button"));  
						}else{
							sureButton.setEnabled(false);
							sureButton.setBackgroundResource(FYResUtils.getDrawableId("fysp_login_gray_button")); 
						}
					}else{
						sureButton.setEnabled(false);
						sureButton.setBackgroundResource(FYResUtils.getDrawableId("fysp_login_gray_button")); 
					
					}
				}else{
					sureButton.setEnabled(false);
					sureButton.setBackgroundResource(FYResUtils.getDrawableId("fysp_login_gray_button"));  
				}	
			}
		});

		int backDrawableId = FYResUtils.getDrawableId("fysp_backbuttonnormal");
		// The back icon comes from code rather than from the layout.
		backButton.setImageResource(backDrawableId);

		FYAPP.getInstance().getApplication();
		EditTextHelper.installLengthFilter(realNameInput);

		return rootView;
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		// 返回
		if (id == FYResUtils.getId("iv_back") || id == FYResUtils.getId("iv_back_relayout")) {
			
			// Back sends the same bindType Bundle as a successful submission and leaves the dialog
			// open; the receiver decides what happens next.
			Bundle args = new Bundle();
			args.putString("bindType", "RealBackPortraitCenter");
			ActivityHolder.getInstance().callback.onResult(args);
		}
		// 下一步
		else if (id == FYResUtils.getId("rl_sure")) {
			// Disabling first blocks repeat taps. On the early returns below it stays disabled
			// until a text change runs a watcher again.
			sureButton.setEnabled(false);
			String realName = realNameInput.getText().toString().trim();
			String idCard = idCardInput.getText().toString().trim();

			// Both values are trimmed, so an all-space name counts as empty and shows the toast.
			if (FYStringUtils.isEmpty(realName)) {
				ToastHelper.show("请输入正确的姓名");
				return;
			}

			if (FYStringUtils.isEmpty(idCard)) {
				ToastHelper.show("身份证号位数不正确");
				return;
			}

			// After trimming, IDs shorter than 18 characters return without a message. Longer ones
			// go on to submission.
			if (idCard.length() < 18) {
				sureButton.setEnabled(false);
				return;
			}

			RealNameManager.getInstance().submitCertificate(realName, idCard,
					new FYSPRealNameViewControl() {

						@Override
						public void realNameCallBack(FYSPResponse response) {
							// The button is re-enabled for any response; statuses other than "0"
							// do nothing else.
							sureButton.setEnabled(true);
							String status = String.valueOf(response
									.getStatus());
							// String.valueOf makes the check independent of the status type; only
							// a value printing as "0" counts as success.
							if ("0".equals(status)) {

								// If getDataValue returns null, age becomes the string "null".
								String age = String.valueOf(response.getDataValue("age"));
									
								// Only age varies. Birthday is empty, remaining and total time are
								// both "3600", and status is 0.
								FYSPRealnameCallbackInfo realNameResult = new FYSPRealnameCallbackInfo();
								realNameResult.setAge(age);
								realNameResult.setBirthday("");
								realNameResult.setRemainTime("3600");
								realNameResult.setTotalTime("3600");
								realNameResult.setStatus(0);

								// The platform listener is optional and is skipped when none is
								// registered.
								if (FYSPListenerHolder.getInstence()
										.getListener() != null) {
									FYSPListenerHolder.getInstence()
											.getListener()
											.realnameCallback(realNameResult);
								}

								// The certification flag "0" and the verified name and age are
								// written to the shared user singleton before the caller is
								// notified.
								FYSPLoginUserInfo.getInstence().setAge(age);
								FYSPLoginUserInfo.getInstence().setIdNoUserName(realName);
								FYSPLoginUserInfo.getInstence().setIsCertificate("0");

								if (ActivityHolder.getInstance().callback != null) {
									Bundle args = new Bundle();
									args.putString("bindType", "RealBackPortraitCenter");
									ActivityHolder.getInstance().callback.onResult(args);
								}
							}
						}
					});
		}
	}
}
