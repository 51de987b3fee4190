/*
 * Singleton slot for a single FYPlatformOverseaListener. setListener replaces any earlier
 * listener, and getListener returns null until one has been set.
 */
package com.brivania.platform.oversea.listener;

public class FYPOListenerHodler {
	
	public static FYPOListenerHodler instance = null;
	
	public FYPlatformOverseaListener listener;
	
	public static FYPOListenerHodler getInstence() {
	     
		if(instance == null) {
			instance = new FYPOListenerHodler();
		}
		return instance;
	}

	public FYPlatformOverseaListener getListener() {
		return listener;
	}

	public void setListener(FYPlatformOverseaListener listener) {
		this.listener = listener;
	}
	
}
