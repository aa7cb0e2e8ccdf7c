/*
 * Serializable property value with a long id, a name and prompt text, all read-only.
 */
package com.hk.landerix;

import java.io.Serializable;

public class PropertyValueBean implements Serializable {

	private long id;
	private String name;
	private String prompt;

	public long getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getPrompt() {
		return prompt;
	}
}
