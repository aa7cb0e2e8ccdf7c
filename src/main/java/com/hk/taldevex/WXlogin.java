/*
 * Starts a WeChat login request through the shared IWXAPI, or tells the user that WeChat is not
 * installed.
 */
package com.hk.taldevex;

import android.app.Activity;

import com.example.homeking.client.R;
import com.hk.Jalmerel.MyApplication;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.Const;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class WXlogin implements LoginInterface{

	private Activity mContext;

	public WXlogin(Activity mContext, int type){
		// The dialog opened here is dismissed in this class only when WeChat is missing.
		Const.showDialog(mContext, mContext.getResources().getString(R.string.login_wx));
		this.mContext = mContext;
		// The mode goes into the shared ACacheConst.loginType rather than a field, so code outside
		// this object can read it.
		ACacheConst.loginType = type;
	}

	@Override
	public void userLogin() {
		IWXAPI api= MyApplication.getIwxapiI();
		// Without WeChat installed, no request is sent. The dialog is closed and a message is
		// shown instead.
		if(api.isWXAppInstalled()){
			SendAuth.Req req = new SendAuth.Req();
			// The snsapi_userinfo scope requests access to the user's profile along with
			// authorization.
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo";
			api.sendReq(req);
		}else{
			Const.dismissDialog();
			Const.showToast(mContext,mContext.getResources().getString(R.string.ishave_weixin));			
		}
	}
}
