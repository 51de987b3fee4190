/*
 * Lazily created, process-wide record of the signed-in sandbox user, reached through getInstence;
 * the private constructor keeps it to one object. Login state depends on userId alone.
 * clearUserInfo resets every field to an empty string rather than null.
 */
package com.obdavex.sandbox.platform.bean;

import com.brivania.core.utils.FYStringUtils;

/**
 * 当前登录用户的信息，只保存在内存中
 */
public class FYSPLoginUserInfo {
    private static FYSPLoginUserInfo instance;
    private String age;
    private String birthday;
    private String idNoUserName;
    /**
     * A string flag, not a boolean; this class gives its values no meaning.
     */
    private String isCertificate;
    private String passWord;
    private String token;
    private String userId;
    private String userName;
    private String userType;

    private FYSPLoginUserInfo() {
    }

    public static FYSPLoginUserInfo getInstence() {
        if (instance == null) {
            instance = new FYSPLoginUserInfo();
        }
        return instance;
    }

    /**
     * Writes an empty string to all nine fields; because userId becomes empty, isLogin returns
     * false afterward.
     */
    public void clearUserInfo() {
        setAge("");
        setBirthday("");
        setIdNoUserName("");
        setIsCertificate("");
        setPassWord("");
        setToken("");
        setUserId("");
        setUserName("");
        setUserType("");
    }

    /**
     * Only userId decides this; the token and the other fields are not consulted.
     */
    public boolean isLogin() {
        return !FYStringUtils.isEmpty(getUserId());
    }

    public String getUserId() {
        return FYStringUtils.clearNull(this.userId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return FYStringUtils.clearNull(this.token);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIsCertificate() {
        return FYStringUtils.clearNull(this.isCertificate);
    }

    public void setIsCertificate(String isCertificate) {
        this.isCertificate = isCertificate;
    }

    public String getUserName() {
        return FYStringUtils.clearNull(this.userName);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return FYStringUtils.clearNull(this.passWord);
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getIdNoUserName() {
        return FYStringUtils.clearNull(this.idNoUserName);
    }

    public void setIdNoUserName(String idNoUserName) {
        this.idNoUserName = idNoUserName;
    }

    public String getAge() {
        return FYStringUtils.clearNull(this.age);
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getUserType() {
        return FYStringUtils.clearNull(this.userType);
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
