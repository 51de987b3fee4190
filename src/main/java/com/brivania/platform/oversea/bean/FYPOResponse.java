/*
 * Failure and cancel codes for init, login and logout, each operation with its own digit prefix.
 */
package com.brivania.platform.oversea.bean;

public class FYPOResponse {
	
   public static final int INIT_FAILURE = 310101;
	
   public static final int LOGIN_FAILURE = 310201;
   public static final int LOGIN_CANCEL = 310202;
	
   public static final int LOGOUT_FAILURE = 310301;
}
