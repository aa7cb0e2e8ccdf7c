/*
 * Runs a QQ login through the Tencent SDK, fetches the QQ profile, and hands it on as request
 * parameters. The constructor shows a progress dialog, and userLogin() starts authorization. On
 * success, the openid and profile fields are packed into an OauthUserInfo and serialized to JSON
 * with Gson. That JSON goes either to a binding screen (type 13) or to the login screen's
 * third-party login call.
 */
package com.hk.taldevex;

import android.app.Activity;

import com.example.homeking.client.HK_LoginActivity;
import com.example.homeking.client.R;
import com.hk.Jalmerel.MyApplication;
import com.hk.SyraTix.HK_BindingActivity;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.Const;
import com.hk.Calnovan.OauthUserInfo;
import com.hk.Calnovan.StringUtils;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class QQlogin implements LoginInterface{
	
	private Activity mContext;
	/**
	 * The caller's mode. 13 means bind a QQ account to the current user; any other value is sent
	 * as userType for a login.
	 */
	private int type;
	
	public QQlogin(Activity mContext,int type){
		this.mContext=mContext;
		this.type=type;
		// The dialog opened here is closed only by the outer login callbacks, so the constructor
		// should be followed by userLogin().
		Const.showDialog(mContext, mContext.getResources().getString(R.string.login_qq));
	}
	
	@Override
	public void userLogin() {
		final Tencent mTencent = MyApplication.getQQ();
		mTencent.login(mContext, "all", new IUiListener() {
			@Override
			public void onError(UiError e) {
				Const.dismissDialog();
				Const.showToast(mContext, mContext.getResources().getString(R.string.shouquan));
			}

			@Override
			public void onComplete(Object response) {
				Const.dismissDialog();
				try {
					// getString throws if openid or access_token is absent; the catch below then
					// only logs the error, and no further request is made.
					final String qq_openid = ((JSONObject) response).getString("openid");
					String qq_access_token = ((JSONObject) response)
							.getString("access_token");
					// The profile request uses the token the Tencent instance now holds from the
					// login that just completed.
					UserInfo mInfo = new UserInfo(mContext,mTencent.getQQToken());
					mInfo.getUserInfo(new IUiListener() {

						@Override
						public void onError(UiError arg0) {

						}

						@Override
						public void onComplete(Object userInfo) {
							final String userResult = userInfo.toString();
							// An empty profile response builds nothing, and neither screen is
							// called.
							if (!StringUtils.isEmpty(userResult)) {
								OauthUserInfo oauthUserInfo = new OauthUserInfo();
								try {
									JSONObject jsonObject = new JSONObject(userResult);
									oauthUserInfo.setCity(jsonObject.optString("city"));
									oauthUserInfo.setImgurl(jsonObject.optString("figureurl_qq_1"));
									oauthUserInfo.setNickname(jsonObject.optString("nickname"));
									// Type 1 marks the profile as QQ; WBlogin uses 0 for Weibo.
									oauthUserInfo.setType(1);
									oauthUserInfo.setUid(qq_openid);
									// Only the exact string "男" maps to 1. Any other value maps to
									// 2: "女" gives 2, and a missing gender becomes "" through
									// optString, which also gives 2.
									if(jsonObject.optString("gender").equals("男")){
										oauthUserInfo.setSex(1);
									}else{
										oauthUserInfo.setSex(2);
									}
									String strUserInfo = MyApplication.getGson().toJson(oauthUserInfo);
									AjaxParams params = new AjaxParams();
									params.put("oauthJson", strUserInfo);
									// Binding sends the cached userId with thirdType "1". This
									// requires mContext to be an HK_BindingActivity, or the cast
									// throws ClassCastException.
									if(type==13){
										params.put("userId", ACacheConst.userId);
										params.put("thirdType", "1");
										((HK_BindingActivity)mContext).bindingOhter(params);
									}else{
										// Login sends the mode as userType and the openid as uid.
										// This requires mContext to be an HK_LoginActivity.
										params.put("userType", "" + type);
										params.put("uid", qq_openid);
										((HK_LoginActivity)mContext).Logins(Const.URL + Const.URL_OTHERLOGIN, params);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onCancel() {

						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onCancel() {
				// Cancelling shows the same authorization message as an error.
				Const.dismissDialog();
				Const.showToast(mContext, mContext.getResources().getString(R.string.shouquan));
			}
		});
	}
}
