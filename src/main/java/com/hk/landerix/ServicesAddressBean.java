/*
 * Serializable address with contact, region names, address line, community and doorplate.
 * province, city, district and address have setters, so callers can overwrite them; the other
 * fields are read-only.
 */
package com.hk.landerix;

import java.io.Serializable;

public class ServicesAddressBean implements Serializable {

	/**
	 * id is a primitive long, so an id that was never filled reads 0.
	 */
	private long id;
	private String contactName;
	private String contactPhone;
	private String province;
	private String city;
	private String district;
	private String address;
	private String community;
	private String doorplate;

	public long getId() {
		return id;
	}
	public String getContactName() {
		return contactName;
	}
	public String getContactPhone() {
		return contactPhone;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCommunity() {
		return community;
	}
	public String getDoorplate() {
		return doorplate;
	}
}
