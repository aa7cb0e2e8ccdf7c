/*
 * Drives QQ, Weibo and WeChat sign-in, account binding and unbinding, phone binding and
 * third-party logout through the real screens against the test server. Each test seeds the
 * third-party accounts as system properties, then clicks through the login screen. It follows the
 * started activities and checks the texts shown, the shared `ACacheConst` login state and the
 * server's SMS codes. Results from the phone-binding screen are handed back with `receiveResult`,
 * because the tests start each screen themselves.
 */
package com.example.homeking.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.homeking.client.wxapi.WXEntryActivity;
import com.hk.AppTest;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.AccessTokenKeeper;
import com.hk.Jalmerel.MyApplication;
import com.hk.PriraLio.HK_ProductListActivity;
import com.hk.SyraTix.HK_BindingActivity;
import com.hk.SyraTix.HK_BindingPhone;
import com.hk.SyraTix.HK_MyActivity;
import com.hk.brasavik.HK_UserBookingActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** QQ, Weibo and WeChat login, third-party binding, phone binding, third-party logout. */
public class ThirdLoginTest extends AppTest {

	/**
	 * The system properties that `accounts` sets, cleared after each test.
	 */
	private static final String[] KEYS = { "hk.qq.openid", "hk.qq.nickname", "hk.weibo.uid", "hk.weibo.name" };

	/**
	 * System properties live for the whole JVM, so without this one test's accounts would carry
	 * into the next test.
	 */
	@After
	public void restoreAccounts() {
		for (String key : KEYS) {
			System.clearProperty(key);
		}
	}

