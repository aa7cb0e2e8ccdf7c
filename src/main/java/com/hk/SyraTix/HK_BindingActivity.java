/*
 * Shows which of phone, WeChat, Weibo and QQ are linked to the cached account, and lets the user
 * link or unlink them. iniUI copies the cached UserBean into four bind flags and counts the linked
 * ones in howMuchBinding. Each third-party button either starts that provider's login or, if the
 * provider is already linked, opens an unlink dialog. A "wx_Binding" broadcast triggers a bind
 * request using ACacheConst.params, while Weibo authorization and phone-binding results arrive
 * through onActivityResult. Every successful bind or unbind reply is parsed into a new UserBean
 * that replaces the cache and refreshes the flags and labels.
 */
package com.hk.SyraTix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.homeking.client.R;
import com.hk.Jalmerel.BaseActivity;
import com.hk.Jalmerel.MyApplication;
import com.hk.Calnovan.ACache;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.Const;
import com.hk.Calnovan.DataCallBack;
import com.hk.landerix.UserBean;
import com.hk.melritra.view.MyDialog;
import com.hk.melritra.view.TextViewAnimator;
import com.hk.taldevex.OtherWay;
import com.hk.taldevex.QQlogin;
import com.hk.taldevex.WBlogin;
import com.hk.taldevex.WXlogin;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 * 第三方账号绑定
 * 
 */
public class HK_BindingActivity extends BaseActivity {
	private HK_BindingActivity mContext;
	/**
	 * 微信绑定
	 */
	@ViewInject(id = R.id.bt_binding_weixin, click = "bt_binding_weixin")
	Button bt_binding_weixin;
	/**
	 * 新浪微博绑定
	 */
	@ViewInject(id = R.id.bt_binding_weiBo, click = "bt_binding_weiBo")
	Button bt_binding_weiBo;
	/**
	 * QQ绑定
	 */
	@ViewInject(id = R.id.bt_binding_qq, click = "bt_binding_qq")
	Button bt_binding_qq;
	/**
	 * 手机绑定
	 */
	@ViewInject(id = R.id.bt_binding_phone, click = "bt_binding_phone")
	Button bt_binding_phone;

	@ViewInject(id = R.id.tv_binding_phone)
	TextView tv_binding_phone;
	@ViewInject(id = R.id.tv_binding_qq)
	TextView tv_binding_qq;
	@ViewInject(id = R.id.tv_binding_weibo)
	TextView tv_binding_weibo;
	@ViewInject(id = R.id.tv_binding_weixin)
	TextView tv_binding_weixin;
	@ViewInject(id = R.id.tv_prompt)
	TextViewAnimator tv_prompt;
	@ViewInject(id = R.id.tvLable)
	TextView tvLable;
	private boolean bindPhone;
	private boolean bindWeiXin;
	/**
	 * Counts the linked accounts, which unBinding uses to stop the last one from being removed. It
	 * is raised in iniUI, in onActivityResult and on bind success, and lowered on unbind success;
	 * setNewUserDatas never recomputes it.
	 */
	private int howMuchBinding;
	private boolean bindWeiBo;
	private boolean bindQQ;
	/**
	 * Stays null until the Weibo button is pressed; after that, every activity result is handed to
	 * it.
	 */
	private WBlogin wBlogin;

	/** 跳转到绑定界面 */
	private final int ONLY_BINDING = 0x001;

	/**
	 * 绑定微信QQ微博的类型
	 */
	// 微博
	private final int BINDING_TYPE_WB = 0;
	// QQ
	private final int BINDING_TYPE_QQ = 1;
	// 微信
	private final int BINDING_TYPE_WX = 2;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private WxBroadcastReceiver mBroadcastReceiver;

	public void bt_binding_phone(View v) {
		// The result is recognised in onActivityResult by result code 2, not by this request code.
		startActivityForResult(new Intent(mContext, HK_BindingPhone.class),
				ONLY_BINDING);
	}

	public void bt_binding_weixin(View v) {
		if (!bindWeiXin) {
			OtherWay.userLogin(new WXlogin(mContext, 13));
		} else {
			unBinding(BINDING_TYPE_WX);
		}
	}

