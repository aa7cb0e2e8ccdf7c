/*
 * Read-only city entry: a name, a code string and a long servicesId.
 */
package com.hk.landerix;

public class ScreeingCityBean {

	private String cityName;
	private String cityCode;
	private long servicesId;

	public String getCityName() {
		return cityName;
	}
	public String getCityCode() {
		return cityCode;
	}
	public long getServicesId() {
		return servicesId;
	}
}
