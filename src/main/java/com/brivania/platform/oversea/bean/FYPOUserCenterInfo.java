/*
 * Holds the user-center view of account bindings in an in-memory singleton: whether Facebook and
 * Google accounts are bound, their nicknames, whether unbinding is offered, and the username. All
 * the flags are strings, not booleans, and the setters only assign fields.
 */
package com.brivania.platform.oversea.bean;

import com.brivania.core.utils.FYStringUtils;

public class FYPOUserCenterInfo {

	public static FYPOUserCenterInfo instance = null;
	
	public String isFBBind;
    public String isGPBind;
    public String fbNickName;// 当前绑定的Facebook账号昵称
    public String gpNickName;
    public String enableUnbind;//是否启用账号解除绑定功能
    public String username;

    /**
     * The instance is built on the first call and reused afterward.
     */
    public static FYPOUserCenterInfo getInstance() {

		if (instance == null) {
			instance = new FYPOUserCenterInfo();
		}
		return instance;
	}
    
    /**
     * This and getFbNickName return the field as stored, without FYStringUtils.clearNull, unlike
     * the other getters.
     */
    public String getEnableUnbind() {
		return enableUnbind;
	}

	public String getFbNickName() {
		return fbNickName;
	}

	public String getGpNickName() {
		return FYStringUtils.clearNull(gpNickName);
	}

	public String getIsFBBind() {
		return FYStringUtils.clearNull(isFBBind);
	}

	public String getIsGPBind() {
		return FYStringUtils.clearNull(isGPBind);
	}

	public String getUsername() {
		return FYStringUtils.clearNull(username);
	}

	public void setEnableUnbind(String enableUnbind) {
		this.enableUnbind = enableUnbind;
	}

	public void setFbNickName(String fbNickName) {
		this.fbNickName = fbNickName;
	}

	public void setGpNickName(String gpNickName) {
		this.gpNickName = gpNickName;
	}

	public void setIsFBBind(String isFBBind) {
		this.isFBBind = isFBBind;
	}

	public void setIsGPBind(String isGPBind) {
		this.isGPBind = isGPBind;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
