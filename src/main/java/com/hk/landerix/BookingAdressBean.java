/*
 * Address record that is filled through setters only; it exposes no getters.
 */
package com.hk.landerix;

public class BookingAdressBean {

	/**
	 * Boxed Long, so id, area and userId stay null until set, while the primitive area ids default
	 * to 0.
	 */
	private Long id;
	private String contactName;
	private String contactPhone;
	private String province;
	private String city;
	private String district;
	/**
	 * District and street each have a display name and a numeric area id, set by separate setters,
	 * so callers must set both halves of each pair.
	 */
	private long districtAreaId;
	private String street;
	private long streetAreaId;
	private String address;
	private String community;
	private String doorplate;
	/**
	 * Defaults to false until setDefaultLocation is called.
	 */
	private boolean defaultLocation;
	private String remark;
	private Long area;
	private Long userId;

	public void setId(Long id) {
		this.id = id;
	}
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public void setDistrictAreaId(long districtAreaId) {
		this.districtAreaId = districtAreaId;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public void setStreetAreaId(long streetAreaId) {
		this.streetAreaId = streetAreaId;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setCommunity(String community) {
		this.community = community;
	}
	public void setDoorplate(String doorplate) {
		this.doorplate = doorplate;
	}
	public void setDefaultLocation(boolean defaultLocation) {
		this.defaultLocation = defaultLocation;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setArea(Long area) {
		this.area = area;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
}
