/*
 * Runs a Weibo SSO login and fetches the user's Weibo profile. The constructor shows a progress
 * dialog, and userLogin() builds the auth info and starts authorization. The hosting Activity must
 * forward its onActivityResult data to authorizeCallBack. On a valid token, the token is saved,
 * the profile is loaded by uid, and the outcome depends on type. Type 0 logs in, 3 shares from a
 * product page, and 13 binds the account.
 */
package com.hk.taldevex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.homeking.client.HK_LoginActivity;
import com.example.homeking.client.R;
import com.hk.Jalmerel.MyApplication;
import com.hk.SyraTix.HK_BindingActivity;
import com.hk.ZalnoTor.HK_ProduceDetailWeb;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.AccessTokenKeeper;
import com.hk.Calnovan.Const;
import com.hk.Calnovan.OauthUserInfo;
import com.hk.Calnovan.StringUtils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.demo.User;
import com.sina.weibo.sdk.demo.UsersAPI;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import net.tsz.afinal.http.AjaxParams;

public class WBlogin implements LoginInterface{
	
	private Activity mContext;
	private int type;
    /**
     * Created only in userLogin(), so authorizeCallBack must not run before userLogin().
     */
    private SsoHandler mSsoHandler;
    
    public WBlogin(Activity mContext, int type){
    	this.mContext=mContext;
    	this.type = type;
    	Const.showDialog(mContext, mContext.getResources().getString(R.string.login_wb));
    }
    
    @Override
	public void userLogin() {
       // 创建微博授权实例
    	AuthInfo mAuthInfo = new AuthInfo(mContext, "YOUR_WEIBO_APP_KEY", "http://www.sina.com", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler(mContext, mAuthInfo);
        // 监听授权后的回调函数
        mSsoHandler.authorize(new WeiboAuthListener(){
			@Override
			public void onWeiboException(WeiboException e) {
				Const.dismissDialog();
			}
			@Override
			public void onComplete(Bundle values) {
				Const.dismissDialog();
				// The token is parsed from the Bundle returned by authorization. An invalid
				// session falls through to the else branch with a message.
				final Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
				if (mAccessToken.isSessionValid()) {
					// The valid token is persisted before the profile request, so it is stored
					// even if that request fails.
					AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
					final String token = mAccessToken.getToken();
					final String expires_in = values.getString("expires_in");
					final String uid = mAccessToken.getUid();
					// A fresh token object is built from the raw token string and expires_in for
					// the users API call.
					UsersAPI usersAPI = new UsersAPI(mContext,"YOUR_WEIBO_APP_KEY",new Oauth2AccessToken(token, expires_in));
					// Long.parseLong throws NumberFormatException if the uid is not numeric.
					usersAPI.show(Long.parseLong(uid),new RequestListener(){
						@Override
						public void onComplete(String response) {
							if(!StringUtils.isEmpty(response)){
								User user = User.parse(response);
								OauthUserInfo oauthUserInfo = new OauthUserInfo();
								oauthUserInfo.setCity(user.location);
								oauthUserInfo.setNickname(user.name);
								oauthUserInfo.setImgurl(user.profile_image_url);
								// Type 0 marks the profile as Weibo, and uid is the Weibo user id.
								oauthUserInfo.setType(0);
								oauthUserInfo.setUid(uid);
								final String strUserInfo = MyApplication.getGson().toJson(oauthUserInfo);
								AjaxParams params = new AjaxParams();
								params.put("oauthJson", strUserInfo);
								// The switch has no default, so any type other than 0, 3 or 13
								// ends here with no further call.
								switch (type) {
								// Login requires an HK_LoginActivity, or the cast fails.
								case 0:
									params.put("userType", "" + type);
									params.put("uid", uid);
									((HK_LoginActivity)mContext).Logins(Const.URL +Const.URL_OTHERLOGIN, params);
									break;
								// Type 3 hands the token to an HK_ProduceDetailWeb for sharing and
								// does not log in.
								case 3:
									((HK_ProduceDetailWeb)mContext).shareToWB(mAccessToken);
									break;
								// Binding requires an HK_BindingActivity and sends thirdType "0".
								case 13:
									params.put("userId", ACacheConst.userId);
									params.put("thirdType", "0");
									((HK_BindingActivity)mContext).bindingOhter(params);
									break;
								}
							}
						}
						@Override
						public void onWeiboException(WeiboException arg0) {
						}
					});
				} else {
					// The dialog was already dismissed at the top of onComplete; calling
					// dismissDialog again repeats the close.
					Const.dismissDialog();
					Const.showToast(mContext, mContext.getResources().getString(R.string.shouquan));
				}
			}
			@Override
			public void onCancel() {
				Const.dismissDialog();
				Const.showToast(mContext, mContext.getResources().getString(R.string.shouquan));
			}
        });
	}
    
    // 由onActivityResult收到授权结果后调用，交给SsoHandler处理
    public void authorizeCallBack(int requestCode, int resultCode, Intent data){
    	// Passes the result on so the SSO handler can finish authorization and reach the listener
    	// set in userLogin().
    	mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
    }
}
