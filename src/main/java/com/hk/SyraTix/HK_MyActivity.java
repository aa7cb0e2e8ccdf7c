/*
 * Shows the signed-in user's profile page. On creation it fills the service button, version label
 * and user block from the "user" object in ACache, and on each resume it fetches balance and
 * coupon counts when ACacheConst.userId is set. Row and button handlers open other screens, and
 * most of them send a user with no userId to HK_LoginActivity with a "brand" number that differs
 * per entry point. Login results arrive as UserBean events on the event bus and re-run
 * setUserInfo. Logout posts to the server, then clears the cached user and the shared ACacheConst
 * session fields before closing the screen.
 */
package com.hk.SyraTix;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.homeking.client.HK_LoginActivity;
import com.example.homeking.client.R;
import com.google.gson.Gson;
import com.hk.Jalmerel.BaseActivity;
import com.hk.Jalmerel.MyApplication;
import com.hk.Obletix.HK_CouponsStateActivity;
import com.hk.Calnovan.ACache;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.AccessTokenKeeper;
import com.hk.Calnovan.Const;
import com.hk.Calnovan.DataCallBack;
import com.hk.Calnovan.LogoutAPI;
import com.hk.Calnovan.StringUtils;
import com.hk.landerix.LogoutWB;
import com.hk.landerix.ServicesAddressBean;
import com.hk.landerix.UserAmount;
import com.hk.landerix.UserBean;
import com.hk.melritra.view.MyDialog;
import com.hk.pribeRel.HK_ServiceAdress;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/*
 * TODO 我的activity
 */
public class HK_MyActivity extends BaseActivity {
	@ViewInject(id = R.id.tvLable)
	TextView tvLable;
	@ViewInject(id = R.id.tv_couponsNum)
	TextView tv_couponsNum;
	@ViewInject(id = R.id.tv_version)
	TextView tv_version;
	@ViewInject(id = R.id.tv_userAmount)
	TextView tv_userAmount;
	@ViewInject(click = "layout_CallService", id = R.id.bt_call)
	Button bt_call;
	@ViewInject(click = "bt_address", id = R.id.bt_address)
	Button bt_address;
	@ViewInject(click = "bt_advice", id = R.id.bt_advice)
	Button bt_advice;
	@ViewInject(click = "bt_about", id = R.id.bt_about)
	Button bt_about;
	@ViewInject(click = "bt_update", id = R.id.bt_update)
	Button bt_update;
	@ViewInject(id = R.id.iv_userPhoto)
	ImageView iv_userPhoto;
	@ViewInject(id = R.id.tv_userPhoneNumber)
	TextView tv_userPhoneNumber;
	@ViewInject(id = R.id.tv_userAdress)
	TextView tv_userAdress;
	@ViewInject(click = "btn_quit", id = R.id.btn_quit)
	Button btn_quit;
	@ViewInject(click = "ll_RestOfMenoy", id = R.id.ll_RestOfMenoy)
	LinearLayout ll_RestOfMenoy;
	@ViewInject(click = "ll_youhuiquan", id = R.id.ll_youhuiquan)
	LinearLayout ll_youhuiquan;
	@ViewInject(click = "bt_binding", id = R.id.bt_binding)
	Button bt_binding;
	/**
	 * Set at the start of onCreate, before super.onCreate, and used as the Context by every
	 * handler and network callback here.
	 */
	private HK_MyActivity mContext;

