/*
 * Read-only pair: userAmount as a double and couponsAmount as an int.
 */
package com.hk.landerix;

public class UserAmount {

	private double userAmount;
	private int couponsAmount;

	public double getUserAmount() {
		return userAmount;
	}
	public int getCouponsAmount() {
		return couponsAmount;
	}
}
