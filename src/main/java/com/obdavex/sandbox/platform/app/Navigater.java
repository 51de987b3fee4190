/*
 * Opens SDK screens from static helpers: the login dialog, the real-name activity and the payment
 * result dialog. Each helper defers its work through FYSPCountDownUtil's timer, set with
 * setMillisInFuture(300), and does the work in the finish callback. Dialogs attach to the fragment
 * manager of FYAPP's top activity, while the real-name screen starts from the application context.
 * The two real-name helpers differ only in the "isForce" extra, "0" or "1".
 */
package com.obdavex.sandbox.platform.app;

import android.content.Intent;
import android.os.Bundle;

import com.obdavex.sandbox.platform.activity.FYSPRealNameActivity;
import com.obdavex.sandbox.platform.page.FYSPLoginDialog;
import com.obdavex.sandbox.platform.swtichaacounttip.FYSPPayStateDialog;
import com.obdavex.sandbox.platform.util.FYSPCountDownUtil;
import com.brivania.core.base.FYAPP;

public class Navigater {
	
	/**
	 * 记录上一次点击的时间
	 */
	private static long lastClickTime;
	
	/**
	 * 切换账号
	 */
    public static void doSWLogin() {
    	
    	 FYSPCountDownUtil.getCountDownTimer().setFinishDelegate(new FYSPCountDownUtil.FinishDelegate() {
			
			@Override
			public void onFinish() {
		    	// If there is no top activity or the dialog cannot be shown, the exception is
		    	// caught and dropped, so the switch shows nothing.
		    	try {
		        	FYSPLoginDialog loginDialog = new FYSPLoginDialog(); 
					if(!loginDialog.isAdded()){
			        	loginDialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
			        }
		    	} catch (Exception e) { }
			}
		}).setMillisInFuture(300).start();
		
	}
    
    /**
     * 实名认证
     */
    public static void doRealName(){
    	FYSPCountDownUtil.getCountDownTimer().setFinishDelegate(new FYSPCountDownUtil.FinishDelegate() {
			
			@Override
			public void onFinish() {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("isForce", "0");
				intent.putExtras(bundle);
				// An activity started from the application context rather than from an activity
				// needs FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(FYAPP.getInstance().getApplication(), FYSPRealNameActivity.class);
				FYAPP.getInstance().getApplication().startActivity(intent);
			}
		}).setMillisInFuture(300).start();
    }
    
    /**
     * 强制实名认证
     */
    public static void doForceRealName(){
    	FYSPCountDownUtil.getCountDownTimer().setFinishDelegate(new FYSPCountDownUtil.FinishDelegate() {
			
			@Override
			public void onFinish() {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("isForce", "1");
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(FYAPP.getInstance().getApplication(), FYSPRealNameActivity.class);
				FYAPP.getInstance().getApplication().startActivity(intent);
			}
		}).setMillisInFuture(300).start();
    	
    }

    /**
     * 支付成功
     */
    public static void doPaySuccess(){
    	FYSPCountDownUtil.getCountDownTimer().setFinishDelegate(new FYSPCountDownUtil.FinishDelegate() {
			
			@Override
			public void onFinish() {
				FYSPPayStateDialog pay = new FYSPPayStateDialog();
				Bundle bundle = new Bundle();
				// The result dialog receives its text through the "content" argument.
				bundle.putString("content", "支付成功");
				pay.setArguments(bundle);
				try {
					pay.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
				} catch (Exception e) {
					
				}
			}
		}).setMillisInFuture(300).start();
    }
    
    /**
     * 判断是否快点击
     */
    private static boolean isFastClick() {
        // A click counts as fast only if it comes within 1500 of the last accepted click. A fast
        // click leaves lastClickTime unchanged, so the window is measured from the accepted click.
        // Example: last 10000 and now 11000 gives a gap of 1000, so the result is true; now 12000
        // gives 2000, so the result is false and lastClickTime becomes 12000. A zero or negative
        // gap counts as slow.
        long time = System.currentTimeMillis();   
        long timeD = time - lastClickTime;   
        if ( 0 < timeD && timeD < 1500) {   
            return true;   
        }   
        lastClickTime = time;   
        return false;   
    }
}
