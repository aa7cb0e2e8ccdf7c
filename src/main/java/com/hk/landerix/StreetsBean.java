/*
 * One street with its numeric area id and its name, listed under DistrictsBean.
 */
package com.hk.landerix;

public class StreetsBean {

	private long streetAreaId;
	private String streetName;

	public long getStreetAreaId() {
		return streetAreaId;
	}
	public String getStreetName() {
		return streetName;
	}
}
