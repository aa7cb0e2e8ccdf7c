/*
 * Serializable key with a list of string values, both read-only.
 */
package com.hk.landerix;

import java.io.Serializable;
import java.util.List;

public class ServiceDemandBean implements Serializable {

	private String key;
	private List<String> values;

	public String getKey() {
		return key;
	}
	public List<String> getValues() {
		return values;
	}
}
