/*
 * Serializable payload of three lists: Integer brand ids, SlideBean slides each with an image and
 * a url, and CityBean open cities.
 */
package com.hk.landerix;

import java.io.Serializable;
import java.util.List;

public class HomeDatasBean implements Serializable {

	private List<Integer> brand;
	private List<SlideBean> slide;
	private List<CityBean> openCitys;

	public List<Integer> getBrand() {
		return brand;
	}
	public List<SlideBean> getSlide() {
		return slide;
	}
	public List<CityBean> getOpenCitys() {
		return openCitys;
	}
}
