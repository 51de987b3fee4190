/*
 * Process-wide singleton carrying one boolean, codeSucess, which starts false and changes only
 * through setCodeSucess or direct field assignment.
 */
package com.brivania.platform.oversea.bean;

public class FYSwtichLoginStatus {

	public static FYSwtichLoginStatus instance = null;
	
	public boolean codeSucess = false;
			
	public static FYSwtichLoginStatus getInstance() {
		
		if(instance == null) {
			instance = new FYSwtichLoginStatus();
		}
		return instance;
	}
	
	public boolean isCodeSucess() {
		return codeSucess;
	}
	
	public void setCodeSucess(boolean codeSucess) {
		this.codeSucess = codeSucess;
	}

}
