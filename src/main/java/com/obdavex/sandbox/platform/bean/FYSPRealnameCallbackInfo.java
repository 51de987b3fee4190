/*
 * Bean for a real-name result: a numeric status plus age, birthday, message and total and
 * remaining time as strings. Each string getter goes through clearNull.
 */
package com.obdavex.sandbox.platform.bean;

import com.brivania.core.utils.FYStringUtils;

public class FYSPRealnameCallbackInfo {
    private String age;
    private String birthday;
    private String message;
    private String remainTime;
    /**
     * A primitive int, so it reads 0 until setStatus is called, whereas the string fields start
     * null.
     */
    private int status;
    private String totalTime;

    public String getAge() {
        return FYStringUtils.clearNull(this.age);
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * Returned as is; the class adds no mapping from status to message.
     */
    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return FYStringUtils.clearNull(this.message);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBirthday() {
        return FYStringUtils.clearNull(this.birthday);
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getTotalTime() {
        return FYStringUtils.clearNull(this.totalTime);
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getRemainTime() {
        return FYStringUtils.clearNull(this.remainTime);
    }

    public void setRemainTime(String remainTime) {
        this.remainTime = remainTime;
    }
}
