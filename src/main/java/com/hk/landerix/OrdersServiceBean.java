/*
 * Read-only trio: an order service id as a String, a long trade id, and an order name.
 */
package com.hk.landerix;

public class OrdersServiceBean {

	private String orderServicesId;
	private long tradeId;
	private String orderName;

	public String getOrderServicesId() {
		return orderServicesId;
	}
	public long getTradeId() {
		return tradeId;
	}
	public String getOrderName() {
		return orderName;
	}
}
