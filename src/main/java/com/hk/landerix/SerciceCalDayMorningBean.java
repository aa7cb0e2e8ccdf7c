/*
 * Serializable pair of a long time point and an int count pNum, both read-only.
 */
package com.hk.landerix;

import java.io.Serializable;

public class SerciceCalDayMorningBean implements Serializable {

	private long timePoint;
	private int pNum;

	public long getTimePoint() {
		return timePoint;
	}
	public int getpNum() {
		return pNum;
	}
}
