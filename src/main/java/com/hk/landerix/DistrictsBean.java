/*
 * One district with its area id, its name and the streets inside it; AreaBean holds a list of
 * these.
 */
package com.hk.landerix;

import java.util.List;

public class DistrictsBean {

	private long districtAreaId;
	private String districtName;
	private List<StreetsBean> streets;

	public long getDistrictAreaId() {
		return districtAreaId;
	}
	public String getDistrictName() {
		return districtName;
	}
	public List<StreetsBean> getStreets() {
		return streets;
	}
}
