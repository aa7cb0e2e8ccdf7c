/*
 * Serializable property with a long id and a list of nested entries, each holding a long id and a
 * name.
 */
package com.hk.landerix;

import java.io.Serializable;
import java.util.List;

public class ServiceSalePropertiesBean implements Serializable {

	private long id;
	private List<ServiceSalePropertiesBean.propertyValueList> propertyValueList;

	public long getId() {
		return id;
	}
	public List<ServiceSalePropertiesBean.propertyValueList> getPropertyValueList() {
		return propertyValueList;
	}

	/**
	 * The static nested entry type is Serializable too, because the outer bean keeps a list of
	 * entries in a field.
	 */
	public static class propertyValueList implements Serializable {

		private long id;
		private String name;

		public long getId() {
			return id;
		}
		public String getName() {
			return name;
		}
	}
}
