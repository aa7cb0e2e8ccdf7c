/*
 * Order request filled through setters; only couponId and promotionId can be read back.
 */
package com.hk.landerix;

public class CreateOrderBean {

	private long servicesId;
	private long locationId;
	/**
	 * serviceTime is kept as a String, not as a numeric timestamp.
	 */
	private String serviceTime;
	private long skuid;
	private String demand;
	private long userId;
	private String cityCode;
	private int payType;
	/**
	 * Primitive fields such as quantity and payType read 0 unless set.
	 */
	private int quantity;
	private boolean useBalance;
	/**
	 * couponId and promotionId are boxed and stay null until set, so a null getter result means
	 * none was chosen. Their setters take a primitive long, so once set they cannot be put back to
	 * null.
	 */
	private Long couponId;
	private Long promotionId;

	public void setServicesId(long servicesId) {
		this.servicesId = servicesId;
	}
	public void setLocationId(long locationId) {
		this.locationId = locationId;
	}
	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}
	public void setSkuid(long skuid) {
		this.skuid = skuid;
	}
	public void setDemand(String demand) {
		this.demand = demand;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public void setPayType(int payType) {
		this.payType = payType;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public void setUseBalance(boolean useBalance) {
		this.useBalance = useBalance;
	}
	public Long getCouponId() {
		return couponId;
	}
	public void setCouponId(long couponId) {
		this.couponId = couponId;
	}
	public Long getPromotionId() {
		return promotionId;
	}
	public void setPromotionId(long promotionId) {
		this.promotionId = promotionId;
	}
}
