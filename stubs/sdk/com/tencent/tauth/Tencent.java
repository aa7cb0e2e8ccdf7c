// Stand-in for the QQ SDK: plain sign-in that signs in the account named by settings hk.qq.* (see UserInfo).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

	private static final String EXPIRES_IN = "7776000";

	private final QQToken token = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public QQToken getQQToken() {
		return token;
	}

	/**
	 * Signs in the account named by hk.qq.openid and answers {openid, access_token, expires_in} on
	 * the main looper; an empty hk.qq.openid is a user who cancels the sign-in.
	 */
	public int login(Activity activity, String scope, final IUiListener listener) {
		token.setOpenId(System.getProperty("hk.qq.openid", "qq-openid-1"));
		if (token.getOpenId().isEmpty()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onCancel();
				}
			});
			return 0;
		}
		token.setAccessToken(UUID.randomUUID().toString().replace("-", ""));
		final JSONObject response = new JSONObject();
		try {
			response.put("openid", token.getOpenId());
			response.put("access_token", token.getAccessToken());
			response.put("expires_in", EXPIRES_IN);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
		return 0;
	}

	public void shareToQzone(Activity activity, Bundle params, final IUiListener listener) {
		final JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
	}

	public void logout(Context context) {
		token.setOpenId(null);
		token.setAccessToken(null);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
