/*
 * Read-only payment data: the amount as a double, an out trade number and a client IP string.
 */
package com.hk.landerix;

public class PayDatasBean {

	private double payAmount;
	private String outTradeNo;
	private String clientIp;

	public double getPayAmount() {
		return payAmount;
	}
	public String getOutTradeNo() {
		return outTradeNo;
	}
	public String getClientIp() {
		return clientIp;
	}
}
