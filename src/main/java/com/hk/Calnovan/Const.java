package com.hk.Calnovan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;

import com.hk.Jalmerel.BaseActivity;
import com.hk.melritra.view.MyDialog;

/**
 * 接口地址、第三方平台id及公用的提示、对话框、SharedPreferences方法
 */
public class Const {

	// 服务器地址,以"/"结尾; 由系统属性 hk.url 设置
	public static final String URL = System.getProperty("hk.url", "http://localhost:8765/");

	public static final String URL_NUMBER = "users/login";// 手机号登录
	public static final String URL_EMAIL = "users/login/email";// 邮箱登录
	public static final String URL_OTHERLOGIN = "users/login/oauth";// 第三方登录
	public static final String URL_PHONECODE = "sms/code";// 短信验证码
	public static final String URL_CALLPHONE = "sms/voice";// 语音验证码
	public static final String URL_USER = "users/";
	public static final String URL_LOGIN_OUT = "users/logout";
	public static final String URL_AMOUNT = "users/account/";// 余额及优惠券数量
	public static final String URL_TRANSACTIONRECORDS = "users/account/records/";// 交易记录
	public static final String URL_HOME = "home/";
	public static final String URL_SERVICES = "services/";
	public static final String URL_CREATE_ORDER = "services/";
	public static final String URL_PRODUCTInfo = "services/page/";// 产品详情页面
	public static final String URL_ORDERS = "orders";
	public static final String URL_PAY = "pay";
	public static final String URL_CANCELORDER = "orders/cancel";
	public static final String URL_FEEDBACK = URL + "feedback";
	public static final String URL_EVALUATION = URL + "evaluation";
	public static final String URL_SCREENINGCITY = URL + "brands/";

	public static final String wx_APPID = "YOUR_WX_APP_ID";
	public static final String wx_AppSecret = "YOUR_WX_APP_SECRET";
	public static final String qq_APPID = "YOUR_QQ_APP_ID";

	private static final String PREFERENCES = "config";

	public static void showToast(Context context, String msg) {
		BaseActivity.showToast(context, msg);
	}

	/**
	 * 在context中显示加载对话框,与BaseActivity共用同一个对话框,可在其它界面用dismissDialog关闭
	 */
	public static void showDialog(Context context, String msg) {
		BaseActivity.loadingDialog = new MyDialog(context);
		BaseActivity.loadingDialog.showProgressDialog(msg);
	}

	public static void dismissDialog() {
		BaseActivity.dismissDialog();
	}

	public static void saveIntToSharedPreferences(String key, int value, Context context) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static int getIntSharedPreferences(String key, Context context) {
		return getPreferences(context).getInt(key, 0);
	}

	public static void saveLongToSharedPreferences(String key, long value, Context context) {
		getPreferences(context).edit().putLong(key, value).commit();
	}

	public static long getLongSharedPreferences(String key, Context context) {
		return getPreferences(context).getLong(key, 0);
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * 注册应用内自定义广播的接收者(只接收本应用发出的广播)
	 */
	public static void registerReceiver(Context context, BroadcastReceiver receiver, String action) {
		IntentFilter filter = new IntentFilter(action);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}
}
