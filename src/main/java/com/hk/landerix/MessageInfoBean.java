/*
 * Serializable read-only record of one person listed in a MessageBean: name, department, an int
 * count, avatar path and phone.
 */
package com.hk.landerix;

import java.io.Serializable;

public class MessageInfoBean implements Serializable {

	private String auntName;
	private String auntDept;
	private int auntCount;
	private String auntAvatar;
	private String auntPhone;

	public String getAuntName() {
		return auntName;
	}
	public String getAuntDept() {
		return auntDept;
	}
	public int getAuntCount() {
		return auntCount;
	}
	public String getAuntAvatar() {
		return auntAvatar;
	}
	public String getAuntPhone() {
		return auntPhone;
	}
}
