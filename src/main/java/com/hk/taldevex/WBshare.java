/*
 * Holds a Weibo share's Activity, title, link, summary and image, and share() calls
 * sendMultiMessage.
 */
package com.hk.taldevex;

import android.app.Activity;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;

public class WBshare implements ShareInterface{	
	
	private Activity mContext;
	private String productName;
	private String productImage;
	private String productUrl;
	private String summary;
	/**
	 * The argument order is title, link, summary, image. QQshare takes image before summary, so
	 * swapping call sites needs care.
	 */
	public WBshare(Activity mContext,IWeiboShareAPI mWeiboShareAPI,String productName,
			String productUrl, String summary,String productImage) {
		this.mContext = mContext;
		this.productName = productName;
		this.productUrl = productUrl;
		this.summary = summary;
		this.productImage = productImage;
	}

	@Override
	public void share() {
		sendMultiMessage();
	}

	private void sendMultiMessage() {
	}
}
