/*
 * Serializable coupon record whose fields are read-only except the flag open, the only field with
 * a setter.
 */
package com.hk.landerix;

import java.io.Serializable;

public class CompanyCoupunsBean implements Serializable {

	private long id;
	private String name;
	private String detail;
	private String logoUrl;
	/**
	 * amount is a double and discountType is an int code; this class does not combine or interpret
	 * them.
	 */
	private double amount;
	private int discountType;
	private long useEndDate;
	private String code;
	/**
	 * Defaults to false, and callers can change it through setOpen.
	 */
	private boolean open;

	public long getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getDetail() {
		return detail;
	}
	public String getLogoUrl() {
		return logoUrl;
	}
	public double getAmount() {
		return amount;
	}
	public int getDiscountType() {
		return discountType;
	}
	public long getUseEndDate() {
		return useEndDate;
	}
	public String getCode() {
		return code;
	}
	public boolean isOpen() {
		return open;
	}
	public void setOpen(boolean open) {
		this.open = open;
	}
}
