/*
 * Result of a coupon key lookup: the key, whether it needs activation, and the coupon codes it
 * yields, all read-only.
 */
package com.hk.landerix;

import java.io.Serializable;
import java.util.List;

public class CouponsResults implements Serializable {

	private String keyCode;
	private boolean needActive;
	private List<CouponsResultsInfo> couponCodes;

	public String getKeyCode() {
		return keyCode;
	}
	public boolean isNeedActive() {
		return needActive;
	}
	public List<CouponsResultsInfo> getCouponCodes() {
		return couponCodes;
	}
}
