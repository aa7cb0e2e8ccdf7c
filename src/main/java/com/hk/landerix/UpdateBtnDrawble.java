/*
 * Immutable wrapper around one int given at construction and returned by getDrawble.
 */
package com.hk.landerix;

public class UpdateBtnDrawble {

	private int drawble;

	public UpdateBtnDrawble(int drawble) {
		this.drawble = drawble;
	}

	public int getDrawble() {
		return drawble;
	}
}
