/*
 * Serializable read-only record of one issued coupon: its own id plus the couponId it comes from,
 * its value fields and its validity window.
 */
package com.hk.landerix;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CouponsResultsInfo implements Serializable {

	private long id;
	private long couponId;
	private String name;
	private String detail;
	private double amount;
	private int discountType;
	private long useStartDate;
	private long useEndDate;
	/**
	 * No constructor fills citys or servicesInfos, so both read null unless deserialization sets
	 * them; citys is typed as ArrayList, while servicesInfos is a List.
	 */
	private ArrayList<String> citys;
	private List<CouponsServicesInfos> servicesInfos;

	public long getId() {
		return id;
	}
	public long getCouponId() {
		return couponId;
	}
	public String getName() {
		return name;
	}
	public String getDetail() {
		return detail;
	}
	public double getAmount() {
		return amount;
	}
	public int getDiscountType() {
		return discountType;
	}
	public long getUseStartDate() {
		return useStartDate;
	}
	public long getUseEndDate() {
		return useEndDate;
	}
	public ArrayList<String> getCitys() {
		return citys;
	}
	public List<CouponsServicesInfos> getServicesInfos() {
		return servicesInfos;
	}
}
