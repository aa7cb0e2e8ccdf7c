/*
 * Serializable holder of one city name, read through its getter only.
 */
package com.hk.landerix;

import java.io.Serializable;

public class CityBean implements Serializable {

	private String cityName;

	public String getCityName() {
		return cityName;
	}
}
