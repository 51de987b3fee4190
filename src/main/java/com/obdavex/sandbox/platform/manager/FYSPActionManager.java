/*
 * Implements the SDK's public actions by routing them to dialogs, activities and the other
 * managers. doInit must come first. It registers the platform listener in FYSPListenerHolder,
 * which logout, login result delivery and the real-name flow all read. It also fetches the trial
 * time that FYSPRealNameManager uses as its play-time limit. Login, account switch and real-name
 * entry use FYSPLoginUserInfo's state to choose between the login dialog and the requested screen.
 */
package com.obdavex.sandbox.platform.manager;

import android.content.Intent;
import android.os.Bundle;

import com.obdavex.sandbox.platform.activity.FYSPUserCenterActivity;
import com.obdavex.sandbox.platform.api.IFYSPAction;
import com.obdavex.sandbox.platform.app.Navigater;
import com.obdavex.sandbox.platform.bean.FYSPInitCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPInitInfo;
import com.obdavex.sandbox.platform.bean.FYSPInitServerConfig;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPLogoutCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPPayInfo;
import com.obdavex.sandbox.platform.bean.FYSPUsercenterData;
import com.obdavex.sandbox.platform.datastorage.FYSPLocalModel;
import com.obdavex.sandbox.platform.datastorage.FYSPUserDataStorage;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.obdavex.sandbox.platform.listener.FYSPPlatformListener;
import com.obdavex.sandbox.platform.page.FYSPAutoLoginDialog;
import com.obdavex.sandbox.platform.page.FYSPLoginDialog;
import com.obdavex.sandbox.platform.page.FYSPPayDialog;
import com.obdavex.sandbox.platform.service.FYSPPlatformHttpUtil;
import com.obdavex.sandbox.platform.util.FYSPToastUtil;
import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.volley.FYVolley;

import java.util.Map;

import org.json.JSONObject;

public class FYSPActionManager implements IFYSPAction {
	
	@Override
	public void doInit(FYSPInitInfo mode, FYSPPlatformListener listener) {
		// The success callback fires before the listener is stored or the config is fetched.
		FYSPInitCallbackInfo info = new FYSPInitCallbackInfo();
		info.setStatus(0);
		if(listener != null){
			listener.initCallback(info);
		}
		
		//保存监听
		FYSPListenerHolder.getInstence().setListener(listener);
		
		// Without a listener the server configuration is never fetched, so the trial time stays
		// unset.
		if(listener != null){
			//获取服务端配置
			FYSPPlatformHttpUtil.getInstance().userConfig(new FYVolley.FYVolleyResponse() {
				
				@Override
				public void onResponse(boolean isSuccess, String res, Map header) {
					if(isSuccess){
						JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(res);
						if (null == jsonObject) {
							return;
						}
						
						String message = jsonObject.optString("message");
						// optInt yields 0 for a missing status, so a body without "status" is
						// handled as success. A nonzero status is ignored without any message.
						String status = String.valueOf(jsonObject.optInt("status"));	
						if("0".equals(status)){
							JSONObject data = jsonObject.optJSONObject("data");
							
							if (data!=null) {
								// A missing trial_time becomes "0", which makes the real-name
								// check treat the trial time as already used up.
								String trial_time = String.valueOf(data.optInt("trial_time"));
								FYSPInitServerConfig config = FYSPInitServerConfig.getInstance();
								config.setTrialTime(trial_time);	
							} else {
								FYSPToastUtil.show("服务器返回异常");
							}
						}
					} else {
						FYSPToastUtil.show("网络异常");
					}
				}
			});
		}
	}

	
	@Override
	public void login() {
		boolean exist = FYSPLocalModel.getInstance().isExistAutoLoginUser();
		try {
			// If stored accounts exist, the auto-login dialog is shown; with none, the plain login
			// dialog is used. Exceptions, such as having no top activity, are swallowed and
			// nothing is shown.
			if(exist){
				FYSPAutoLoginDialog loginDialog = new FYSPAutoLoginDialog();
				if(!loginDialog.isAdded()){
					loginDialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
				}
			} else{
				FYSPLoginDialog loginDialog = new FYSPLoginDialog();
				if(!loginDialog.isAdded()){
					loginDialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
				}
			}
		} catch (Exception e) {
			
		}
	}

	@Override
	public void logout() {
		// Nothing is cleared or reported until doInit has registered a listener.
		if(FYSPListenerHolder.getInstence().getListener() != null){
			FYSPLoginUserInfo.getInstence().clearUserInfo();
			FYSPUserDataStorage.getInstance().clearLoginInfo();
			FYSPLogoutCallbackInfo info = new FYSPLogoutCallbackInfo();
			info.setStatus(0);
			FYSPListenerHolder.getInstence().getListener().logoutCallback(info);
		}
	}

	@Override
	public void switchAccount() {
		Navigater.doSWLogin();
	}


	@Override
	public void userCenter(FYSPUsercenterData params) {
		
		boolean isLogin = FYSPLoginUserInfo.getInstence().isLogin();
		// A user who is not logged in gets the delayed login dialog through switchAccount instead.
		if(isLogin){
			
			Intent intent = new Intent(FYAPP.getInstance().getTopActivity(),FYSPUserCenterActivity.class);
			FYAPP.getInstance().getTopActivity().startActivity(intent);
			
		}else{
			switchAccount();
		}
	}

	@Override
	public void pay(FYSPPayInfo info) {
		
		String payAmount = info.getPayAmount();
		String productName = info.getProductName();
		String productId = info.getProductId();
		String orderId = info.getOrderId();
		String notifyUrl = info.getNotifyUrl();
		
		FYSPPayDialog payDialog = new FYSPPayDialog();
		// The five order fields are passed to the pay dialog as arguments under these keys.
		Bundle bundle = new Bundle();
		bundle.putString("amount", payAmount);
		bundle.putString("productName", productName);
		bundle.putString("productId", productId);
		bundle.putString("orderId", orderId);
		bundle.putString("notifyUrl", notifyUrl);
		payDialog.setArguments(bundle);
		try {
			if(!payDialog.isAdded()){
				payDialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
			}
		} catch (Exception e) {
			
		}
	}

	@Override
	public void realName() {
		boolean isLogin = FYSPLoginUserInfo.getInstence().isLogin();
		// Logged-out users are sent to login instead, and logged-in users get the non-forced
		// real-name screen.
		if(!isLogin){
			switchAccount();
		}else{
			Navigater.doRealName();
		}
	}

	@Override
	public boolean isRealName() {
		String isMate = FYSPLoginUserInfo.getInstence().getIsCertificate();
		// Only exactly "1" counts as verified, so null or any other value returns false.
		// FYSPLocalModel.setLoginInfo differs: it counts any value except "0".
		if("1".equals(isMate)){
			return true;
		}else{
			return false;
		}
	}


}
