/*
 * Serializable property with a long id and its list of PropertyValueBean values.
 */
package com.hk.landerix;

import java.io.Serializable;
import java.util.List;

public class PropertyBean implements Serializable {

	private long id;
	private List<PropertyValueBean> propertyValueList;

	public long getId() {
		return id;
	}
	public List<PropertyValueBean> getPropertyValueList() {
		return propertyValueList;
	}
}
