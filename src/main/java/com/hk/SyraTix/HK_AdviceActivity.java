/*
 * Collects feedback text and posts it to Const.URL_FEEDBACK together with the cached user's name
 * and phone. The submit button starts non-clickable. A TextWatcher makes it clickable, and swaps
 * its background, whenever the field is non-empty. On success a toast appears and the field is
 * cleared, which puts the button back into its inactive state.
 */
package com.hk.SyraTix;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.homeking.client.R;
import com.hk.Jalmerel.BaseActivity;
import com.hk.Jalmerel.MyApplication;
import com.hk.Calnovan.ACache;
import com.hk.Calnovan.Const;
import com.hk.Calnovan.DataCallBack;
import com.hk.landerix.UserBean;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 * 意见反馈界面
 */
public class HK_AdviceActivity extends BaseActivity {

	@ViewInject(id = R.id.et_advice)
	EditText et_advice;
	@ViewInject(id = R.id.bt_submitAdvice, click = "bt_submitAdvice")
	Button bt_submitAdvice;
	private HK_AdviceActivity mContext;
	
	@ViewInject(id = R.id.tvLable)
	TextView tvLable;

	public void bt_submitAdvice(View v) {
		String etContent = et_advice.getText().toString().trim();
		submitAdvice(etContent);
		
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hk__advice);
		iniUI();
	}

	@Override
	public void iniUI() {
		tvLable.setText("意见反馈");
		
		showSoftKeyBoard(et_advice);
		// The button stays non-clickable until the watcher below sees text, so an untouched form
		// cannot be submitted.
		bt_submitAdvice.setClickable(false);
		et_advice.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Empty text gets the shape_login background and no clicks. Any other text gets
				// shape_login_bt and becomes clickable.
				if(TextUtils.isEmpty(s.toString())){
					bt_submitAdvice.setClickable(false);
					bt_submitAdvice.setBackgroundResource(R.drawable.shape_login);
				}else{
					bt_submitAdvice.setClickable(true);
					bt_submitAdvice.setBackgroundResource(R.drawable.shape_login_bt);
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

	}
	private void submitAdvice(String etContent){
		// Requires a UserBean cached under "user" that has base info; neither is checked for null
		// before use.
		UserBean userBean=(UserBean) ACache.get(mContext).getAsObject("user");
		UserBean.UserInfo userBaseInfo=userBean.getUserBaseInfo();
		String phone=userBaseInfo.getPhone();
		AjaxParams params=new AjaxParams();
		params.put("content", etContent);
		params.put("feedbacker", userBaseInfo.getUserName());
		// The phone key is always sent, as an empty string when the user has none.
		if(!TextUtils.isEmpty(phone)){
			params.put("phone", phone);
		}else{
			params.put("phone", "");
		}
		MyApplication.getFinalHttp().HttpPost(true,mContext, Const.URL_FEEDBACK, params, new DataCallBack() {
							
							@Override
							public void success(String data) {
								showToast(mContext,"提交成功！");
								// Clearing the field fires onTextChanged with empty text, so the
								// button turns non-clickable again after a successful submit.
								et_advice.setText("");
							}
						});
	}

	@Override
	public void netWorkState(int netWorkState) {
		
	}

}