	/**
	 * 
	 * TODO 退出按钮
	 * 
	 * @param v
	 */
	public void btn_quit(View v) {
		// Only the listener passed to setBtSelect dismisses the dialog and calls logout, so logout
		// runs only from that button.
		final MyDialog myDialog = new MyDialog(mContext);
		myDialog.showDialog("退出当前账号，将无法查看订单等个人信息！", "确定", "取消");
		myDialog.setBtSelect(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				logout();
			}
		});
	}

	/**
	 * 
	 * TODO 呼叫客服
	 * 
	 */
	public void layout_CallService(View v) {
		// ACTION_CALL places the call directly instead of opening the dialer, which on Android
		// requires the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + ACacheConst.serviceNum));
		startActivity(intent);
	}

	/**
	 * 
	 * TODO 绑定
	 * 
	 * @param v
	 */
	public void bt_binding(View v) {
		// An empty or null userId means there is no session, so login opens with brand 13 instead
		// of the binding screen.
		if (TextUtils.isEmpty(ACacheConst.userId)) {
			startActivity(new Intent(mContext, HK_LoginActivity.class).putExtra(
					"brand", 13));
		} else {
			startActivity(new Intent(mContext, HK_BindingActivity.class));
		}

	}

	/**
	 * 
	 * TODO 常用地址
	 * 
	 * @param v
	 */
	public void bt_address(View v) {
		Intent intent = new Intent();
		// The brand extra is added before the branch, so the address screen receives it as well as
		// the login screen.
		intent.putExtra("brand", 10);
		if (!StringUtils.isEmpty(ACacheConst.userId)) {
			intent.setClass(mContext, HK_ServiceAdress.class);
		} else {
			intent.setClass(mContext, HK_LoginActivity.class);
		}
		startActivity(intent);
	}

	/**
	 * 
	 * TODO 意见反馈
	 * 
	 * @param v
	 */
	public void bt_advice(View v) {
		if (TextUtils.isEmpty(ACacheConst.userId)) {
			startActivity(new Intent(mContext, HK_LoginActivity.class).putExtra(
					"brand", 11));
		} else {
			startActivity(new Intent(mContext, HK_AdviceActivity.class));
		}

	}

	/**
	 * 
	 * TODO 关于我们
	 * 
	 * @param v
	 */
	public void bt_about(View v) {
		startActivity(new Intent(mContext, HK_AboutActivity.class));
	}

	/**
	 * 
	 * TODO 版本检测
	 * 
	 * @param v
	 */
	public void bt_update(View v) {
		// Auto popup is turned off and the listener is registered before forceUpdate, so the check
		// result is handled only by the switch below.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Status 0 opens the update dialog, and 1, 2 and 3 each show a toast; any other
				// status does nothing.
				switch (updateStatus) {
				case 0:
					// 有更新并且弹出更新提示
					UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
					break;
				case 1:

					showToast(mContext, "已经是最新");
					break;
				case 2:

					showToast(mContext, "没有wifi连接， 只在wifi下更新");
					break;
				case 3:

					showToast(mContext, "连接超时");
					break;
				}
			}
		});
		UmengUpdateAgent.forceUpdate(mContext);
	}

	/**
	 * Passes the balance exactly as displayed, for example "12.5元", and does not set
	 * "getUserAmount", so HK_RestOfMoneyActivity shows this string instead of requesting it.
	 * Without a session, login opens with brand 6.
	 */
	public void ll_RestOfMenoy(View v) {
		if (!StringUtils.isEmpty(ACacheConst.userId)) {
			startActivity(new Intent(mContext, HK_RestOfMoneyActivity.class)
					.putExtra("userAmount", tv_userAmount.getText().toString()));
		} else {
			startActivity(new Intent(mContext, HK_LoginActivity.class)
					.putExtra("brand", 6));
		}
	}

	/**
	 * Opens the coupons screen, or login with brand 7 when there is no userId.
	 */
	public void ll_youhuiquan(View v) {
		if (!StringUtils.isEmpty(ACacheConst.userId)) {
			startActivity(new Intent(mContext, HK_CouponsStateActivity.class));
		} else {
			startActivity(new Intent(mContext, HK_LoginActivity.class)
					.putExtra("brand", 7));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every resume updates the balance and coupon count after the user returns
		// from top-up or login.
		if (!TextUtils.isEmpty(ACacheConst.userId)) {
			getUserAmount();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerEventBus in onCreate, so this screen stops receiving UserBean events
		// once destroyed.
		unregisterEventBus(mContext);
	}

	/**
	 * 
	 * TODO 接受登录信息
	 * 
	 * @param userBean
	 */
	public void onEventMainThread(UserBean userBean) {
		// The event bus delivers this on the main thread, so setUserInfo can update views
		// directly.
		setUserInfo(userBean);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my);
		// Registers before iniUI, so a UserBean posted later still reaches this screen.
		registerEventBus(mContext);
		iniUI();
	}

	@Override
	public void iniUI() {
		tvLable.setText("我的");
		// Null when no one is logged in; setUserInfo then shows the login prompt.
		UserBean userBean = (UserBean) ACache.get(mContext).getAsObject("user");
		// Both spans cover the whole string, so the second line of bt_call is smaller and coloured
		// while the first line keeps the button style.
		SpannableString spannableString = new SpannableString("服务时间: 周一至周日8:00-21:00");
		spannableString.setSpan(new AbsoluteSizeSpan(getResources()
				.getDimensionPixelSize(R.dimen.x22)), 0,
				spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(getResources()
				.getColor(R.color.tv_six)), 0,
				spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		bt_call.setText("联系客服  4000-000-000");
		bt_call.append("\n");
		bt_call.append(spannableString);
		tv_version.setText(getVersion());
		setUserInfo(userBean);
	}

	/**
	 * 
	 * TODO 设置个人信息
	 * 
	 * @param userBean
	 */
	private void setUserInfo(UserBean userBean) {
		String userHeadImageUrl = "";
		if (userBean != null) {
			// Login type 4 shows the phone number; every other type shows the user name.
			if (userBean.getLoginType() == 4) {
				tv_userPhoneNumber
						.setText(userBean.getUserBaseInfo().getPhone());
			} else {
				tv_userPhoneNumber.setText(userBean.getUserBaseInfo()
						.getUserName());
			}
			btn_quit.setVisibility(View.VISIBLE);
			ServicesAddressBean userLocation = userBean.getUserLocation();
			if (userLocation != null) {
				tv_userAdress.setVisibility(View.VISIBLE);
				String userProvince = userLocation.getProvince();
				// For these four provinces the province is blanked, so the address text starts at
				// the city.
				if (userProvince.equals("北京") || userProvince.equals("上海")
						|| userProvince.equals("天津")
						|| userProvince.equals("重庆")) {
					userProvince = "";
				}
				tv_userAdress.setText(new StringBuilder(userProvince).append(
						userLocation.getCity()).append(
						userLocation.getDistrict()).append(
						userLocation.getAddress()));
			} else {
				tv_userAdress.setVisibility(View.GONE);
			}
			userHeadImageUrl = userBean.getUserBaseInfo().getAvatar();
			// Removes the login click listener that the logged-out branch may have set earlier.
			tv_userPhoneNumber.setOnClickListener(null);
		} else {
			btn_quit.setVisibility(View.INVISIBLE);
			tv_userPhoneNumber.setText("登陆账号\n");
			SpannableString spannableString = new SpannableString("品质生活,立即开启！");
			spannableString.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.tv_three)), 0,
					spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_userPhoneNumber.append(spannableString);
			tv_userPhoneNumber.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(mContext, HK_LoginActivity.class)
							.putExtra("brand", 9));
				}
			});
		}
		// Runs for both branches, so the photo view is reloaded on every call.
		Glide.with(mContext).load(userHeadImageUrl)
				.placeholder(R.drawable.ic_launcher).centerCrop().crossFade()
				.into(iv_userPhoto);
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			// For example, a versionName of "1.2" gives "v1.2"; if the package lookup fails, an
			// empty string is returned instead.
			return "v" + info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public void netWorkState(int isNetWorkState) {

	}

	/**
	 * 
	 * TODO 获取用户余额
	 * 
	 */
	private void getUserAmount() {
		// Parses the response into UserAmount; for example, userAmount 12.5 and couponsAmount 3
		// display as "12.5元" and "3张".
		final String userID = ACacheConst.userId;
		if (!StringUtils.isEmpty(userID)) {
			MyApplication.getFinalHttp().HttpGet(false, mContext,
					Const.URL + Const.URL_AMOUNT + userID, new DataCallBack() {

						@Override
						public void success(String data) {
							System.out.println("余额数据====================="
									+ data);
							UserAmount amount = MyApplication.getGson()
									.fromJson(data, UserAmount.class);
							tv_userAmount.setText(amount.getUserAmount() + "元");
							tv_couponsNum.setText(amount.getCouponsAmount()
									+ "张");
						}
					});
		}
	}

	/**
	 * 
	 * TODO 退出登录
	 * 
	 */
	private void logout() {
		// Local state is cleared only in the success callback, so a failed request leaves the
		// session as it was.
		String url = Const.URL + Const.URL_LOGIN_OUT;
		AjaxParams param = new AjaxParams();
		param.put("userId", ACacheConst.userId);

		MyApplication.getFinalHttp().HttpPost(true, mContext, url, param,
				new DataCallBack() {

					@Override
					public void success(String data) {
						ACache.get(mContext).remove("user");
						// The token is cached under the key "cookie", which the next start reads.
						ACache.get(mContext).remove("cookie");
						// These shared fields are what the handlers above test, so after this they
						// treat the user as logged out.
						ACacheConst.userId = null;
						ACacheConst.loginUrl = "";
						ACacheConst.params = null;
						ACacheConst.cookie = null;

						// loginType chooses the toast; types 13 and 14 also sign out of their
						// external account, and other types show nothing.
						switch (ACacheConst.loginType) {
						case 1:
							showToast(
									mContext,
									getResources().getString(
											R.string.logout_phone));
							break;
						case 3:
							showToast(
									mContext,
									getResources().getString(
											R.string.logout_emile));
							break;
						case 13:
							MyApplication.getQQ().logout(mContext);
							showToast(mContext,
									getResources()
											.getString(R.string.logout_qq));
							break;
						case 14:
							// 参数1： context,参数2：应用APP_KEY,参数3：访问令牌
							new LogoutAPI(mContext, "YOUR_WEIBO_APP_KEY",
									AccessTokenKeeper.readAccessToken(mContext))
									.logout(new RequestListener() {

										@Override
										public void onWeiboException(
												WeiboException arg0) {
											// 空实现就可以了
										}

										@Override
										public void onComplete(String response) {
											Gson gson = new Gson();
											LogoutWB logoutWB = gson.fromJson(response,
													LogoutWB.class);
											// The toast appears only when the response's result
											// field equals "true".
											if (logoutWB.getResult().equals("true")) {
												showToast(mContext,
														getResources()
																.getString(
																		R.string.logout_wb));
											}
										}
									});
							break;
						default:
							break;
						}
						// Runs right after the switch without waiting for the type 14 request, so
						// that toast may appear after this screen has closed.
						finish();
					}
				});
	}
}
