/*
 * Keeps the JSONObject passed to its constructor in a private field.
 */
package com.hk.landerix;

import org.json.JSONObject;

public class Bean {

	private JSONObject json;

	public Bean(JSONObject json) {
		this.json = json;
	}
}
