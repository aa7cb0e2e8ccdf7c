/*
 * Drives the account page and the screens it leads to under Robolectric, checking texts, extras,
 * toasts, cache entries and the records that ServerState reads from the inherited server. Small
 * helpers do most of the work. They read a view's text, click a view and take the resulting intent
 * or activity, and click inside the latest alert dialog. Each test logs in with its own phone
 * number and often waits with waitFor for replies that arrive asynchronously. Order matters in
 * several places: login before screens that need a user, the cached records before the top-up
 * dialog, and a pause and resume before refreshed values show.
 */
package com.hk.SyraTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.homeking.client.HK_LoginActivity;
import com.example.homeking.client.R;
import com.example.homeking.client.wxapi.WXPayEntryActivity;
import com.hk.AppTest;
import com.hk.Calnovan.ACache;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.Const;
import com.hk.Obletix.HK_CouponsStateActivity;
import com.hk.Zalsarel.JsonServiceImpl;
import com.hk.ZalnoTor.HK_WebActivity;
import com.hk.pribeRel.HK_ServiceAdress;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import hkserver.ServerState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The account page and the screens it opens, as a new user meets them. */
public class AccountTest extends AppTest {

	/**
	 * The view must be a TextView. A missing id fails with a NullPointerException, and any other
	 * view type fails with a ClassCastException.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The caller gets the intent that next reports after the click. It can then check which screen
	 * was asked for and which extras it carries.
	 */
	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return next(a);
	}

	/**
	 * Works like click but returns an Activity through follow. The generic cast is unchecked, so a
	 * wrong type only fails where the result is used.
	 */
	private static <T extends Activity> T open(Activity a, int id) {
		a.findViewById(id).performClick();
		return follow(a);
	}

	/**
	 * An implicit intent has no component, so it fails here with a NullPointerException.
	 */
	private static String screen(Intent in) {
		return in.getComponent().getClassName();
	}

	/** Clicks a view of the shared dialog's window. */
	private static void clickDialog(int id) {
		// ShadowAlertDialog keeps only the latest dialog, so this must run right after the click
		// that shows the dialog and before any other dialog appears.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Fails at once if the dialog was already dismissed, instead of clicking a view that is
		// not shown.
		assertTrue(d.isShowing());
		d.getWindow().findViewById(id).performClick();
	}

	/**
	 * The toast can come from a background reply, so this polls until the latest toast has exactly
	 * this text.
	 */
	private static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The cached id is a string. With nobody logged in it is null, and parsing it throws
	 * NumberFormatException.
	 */
	private static long userId() {
		return Long.parseLong(ACacheConst.userId);
	}

	@Test
	public void accountPageInvitesLoginThenShowsTheUserAndOpensItsRows() {
		// The controller is kept so that the same activity can be paused and resumed after login.
		ActivityController<HK_MyActivity> c = Robolectric.buildActivity(HK_MyActivity.class).setup();
		HK_MyActivity my = c.get();
		assertEquals("我的", text(my, R.id.tvLable));
		assertEquals("v1.0", text(my, R.id.tv_version));
		assertEquals("登陆账号\n品质生活,立即开启！", text(my, R.id.tv_userPhoneNumber));
		assertEquals(View.INVISIBLE, my.findViewById(R.id.btn_quit).getVisibility());
		// Each pair is a row id and the brand extra the login intent must carry for that row.
		// While logged out, every row leads to login, including the phone-number line.
		int[][] rows = { { R.id.bt_address, 10 }, { R.id.bt_binding, 13 }, { R.id.bt_advice, 11 },
				{ R.id.ll_RestOfMenoy, 6 }, { R.id.ll_youhuiquan, 7 }, { R.id.tv_userPhoneNumber, 9 } };
		// Ends up holding the intent from the last row, the phone-number line, which the login
		// below goes through.
		Intent in = null;
		for (int[] row : rows) {
			in = click(my, row[0]);
			assertEquals(HK_LoginActivity.class.getName(), screen(in));
			assertEquals(row[1], in.getIntExtra("brand", -1));
		}
		// The call row dials directly with ACTION_CALL, even while logged out.
		Intent call = click(my, R.id.bt_call);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + ACacheConst.serviceNum, call.getDataString());

		login("13911000001", in);
		assertEquals("13911000001", text(my, R.id.tv_userPhoneNumber));
		assertEquals(View.VISIBLE, my.findViewById(R.id.btn_quit).getVisibility());
		// Pausing and resuming makes the page fetch the balance and coupons again. Both arrive
		// asynchronously, and the coupon text is the one waited for.
		c.pause().resume();
		waitFor(() -> text(my, R.id.tv_couponsNum).length() > 0);
		assertEquals("0.0元", text(my, R.id.tv_userAmount));
		assertEquals("0张", text(my, R.id.tv_couponsNum));
		// Once logged in, each row opens its own screen instead of login. The about row appears
		// only in this list.
		Object[][] screens = { { R.id.bt_address, HK_ServiceAdress.class }, { R.id.bt_binding, HK_BindingActivity.class },
				{ R.id.bt_advice, HK_AdviceActivity.class }, { R.id.ll_youhuiquan, HK_CouponsStateActivity.class },
				{ R.id.bt_about, HK_AboutActivity.class }, { R.id.ll_RestOfMenoy, HK_RestOfMoneyActivity.class } };
		for (Object[] row : screens) {
			in = click(my, (Integer) row[0]);
			assertEquals(((Class<?>) row[1]).getName(), screen(in));
		}
		// The last row clicked is the balance row, and its intent carries the amount text exactly
		// as the page shows it.
		assertEquals("0.0元", in.getStringExtra("userAmount"));
	}

	@Test
	public void balanceAndRecordsAreFetchedAndCachedForNoNetwork() {
		HK_MyActivity my = start(HK_MyActivity.class);
		// While logged out, the balance row leads to login. Logging in with that intent yields the
		// balance screen for follow.
		HK_RestOfMoneyActivity money = follow(login("13911000002", click(my, R.id.ll_RestOfMenoy)));
		waitFor(() -> text(money, R.id.tvRestOfMenoy).length() > 0);
		assertEquals("0.0", text(money, R.id.tvRestOfMenoy));
		ListView list = money.findViewById(R.id.lv_moneyRecord);
		assertEquals(1, list.getCount()); // the header alone: a new user has no records

		// a top-up that the payment provider confirms to the server
		HK_TopUpActivity topUp = open(money, R.id.btTopUp);
		// The first amount is chosen and confirmed. Paying through ll_pay_zhifu ends with the
		// cancelled toast, but the server has already recorded a trade, which ServerState.paid
		// then marks paid.
		topUp.findViewById(R.id.cb_TopUpOne).performClick();
		topUp.findViewById(R.id.bt_sureTopUp).performClick();
		clickDialog(R.id.ll_pay_zhifu);
		waitForToast("支付已取消!");
		// A trade is a slash-separated string. Field 4 holds the trade number; fields 0 to 3 are
		// the ones the next test checks with startsWith.
		String[] trade = ServerState.trades(server, userId()).get(0).split("/");
		ServerState.paid(server, trade[4]);

		// A newly built account page shows the paid balance of 1000.0.
		ActivityController<HK_MyActivity> c = Robolectric.buildActivity(HK_MyActivity.class).setup();
		waitFor(() -> text(c.get(), R.id.tv_userAmount).equals("1000.0元"));
		HK_RestOfMoneyActivity again = open(c.get(), R.id.ll_RestOfMenoy);
		// Two rows means the header plus the single top-up record.
		waitFor(() -> list(again).getCount() == 2);
		assertEquals("1000.0元", text(again, R.id.tvRestOfMenoy));
		View row = list(again).getAdapter().getView(1, null, list(again));
		assertEquals("账户充值", ((TextView) row.findViewById(R.id.tv_TradingContent)).getText().toString());
		assertEquals("-1000.0元", ((TextView) row.findViewById(R.id.tv_TradingMoney)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.tv_TradingTime)).getText().length() > 0);

		// no network: the records come from the cache
		Context app = RuntimeEnvironment.getApplication();
		// With no active network, the balance screen is started directly with the amount extra the
		// account page would pass. Its two rows must then come from the cache filled by the online
		// visit above.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		HK_RestOfMoneyActivity offline = start(new Intent(my, HK_RestOfMoneyActivity.class).putExtra("userAmount", "1000.0元"));
		assertEquals(2, list(offline).getCount());
		assertEquals("1000.0元", text(offline, R.id.tvRestOfMenoy));
	}

	/**
	 * Looks the list up on each call, so it works for whichever balance activity is passed.
	 */
	private static ListView list(Activity a) {
		return a.findViewById(R.id.lv_moneyRecord);
	}

	@Test
	public void topUpNeedsAnAmountAndStaysUnpaid() {
		// Logging in before the account page is built lets the page show the user from its first
		// resume.
		login("13911000003");
		ActivityController<HK_MyActivity> c = Robolectric.buildActivity(HK_MyActivity.class).setup();
		HK_RestOfMoneyActivity money = open(c.get(), R.id.ll_RestOfMenoy);
		// the balance's records arrive first, as a user waits for them: their loading dialog and the
		// payment's share MyDialog's one static dialog
		waitFor(() -> ACache.get(money).getAsObject("TransactionRecords") != null);
		HK_TopUpActivity topUp = open(money, R.id.btTopUp);
		assertEquals("13911000003", text(topUp, R.id.tv_topUpAccount));
		topUp.findViewById(R.id.bt_sureTopUp).performClick();
		// Confirming with no amount chosen only shows a toast.
		assertEquals("请选择充值金额！", ShadowToast.getTextOfLatestToast());

		// The amount boxes form one choice: checking the second box unchecks the fourth.
		topUp.findViewById(R.id.cb_TopUpFour).performClick();
		topUp.findViewById(R.id.cb_TopUpTwo).performClick();
		assertFalse(((CheckBox) topUp.findViewById(R.id.cb_TopUpFour)).isChecked());
		topUp.findViewById(R.id.bt_sureTopUp).performClick();
		// The pay screen is started asynchronously. Waiting for a started activity keeps follow
		// from looking too early.
		clickDialog(R.id.ll_pay_weixin);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		WXPayEntryActivity pay = follow(topUp);
		// The pay entry screen reports failure and finishes itself.
		assertEquals("支付失败!", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());
		topUp.findViewById(R.id.bt_sureTopUp).performClick();
		clickDialog(R.id.ll_pay_zhifu);
		waitForToast("支付已取消!");

		// Each attempt leaves one unpaid trade. Both trades carry the amount 2000.0 from the
		// second box and differ in field 2.
		List<String> trades = ServerState.trades(server, userId());
		assertEquals(2, trades.size());
		assertTrue(trades.get(0).startsWith("2/0/32/2000.0/HK"));
		assertTrue(trades.get(1).startsWith("2/0/22/2000.0/HK"));
		// Neither trade was marked paid, so the refreshed balance stays at 0.0.
		c.pause().resume();
		waitFor(() -> text(c.get(), R.id.tv_userAmount).equals("0.0元"));
	}

	@Test
	public void feedbackIsSentWithTheUsersNameAndPhone() throws Exception {
		HK_MyActivity my = start(HK_MyActivity.class);
		HK_AdviceActivity advice = follow(login("13911000004", click(my, R.id.bt_advice)));
		assertEquals("意见反馈", text(advice, R.id.tvLable));
		EditText box = advice.findViewById(R.id.et_advice);
		View send = advice.findViewById(R.id.bt_submitAdvice);
		// Typing and then clearing checks that the button follows the current text, not just the
		// first input.
		box.setText("x");
		box.setText("");
		assertFalse(send.isClickable());
		// The surrounding spaces are trimmed before sending, as the content stored on the server
		// shows.
		box.setText("  师傅很准时  ");
		assertTrue(send.isClickable());
		send.performClick();
		waitForToast("提交成功！");
		// A successful send empties the box.
		assertEquals("", box.getText().toString());
		List<Map<String, Object>> all = ServerState.feedback(server);
		// The newest feedback is the last entry in the server's list.
		Map<String, Object> last = all.get(all.size() - 1);
		assertEquals("师傅很准时", last.get("content"));
		// The feedbacker name is 用户 followed by the last four digits of the phone, 0004 here.
		assertEquals("用户0004", last.get("feedbacker"));
		assertEquals("13911000004", last.get("phone"));
		// The older form service posts to the same server.
		assertNotNull(new JsonServiceImpl().submitAdvice("13911000004", "师傅很准时"));
	}

	@Test
	public void aboutOpensTheOfficialAccountAndTheWebPages() {
		HK_MyActivity my = start(HK_MyActivity.class);
		HK_AboutActivity about = open(my, R.id.bt_about);
		assertEquals("关于我们", text(about, R.id.tvLable));
		Intent wx = click(about, R.id.bt_aboutWX);
		assertEquals("com.tencent.mm", wx.getPackage());
		assertEquals("weixin://profile/gh_0123456789ab", wx.getDataString());
		// Ids are stored as strings so that each id and its expected web title fit in one String
		// array.
		String[][] pages = { { "" + R.id.bt_aboutXL, "官方微博" }, { "" + R.id.bt_aboutHK, "官方网址" } };
		for (String[] page : pages) {
			assertEquals(page[1], text(open(about, Integer.parseInt(page[0])), R.id.tv_webLable));
		}
	}

	@Test
	public void updateCheckFindsNoUpdate() {
		HK_MyActivity my = start(HK_MyActivity.class);
		my.findViewById(R.id.bt_update).performClick();
		// The short idle lets the update check reply before its toast is read.
		idle(100);
		assertEquals("已经是最新", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutForgetsTheTokenHereAndOnTheServer() throws Exception {
		login("13911000007");
		// Logout clears both values, so they are saved first. The token is needed afterwards to
		// ask the server.
		String token = ACacheConst.cookie, id = ACacheConst.userId;
		HK_MyActivity my = start(HK_MyActivity.class);
		my.findViewById(R.id.btn_quit).performClick();
		// The quit button first asks for confirmation in a dialog, and btSelect confirms it.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出当前账号，将无法查看订单等个人信息！", ((TextView) d.getWindow().findViewById(R.id.tv_dialogContent)).getText().toString());
		clickDialog(R.id.btSelect);
		waitFor(my::isFinishing);
		assertEquals("已退出手机号登录", ShadowToast.getTextOfLatestToast());
		assertNull(ACacheConst.userId);
		assertNull(ACache.get(my).getAsObject("user"));
		// The amount endpoint called with the old token must answer code 401 in its body, which
		// shows the server dropped the token as well.
		HttpURLConnection http = (HttpURLConnection) new URL(Const.URL + Const.URL_AMOUNT + id).openConnection();
		http.setRequestProperty("token", token);
		assertTrue(new String(http.getInputStream().readAllBytes(), "UTF-8").contains("\"code\":401"));

		// Running onCreate again checks that nothing stored brings the logged-out user back.
		RuntimeEnvironment.getApplication().onCreate(); // the app starts again
		assertNull(ACacheConst.cookie);
		assertNull(ACacheConst.userId);
		assertTrue(text(start(HK_MyActivity.class), R.id.tv_userPhoneNumber).startsWith("登陆账号"));
	}
}
