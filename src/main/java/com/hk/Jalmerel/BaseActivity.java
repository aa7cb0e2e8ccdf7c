/*
 * Common base for the app's screens. onCreate injects the annotated views, registers a
 * connectivity receiver and attaches a swipe-back layout. The receiver passes each network change
 * to the subclass through netWorkState and toasts when there is no network; onDestroy unregisters
 * it and closes the loading dialog. Static helpers keep one Toast and one loading dialog shared
 * across all activities. startActivity, startActivityForResult and finish are overridden to add
 * slide animations, resume and pause are forwarded to the analytics agent, and the class wraps
 * city lookup, cache access and event bus registration.
 */
package com.hk.Jalmerel;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.homeking.client.R;
import com.hk.Calnovan.ACache;
import com.hk.Calnovan.CityMap;
import com.hk.Calnovan.NetWorkUtil;
import com.hk.Calnovan.StringUtils;
import com.hk.melritra.view.MyDialog;
import com.hk.melritra.view.SwipeBackLayout;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalActivity;

public abstract class BaseActivity extends FinalActivity{

	/**
	 * A single static Toast is reused, so a new message replaces the text on screen instead of
	 * queueing; it keeps the Context from its first creation.
	 */
	static Toast toast;										//Toast 提示
	/**
	 * Shared by every activity; while non-null, showDialog reuses it even when called from a
	 * different activity than the one that created it.
	 */
	public static MyDialog loadingDialog; 					//加载条
	private MyNetReceiver mReceiver; 						// 网络监听接受者
	private BaseActivity mContext;
	protected SwipeBackLayout layout;
	private static final int SHOW_SOFT_KEYBOARD_DELAY = 300;//延迟时间显示软键盘

