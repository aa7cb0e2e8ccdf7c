// Stand-in for the QQ SDK: the profile of the signed-in account, from settings hk.qq.nickname, hk.qq.city, hk.qq.gender.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	/** Answers the profile JSON (nickname, gender, city, figureurl_qq_1) on the main looper; an error when not signed in. */
	public void getUserInfo(final IUiListener listener) {
		final JSONObject profile = new JSONObject();
		try {
			profile.put("nickname", System.getProperty("hk.qq.nickname", "QQ用户"));
			profile.put("gender", System.getProperty("hk.qq.gender", "男"));
			profile.put("city", System.getProperty("hk.qq.city", "北京"));
			profile.put("figureurl_qq_1", "");
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		final boolean signedIn = token.getAccessToken() != null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (signedIn) {
					listener.onComplete(profile);
				} else {
					listener.onError(new UiError(-1, "not signed in", null));
				}
			}
		});
	}
}
