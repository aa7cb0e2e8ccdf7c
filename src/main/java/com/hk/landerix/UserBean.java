/*
 * Serializable user profile. It holds a nested UserInfo, an int loginType, a bind flag and
 * nickname for each linked account, and a ServicesAddressBean location, all read-only.
 */
package com.hk.landerix;

import java.io.Serializable;

public class UserBean implements Serializable {

	private UserInfo userBaseInfo;
	private int loginType;
	/**
	 * Each bind flag defaults to false and each nickname to null when it is never filled.
	 */
	private boolean bindPhone;
	private boolean bindWeiXin;
	private boolean bindWeiBo;
	private boolean bindQQ;
	private String wxNickName;
	private String wbNickName;
	private String qqNickName;
	private ServicesAddressBean userLocation;

	public UserInfo getUserBaseInfo() {
		return userBaseInfo;
	}
	public int getLoginType() {
		return loginType;
	}
	public boolean isBindPhone() {
		return bindPhone;
	}
	public boolean isBindWeiXin() {
		return bindWeiXin;
	}
	public boolean isBindWeiBo() {
		return bindWeiBo;
	}
	public boolean isBindQQ() {
		return bindQQ;
	}
	public String getWxNickName() {
		return wxNickName;
	}
	public String getWbNickName() {
		return wbNickName;
	}
	public String getQqNickName() {
		return qqNickName;
	}
	public ServicesAddressBean getUserLocation() {
		return userLocation;
	}

	/**
	 * Serializable because UserBean, which is itself Serializable, keeps one in a field; it holds
	 * the id, phone, name and avatar.
	 */
	public static class UserInfo implements Serializable {

		private long id;
		private String phone;
		private String userName;
		private String avatar;

		public long getId() {
			return id;
		}
		public String getPhone() {
			return phone;
		}
		public String getUserName() {
			return userName;
		}
		public String getAvatar() {
			return avatar;
		}
	}
}
