/*
 * Serializable message about one order service. Ids, status, price and text fields are Strings,
 * the two times are longs, and MessageInfoBean entries hold the details. read and evaluation are
 * the only fields with setters, so callers can mark them after loading.
 */
package com.hk.landerix;

import java.io.Serializable;
import java.util.List;

public class MessageBean implements Serializable {

	private String action;
	/**
	 * Ids, status and price are Strings here, unlike the numeric ids in DingdanBean.
	 */
	private String orderServiceId;
	private String serviceId;
	private String serviceBrandId;
	private String serviceStatus;
	private String servicePrice;
	private String serviceName;
	private String serviceSummary;
	private String serviceAddress;
	/**
	 * orderTime and auntsTime are longs.
	 */
	private long orderTime;
	private long auntsTime;
	private List<MessageInfoBean> messageInfos;
	/**
	 * Both flags default to false.
	 */
	private boolean read;
	private boolean evaluation;

	public String getAction() {
		return action;
	}
	public String getOrderServiceId() {
		return orderServiceId;
	}
	public String getServiceId() {
		return serviceId;
	}
	public String getServiceBrandId() {
		return serviceBrandId;
	}
	public String getServiceStatus() {
		return serviceStatus;
	}
	public String getServicePrice() {
		return servicePrice;
	}
	public String getServiceName() {
		return serviceName;
	}
	public String getServiceSummary() {
		return serviceSummary;
	}
	public String getServiceAddress() {
		return serviceAddress;
	}
	public long getOrderTime() {
		return orderTime;
	}
	public long getAuntsTime() {
		return auntsTime;
	}
	public List<MessageInfoBean> getMessageInfos() {
		return messageInfos;
	}
	public boolean isRead() {
		return read;
	}
	public void setRead(boolean read) {
		this.read = read;
	}
	public boolean isEvaluation() {
		return evaluation;
	}
	public void setEvaluation(boolean evaluation) {
		this.evaluation = evaluation;
	}
}
