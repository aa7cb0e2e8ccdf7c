/*
 * Serializable read-only coupon record: a validity window as two longs, discount type and status
 * as int codes, and a double amount.
 */
package com.hk.landerix;

import java.io.Serializable;

public class CouponsInfoBean implements Serializable {

	private long id;
	private String name;
	private String detail;
	private long useStartDate;
	private long useEndDate;
	private int discountType;
	private int status;
	/**
	 * How amount relates to discountType is left to the code that reads this bean.
	 */
	private double amount;

	public long getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getDetail() {
		return detail;
	}
	public long getUseStartDate() {
		return useStartDate;
	}
	public long getUseEndDate() {
		return useEndDate;
	}
	public int getDiscountType() {
		return discountType;
	}
	public int getStatus() {
		return status;
	}
	public double getAmount() {
		return amount;
	}
}
