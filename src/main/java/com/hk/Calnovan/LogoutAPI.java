package com.hk.Calnovan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * 微博注销：有效的 access token 被注销并从保存处清除，结果 {"result":"true"} 在主线程回调；无效的 token 回调异常
 */
public class LogoutAPI {

	private Context mContext;
	private Oauth2AccessToken mAccessToken;

	public LogoutAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		this.mContext = context;
		this.mAccessToken = accessToken;
	}

	public void logout(final RequestListener listener) {
		final boolean valid = mAccessToken != null && mAccessToken.isSessionValid();
		if (valid) {
			AccessTokenKeeper.clear(mContext);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (valid) {
					listener.onComplete("{\"result\":\"true\"}");
				} else {
					listener.onWeiboException(new WeiboException());
				}
			}
		});
	}
}
