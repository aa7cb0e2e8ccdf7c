// Stand-in for the Weibo SDK demo: statuses/upload, answering the posted status.
package com.sina.weibo.sdk.demo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusesAPI {

	private final Oauth2AccessToken accessToken;

	public StatusesAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/** Answers the posted status as JSON (id, text, user id) on the main looper. */
	public void upload(String content, Bitmap bitmap, String lat, String lon, final RequestListener listener) {
		final JSONObject status = new JSONObject();
		try {
			status.put("id", System.currentTimeMillis());
			status.put("text", content);
			status.put("user", new JSONObject().put("id", accessToken.getUid()));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(status.toString());
			}
		});
	}
}
