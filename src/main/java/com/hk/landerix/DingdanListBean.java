/*
 * One page of the user's orders: the page number, whether more pages exist, and the orders
 * themselves.
 */
package com.hk.landerix;

import java.util.List;

public class DingdanListBean {

	private int pageNo;
	private boolean hasNext;
	private List<DingdanBean> userOrderList;

	public int getPageNo() {
		return pageNo;
	}
	public boolean isHasNext() {
		return hasNext;
	}
	public List<DingdanBean> getUserOrderList() {
		return userOrderList;
	}
}
