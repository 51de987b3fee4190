/*
 * Sends password-login and quick-login requests through FYSPPlatformHttpUtil. Each HTTP response
 * is turned into an FYSPResponse and handed to the login view's loginCallBack. Both requests share
 * setCallBack, which decodes the JSON envelope of status, message and data.
 */
package com.obdavex.sandbox.platform.manager;

import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.listener.FYSPLoginViewControl;
import com.obdavex.sandbox.platform.service.FYSPPlatformHttpUtil;
import com.obdavex.sandbox.platform.util.FYSPToastUtil;
import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.Map;

import org.json.JSONObject;

public class FYSPLoginManager {
	
	private static FYSPLoginManager instance;

	private FYSPLoginManager(){
		
	}
	
	/**
	 * Creates the single instance on first use.
	 */
	public static FYSPLoginManager getInstance(){
		if(instance ==null){
			instance  = new FYSPLoginManager();
		}
		return instance;
	}

	public void userLogin(String userName, String pwd, final FYSPLoginViewControl control) {
			// The result reaches control only through the response callback.
			FYSPPlatformHttpUtil.getInstance().userLogin(userName, pwd, new FYVolley.FYVolleyResponse() {
				
				@Override
				public void onResponse(boolean isSuccess, String res, Map header) {
					// Password login and quick login share one parser, so a change to the response
					// format affects both.
					setCallBack(isSuccess,res,header,control);
				}
			});
	}

	
	
	public void userFastLogin() {
		
	}
	
	public void userFastLogin(final FYSPLoginViewControl control) {
		FYSPPlatformHttpUtil.getInstance().userFastLogin(new FYVolley.FYVolleyResponse() {
			
			@Override
			public void onResponse(boolean isSuccess, String res, Map header) {
				setCallBack(isSuccess,res,header,control);
			}
		});
	}


	/**
	 * Every failure path reports status -1 to the control.
	 */
	private void setCallBack(boolean isSuccess, String res, Map header, FYSPLoginViewControl control) {
		// The toast shows error text that FYNetErrorResponse builds from the headers. This covers
		// transport, empty-body, unparseable and missing-data failures.
		FYNetErrorResponse info = new FYNetErrorResponse(header, false);
		if(isSuccess){
			if (FYStringUtils.isEmpty(res)) {
				FYSPToastUtil.show(info.getDataValue());
				FYSPResponse loginResponse = new FYSPResponse();
				loginResponse.setStatus(-1);
				control.loginCallBack(loginResponse);
			}else{
				JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(res);
				if (null == jsonObject) {
					FYSPToastUtil.show(info.getDataValue());
					FYSPResponse loginResponse = new FYSPResponse();
					loginResponse.setStatus(-1);
					control.loginCallBack(loginResponse);
					return;
				}
				
				String message = jsonObject.optString("message");
				// optInt turns a missing status into 0, so a body without a status is handled as
				// success.
				String status = String.valueOf(jsonObject.optInt("status"));
				if("0".equals(status)){
					JSONObject data = jsonObject.optJSONObject("data");
					
					if (data!=null) {
						// Example:
						// {"status":0,"data":{"user_id":"42","token":"t","is_certificate":1}}
						// yields status 0, user_id "42", token "t" and isCertificate "1". Age,
						// name and username are all empty strings.
						FYSPToastUtil.show("登录成功");
						
						String userID = data.optString("user_id");
						String token = data.optString("token");
						String age 	= data.optString("age");
						String idNoUserName = String.valueOf(data.optString("name",""));
						String  userName = String.valueOf(data.optString("username",""));
						// A missing is_certificate becomes "0", which FYSPLocalModel treats as not
						// yet verified.
						String isCertificate = String.valueOf(data.optInt("is_certificate"));
						
						FYSPResponse loginResponse = new FYSPResponse();
						loginResponse.setStatus(0);
						loginResponse.setDataValue("user_id", userID);
						loginResponse.setDataValue("token", token);
						loginResponse.setDataValue("age", age);						
						loginResponse.setDataValue("idNoUserName", idNoUserName);						
						loginResponse.setDataValue("userName", userName);						
						loginResponse.setDataValue("isCertificate", isCertificate);						
						control.loginCallBack(loginResponse);
					}else{
						FYSPToastUtil.show(info.getDataValue());						
						FYSPResponse loginResponse = new FYSPResponse();
						loginResponse.setStatus(-1);
						control.loginCallBack(loginResponse);
					}
					
				}else{
					// The server's message is shown as it is; optString gives "" when the message
					// is absent.
					FYSPToastUtil.show(""+message);
					
					FYSPResponse loginResponse = new FYSPResponse();
					loginResponse.setStatus(-1);
					control.loginCallBack(loginResponse);
				}
			}
		}else{
			FYSPToastUtil.show(info.getDataValue());
			
			FYSPResponse loginResponse = new FYSPResponse();
			loginResponse.setStatus(-1);
			control.loginCallBack(loginResponse);
		}
	}
}
