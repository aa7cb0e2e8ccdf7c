/*
 * Declares three server calls, for requesting a phone code, logging in with mobile and code, and
 * submitting feedback, each returning a parsed bean.
 */
package com.hk.Zalsarel;

import com.hk.landerix.Bean;
import com.hk.landerix.LoginBean;

import java.io.IOException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public interface JsonService {

	public Bean getPhoneCode(String mobile) throws JSONException, ConnectTimeoutException, IOException;
	public LoginBean Login(String mobile, String yzm) throws JSONException, ConnectTimeoutException, IOException;
	public Bean submitAdvice(String mobile, String suggestionContent) throws JSONException, ConnectTimeoutException, IOException;

}
