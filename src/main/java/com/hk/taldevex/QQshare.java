/*
 * Shares a product to QZone through the Tencent SDK. The constructor stores the title, link, image
 * and summary. share() packs them into a Bundle and reports the outcome with a toast.
 */
package com.hk.taldevex;

import android.app.Activity;
import android.os.Bundle;

import com.hk.Jalmerel.MyApplication;
import com.hk.Calnovan.Const;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QQshare implements ShareInterface{
			
	private Activity mContext;
	private String productName;
	private String summary;
	private String productImage;
	private String productUrl;
	
	public QQshare(Activity mContext,
			String productName, String productUrl, String productImage,
			String summary) {
		this.productName = productName;
		this.productUrl = productUrl;
		this.productImage = productImage;
		this.summary = summary;
		this.mContext = mContext;
	}

	@Override
	public void share() {
		Bundle params = new Bundle();
		// Type 1 is the image-and-text share.
		params.putInt("req_type", 1); // 分享的类型：图文分享
		params.putString("title", productName);// 标题
		// The caller's summary is wrapped in a fixed promotional prefix and suffix, so the shared
		// text is always longer than the summary passed in.
		params.putString("summary","悦邻生活" + summary +"\t站是当地领先家庭服务预定平台，提供宅洁士居家保洁，金月子星级月嫂，家师傅家电清洗，星级家家务包年，家内助星级保姆等专业的家庭服务");// 摘要
		params.putString("targetUrl", productUrl);// 内容地址
		// The SDK takes the image as a list, so the single product image is wrapped in a
		// one-element list.
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(productImage);
		params.putStringArrayList("imageUrl", imageUrls);
		Tencent mTencent = MyApplication.getQQ();
		mTencent.shareToQzone(mContext, params, new IUiListener()  {
			@Override  
            public void onError(  UiError arg0  ) {
				Const.showToast(mContext, "分享失败!");
            }
            @Override  
            public void onComplete(  Object arg0  ){
            	Const.showToast(mContext, "分享成功!");
            }
            @Override  
            public void onCancel(  ){
            	// A cancel is reported with the same failure toast as an error.
            	Const.showToast(mContext, "分享失败!");
            }
		});
	}
}
