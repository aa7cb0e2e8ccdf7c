/*
 * A serializable holder for the values an order submission needs: product, location, booking date,
 * SKU, price, the amount of points used, the display fields, and the coupon and activity lists. It
 * is a plain getter/setter bean with no checks or derived values, so whatever a caller sets is
 * returned unchanged. Unset fields keep Java defaults: null for the String and list fields, 0 for
 * the numbers.
 */
package com.hk.landerix;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 提交订单需要的参数bean
 */

public class OrderParameterBean implements Serializable {

	/**
	 * The fixed serialVersionUID keeps stored or passed instances readable after a recompile;
	 * changing it makes earlier serialized copies fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 2398659222736380383L;
	
	private String servicesId; /*产品id*/
	/**
	 * As a primitive long, locationId reads 0 when it was never set, so 0 cannot be told apart
	 * from "no location" here.
	 */
	private long locationId; //地点id
	private String bookingDate; /*预约时间*/
    private String skuID; /*几号id*/
    private String serviceDemand; /*服务需求*/
    /**
     * Price and the used amount are stored as raw doubles; no rounding or currency scaling happens
     * in this bean.
     */
    private double price; 
    private double userAmount; /*使用的回福币的数量*/
    private String productTime; //服务规则 - 服务日期
    private String productAdress; //服务地点
    private String productName; //商品名称
    private String productSummary; //商品简介
    private String productImage; //商品图片地址
    /**
     * couponNum and activityNum are set on their own, and nothing here keeps them equal to the
     * sizes of the two lists below.
     */
    private int couponNum; //优惠券数量
    private int activityNum; //活动数量
    
    /**
     * Serializing this bean also serializes each element of both lists, so a non-serializable
     * element would throw NotSerializableException.
     */
    private ArrayList<CouponsInfoBean> list_couponsInfo; //优惠券List
	private ArrayList<CompanyCoupunsBean> list_activityInfo; // 该商户的活动数据list
    
	public String getServicesId() {
		return servicesId;
	}

	public void setServicesId(String servicesId) {
		this.servicesId = servicesId;
	}

	public long getLocationId() {
		return locationId;
	}

	public void setLocationId(long locationId) {
		this.locationId = locationId;
	}

	public String getBookingDate() {
		return bookingDate;
	}

	public void setBookingDate(String bookingDate) {
		this.bookingDate = bookingDate;
	}

	public String getSkuID() {
		return skuID;
	}

	public void setSkuID(String skuID) {
		this.skuID = skuID;
	}

	public String getServiceDemand() {
		return serviceDemand;
	}

	public void setServiceDemand(String serviceDemand) {
		this.serviceDemand = serviceDemand;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getUserAmount() {
		return userAmount;
	}

	public void setUserAmount(double userAmount) {
		this.userAmount = userAmount;
	}

	public String getProductTime() {
		return productTime;
	}

	public void setProductTime(String productTime) {
		this.productTime = productTime;
	}

	public String getProductAdress() {
		return productAdress;
	}

	public void setProductAdress(String productAdress) {
		this.productAdress = productAdress;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductSummary() {
		return productSummary;
	}

	public void setProductSummary(String productSummary) {
		this.productSummary = productSummary;
	}

	public String getProductImage() {
		return productImage;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}

	public int getCouponNum() {
		return couponNum;
	}

	public void setCouponNum(int couponNum) {
		this.couponNum = couponNum;
	}

	public int getActivityNum() {
		return activityNum;
	}

	public void setActivityNum(int activityNum) {
		this.activityNum = activityNum;
	}

	/**
	 * Returns the stored list itself rather than a copy, so changes through it alter this bean's
	 * state, and it may be null.
	 */
	public ArrayList<CouponsInfoBean> getList_couponsInfo() {
		return list_couponsInfo;
	}

	/**
	 * Keeps the caller's list by reference, so later edits the caller makes to that list show
	 * through this bean.
	 */
	public void setList_couponsInfo(ArrayList<CouponsInfoBean> list_couponsInfo) {
		this.list_couponsInfo = list_couponsInfo;
	}

	public ArrayList<CompanyCoupunsBean> getList_activityInfo() {
		return list_activityInfo;
	}

	public void setList_activityInfo(ArrayList<CompanyCoupunsBean> list_activityInfo) {
		this.list_activityInfo = list_activityInfo;
	}
}
