// Stand-in for the Weibo SDK: plain sign-in of the account named by setting hk.weibo.uid.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	/**
	 * Answers onComplete(uid, access_token, expires_in) on the main looper; an empty hk.weibo.uid is
	 * a user who cancels the sign-in.
	 */
	public void authorize(final WeiboAuthListener listener) {
		final Bundle values = new Bundle();
		final String uid = System.getProperty("hk.weibo.uid", "1000001");
		values.putString("uid", uid);
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", "86400");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (uid.isEmpty()) {
					listener.onCancel();
				} else {
					listener.onComplete(values);
				}
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
