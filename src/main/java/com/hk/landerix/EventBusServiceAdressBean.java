/*
 * Immutable event pairing an int code, editOrDel, with the UserLocationListBean it concerns; both
 * are set in the constructor.
 */
package com.hk.landerix;

public class EventBusServiceAdressBean {

	private int editOrDel;
	private UserLocationListBean mUserLocationListBean;

	public EventBusServiceAdressBean(int editOrDel, UserLocationListBean mUserLocationListBean) {
		this.editOrDel = editOrDel;
		this.mUserLocationListBean = mUserLocationListBean;
	}

	public int getEditOrDel() {
		return editOrDel;
	}
	public UserLocationListBean getmUserLocationListBean() {
		return mUserLocationListBean;
	}
}
