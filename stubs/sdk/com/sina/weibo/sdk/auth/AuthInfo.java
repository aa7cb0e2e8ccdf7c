// Stand-in for the Weibo SDK: the app's key, redirect URL and scope for a sign-in.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
