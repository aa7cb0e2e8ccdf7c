/*
 * Serializable read-only description of one service a coupon applies to, with display text, image
 * paths and a list price.
 */
package com.hk.landerix;

import java.io.Serializable;

public class CouponsServicesInfos implements Serializable {

	private long id;
	/**
	 * The fields match those of ProductListBean, with brandId added.
	 */
	private int brandId;
	private int modelId;
	private String name;
	private String summary;
	private String icon;
	private String viewPic;
	private double listPrice;

	public long getId() {
		return id;
	}
	public int getBrandId() {
		return brandId;
	}
	public int getModelId() {
		return modelId;
	}
	public String getName() {
		return name;
	}
	public String getSummary() {
		return summary;
	}
	public String getIcon() {
		return icon;
	}
	public String getViewPic() {
		return viewPic;
	}
	public double getListPrice() {
		return listPrice;
	}
}
