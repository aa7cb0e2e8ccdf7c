/*
 * Holds a list of districts, and each district carries its own street list.
 */
package com.hk.landerix;

import java.util.List;

public class AreaBean {

	private List<DistrictsBean> districts;

	public List<DistrictsBean> getDistricts() {
		return districts;
	}
}
