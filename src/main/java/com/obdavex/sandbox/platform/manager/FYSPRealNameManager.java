/*
 * Counts play time for logged-in users who are not yet verified and sends them to verification
 * when the server's trial time runs out. loginRealName checks the stored time and starts a timer.
 * On each tick the timer's listener adds TIMER_DELAY, saves the total per user id, and checks
 * again. Each check reports remaining and total time, with status 310403, through
 * realnameCallback. When the time runs out, the timer stops and the forced screen opens. onStop
 * and onStart pause and resume counting.
 */
package com.obdavex.sandbox.platform.manager;

import com.obdavex.sandbox.platform.app.Navigater;
import com.obdavex.sandbox.platform.bean.FYSPInitServerConfig;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPRealnameCallbackInfo;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.obdavex.sandbox.platform.page.FYSPRealNameTip;
import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimer;

public class FYSPRealNameManager {

	/**
	 * Serves both as the timer interval in seconds and as the increment per tick, so playTime
	 * counts seconds.
	 */
	public static final int TIMER_DELAY = 10;
	private static FYSPRealNameManager instance;
	private FYTimer timer;
	private long mLastClickTime;
	private int playTime = 0;
	private int countDown=0;
	public static final String FYPRealManagerTime = "FYSP3_RealManagerTime";
	/**
	 * A tick does nothing when there is no user id, the user is verified, the app is in the
	 * background, or mIsShowView is set. Only otherwise is time added and checked.
	 */
	private FYTimer.FYTimerListener timerListener =new FYTimer.FYTimerListener() {
		@Override
		public void onTick() {
			//未登录
			if(FYStringUtils.isEmpty(FYSPLoginUserInfo.getInstence().getUserId())) {
				return;
			}
			//实名过了 
			if("1".equals(FYSPLoginUserInfo.getInstence().getIsCertificate())) {
				return;
			}
			// app 在后台
			if(mIsBackground) {
				return;
			}
			if(mIsShowView) {
				return;
			}
			setPlayTime();
			if(!checkTime()) {
				Navigater.doForceRealName();
			}
		}
		
		@Override
		public void onFinish() {
		}
	};
	private boolean mIsBackground = false;
	private boolean mIsShowView = false;
	private FYStorageUtils mStorageUtils;
	
	private FYSPRealNameManager(){
		mStorageUtils = new FYStorageUtils();
		playTime = 0; 
		countDown = 0;
	}
	
	private boolean checkTime(){
		// Needs a numeric trial time and a registered listener; otherwise this throws. The stored
		// time is compared with the trial time. Example: with trial 600 and 590 stored, a tick
		// stores 600. This check then reads 600, reports 0 remaining, stops the timer and returns
		// false. With 300 stored, it reports 300 remaining.
		int totalTime = Integer.valueOf(FYSPInitServerConfig.getInstance().getTrialTime());
		playTime = getPlayTime();
		FYLog.d(playTime+FYSPLoginUserInfo.getInstence().getUserId());
		if(playTime >= totalTime){
			FYSPRealnameCallbackInfo info = new FYSPRealnameCallbackInfo();
			info.setStatus(310403);
			info.setRemainTime(String.valueOf(0));
			info.setTotalTime(String.valueOf(totalTime));
			info.setBirthday("");
			info.setAge("");
			FYSPListenerHolder.getInstence().getListener().realnameCallback(info);
			stopTimer();
			return false;
		}else{
			// startTimer does nothing while a timer is running, so repeated checks never stack
			// timers.
			startTimer();
			FYSPRealnameCallbackInfo info = new FYSPRealnameCallbackInfo();
			info.setStatus(310403);
			int remainTime = totalTime-playTime;
			info.setRemainTime(String.valueOf(remainTime));
			info.setTotalTime(String.valueOf(totalTime));
			info.setBirthday("");
			FYLog.d("remainTime:"+remainTime+"totalTime:"+totalTime);
			FYSPListenerHolder.getInstence().getListener().realnameCallback(info);
		}
		return true;
	}
	
	public static FYSPRealNameManager getInstance(){
		if(instance ==null){
			instance  = new FYSPRealNameManager();
		}
		return instance;
	}
	
	public void loginRealName(String orderUserID, boolean isOpen){
		//已实名
		if("1".equals(FYSPLoginUserInfo.getInstence().getIsCertificate())) {
			return;
		}
		
		// Loading the user's stored time into playTime here makes later ticks add to that user's
		// total. A false result means the trial time is used up, so the forced screen is used.
		boolean isnext= checkTime();// 为false强制
		
		FYSPRealNameTip dialog = new FYSPRealNameTip();
		// Without isOpen the tip dialog comes first, and both of its buttons lead to the same
		// screen.
		if(!isOpen){
			try {
				dialog.setOnContinueCancelClick(new FYSPRealNameTip.OnContinueCancelClick() {
					@Override
					public void onContinueClicked() {
						if(isnext){
							Navigater.doRealName();
						}else{
							Navigater.doForceRealName();
						}
					}
					
					@Override
					public void onCancelClicked() {
						if(isnext){
							Navigater.doRealName();
						}else{
							Navigater.doForceRealName();
						}
					}
				});
				dialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
			} catch (Exception e) {
				
			}
			
		}else{
			if(isnext){
				Navigater.doRealName();
			}else{
				Navigater.doForceRealName();
			}
		}
	}
	

	private void setPlayTime() {
		playTime = playTime+TIMER_DELAY;
		mStorageUtils.setMapItem(FYPRealManagerTime, FYSPLoginUserInfo.getInstence().getUserId(), String.valueOf(playTime));//记录累计游戏时长
	}

	//读取已记录的游戏时长
	public int getPlayTime() {
		String preTime = mStorageUtils.getMapItem(FYPRealManagerTime, FYSPLoginUserInfo.getInstence().getUserId());
		// An empty or missing entry means the user has no recorded time, so the count starts at 0.
		if(FYStringUtils.isEmpty(preTime)){
			playTime = 0;
		}else {
			playTime = Integer.valueOf(preTime);
		}
		return playTime;
	}

	private void startTimer() {
		
		if (null == timer) {
			timer = new FYTimer();
			timer.setIntervalSecond(TIMER_DELAY);
			timer.setListener(timerListener);
			timer.start();
		}
	}

	public void stopTimer(){
		if (timer != null) {
			timer.stop();
			// Setting the field to null lets a later check start a fresh timer.
			timer = null;
		}
	}
	
	public void onStop() {
		mIsBackground = true;
	}
	
	public void onStart() {
		mIsBackground = false;
	}
}
