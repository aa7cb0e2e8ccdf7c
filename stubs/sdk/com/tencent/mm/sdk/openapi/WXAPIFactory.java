// Stand-in for the WeChat SDK: gives an IWXAPI that plays an installed WeChat app which answers every request itself.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	/** Extras of the answer intent: the kind of request answered ("auth", "share", "pay") and the error code. */
	public static final String EXTRA_TYPE = "wx_resp_type";
	public static final String EXTRA_ERR_CODE = "wx_resp_errCode";

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApp(context);
	}

	/**
	 * The WeChat app: a login or bind request is cancelled by the user, a payment is not made,
	 * a share succeeds, an official account's profile opens in WeChat. Answers go to the app's wxapi activities, as WeChat sends them.
	 */
	private static class WXApp implements IWXAPI {

		private final Context context;

		WXApp(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (req instanceof SendAuth.Req) {
				answer("WXEntryActivity", "auth", BaseResp.ErrCode.ERR_USER_CANCEL);
			} else if (req instanceof SendMessageToWX.Req) {
				answer("WXEntryActivity", "share", BaseResp.ErrCode.ERR_OK);
			} else if (req instanceof PayReq) {
				answer("WXPayEntryActivity", "pay", BaseResp.ErrCode.ERR_USER_CANCEL);
			} else if (req instanceof JumpToBizProfile.Req) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://profile/" + ((JumpToBizProfile.Req) req).toUserName))
						.setPackage("com.tencent.mm").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} else {
				return false;
			}
			return true;
		}

		private void answer(String activity, String type, int errCode) {
			String pkg = context.getPackageName();
			Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi." + activity)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.putExtra(EXTRA_TYPE, type)
					.putExtra(EXTRA_ERR_CODE, errCode);
			context.startActivity(intent);
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			BaseResp resp = "auth".equals(intent.getStringExtra(EXTRA_TYPE)) ? new SendAuth.Resp() : new BaseResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
			handler.onResp(resp);
			return true;
		}
	}
}
