/*
 * Stores the JSONObject given at construction in a private field.
 */
package com.hk.landerix;

import org.json.JSONObject;

public class LoginBean {

	private JSONObject json;

	public LoginBean(JSONObject json) {
		this.json = json;
	}
}
