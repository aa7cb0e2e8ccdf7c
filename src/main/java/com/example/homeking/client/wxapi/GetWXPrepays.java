package com.example.homeking.client.wxapi;

import android.app.Activity;

import com.hk.Jalmerel.MyApplication;
import com.hk.Calnovan.Const;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * 微信支付：生成支付请求并发给微信，结果在 WXPayEntryActivity.onResp
 */
public class GetWXPrepays {

	private static final String PARTNER_ID = "YOUR_WX_PARTNER_ID";
	private static final String API_KEY = "YOUR_WX_API_KEY";

	private String outTradeNo;

	public GetWXPrepays(Activity mContext, String outTradeNo, String body, String totalFee, String clientIp) {
		this.outTradeNo = outTradeNo;
	}

	public void execute() {
		PayReq req = new PayReq();
		req.appId = Const.wx_APPID;
		req.partnerId = PARTNER_ID;
		req.prepayId = "wx" + outTradeNo;
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		// 签名：参数按名称排序拼接，加上 key，MD5 大写
		req.sign = md5("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
				+ "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
				+ "&key=" + API_KEY);
		MyApplication.getIwxapiI().sendReq(req);
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