	/**
	 * The same number is given for both providers in every test, so the QQ user and the Weibo user
	 * are told apart by provider alone.
	 */
	private static void accounts(String qq, String weibo) {
		System.setProperty("hk.qq.openid", "qq-" + qq);
		System.setProperty("hk.qq.nickname", "企鹅" + qq);
		System.setProperty("hk.weibo.uid", weibo);
		System.setProperty("hk.weibo.name", "微博" + weibo);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Logs in on the login screen, started with the given brand, by the given button. */
	private static HK_LoginActivity thirdLogin(int brand, int button) {
		// With brand 13 the tests expect the login to start the binding screen. With -1 only the
		// login itself is used.
		HK_LoginActivity screen = start(new Intent(RuntimeEnvironment.getApplication(), HK_LoginActivity.class).putExtra("brand", brand));
		screen.findViewById(button).performClick();
		// Finishing marks the end of the sign-in, including the server round trip.
		waitFor(screen::isFinishing);
		return screen;
	}

	private static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String dialogText() {
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_dialogContent)).getText().toString();
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btSelect).performClick();
	}

	@Test
	public void qqAndWeiboLoginCreateTheirUsersAndFindThemAgain() {
		accounts("13912000001", "13912000001");
		HK_BindingActivity qq = follow(thirdLogin(13, R.id.bt_loginQQ));
		assertEquals("企鹅13912000001", text(qq, R.id.tv_binding_qq));
		assertEquals("未绑定", text(qq, R.id.tv_binding_weibo));
		// 13 marks a QQ login and 14 a Weibo login.
		assertEquals(13, ACacheConst.loginType);
		String qqUser = ACacheConst.userId;

		HK_BindingActivity wb = follow(thirdLogin(13, R.id.bt_loginWeibo));
		assertEquals("微博13912000001", text(wb, R.id.tv_binding_weibo));
		assertEquals("未绑定", text(wb, R.id.tv_binding_qq));
		assertEquals(14, ACacheConst.loginType);
		assertEquals("13912000001", AccessTokenKeeper.readAccessToken(wb).getUid());
		// The same number under Weibo makes a second user, not the QQ one.
		assertFalse(qqUser.equals(ACacheConst.userId));

		// A second QQ login with the same openid must land on the user made first.
		thirdLogin(-1, R.id.bt_loginQQ);
		assertEquals(qqUser, ACacheConst.userId);
	}

	@Test
	public void cancelledSignInsLogNobodyIn() {
		HK_LoginActivity screen = start(HK_LoginActivity.class);
		// Both identities end up empty: the QQ openid is overwritten below, because `accounts`
		// would prefix it with "qq-".
		accounts("", "");
		System.setProperty("hk.qq.openid", "");
		for (int button : new int[] { R.id.bt_loginQQ, R.id.bt_loginWeibo }) {
			screen.findViewById(button).performClick();
			waitForToast("授权失败或已取消");
			// Clears the toast so the Weibo round cannot pass on the QQ toast.
			ShadowToast.reset();
		}
		screen.findViewById(R.id.bt_loginWeixin).performClick();
		// WeChat sign-in goes through `WXEntryActivity`, which is started via the application
		// rather than the login screen.
		Activity entry = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(entry instanceof WXEntryActivity);
		assertEquals("微信登录已取消", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
		assertNull(ACacheConst.userId);
	}

	@Test
	public void bindingScreenBindsAndUnbindsUntilTheLastOne() {
		accounts("13912000002", "13912000002");
		HK_BindingActivity screen = follow(thirdLogin(13, R.id.bt_loginQQ));
		screen.findViewById(R.id.bt_binding_weiBo).performClick();
		waitForToast("绑定成功！");
		assertEquals("微博13912000002", text(screen, R.id.tv_binding_weibo));

		screen.findViewById(R.id.bt_binding_qq).performClick();
		confirm();
		waitForToast("解绑成功！");
		assertEquals("未绑定", text(screen, R.id.tv_binding_qq));

		screen.findViewById(R.id.bt_binding_weiBo).performClick();
		assertEquals(screen.getString(R.string.unBinding), dialogText());
		confirm();
		assertEquals(HK_BindingPhone.class.getName(), next(screen).getComponent().getClassName());

		screen.findViewById(R.id.bt_binding_weixin).performClick();
		Activity entry = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("微信登录已取消", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());

		// the server holds the bindings: a new login by Weibo finds this user with Weibo alone
		String user = ACacheConst.userId;
		HK_BindingActivity again = follow(thirdLogin(13, R.id.bt_loginWeibo));
		assertEquals(user, ACacheConst.userId);
		assertEquals("未绑定", text(again, R.id.tv_binding_qq));
	}

	/** A phone bound from the bind-a-phone dialog counts: the last third-party account can then go. */
	@Test
	public void aPhoneBoundFromTheDialogLetsTheLastAccountBeUnbound() {
		accounts("13912000006", "13912000006");
		HK_BindingActivity screen = follow(thirdLogin(13, R.id.bt_loginQQ));
		screen.findViewById(R.id.bt_binding_qq).performClick();
		confirm();
		// Kept so the result can be delivered against the same intent that opened the phone
		// screen.
		Intent open = next(screen);
		HK_BindingPhone bind = start(open);
		bindNumber(bind, "13912000006");
		((EditText) bind.findViewById(R.id.et_bindingGetCode)).setText(server.lastCode("13912000006"));
		bind.findViewById(R.id.bt_binding).performClick();
		waitFor(bind::isFinishing);
		// This routes the phone screen's result to the binding screen. After that the screen sees
		// a phone and allows the last unbind with the QQ-specific dialog.
		shadowOf(screen).receiveResult(open, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
		screen.findViewById(R.id.bt_binding_qq).performClick();
		assertEquals(screen.getString(R.string.unBindingQQ), dialogText());
		confirm();
		waitForToast("解绑成功！");
	}

	@Test
	public void phoneIsBoundWithItsSmsCodeThenBookingOpensAndAChangeNeedsTheCurrentNumber() {
		accounts("13912000003", "13912000003");
		thirdLogin(-1, R.id.bt_loginQQ);
		// Without a bound phone, a reservation from the product list must first open phone
		// binding.
		HK_ProductListActivity list = start(new Intent(RuntimeEnvironment.getApplication(), HK_ProductListActivity.class)
				.putExtra("lable", "宅洁士").putExtra("city", "北京").putExtra("brand", 1));
		ListView rows = list.findViewById(R.id.lv_ProductList);
		// Rows arrive from the server in the background.
		waitFor(() -> rows.getChildCount() > 0);
		rows.getChildAt(0).findViewById(R.id.bt_ProductReservation).performClick();
		HK_BindingPhone bind = follow(list);
		// On a first binding there is no current number to confirm, so that field stays hidden.
		assertEquals(View.GONE, bind.findViewById(R.id.et_bindingNowphone).getVisibility());
		String phone = "13912000003";
		bindNumber(bind, phone);
		// A received SMS that carries the code; the screen is expected to read it into the code
		// field.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { LoginTest.pdu("10690000", "验证码" + server.lastCode(phone) + "，5分钟内有效。") })
				.putExtra("format", "3gpp"));
		// Gives the broadcast receiver time on the main looper to fill the field.
		idle(10);
		assertEquals(server.lastCode(phone), text(bind, R.id.et_bindingGetCode));
		bind.findViewById(R.id.bt_binding).performClick();
		waitFor(bind::isFinishing);
		Intent booking = next(bind);
		assertEquals(HK_UserBookingActivity.class.getName(), booking.getComponent().getClassName());
		Intent from = bind.getIntent();
		// Every product extra must be passed on unchanged from phone binding to booking.
		for (String key : new String[] { "modelId", "city", "productName", "productImage", "brand", "servicesId", "producePrice", "produceSummary" }) {
			assertEquals(key, String.valueOf(from.getExtras().get(key)), String.valueOf(booking.getExtras().get(key)));
		}

		// a change from the binding screen: the current number must be typed again
		HK_BindingActivity screen = start(HK_BindingActivity.class);
		// Masked as the first three digits, four stars and the last four: "13912000003" gives
		// "139****0003".
		assertEquals("139****0003", text(screen, R.id.tv_binding_phone));
		screen.findViewById(R.id.bt_binding_phone).performClick();
		Intent open = next(screen);
		HK_BindingPhone change = start(open);
		assertEquals(View.VISIBLE, change.findViewById(R.id.et_bindingNowphone).getVisibility());
		bindNumber(change, "13912000013");
		((EditText) change.findViewById(R.id.et_bindingGetCode)).setText(server.lastCode("13912000013"));
		((EditText) change.findViewById(R.id.et_bindingNowphone)).setText("13912000004");
		change.findViewById(R.id.bt_binding).performClick();
		assertEquals("请输入当前正确的手机号码!", ShadowToast.getTextOfLatestToast());
		((EditText) change.findViewById(R.id.et_bindingNowphone)).setText(phone);
		change.findViewById(R.id.bt_binding).performClick();
		waitFor(change::isFinishing);
		shadowOf(screen).receiveResult(open, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		assertEquals("139****0013", text(screen, R.id.tv_binding_phone));
		String user = ACacheConst.userId;
		// Logging in by the new phone must find the same user, so the change moved the number
		// rather than creating an account.
		login("13912000013");
		assertEquals(user, ACacheConst.userId);
	}

	/** Pastes the number, asks for the SMS code and sees the countdown. */
	private static void bindNumber(HK_BindingPhone bind, String phone) {
		EditText number = bind.findViewById(R.id.et_bindingphone);
		number.setText(phone);
		// The field formats the digits into groups of 3, 4 and 4: "13912000006" becomes "139 1200
		// 0006".
		assertEquals(phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7), number.getText().toString());
		assertEquals(View.VISIBLE, bind.findViewById(R.id.layout_bindingGetCode).getVisibility());
		Button getCode = bind.findViewById(R.id.bt_bingdingCode);
		ShadowToast.reset();
		getCode.performClick();
		waitForToast("发送成功！");
		// One second after sending, the countdown reads 59s and the button stays disabled.
		idle(1000);
		assertEquals("59s", getCode.getText().toString());
		assertFalse(getCode.isClickable());
	}

	@Test
	public void weiboAndQqLogoutOnTheAccountPage() {
		accounts("13912000005", "13912000005");
		// The server side is checked as well: the Weibo token is emptied and the user is logged
		// out.
		thirdLogin(-1, R.id.bt_loginWeibo);
		HK_MyActivity my = start(HK_MyActivity.class);
		assertFalse(AccessTokenKeeper.readAccessToken(my).getToken().isEmpty());
		my.findViewById(R.id.btn_quit).performClick();
		confirm();
		waitForToast("已退出微博登录");
		assertTrue(AccessTokenKeeper.readAccessToken(my).getToken().isEmpty());
		assertNull(ACacheConst.userId);

		thirdLogin(-1, R.id.bt_loginQQ);
		HK_MyActivity again = start(HK_MyActivity.class);
		again.findViewById(R.id.btn_quit).performClick();
		confirm();
		waitForToast("已退出QQ登录");
		assertNull(MyApplication.getQQ().getQQToken().getAccessToken());
	}

	@Test
	public void theServerRefusesAnAccountOfAnotherUserAndAWrongCode() {
		accounts("13912000006", "13912000006");
		// The QQ-only login makes user A. The Weibo login that follows makes user B, so binding
		// A's QQ account to B must be refused.
		thirdLogin(-1, R.id.bt_loginQQ);
		HK_BindingActivity screen = follow(thirdLogin(13, R.id.bt_loginWeibo));
		screen.findViewById(R.id.bt_binding_qq).performClick();
		waitForToast("该账号已绑定其他用户");
		assertEquals("未绑定", text(screen, R.id.tv_binding_qq));

		screen.findViewById(R.id.bt_binding_phone).performClick();
		HK_BindingPhone bind = follow(screen);
		bindNumber(bind, "13912000006");
		((EditText) bind.findViewById(R.id.et_bindingGetCode)).setText("000000".equals(server.lastCode("13912000006")) ? "111111" : "000000");
		bind.findViewById(R.id.bt_binding).performClick();
		waitForToast("验证码错误");
		assertFalse(bind.isFinishing());
	}
}
