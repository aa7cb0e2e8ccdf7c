/*
 * Describes one calendar day of a service's availability: date and weekday strings, the day's
 * price, stock counts, a status code, SKU and properties, and an optional list of time-slot stock
 * entries. The accessors store and return values unchanged. The boxed counters and flags start
 * with defaults, and the remaining object fields start as null. toString reports only part of the
 * state.
 */
package com.hk.landerix;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 日期对象
 */

public class  ServicesCalDayBean implements Serializable {

	/**
	 * These two constants are not referenced in this class; dateStatus starts at 0, which matches
	 * neither of them.
	 */
	public static final int DATE_STATUS_MONTY_START = 1;
	public static final int DATE_STATUS_MONTY_END = 2;
	private static final long serialVersionUID = 7723763289975632829L;
	private Long servicesId;
	private String date;
	private String weekDay;
	private String dayStr;
	/**
	 * price has no initializer, so getPrice returns null until it is set; unboxing that result
	 * into a double would throw NullPointerException.
	 */
	private Double price;
	/**
	 * The initializers make stockNum, hasPromotion, status and dateStatus non-null by default, as
	 * long as no setter is passed null.
	 */
	private Integer stockNum = 0;
	private Boolean hasPromotion = false;
	private Integer status = 0; //状态，1：当前日,2:已过期日,3:满房日,4:可售日
	private Integer dateStatus = 0;
	private String skuId;
	private String props;
	/**
	 * dNum is a boxed Integer with no default, so it reads null until setdNum is called.
	 */
	private Integer dNum;
	/**
	 * The morning and afternoon stocks are primitive ints defaulting to 0; nothing here adds them
	 * up or keeps them consistent with stockNum.
	 */
	private int morningStock;
	private int afternoonStock;
	/**
	 * The slot list is stored by reference and is null until set.
	 */
	private ArrayList<SerciceCalDayMorningBean> pointStocks;
	
	public ArrayList<SerciceCalDayMorningBean> getPointStocks() {
		return pointStocks;
	}
	public void setPointStocks(ArrayList<SerciceCalDayMorningBean> pointStocks) {
		this.pointStocks = pointStocks;
	}
	public Integer getdNum() {
		return dNum;
	}
	public void setdNum(Integer dNum) {
		this.dNum = dNum;
	}
	public Long getServicesId() {
		return servicesId;
	}
	public void setServicesId(Long servicesId) {
		this.servicesId = servicesId;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getWeekDay() {
		return weekDay;
	}
	public void setWeekDay(String weekDay) {
		this.weekDay = weekDay;
	}
	public String getDayStr() {
		return dayStr;
	}
	public void setDayStr(String dayStr) {
		this.dayStr = dayStr;
	}
	public Double getPrice() {
		return price;
	}
	public void setPrice(Double price) {
		this.price = price;
	}
	public Integer getStockNum() {
		return stockNum;
	}
	public void setStockNum(Integer stockNum) {
		this.stockNum = stockNum;
	}
	public Boolean getHasPromotion() {
		return hasPromotion;
	}
	public void setHasPromotion(Boolean hasPromotion) {
		this.hasPromotion = hasPromotion;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public Integer getDateStatus() {
		return dateStatus;
	}
	public void setDateStatus(Integer dateStatus) {
		this.dateStatus = dateStatus;
	}
	public String getSkuId() {
		return skuId;
	}
	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}
	public String getProps() {
		return props;
	}
	public void setProps(String props) {
		this.props = props;
	}
	public int getMorningStock() {
		return morningStock;
	}
	public void setMorningStock(int morningStock) {
		this.morningStock = morningStock;
	}
	public int getAfternoonStock() {
		return afternoonStock;
	}
	public void setAfternoonStock(int afternoonStock) {
		this.afternoonStock = afternoonStock;
	}
	@Override
	public String toString() {
		// The text is labelled "ServicesCalDay" and stops at status, so skuId, props, dNum,
		// dateStatus, the morning and afternoon stocks, and pointStocks never appear in logs built
		// from it.
		return "ServicesCalDay [servicesId=" + servicesId + ", date=" + date
				+ ", weekDay=" + weekDay + ", dayStr=" + dayStr + ", price="
				+ price + ", stockNum=" + stockNum + ", hasPromotion="
				+ hasPromotion + ", status=" + status + "]";
	}
}
