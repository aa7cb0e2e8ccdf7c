/*
 * Carries one service-demand selection as a serializable bundle: a note string, the list of demand
 * entries, a map of selected keys, and the product id. Each field is set and read through plain
 * accessors with no checks.
 */
package com.hk.landerix;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 服务需求EventBus传值
 */

public class ServiceDemandBeanEventBusBean implements Serializable {
	
	/**
	 * The fixed serialVersionUID lets a serialized copy be read back by the same class after a
	 * recompile.
	 */
	private static final long serialVersionUID = -3857890867887310559L;
	
	private String serviceNote; //服务数量
	private List<ServiceDemandBean> serviceDemanddata; //服务需求list
	/**
	 * Both the map and the list above are held by reference and stay null until set.
	 */
	private Map<Integer, Integer> check; //当前被选中的按钮key
	private String serviceID; //服务需求商品id
	
	public String getServiceNote() {
		return serviceNote;
	}

	public void setServiceNote(String serviceNote) {
		this.serviceNote = serviceNote;
	}

	public List<ServiceDemandBean> getServiceDemanddata() {
		return serviceDemanddata;
	}

	public void setServiceDemanddata(List<ServiceDemandBean> serviceDemanddata) {
		this.serviceDemanddata = serviceDemanddata;
	}

	public Map<Integer, Integer> getCheck() {
		return check;
	}

	public void setCheck(Map<Integer, Integer> check) {
		this.check = check;
	}

	public String getServiceID() {
		return serviceID;
	}

	public void setServiceID(String serviceID) {
		this.serviceID = serviceID;
	}
}