	public abstract void iniUI();
	public abstract void netWorkState(int netState); //网络监听

	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		// The theme is applied after super.onCreate; a subclass that requests window features must
		// do so before calling this method.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		initInjectedView(mContext);
		// Registered on every create and unregistered in onDestroy, so the two calls stay paired
		// per activity instance.
		ToMonitorTheNetwork();
		// 侧滑返回
		layout = (SwipeBackLayout) LayoutInflater.from(mContext).inflate(R.layout.base, null);
		layout.attachToActivity(mContext);
	}

	private void ToMonitorTheNetwork() {
		mReceiver = new MyNetReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);
	}

	class MyNetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				// A type of -1 is treated as no network; netWorkState still receives every value,
				// including -1.
				int type = NetWorkUtil.getAPNType(mContext);
				if(type == -1){
					showToast(BaseActivity.this, getResources().getString(R.string.no_net));
				}
				netWorkState(type);
			}

		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		// Closes the shared dialog even if another activity opened it.
		dismissDialog();
		super.onDestroy();
	}

	/**
	 * 当前用户选择的城市拼音
	 * @return
	 */
	public String getCityPinYin() {
		// Returns null when getCity gives a name that is not a key of CityMap.map.
		return CityMap.map.get(getCity());
	}

	/**
	 * 传入城市拼音 返回中文
	 * @param pinyin
	 * @return
	 */
	public String getPinYinToCityName(String pinyin) {
		// A linear reverse lookup that returns the first city name whose value equals pinyin, or
		// null if none matches; pinyin must be non-null because equals is called on it.
		String key = null;
		String val = null;
		Iterator<?> iter = CityMap.map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter.next();
			key = (String) entry.getKey();
			val = (String) entry.getValue();
			if (pinyin.equals(val)) {
				return key;
			}
		}
		return null;
	}

	/**
	 * 如果 获取的是系统当前选请的城市不为空则执行 否则以后台获取的地址为标准
	 * @return
	 */
	public String getCity() {
		// A stored "current_city" takes precedence; the located city is used only when the stored
		// value is missing or empty.
		String currentCityName = ACache.get(mContext).getAsString("current_city");
		if (TextUtils.isEmpty(currentCityName)) {
			currentCityName = MyApplication.getLocationCity().getLocationCityName();
		}
		return currentCityName;
	}

	// 用于显示提示Toast
	public static void showToast(Context mContext, String msg) {
		if (toast != null) {
			// Reusing the existing Toast means the message shows through the Context captured on
			// its first creation.
			toast.setText(msg);
		} else {
			toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	// 用于显示对话框
	public static void showDialog(BaseActivity mContext, String msg) {
		if (loadingDialog == null) {
			loadingDialog = new MyDialog(mContext);
		}
		loadingDialog.showProgressDialog(msg);
	}

	// 用于显示对话框
	public static void showDialog(Context mContext) {
		if (loadingDialog == null) {
			loadingDialog = new MyDialog(mContext);
		}
		loadingDialog.showProgressDialog("加载中...");
	}

	// 用于隐藏对话框
	public static void dismissDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			// Cleared after dismissing, so the next showDialog builds a fresh dialog bound to the
			// caller's context.
			loadingDialog = null;
		}
	}
	/**
	 *  注册 事件订阅者
	 */
	public void registerEventBus(Object subscriber){
		EventBus.getDefault().register(subscriber);
	}
	/**
	 * 解注册 事件订阅者
	 */
	public void unregisterEventBus(Object subscriber){
		EventBus.getDefault().unregister(subscriber);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 判断 用户名和密码是否为空 并设置按钮状态
	 * @param textNumber
	 * @param textPass
	 */
	public void isLogin(View v,String textNumber,String textPass){
		// The button is disabled and given the inactive style if either field is empty; both must
		// be non-empty to enable it.
		if(StringUtils.isEmpty(textNumber) || StringUtils.isEmpty(textPass)){
			setBackgroundToButton(v,R.drawable.shape_login,false);
		}else{
			setBackgroundToButton(v,R.drawable.shape_login_bt,true);
		}
	}
	/**
	 * 设置按钮背景及是否可点击
	 * @param v
	 */
	public void setBackgroundToButton(View v,int background,boolean isClickable){
		v.setClickable(isClickable);
		v.setBackgroundResource(background);
	}

	/**
	 * 延迟显示软键盘
	 */
	public void showSoftKeyBoard(final EditText et_number){
		// The 300 ms delay gives the field time to be laid out; the task runs on the Timer's own
		// thread and cancels the timer after its single run so the thread ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager)et_number.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
				inputManager.showSoftInput(et_number, 0); 
				timer.cancel();
			}
		}, SHOW_SOFT_KEYBOARD_DELAY);
	}

	/**
	 * 将数据保存到缓存中
	 */
	public void saveToList(String key,Serializable value){
		MyApplication.getACache().put(key, value);
	}

	/**
	 * 根据key取出缓存中的数据
	 */
	@SuppressWarnings("unchecked")
	public <T> T getAcacheDatas(String key){
		// Unchecked cast: a T that does not match the stored object fails with ClassCastException
		// at the caller's assignment, and a missing key returns null.
		return (T) MyApplication.getACache().getAsObject(key);
	}

	public void startActivity(Intent intent)
	{
		super.startActivity(intent);
		// overridePendingTransition must follow the start or finish call to apply to that
		// transition.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
	public void finish(){
		super.finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	@SuppressLint("NewApi")
	public void setNoNetWorkStatus(Button bt){

		// The relative-drawable setter needs API level 17 or later; the annotation only silences
		// the lint check.
		bt.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.no_network, 0, 0);
		bt.setText(mContext.getResources().getString(R.string.no_net));
		bt.setVisibility(View.VISIBLE);
	}
	public Drawable setButtonDrawableLocation(int drawable){
		Drawable drawableRight = mContext.getResources().getDrawable(drawable);
		// Bounds are set to the drawable's minimum size because setCompoundDrawables draws nothing
		// without bounds.
		drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
		return drawableRight;
	}
}
