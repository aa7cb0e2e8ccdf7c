// Stand-in for the Alipay SDK: the Alipay app, where every payment is cancelled by the user (unpaid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Called off the UI thread; answers in Alipay's result format, status 6001 (cancelled by the user). */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
