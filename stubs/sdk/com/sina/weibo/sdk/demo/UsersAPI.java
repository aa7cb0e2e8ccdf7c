// Stand-in for the Weibo SDK demo: users/show of the signed-in account, from settings hk.weibo.name, hk.weibo.location.
package com.sina.weibo.sdk.demo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
	}

	/** Answers the user's profile JSON (id, name, location, profile_image_url) on the main looper. */
	public void show(long uid, final RequestListener listener) {
		final JSONObject user = new JSONObject();
		try {
			user.put("id", uid);
			user.put("name", System.getProperty("hk.weibo.name", "微博用户"));
			user.put("location", System.getProperty("hk.weibo.location", "北京"));
			user.put("profile_image_url", "");
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(user.toString());
			}
		});
	}
}
