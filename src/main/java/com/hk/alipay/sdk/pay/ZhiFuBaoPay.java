/*
 * Starts an Alipay payment for an Activity. pay builds a quoted key=value order string and runs
 * PayTask.pay on a new background thread. It then moves back to the UI thread, where the returned
 * resultStatus code is turned into a toast. The stored Activity is used both by the pay task and
 * by the toasts.
 */
package com.hk.alipay.sdk.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.hk.Calnovan.Const;

/**
 * 支付宝支付：生成订单信息，在子线程调用 PayTask.pay，结果在主线程提示
 */
public class ZhiFuBaoPay {

	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	private static final String SELLER = "YOUR_ALIPAY_SELLER";

	private Activity mContext;

	public ZhiFuBaoPay(Activity mContext) {
		this.mContext = mContext;
	}

	/**
	 * @param price 金额，单位元，如 "12.5"
	 */
	public void pay(String outTradeNo, String subject, String body, String price) {
		// Each value is wrapped in double quotes and the pairs are joined with &; the four
		// arguments are concatenated exactly as given.
		final String orderInfo = "partner=\"" + PARTNER + "\"&seller_id=\"" + SELLER
				+ "\"&out_trade_no=\"" + outTradeNo + "\"&subject=\"" + subject
				+ "\"&body=\"" + body + "\"&total_fee=\"" + price
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The call waits for the payment flow to finish, so it runs on this worker thread
				// and not on the main thread.
				final String result = new PayTask(mContext).pay(orderInfo, true);
				// Toasts must be shown from the UI thread, so the result is handed over through
				// runOnUiThread.
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showResult(resultStatus(result));
					}
				});
			}
		}).start();
	}

	private void showResult(String resultStatus) {
		// Codes 9000, 8000 and 6001 each get their own message; any other code, including the
		// empty string from resultStatus, shows the failure toast.
		if ("9000".equals(resultStatus)) {
			Const.showToast(mContext, "支付成功！");
		} else if ("8000".equals(resultStatus)) {
			Const.showToast(mContext, "支付结果确认中");
		} else if ("6001".equals(resultStatus)) {
			Const.showToast(mContext, "支付已取消!");
		} else {
			Const.showToast(mContext, "支付失败!");
		}
	}

	/** 结果格式 resultStatus={9000};memo={...};result={...} */
	private static String resultStatus(String result) {
		// Example: "resultStatus={6001};memo={};result={}" splits on ';' into three items. The
		// first item has the prefix, and the text between the prefix and its last '}' gives 6001.
		// If no item matches, the method returns "".
		for (String item : result.split(";")) {
			if (item.startsWith("resultStatus={")) {
				return item.substring("resultStatus={".length(), item.lastIndexOf("}"));
			}
		}
		return "";
	}
}
