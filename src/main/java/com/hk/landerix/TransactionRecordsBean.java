package com.hk.landerix;

import java.io.Serializable;

/** 
 * 交易记录 
 */  
public class TransactionRecordsBean implements Serializable {
	
	/**
	 * Fixed stream version; changing it makes previously serialized records unreadable. Every
	 * field is a primitive or String, so serialization needs no other Serializable types.
	 */
	private static final long serialVersionUID = -1080748854000553565L;
	


	/**
	 * Fields are public and the setters only assign, so direct writes and setter calls have the
	 * same effect and neither one checks the value.
	 */
	public int id;  									//交易记录id
	
	public long createTime;								//创建时间
	
	public double payTime;								//支付时间
	
	public double lastModifyTime;						//最后修改时间
	
	public int tradeType;								//交易类型
	
	public int direction;								//流向
	
	public int tradeStatus;								//交易状态
	
	public double payAmount;							//支付金额
	
	public double moneyAmount;							//回福币金额
	
	public double cashAmount;							//现金支付金额
	
	public double backAmount;							//实际返现金额
	
	public String outTradeNo;							//外部交易订单号
	
	public String inTradeNo;							//内部交易订单号
	
	public int payType;									//支付类型
	
	public String payParam;								//支付参数
	
	public int userId;									//用户id
	
	/**
	 * A freshly built record has display 0, so it counts as not shown until it is set to 1.
	 */
	public int display;									//是否显示 1显示，0不显示
	
	public String detail;								//商品描述
	
	public double commonParam;							//commonParam
	
	public String commonParamStr;						//commonParamStr
	
	public String remark;								//备注
	
	public String cooperator;							//支付使用的第三方应用标识
	
	public String store;								//商店
	
	/**
	 * Nothing here ties this total to payAmount, moneyAmount, cashAmount or backAmount; each one
	 * is set on its own.
	 */
	public double totlePayAmount;						//总支付金额

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the createTime
	 */
	public long getCreateTime() {
		return createTime;
	}

	/**
	 * @param createTime the createTime to set
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * @return the payTime
	 */
	public double getPayTime() {
		return payTime;
	}

	/**
	 * @param payTime the payTime to set
	 */
	public void setPayTime(double payTime) {
		this.payTime = payTime;
	}

	/**
	 * @return the lastModifyTime
	 */
	public double getLastModifyTime() {
		return lastModifyTime;
	}

	/**
	 * @param lastModifyTime the lastModifyTime to set
	 */
	public void setLastModifyTime(double lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	/**
	 * @return the tradeType
	 */
	public int getTradeType() {
		return tradeType;
	}

	/**
	 * @param tradeType the tradeType to set
	 */
	public void setTradeType(int tradeType) {
		this.tradeType = tradeType;
	}

	/**
	 * @return the direction
	 */
	public int getDirection() {
		return direction;
	}

	/**
	 * @param direction the direction to set
	 */
	public void setDirection(int direction) {
		this.direction = direction;
	}

	/**
	 * @return the tradeStatus
	 */
	public int getTradeStatus() {
		return tradeStatus;
	}

	/**
	 * @param tradeStatus the tradeStatus to set
	 */
	public void setTradeStatus(int tradeStatus) {
		this.tradeStatus = tradeStatus;
	}

	/**
	 * @return the payAmount
	 */
	public double getPayAmount() {
		return payAmount;
	}

	/**
	 * @param payAmount the payAmount to set
	 */
	public void setPayAmount(double payAmount) {
		this.payAmount = payAmount;
	}

	/**
	 * @return the moneyAmount
	 */
	public double getMoneyAmount() {
		return moneyAmount;
	}

	/**
	 * @param moneyAmount the moneyAmount to set
	 */
	public void setMoneyAmount(double moneyAmount) {
		this.moneyAmount = moneyAmount;
	}

	/**
	 * @return the cashAmount
	 */
	public double getCashAmount() {
		return cashAmount;
	}

	/**
	 * @param cashAmount the cashAmount to set
	 */
	public void setCashAmount(double cashAmount) {
		this.cashAmount = cashAmount;
	}

	/**
	 * @return the backAmount
	 */
	public double getBackAmount() {
		return backAmount;
	}

	/**
	 * @param backAmount the backAmount to set
	 */
	public void setBackAmount(double backAmount) {
		this.backAmount = backAmount;
	}

	/**
	 * @return the outTradeNo
	 */
	public String getOutTradeNo() {
		return outTradeNo;
	}

	/**
	 * @param outTradeNo the outTradeNo to set
	 */
	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	/**
	 * @return the inTradeNo
	 */
	public String getInTradeNo() {
		return inTradeNo;
	}

	/**
	 * @param inTradeNo the inTradeNo to set
	 */
	public void setInTradeNo(String inTradeNo) {
		this.inTradeNo = inTradeNo;
	}

	/**
	 * @return the payType
	 */
	public int getPayType() {
		return payType;
	}

	/**
	 * @param payType the payType to set
	 */
	public void setPayType(int payType) {
		this.payType = payType;
	}

	/**
	 * @return the payParam
	 */
	public String getPayParam() {
		return payParam;
	}

	/**
	 * @param payParam the payParam to set
	 */
	public void setPayParam(String payParam) {
		this.payParam = payParam;
	}

	/**
	 * @return the userId
	 */
	public int getUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * @return the display
	 */
	public int getDisplay() {
		return display;
	}

	/**
	 * @param display the display to set
	 */
	public void setDisplay(int display) {
		this.display = display;
	}

	/**
	 * @return the detail
	 */
	public String getDetail() {
		return detail;
	}

	/**
	 * @param detail the detail to set
	 */
	public void setDetail(String detail) {
		this.detail = detail;
	}

	/**
	 * @return the commonParam
	 */
	public double getCommonParam() {
		return commonParam;
	}

	/**
	 * @param commonParam the commonParam to set
	 */
	public void setCommonParam(double commonParam) {
		this.commonParam = commonParam;
	}

	/**
	 * @return the commonParamStr
	 */
	public String getCommonParamStr() {
		return commonParamStr;
	}

	/**
	 * @param commonParamStr the commonParamStr to set
	 */
	public void setCommonParamStr(String commonParamStr) {
		this.commonParamStr = commonParamStr;
	}

	/**
	 * @return the remark
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * @param remark the remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * @return the cooperator
	 */
	public String getCooperator() {
		return cooperator;
	}

	/**
	 * @param cooperator the cooperator to set
	 */
	public void setCooperator(String cooperator) {
		this.cooperator = cooperator;
	}

	/**
	 * @return the store
	 */
	public String getStore() {
		return store;
	}

	/**
	 * @param store the store to set
	 */
	public void setStore(String store) {
		this.store = store;
	}

	/**
	 * @return the totlePayAmount
	 */
	public double getTotlePayAmount() {
		return totlePayAmount;
	}

	/**
	 * @param totlePayAmount the totlePayAmount to set
	 */
	public void setTotlePayAmount(double totlePayAmount) {
		this.totlePayAmount = totlePayAmount;
	}
}
