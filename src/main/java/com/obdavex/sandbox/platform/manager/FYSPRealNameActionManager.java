/*
 * Submits a name and ID number for identity verification through FYSPPlatformHttpUtil. The outcome
 * goes to the real-name view's realNameCallBack. On success it also marks the in-memory user as
 * verified and stops the play-time timer, which ends the forced-verification prompts.
 */
package com.obdavex.sandbox.platform.manager;

import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.listener.FYSPRealNameViewControl;
import com.obdavex.sandbox.platform.service.FYSPPlatformHttpUtil;
import com.obdavex.sandbox.platform.util.FYSPToastUtil;
import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.Map;

import org.json.JSONObject;

public class FYSPRealNameActionManager {
	
	private static FYSPRealNameActionManager instance;

	private FYSPRealNameActionManager(){
		
	}
	
	/**
	 * Creates the single instance on first use.
	 */
	public static FYSPRealNameActionManager getInstance(){
		if(instance ==null){
			instance  = new FYSPRealNameActionManager();
		}
		return instance;
	}
	
	public void setIsCertificate(String idNoUserName, String idno, final FYSPRealNameViewControl control){
		FYSPPlatformHttpUtil.getInstance().userSetCertificate(idNoUserName, idno, new FYVolley.FYVolleyResponse() {
			
			@Override
			public void onResponse(boolean isSuccess, String res, Map header) {
				setCallBack(isSuccess,res,header,control);
			}
		});
		
	}

	/**
	 * This mirrors FYSPLoginManager.setCallBack.
	 */
	private void setCallBack(boolean isSuccess, String res, Map header, FYSPRealNameViewControl control) {
		FYNetErrorResponse info = new FYNetErrorResponse(header, false);
		if(isSuccess){
			if (FYStringUtils.isEmpty(res)) {
				FYSPToastUtil.show(info.getDataValue());
				FYSPResponse loginResponse = new FYSPResponse();
				loginResponse.setStatus(-1);
				control.realNameCallBack(loginResponse);
			}else{
				JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(res);
				if (null == jsonObject) {
					FYSPToastUtil.show(info.getDataValue());
					FYSPResponse loginResponse = new FYSPResponse();
					loginResponse.setStatus(-1);
					control.realNameCallBack(loginResponse);
					return;
				}
				
				String message = jsonObject.optString("message");
				// As in login, a missing status reads as 0 and counts as success.
				String status = String.valueOf(jsonObject.optInt("status"));
				if("0".equals(status)){
					
					JSONObject data = jsonObject.optJSONObject("data");
					
					if (data!=null) {
						
						String age 	= data.optString("age");
						// Setting "1" here, before the view is told, makes FYSPRealNameManager's
						// tick return early and makes isRealName report true.
						FYSPLoginUserInfo.getInstence().setIsCertificate("1");
						FYSPResponse loginResponse = new FYSPResponse();
						loginResponse.setStatus(0);
						loginResponse.setDataValue("age", age);
						// The server sends no birthday, so an empty one is reported. Age is ""
						// when the data lacks it.
						loginResponse.setDataValue("birthday", "");
						// The timer is stopped before the callback, so once verification succeeds
						// no more play time is counted and no forced prompt is raised.
						FYSPRealNameManager.getInstance().stopTimer();
						control.realNameCallBack(loginResponse);
						// The success toast comes after the callback; on the failure paths the
						// toast comes first.
						FYSPToastUtil.show("认证成功");
					}else{
						FYSPToastUtil.show(info.getDataValue());
						
						FYSPResponse loginResponse = new FYSPResponse();
						loginResponse.setStatus(-1);
						control.realNameCallBack(loginResponse);
					}
					
				}else{
					FYSPToastUtil.show(""+message);
					
					FYSPResponse loginResponse = new FYSPResponse();
					loginResponse.setStatus(-1);
					control.realNameCallBack(loginResponse);
				}
			}
		}else{
			FYSPToastUtil.show(info.getDataValue());
			
			FYSPResponse loginResponse = new FYSPResponse();
			loginResponse.setStatus(-1);
			control.realNameCallBack(loginResponse);
		}
	}
	
}
