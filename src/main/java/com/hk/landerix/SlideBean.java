/*
 * Serializable slide with an image path and a url, both read-only.
 */
package com.hk.landerix;

import java.io.Serializable;

public class SlideBean implements Serializable {

	private String img;
	private String url;

	public String getImg() {
		return img;
	}
	public String getUrl() {
		return url;
	}
}
