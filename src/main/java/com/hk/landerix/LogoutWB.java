/*
 * Holds one result string, readable only through getResult.
 */
package com.hk.landerix;

public class LogoutWB {

	private String result;

	public String getResult() {
		return result;
	}
}
