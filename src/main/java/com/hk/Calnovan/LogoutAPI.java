package com.hk.Calnovan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * 微博注销：清除保存的 access token，结果 {"result":"true"} 在主线程回调
 */
public class LogoutAPI {

	private Context mContext;

	public LogoutAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		this.mContext = context;
	}

	public void logout(final RequestListener listener) {
		AccessTokenKeeper.clear(mContext);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete("{\"result\":\"true\"}");
			}
		});
	}
}
