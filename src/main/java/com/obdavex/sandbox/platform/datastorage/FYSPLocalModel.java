/*
 * Stores the logged-in user and starts the real-name flow after a login. setLoginInfo saves the
 * user through FYSPUserDataStorage. If a platform listener is registered, it then either hands off
 * to FYSPRealNameManager or shows an under-age tip, and finally reports status 0 through
 * loginCallback. isExistAutoLoginUser lets the login entry point choose the auto-login dialog.
 */
package com.obdavex.sandbox.platform.datastorage;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdavex.sandbox.platform.api.ISPLocalModel;
import com.obdavex.sandbox.platform.bean.FYSPLoginCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPUserInfo;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.obdavex.sandbox.platform.manager.FYSPRealNameManager;
import com.obdavex.sandbox.platform.page.FYSPRealNameTip;
import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;

import java.util.List;

public class FYSPLocalModel implements ISPLocalModel{
	
	private static FYSPLocalModel mLocalModel;
	
	private SharedPreferences sp;
	
	private List<FYSPUserInfo> historyUsers;

	/**
	 * Creates the single instance on first use.
	 */
	public static FYSPLocalModel getInstance(){
		if(mLocalModel==null){
			mLocalModel = new FYSPLocalModel();
		}
		return mLocalModel;
	}
	
	private FYSPLocalModel(){
		if(sp==null){
			sp = FYAPP.getInstance().getApplication().getSharedPreferences("FYSPPlatform", Context.MODE_PRIVATE);
		}
	}
		
	
	@Override
	public void setLoginInfo(FYSPLoginUserInfo userInfo, boolean hasSkip){
		
		FYSPUserDataStorage.getInstance().saveUser(userInfo);
		
		String age = userInfo.getAge();
		
		// Any value other than "0", including null, counts as already verified.
		boolean hasDoRealName = "0".equals(userInfo.getIsCertificate())?false:true;
		
		if(FYSPListenerHolder.getInstence().getListener() != null){
			FYSPLoginCallbackInfo info = new FYSPLoginCallbackInfo();
			info.setStatus(0);
			info.setUserId(String.valueOf(userInfo.getUserId()));
			info.setToken(String.valueOf(userInfo.getToken()));
			info.setAge(userInfo.getAge());
		
			FYLog.d(userInfo.getToken());
			
			String orderUserID = userInfo.getUserId();
			// loginRealName runs its play-time check synchronously, so the listener receives
			// realnameCallback before the loginCallback below.
			if(!hasDoRealName){
				FYSPRealNameManager.getInstance().loginRealName(orderUserID,hasSkip);
			}else{
				// For verified users, hasSkip suppresses the under-age tip.
				if(!hasSkip){
					showRealNameTip(age);
				}
			}
			FYSPListenerHolder.getInstence().getListener().loginCallback(info);
		}
		
	}

	@Override
	public boolean isExistAutoLoginUser() {
		List<FYSPUserInfo> list = FYSPUserDataStorage.getInstance().getAllUser();
		return !FYStringUtils.isEmpty(list);
	}
	
	
	private void showRealNameTip(String age){
		try {
			int intAge = Integer.valueOf(age);
			// Only ages 1 to 17 show the tip: "16" shows it, while "18" or "0" does not. A
			// non-numeric age throws inside the try, so nothing is shown.
			if(intAge>0&&intAge<18){
				FYSPRealNameTip dialog = new FYSPRealNameTip();
				dialog.setOnContinueCancelClick(new FYSPRealNameTip.OnContinueCancelClick() {
					
					@Override
					public void onContinueClicked() {
					}
					
					@Override
					public void onCancelClicked() {
						
					}
				});
				dialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
			}
		} catch (Exception e) {
		}
	}

}
