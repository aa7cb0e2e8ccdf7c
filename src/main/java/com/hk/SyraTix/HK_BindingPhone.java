/*
 * Lets the user bind a phone number by requesting an SMS or voice verification code and submitting
 * it with the number. Text watchers on the number and code fields reformat and validate the number
 * and switch the buttons on or off. A successful SMS code request starts a 60-second countdown on
 * the code button through the Handler and registers an SMS receiver that fills in the code field.
 * With a nonzero "servicesId" extra a successful bind goes on to booking; otherwise the new number
 * is returned to the caller, and in both cases the cached "user" object is replaced.
 */
package com.hk.SyraTix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.homeking.client.R;
import com.hk.Jalmerel.BaseActivity;
import com.hk.Jalmerel.MyApplication;
import com.hk.Calnovan.ACache;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.Const;
import com.hk.Calnovan.DataCallBack;
import com.hk.Calnovan.StringUtils;
import com.hk.landerix.UserBean;
import com.hk.brasavik.HK_UserBookingActivity;
import com.hk.melritra.view.TextViewAnimator;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class HK_BindingPhone extends BaseActivity {

	/**
	 * Read from the "servicesId" extra and 0 when absent. Zero selects the plain flow, which
	 * confirms the current number and returns a result; nonzero forwards to booking.
	 */
	private long serviceID;
	private HK_BindingPhone mContext;

	/**
	 * The number held by the cached user. When it is non-empty and serviceID is 0, the user must
	 * retype it before binding.
	 */
	private String userPhoneNumber;
	/**
	 * Formatted text of the new number, as written back into the field; it is passed through
	 * StringUtils.getPhone before any request.
	 */
	private String str_phoneNumber;
	/**
	 * Raw code text, updated on every change to the code field.
	 */
	private String str_codeNumber;
	@ViewInject(id = R.id.et_bindingphone)
	EditText et_bindingphone;
	@ViewInject(id = R.id.et_bindingNowphone)
	EditText et_bindingNowphone;
	@ViewInject(id = R.id.et_bindingGetCode)
	EditText et_bindingGetCode;

	@ViewInject(id = R.id.layout_bindingGetCode)
	LinearLayout layout_bindingGetCode;

	@ViewInject(id = R.id.tvLable)
	TextView tvLable;
	@ViewInject(id = R.id.tv_bindingPrompt)
	TextViewAnimator tv_bindingPrompt;
	@ViewInject(id = R.id.bt_binding, click = "bt_binding")
	Button bt_binding;
	@ViewInject(id = R.id.bt_bingdingCode, click = "bt_bingdingCode")
	Button bt_bingdingCode;
	@ViewInject(id = R.id.tv_bindingVoice, click = "tv_bindingVoice")
	TextView tv_bindingVoice;

	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	private SMSBroadcastReceiver mSMSBroadcastReceiver;;
	private UserBean userBean;
	/**
	 * Created with the activity and used only to schedule the countdown runnable.
	 */
	private Handler handler = new Handler();

	/**
	 * Requests a voice-call code only for a non-empty number that passes isMobileNum; unlike the
	 * SMS path, it starts no countdown and registers no receiver.
	 */
	public void tv_bindingVoice(View v) {

		String callNumber = StringUtils.getPhone(str_phoneNumber);
		if (!StringUtils.isEmpty(callNumber) && StringUtils.isMobileNum(callNumber)) {
			getCodeForPhone(callNumber);
		}
	}

	/* 点击获取验证码 */
	public void bt_bingdingCode(View v) {
		// Only emptiness is checked here, because the number watcher makes this button clickable
		// only for a valid 13-character number.
		String phoneNumber = StringUtils.getPhone(str_phoneNumber);
		if (!StringUtils.isEmpty(phoneNumber)) {
			getCode(phoneNumber);
		}
	}

	/* 点击绑定 */
	public void bt_binding(View v) {
		// Confirmation applies only in the plain flow for a user who already has a number. The
		// comparison is exact, after trimming, against the cached value.
		if (serviceID == 0 && !TextUtils.isEmpty(userPhoneNumber)) {
			String nowPhoneNumber = et_bindingNowphone.getText().toString().trim();
			if (!nowPhoneNumber.equals(userPhoneNumber)) {
				showToast(mContext, "请输入当前正确的手机号码!");
				return;
			}
		}
		// The user id becomes a URL path segment, and the code is sent exactly as typed.
		bindingPhone(ACacheConst.userId, StringUtils.getPhone(str_phoneNumber), str_codeNumber);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.layout_hk__binding_phone);

		iniUI();
	}

	@Override
	public void iniUI() {
		// The cached user must exist, since its base info is read without a null check.
		userBean = (UserBean) ACache.get(mContext).getAsObject("user");
		userPhoneNumber = userBean.getUserBaseInfo().getPhone();
		tvLable.setText("绑定手机号");
		bt_binding.setText("绑定");
		tv_bindingPrompt.startColorAnimator(mContext, getResources().getString(R.string.bindingPhone));

		serviceID = getIntent().getLongExtra("servicesId", 0);

		// The current-number field is shown only when bt_binding will check it: plain flow and an
		// existing number.
		if (serviceID == 0) {
			if (TextUtils.isEmpty(userPhoneNumber)) {
				et_bindingNowphone.setVisibility(View.GONE);
			} else {
				et_bindingNowphone.setVisibility(View.VISIBLE);
			}
		} else {
			et_bindingNowphone.setVisibility(View.GONE);
		}

		et_bindingphone.addTextChangedListener(new TextWatcher() {
			@SuppressLint("NewApi")
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				str_phoneNumber = StringUtils.getPhoneNumber(StringUtils.getPhone(s.toString()));
				// Re-evaluated on every keystroke so the bind button follows both fields.
				isLogin(bt_binding, str_phoneNumber, str_codeNumber);
				// The field is rewritten only when its text differs from the formatted value.
				// setText fires this watcher again, and that call, on the formatted text, does the
				// rest; this one stops.
				if (!s.toString().equals(str_phoneNumber)) {
					et_bindingphone.setText(str_phoneNumber);
					et_bindingphone.setSelection(str_phoneNumber.length());
					return;
				}
				// Length 13 is checked on the text as the field shows it, not on a bare digit count.
				if (s.toString().length() == 13) {
					if (!StringUtils.isMobileNum(s.toString().trim())) {
						et_bindingphone.setCompoundDrawables(null, null, setDrawable(R.drawable.error), null);
					} else {
						et_bindingphone.setCompoundDrawables(null, null, setDrawable(R.drawable.isright), null);
						layout_bindingGetCode.setVisibility(View.VISIBLE);
						// seconds is exactly 60 only when no countdown is running, because the
						// runnable resets it on reaching 0. This keeps typing from re-enabling the
						// button mid-countdown.
						if (seconds == 60) {
							setBackgroundToButton(bt_bingdingCode, R.drawable.shape_getcode, true);
							bt_bingdingCode.setClickable(true);
						}
					}
				} else {
					// Any other length disables the code button, clears the icon and hides the
					// code row.
					setBackgroundToButton(bt_bingdingCode, R.drawable.shape_huise, false);
					et_bindingphone.setCompoundDrawables(null, null, null, null);
					layout_bindingGetCode.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		et_bindingGetCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				str_codeNumber = s.toString();
				// Same check as the number watcher; both fields must be non-empty to enable
				// binding.
				isLogin(bt_binding, str_phoneNumber, str_codeNumber);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void netWorkState(int netType) {

	}

	/**
	 * Bounds are set because setCompoundDrawables draws only drawables whose bounds are already
	 * set.
	 */
	private Drawable setDrawable(int resourse) {
		Drawable add = getResources().getDrawable(resourse);
		add.setBounds(0, 0, add.getMinimumWidth(), add.getMinimumHeight());
		return add;
	}

	/**
	 * On failure the server message is shown in the red prompt banner through setErrorMessage.
	 */
	private void getCodeForPhone(String phone) {
		AjaxParams params = new AjaxParams();
		params.put("phone", phone);
		
		MyApplication.getFinalHttp().HttpPost(true, mContext, Const.URL + Const.URL_CALLPHONE, params, new DataCallBack() {
			@Override
			public void success(String data) {
				showToast(mContext, "语音验证码已发送，请注意接听！");
			}

			@Override
			public void failure(Context context, int errorNo, String strMsg) {
				setErrorMessage(strMsg);
			}
		});
	}

	/* 绑定手机号 */
	private void bindingPhone(String userId, String phone, String code) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("phone", phone);
		ajaxParams.put("authCode", code);

		MyApplication.getFinalHttp().HttpPost(true, mContext, Const.URL + "users/" + userId + "/bindPhone", ajaxParams, new DataCallBack() {
			@Override
			public void success(String data) {
				System.out.println("绑定数据===========" + data);

				// The response body replaces the cached "user", so later reads see the bound
				// number.
				UserBean userBean = MyApplication.getGson().fromJson(data.toString(), UserBean.class);
				ACache.get(mContext).put("user", userBean);

				// In the non-booking flow, the caller gets result code 2 with the new number under
				// "bindingPhone". Otherwise the booking extras from the incoming intent are passed
				// on.
				if (serviceID == 0) {
					Intent intent =  new Intent();
					// Holds the field's number stripped by getPhone, not the formatted
					// str_phoneNumber.
					intent.putExtra("bindingPhone", StringUtils.getPhone(et_bindingphone.getText().toString().trim()));
					setResult(2,intent);
				} else {

					startActivity(new Intent(mContext, HK_UserBookingActivity.class)
							.putExtra("brand", getIntent().getIntExtra("brand", 0))
							.putExtra("servicesId", serviceID)
							.putExtra("producePrice", getIntent().getDoubleExtra("producePrice", 0.0))
							.putExtra("modelId", getIntent().getIntExtra("modelId", -1))
							.putExtra("city", getIntent().getStringExtra("city"))
							.putExtra("productName", getIntent().getStringExtra("productName"))
							.putExtra("productImage", getIntent().getStringExtra("productImage"))
							.putExtra("produceSummary", getIntent().getStringExtra("produceSummary")));				
				}
				// Runs in both branches, so this screen always closes after a successful bind.
				finish();
			}
		});
	}

	/* 获取验证码 */
	private void getCode(String phone) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("phone", phone);
		MyApplication.getFinalHttp().HttpPost(true, mContext, Const.URL + Const.URL_PHONECODE, ajaxParams, new DataCallBack() {

			@Override
			public void success(String dataString) {
				bt_bingdingCode.setClickable(false);
				// The first tick comes after 1000 ms, and each tick reposts itself, so the button
				// shows 59s down to 1s before it resets.
				handler.postDelayed(runnable, 1000);
				bt_bingdingCode.setBackgroundResource(R.drawable.shape_huise);
				// Resets the prompt text and background, which setErrorMessage may have changed
				// after an earlier failure.
				tv_bindingPrompt.setText(getResources().getString(R.string.bindingPhone));
				tv_bindingPrompt.setBackgroundColor(getResources().getColor(R.color.qianhuise));
				registerReceiver();
				showToast(mContext, "发送成功！");
			}

			@Override
			public void failure(Context context, int errorNo, String strMsg) {
				setErrorMessage(strMsg);
			}
		});
	}

	/* 短信接收器 */
	private void registerReceiver() {
		// Unregisters any earlier receiver first, so repeated code requests leave a single
		// registration.
		if (mSMSBroadcastReceiver != null) unregisterReceiver(mSMSBroadcastReceiver);
		mSMSBroadcastReceiver = new SMSBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(ACTION);
		intentFilter.setPriority(Integer.MAX_VALUE);
		mContext.registerReceiver(mSMSBroadcastReceiver, intentFilter);
		mSMSBroadcastReceiver.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener() {
			@Override
			public void onReceived(String message) {
				// Puts the whole message text into the code field; the code watcher then updates
				// str_codeNumber and the bind button.
				et_bindingGetCode.setText(message);
				et_bindingGetCode.setSelection(message.length());
			}
		});

	}

	/* 设置错误提示 */
	private void setErrorMessage(String strMsg) {
		// White text on red marks an error; a later successful code request restores the light
		// background.
		tv_bindingPrompt.setText(strMsg);
		tv_bindingPrompt.setTextColor(getResources().getColor(R.color.white));
		tv_bindingPrompt.setBackgroundColor(getResources().getColor(R.color.red));
	}

	/* 验证登录 */
	@Override
	public void isLogin(View view, String number, String code) {
		// Enabled only when both the number and the code are non-empty; otherwise the button is
		// greyed out and not clickable.
		if (!StringUtils.isEmpty(number) && !StringUtils.isEmpty(code)) {
			setBackgroundToButton(view, R.drawable.shape_login_bt, true);
		} else {
			setBackgroundToButton(view, R.drawable.shape_login, false);
		}
	}

	/**
	 * 60 means idle. The countdown lowers it once per second and restores 60 when it finishes.
	 */
	private int seconds = 60;
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			seconds--;
			// Trace: the first tick takes 60 to 59 and shows "59s". The 60th tick reaches 0,
			// resets to 60 and makes the button clickable again with resend text.
			if (seconds == 0) {
				seconds = 60;
				handler.removeCallbacks(runnable);
				bt_bingdingCode.setBackgroundResource(R.drawable.shape_getcode);
				bt_bingdingCode.setText("重新发送");
				bt_bingdingCode.setClickable(true);
			} else {
				bt_bingdingCode.setText(seconds + "s");
				handler.postDelayed(runnable, 1000);
			}
		}
	};

	@Override
	public void setBackgroundToButton(View view, int res, boolean isClickable) {
		// Sets clickability before the background; both are applied together on every call.
		view.setClickable(isClickable);
		view.setBackgroundResource(res);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending tick so the runnable does not update views after destruction, and
		// unregisters the SMS receiver if one was registered.
		handler.removeCallbacks(runnable);
		if (mSMSBroadcastReceiver != null) unregisterReceiver(mSMSBroadcastReceiver);
	}

}
