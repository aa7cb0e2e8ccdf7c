/*
 * Serializable order row. It holds order identity, two status codes, service details, the address,
 * times and prices. Some fields have setters so callers can change them after loading, and the
 * rest are read-only.
 */
package com.hk.landerix;

import java.io.Serializable;

public class DingdanBean implements Serializable {

	private long orderId;
	private String orderNo;
	/**
	 * orderServicesId is a String, while orderId and serviceId are longs.
	 */
	private String orderServicesId;
	/**
	 * orderStatus and servicesStatus are separate int codes; only servicesStatus can be changed
	 * here.
	 */
	private int orderStatus;
	private int servicesStatus;
	private int brandId;
	private long serviceId;
	private String serviceName;
	private String serviceIcon;
	private String summary;
	/**
	 * serviceTime and createTime are Strings, not numeric times.
	 */
	private String serviceTime;
	private String locAddress;
	private String createTime;
	/**
	 * price is a String, while payPrice is a double that can be changed with setPayPrice.
	 */
	private String price;
	private double payPrice;
	/**
	 * Defaults to 0 until set.
	 */
	private long tradeRecordId;

	public long getOrderId() {
		return orderId;
	}
	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public String getOrderServicesId() {
		return orderServicesId;
	}
	public int getOrderStatus() {
		return orderStatus;
	}
	public int getServicesStatus() {
		return servicesStatus;
	}
	public void setServicesStatus(int servicesStatus) {
		this.servicesStatus = servicesStatus;
	}
	public int getBrandId() {
		return brandId;
	}
	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}
	public long getServiceId() {
		return serviceId;
	}
	public void setServiceId(long serviceId) {
		this.serviceId = serviceId;
	}
	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	public String getServiceIcon() {
		return serviceIcon;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getServiceTime() {
		return serviceTime;
	}
	public String getLocAddress() {
		return locAddress;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getPrice() {
		return price;
	}
	public double getPayPrice() {
		return payPrice;
	}
	public void setPayPrice(double payPrice) {
		this.payPrice = payPrice;
	}
	public long getTradeRecordId() {
		return tradeRecordId;
	}
	public void setTradeRecordId(long tradeRecordId) {
		this.tradeRecordId = tradeRecordId;
	}
}
