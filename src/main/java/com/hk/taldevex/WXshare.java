/*
 * Builds a WeChat webpage message from the title, URL and description given to the constructor and
 * sends it through the app's shared WeChat API object. Type 2 goes to the timeline scene and any
 * other type goes to a chat. The activity and thumbnail URL arguments are not stored.
 */
package com.hk.taldevex;

import android.app.Activity;

import com.hk.Jalmerel.MyApplication;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

/**
 * 微信分享网页 type 1:微信好友 2:微信朋友圈
 * 结果由 WXEntryActivity.onResp 处理
 */
public class WXshare implements ShareInterface{

	private String title;
	private String webpageUrl;
	private String description;
	private int type;

	public WXshare(Activity mContext, String title, String webpageUrl,
			String description, String thumbImageUrl, int type) {
		this.title = title;
		this.webpageUrl = webpageUrl;
		this.description = description;
		this.type = type;
	}

	@Override
	public void share() {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Prefixed with webpage and the current time in milliseconds, so each request carries its
		// own transaction string.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// Any type other than 2, including 1 and unknown values, goes to a single chat.
		req.scene = type == 2 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		MyApplication.getIwxapiI().sendReq(req);
	}
}
