/*
 * Serializable saved address. The address fields are read-only. The list-state fields
 * defaultLocation, position, del, all and delID have setters, so the UI can mark entries in place.
 */
package com.hk.landerix;

import java.io.Serializable;

public class UserLocationListBean implements Serializable {

	private long id;
	private String contactName;
	private String contactPhone;
	private String province;
	private String city;
	private String district;
	private String street;
	private String address;
	/**
	 * fullAddress is a separate field from address, and nothing in this class derives one from the
	 * other.
	 */
	private String fullAddress;
	private String remark;
	/**
	 * area is an int here but a boxed Long in BookingAdressBean.
	 */
	private int area;
	private boolean defaultLocation;
	/**
	 * position, del, all and delID default to 0 or false until their setters are called.
	 */
	private int position;
	private boolean del;
	private boolean all;
	private long delID;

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
	public String getCity() {
		return city;
	}
	public String getDistrict() {
		return district;
	}
	public String getStreet() {
		return street;
	}
	public String getAddress() {
		return address;
	}
	public String getFullAddress() {
		return fullAddress;
	}
	public String getRemark() {
		return remark;
	}
	public int getArea() {
		return area;
	}
	public boolean isDefaultLocation() {
		return defaultLocation;
	}
	public void setDefaultLocation(boolean defaultLocation) {
		this.defaultLocation = defaultLocation;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public boolean isDel() {
		return del;
	}
	public void setDel(boolean del) {
		this.del = del;
	}
	public boolean isAll() {
		return all;
	}
	public void setAll(boolean all) {
		this.all = all;
	}
	public long getDelID() {
		return delID;
	}
	public void setDelID(long delID) {
		this.delID = delID;
	}
}