	public void bt_binding_qq(View v) {
		if (!bindQQ) {
			OtherWay.userLogin(new QQlogin(mContext, 13));
		} else {
			unBinding(BINDING_TYPE_QQ);
		}

	}

	public void bt_binding_weiBo(View v) {
		if (!bindWeiBo) {
			wBlogin = new WBlogin(mContext, 13);
			OtherWay.userLogin(wBlogin);
		} else {
			unBinding(BINDING_TYPE_WB);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results reach the Weibo helper whatever the request code, so phone-binding
		// results pass through it too.
		if (wBlogin != null) {
			wBlogin.authorizeCallBack(requestCode, resultCode, data);
		}
		// Result code 2 carries the newly bound number from HK_BindingPhone in the "bindingPhone"
		// extra; a first phone counts as a binding, as in iniUI.
		if (resultCode == 2 && data != null) {
			String phoneNumber = data.getStringExtra("bindingPhone");
			tv_binding_phone.setText(showUserPhoneNumber(phoneNumber));
			if (!bindPhone)
				howMuchBinding++;
			bindPhone = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hk__binding);
		// 接收微信回调广播
		mBroadcastReceiver = new WxBroadcastReceiver();
		// Registered before iniUI runs, so a broadcast can arrive while the screen is open.
		Const.registerReceiver(mContext, mBroadcastReceiver, "wx_Binding");
		iniUI();
	}

	@Override
	public void iniUI() {
		tvLable.setText("绑定");
		tv_prompt.startColorAnimator(mContext, getResources().getString(
				R.string.loginLable));
		// Needs a cached user; a missing entry makes the next line throw.
		UserBean userBean = (UserBean) ACache.get(mContext).getAsObject("user");
		bindPhone = userBean.isBindPhone();
		bindWeiXin = userBean.isBindWeiXin();
		bindWeiBo = userBean.isBindWeiBo();
		bindQQ = userBean.isBindQQ();
		if (bindPhone) {
			tv_binding_phone.setText(showUserPhoneNumber(userBean
					.getUserBaseInfo().getPhone()));
			// Example: if phone and QQ are linked, the count ends at 2, so either one can still be
			// unlinked.
			howMuchBinding++;
		}
		if (bindWeiXin) {
			howMuchBinding++;
			tv_binding_weixin.setText(userBean.getWxNickName());
		}
		if (bindWeiBo) {
			howMuchBinding++;
			tv_binding_weibo.setText(userBean.getWbNickName());
		}
		if (bindQQ) {
			howMuchBinding++;
			tv_binding_qq.setText(userBean.getQqNickName());
		}
	}

	@Override
	public void netWorkState(int netWorkState) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so this
		// relies on the registration in onCreate.
		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * 显示手机号码，中间四位以星号隐藏 <br>
	 */
	private String showUserPhoneNumber(String phone) {
		// Keeps characters 0 to 2 and everything from index 7 on, so "12345678901" becomes
		// "123****8901". Input shorter than 7 characters makes substring throw.
		StringBuffer sb = new StringBuffer();
		sb.append(phone.substring(0, 3)).append("****")
				.append(phone.substring(7, phone.length()));
		return sb.toString();

	}

	private class WxBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			// Only the "wx_Binding" action binds. The request body comes from the static
			// ACacheConst.params, which must be filled before this broadcast is sent.
			if (intent.getAction().equals("wx_Binding")) {
				bindingOhter(ACacheConst.params);
			}
		}
	}

	public void bindingOhter(AjaxParams params) {
		// Posts to Const.URL followed by users/{ACacheConst.userId}/bindThird.
		MyApplication.getFinalHttp().HttpPost(
				false,
				mContext,
				Const.URL + "users/" + ACacheConst.userId + "/bindThird",
				params, new DataCallBack() {

					@Override
					public void success(String data) {
						System.out.println("绑定数据==============" + data);
						setNewUserDatas(data, "绑定成功！");
						// The count rises after the labels refresh, because setNewUserDatas
						// updates only the flags and leaves the count alone.
						howMuchBinding++;
					}
				});
	}

	/**
	 * 解绑确认对话框
	 * 
	 * @param unBindingType
	 */
	private void unBinding(final int unBindingType) {
		final MyDialog myDialog = new MyDialog(mContext);
		// With one link left, the dialog offers to bind a phone instead of unlinking. Example: if
		// only QQ is linked and the user taps QQ, HK_BindingPhone opens rather than an unbind
		// request being sent.
		if (howMuchBinding == 1) {
			myDialog.showDialog(getResources().getString(R.string.unBinding),
					"立即绑定", "取消");
			myDialog.setBtSelect(new View.OnClickListener() {
				public void onClick(View arg0) {
					myDialog.dismiss();
					startActivityForResult(new Intent(mContext,
							HK_BindingPhone.class), ONLY_BINDING);
				}
			});
		} else {
			// Only the three type constants reach this switch; any other value would leave the
			// dialog text null.
			String unBindingContent = null;
			switch (unBindingType) {
			case BINDING_TYPE_WB:
				unBindingContent = getResources().getString(
						R.string.unBindingWB);
				break;
			case BINDING_TYPE_QQ:
				unBindingContent = getResources().getString(
						R.string.unBindingQQ);
				break;
			case BINDING_TYPE_WX:
				unBindingContent = getResources().getString(
						R.string.unBindingWX);
				break;
			default:
				break;
			}
			myDialog.showDialog(unBindingContent, "确定", "取消");
			myDialog.setBtSelect(new View.OnClickListener() {
				public void onClick(View arg0) {
					myDialog.dismiss();
					unBindingInterface(unBindingType);
				}
			});
		}

	}

	/**
	 * 解绑操作
	 * 
	 * @param type
	 */
	private void unBindingInterface(final int type) {
		AjaxParams params = new AjaxParams();
		// The type is sent as its decimal text: Weibo "0", QQ "1", WeChat "2".
		params.put("thirdType", "" + type);
		MyApplication.getFinalHttp().HttpPost(
				true,
				mContext,
				Const.URL + "users/" + ACacheConst.userId + "/unbindThird",
				params, new DataCallBack() {

					@Override
					public void success(String data) {
						// Lowered before the refresh so the count matches the reply that is about
						// to be applied.
						howMuchBinding--;
						setNewUserDatas(data, "解绑成功！");
					}
				});

	}

	private void setNewUserDatas(String data, String showContent) {
		// The reply is a full user object. Writing it to the cache keeps the "user" entry, which
		// iniUI and other screens read, in step with the server.
		UserBean userBean = MyApplication.getGson().fromJson(data.toString(),
				UserBean.class);
		String wbNickName = userBean.getWbNickName();
		String qqNickName = userBean.getQqNickName();
		String wxNickName = userBean.getWxNickName();
		// The reply must include base info, or this call throws.
		String phone = userBean.getUserBaseInfo().getPhone();

		String noBinding = getResources().getString(R.string.noBinding);
		bindPhone = userBean.isBindPhone();
		bindWeiXin = userBean.isBindWeiXin();
		bindWeiBo = userBean.isBindWeiBo();
		bindQQ = userBean.isBindQQ();
		ACache.get(mContext).put("user", userBean);
		showToast(mContext, showContent);
		// An empty nickname shows the shared noBinding text, which also resets a label after an
		// unlink.
		if (!TextUtils.isEmpty(wbNickName)) {
			tv_binding_weibo.setText(wbNickName);
		} else {
			tv_binding_weibo.setText(noBinding);
		}
		if (!TextUtils.isEmpty(qqNickName)) {
			tv_binding_qq.setText(qqNickName);
		} else {
			tv_binding_qq.setText(noBinding);
		}
		if (!TextUtils.isEmpty(wxNickName)) {
			tv_binding_weixin.setText(wxNickName);
		} else {
			tv_binding_weixin.setText(noBinding);
		}
		// A phone number is shown masked through showUserPhoneNumber, so it must have at least 7
		// characters.
		if (!TextUtils.isEmpty(phone)) {
			tv_binding_phone.setText(showUserPhoneNumber(phone));
		} else {
			tv_binding_phone.setText(noBinding);
		}
	}

}
