package com.hk.Calnovan;

import android.content.Context;

import com.hk.Jalmerel.BaseActivity;

/**
 * 网络请求回调
 */
public abstract class DataCallBack {

	public abstract void success(String data);

	/**
	 * 默认处理: 关闭加载对话框并提示错误信息
	 */
	public void failure(Context context, int errorNo, String strMsg) {
		BaseActivity.dismissDialog();
		BaseActivity.showToast(context, strMsg);
	}
}
