/*
 * Receives the WeChat SDK callback after a share or an authorization request, and for an
 * authorization turns the returned code into user profile data. onCreate hands the launching
 * intent to the shared IWXAPI, which calls onResp on this activity. A successful login then chains
 * two HTTP GETs: the code is exchanged for access_token and openid, then those fetch the user
 * info. The result is left in ACacheConst static fields for other screens to use. The mode is read
 * from ACacheConst.loginType when the activity is constructed, so it must be set before the SDK
 * starts this activity.
 */
package com.example.homeking.client.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.example.homeking.client.R;
import com.hk.Jalmerel.BaseActivity;
import com.hk.Jalmerel.MyApplication;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.Const;
import com.hk.Calnovan.DataCallBack;
import com.hk.Calnovan.OauthUserInfo;
import com.hk.Calnovan.StringUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements  IWXAPIEventHandler{
	private WXEntryActivity mContext;
	/**
	 * Copied once at construction, so later changes to ACacheConst.loginType do not affect an
	 * activity that already exists.
	 */
	private int loginType = ACacheConst.loginType;
	/**
	 * The loginType value that onResp treats as a share result rather than a login.
	 */
	private int shareWX = 4;
	@Override
	public void iniUI() {
	}
	@Override
	public void netWorkState(int netType) {
	}
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		// Window features must be requested before any content is added, so this comes before
		// super.onCreate; no content view is set here, and the activity only serves as the
		// callback target.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		MyApplication.getIwxapiI().handleIntent(getIntent(), mContext);
		System.out.println("adsfad ");
	}
	
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Closes the shared loading dialog for every result code, including those that fall
		// through to default.
		Const.dismissDialog();
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// A successful share ends here, before the cast below, which only holds for an
			// authorization response.
			if(loginType == shareWX){
				showToast(mContext, "分享成功！");
				finish();
				return;
			}
			// Any non-share loginType is assumed to mean an authorization response; another
			// response type would throw ClassCastException here.
			SendAuth.Resp mResp = (SendAuth.Resp)resp;
			// The first request exchanges the one-time code, together with the app id and secret
			// from Const, for access_token and openid.
			MyApplication.getFinalHttp().HttpGet(false,mContext, "https://api.weixin.qq.com/sns/oauth2/access_token?appid="+Const.wx_APPID+"&secret="+Const.wx_AppSecret+"&code="+mResp.code+"&grant_type=authorization_code", new DataCallBack() {
				@Override
				public void success(String data) {
					// An empty body does nothing at all, so the activity stays open with no
					// message.
					if(!StringUtils.isEmpty(data)){
						try {
							JSONObject jsonObject = new JSONObject(data);
							// optString returns "" for missing keys, so an error body yields an
							// empty token and openid, and the second request is still sent with
							// them.
							String access_token = jsonObject.optString("access_token");
							// Declared final so the inner callback can reuse it as the uid for the
							// login parameters.
							final String openid = jsonObject.optString("openid");
							MyApplication.getFinalHttp().HttpGet(false,mContext,"https://api.weixin.qq.com/sns/userinfo?access_token="+ access_token +"&openid=" + openid, new DataCallBack() {
								@Override
								public void success(String data) {
									if(!StringUtils.isEmpty(data)){
										OauthUserInfo oauthUserInfo = new OauthUserInfo();
										try {
											JSONObject jsonObject = new JSONObject(data);
											String name = StringUtils.stringFilter(jsonObject.optString("nickname"));
											oauthUserInfo.setUid(jsonObject.optString("openid"));
											oauthUserInfo.setNickname(name);
											oauthUserInfo.setImgurl(jsonObject.optString("headimgurl"));
											oauthUserInfo.setUnionId(jsonObject.optString("unionid"));
											oauthUserInfo.setType(2);//微信登陆
											oauthUserInfo.setSex(jsonObject.optInt("sex"));
											oauthUserInfo.setCity(jsonObject.optString("city"));
											// Serialized with the shared Gson instance and sent as
											// the single oauthJson parameter.
											String strUserInfo = MyApplication.getGson().toJson(oauthUserInfo);//转成json 字符串
											
											AjaxParams params = new AjaxParams();
											params.put("oauthJson", strUserInfo);
											// 绑定时发送绑定广播，否则准备第三方登录参数
											if(loginType == 13){
												params.put("userId", ACacheConst.userId);
												params.put("thirdType", "2");
												// The params are stored in the shared static before
												// the broadcast is sent, so they are already in
												// place for whatever handles "wx_Binding".
												ACacheConst.params = params;
												sendBroadcast(new Intent().setAction("wx_Binding"));
											}else{
												params.put("userType", loginType+"");
												params.put("uid",openid);
												ACacheConst.params = params;
												// No request is made on the login path; the params
												// and the target URL are only stored for other code
												// to post.
												ACacheConst.loginUrl = Const.URL+Const.URL_OTHERLOGIN;
											}
											// finish is reached only after a successful parse; a
											// JSONException in either callback leaves this
											// activity open.
											finish();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							});
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			
			
			break;
		// Cancel and deny both show a share-specific or login-specific message and then close the
		// activity.
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if(loginType == shareWX){
				showToast(mContext, getResources().getString(R.string.wx_share));
			}else{
				showToast(mContext, getResources().getString(R.string.wx_cancel));
			}
			finish();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			if(loginType == shareWX){
				showToast(mContext, getResources().getString(R.string.wx_share));
			}else{
				showToast(mContext, getResources().getString(R.string.wx_RefusedTo));
			}
			finish();
			break;
		// Other error codes show nothing and do not call finish.
		default:
			break;
		}
	}

}
