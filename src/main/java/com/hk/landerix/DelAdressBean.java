/*
 * Immutable pair of an id string and a delete count, both fixed at construction.
 */
package com.hk.landerix;

public class DelAdressBean {

	private String ids;
	private int del_size;

	public DelAdressBean(String ids, int del_size) {
		this.ids = ids;
		this.del_size = del_size;
	}

	public String getIds() {
		return ids;
	}
	public int getDel_size() {
		return del_size;
	}
}
