/*
 * Dispatches login and share requests to the implementation the caller passes in. Both entry
 * points are static and call that object's single method.
 */
package com.hk.taldevex;

/**
 * 
 * @desc Description:第三方登录或分享
 * 
 */
public class OtherWay {
	
	private static final OtherWay loginWay = new OtherWay();
	
	private OtherWay(){}
	
	public static synchronized OtherWay getInstance(){
		return loginWay;
	}
	
	/**
	 * 登录过程
	 * @param loginInterface
	 */
	public static void userLogin(LoginInterface loginInterface) {
		// A null argument throws a NullPointerException here.
		loginInterface.userLogin();
	}
	
	/**
	 * 分享过程
	 * @param shareInterface
	 */
	public static void userShare(ShareInterface shareInterface) {
		shareInterface.share();
	}
	
}
