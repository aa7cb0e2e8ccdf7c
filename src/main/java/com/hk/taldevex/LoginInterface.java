/*
 * The single login step that each third-party login class implements.
 */
package com.hk.taldevex;

/**
 * 登录接口方法
 *
 */
public interface LoginInterface {
	public void userLogin();
}
