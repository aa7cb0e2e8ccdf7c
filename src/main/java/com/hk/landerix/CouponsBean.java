/*
 * One page of coupons: pageNo names the page, hasNext says whether another page follows, and
 * coupons holds the entries.
 */
package com.hk.landerix;

import java.util.ArrayList;

public class CouponsBean {

	private boolean hasNext;
	private int pageNo;
	private ArrayList<CouponsInfoBean> coupons;

	public boolean isHasNext() {
		return hasNext;
	}
	public int getPageNo() {
		return pageNo;
	}
	public ArrayList<CouponsInfoBean> getCoupons() {
		return coupons;
	}
}
