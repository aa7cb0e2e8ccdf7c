/*
 * Walks the order screens end to end. Orders are created through the server for a freshly
 * logged-in user. The test then checks the list's four tabs, paging, the web order page and its
 * cancel, pay-now and book-again buttons against what the server holds. Tab pages are taken from
 * the pager's fragments by index: 0 unpaid, 1 paid, 2 closed, 3 all. Each list has a header at
 * position 0, so row i is adapter position i + 1. Each test calls load before it uses the order
 * page's buttons.
 */
package com.hk.evdero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.homeking.client.HK_MainActivity;
import com.example.homeking.client.R;
import com.example.homeking.client.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hk.AppTest;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.Const;
import com.hk.ZalnoTor.HK_OrderInfoWeb;
import com.hk.brasavik.HK_UserBookingActivity;
import com.hk.landerix.DingdanBean;
import com.hk.melritra.view.XListView;
import com.hk.quarevex.DingdanFrament;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.List;
import java.util.Scanner;

import hkserver.ServerState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** My orders by status, the order page, cancelling, paying and booking again. */
public class OrdersTest extends AppTest {

	/** A new user opens "订单" from home: login, then four empty tabs; an order made later is listed as unpaid. */
	@Test
	public void newUsersOrdersListedByStatus() throws Exception {
		HK_MainActivity home = start(HK_MainActivity.class);
		home.findViewById(R.id.btDing).performClick();
		// Opening the orders from home without a login goes through the login screen, which then
		// leads to the order list.
		HK_DingdanListActivity empty = start(started(login("13908000001", next(home))));
		// A new user's four tabs each show the empty-order button.
		for (int tab = 0; tab < 4; tab++) {
			View page = page(empty, tab);
			waitFor(() -> page.findViewById(R.id.bt_noOrder).getVisibility() == View.VISIBLE);
			assertEquals("当前没有订单，快去下单！", ((TextView) page.findViewById(R.id.bt_noOrder)).getText().toString());
		}

		// The order is made after the list was first opened, so the second opening has to fetch
		// it.
		String id = order(41).get("orderServicesId").getAsString();
		home.findViewById(R.id.btDing).performClick();
		HK_DingdanListActivity screen = follow(home);
		View unpaid = page(screen, 0), all = page(screen, 3);
		// The unpaid and all tabs list the order once each, while the paid and closed tabs stay
		// empty.
		waitFor(() -> rows(unpaid) == 1 && rows(all) == 1);
		waitFor(() -> page(screen, 1).findViewById(R.id.bt_noOrder).getVisibility() == View.VISIBLE);
		waitFor(() -> page(screen, 2).findViewById(R.id.bt_noOrder).getVisibility() == View.VISIBLE);
		List<String> row = row(unpaid, 0);
		// A row carries the service, the price 380.00, the status, an HK order number, the order
		// time, and the service date 41 days out at 08:00 with the address.
		assertTrue(row.toString(), row.contains("深度保洁") && row.contains("380.00") && row.contains("待付款")
				&& row.stream().anyMatch(t -> t.matches("订单号：HK\\d+")) && row.stream().anyMatch(t -> t.startsWith("下单时间:20"))
				&& row.contains(LocalDate.now().plusDays(41) + " 08:00\n北京朝阳区望京街道望京西园1号"));
		assertEquals(row, row(all, 0));

		// Switching to the all tab moves the pager. A click on the unpaid page's row must still
		// open that order's page URL.
		screen.tab.setCurrentTab(3);
		assertEquals(3, screen.vp.getCurrentItem());
		ListView lv = list(unpaid);
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
		Intent open = next(screen);
		assertEquals(HK_OrderInfoWeb.class.getName(), open.getComponent().getClassName());
		assertEquals(Const.URL + "users/" + ACacheConst.userId + "/orders/services/page/" + id, open.getStringExtra("dingDanInfoUrl"));
	}

	/** Eleven orders: ten a page, the footer loads the eleventh, then none is left; a pull reloads page one. */
	@Test
	public void ordersPageByPage() throws Exception {
		login("13908000002");
		// Only the first of the eleven orders is paid. This gives the reuse check below a row with
		// a different status.
		paid(order(42));
		for (int day = 43; day < 53; day++) {
			order(day);
		}
		HK_DingdanListActivity screen = start(HK_DingdanListActivity.class);
		View all = page(screen, 3);
		// The first page holds ten rows.
		waitFor(() -> rows(all) == 10);
		TextView footer = ((XListView) list(all)).getFootViewText();
		// The footer loads the second page, which has the one order left. With none remaining, the
		// footer hides.
		footer.performClick();
		waitFor(() -> rows(all) == 11);
		assertEquals(View.GONE, footer.getVisibility());
		ListView lv = list(all);
		// The view built for position 11 is passed back in to be reused for position 1. The
		// rebound row must show 待付款 and keep no stamp background from the row it was built for.
		View reused = lv.getAdapter().getView(1, lv.getAdapter().getView(11, null, lv), lv);
		assertTrue(visibleTexts(reused).contains("待付款"));
		assertNull("a paid row's stamp", reused.findViewById(R.id.fl_statePprompt).getBackground());

		// A pull: down at the top, a 400 px drag, then release. The refresh reloads page one,
		// which brings back ten rows and the footer's 查看更多.
		touch(lv, MotionEvent.ACTION_DOWN, 0);
		touch(lv, MotionEvent.ACTION_MOVE, 400);
		touch(lv, MotionEvent.ACTION_UP, 400);
		waitFor(() -> rows(all) == 10);
		assertEquals("查看更多", footer.getText().toString());
	}

	/** The order page loads the server's page with the token; unpaid: cancel and pay now; paid: cancel. */
	@Test
	public void orderPageButtonsFollowStatus() throws Exception {
		login("13908000003");
		JsonObject order = order(43);
		HK_DingdanListActivity screen = start(HK_DingdanListActivity.class);
		View unpaid = page(screen, 0);
		waitFor(() -> rows(unpaid) == 1);
		HK_OrderInfoWeb info = open(screen, unpaid);
		String html = load(info);
		assertTrue(html, html.contains("深度保洁") && html.contains("待付款") && html.contains("望京西园1号"));
		// An unpaid order's page offers cancel and pay now.
		assertEquals(List.of("返回", "订单详情", "取消订单", "立即付款"), visibleTexts(info));

		// The order is paid through the server, and a new list shows it on the paid tab.
		paid(order);
		HK_DingdanListActivity again = start(HK_DingdanListActivity.class);
		View paid = page(again, 1);
		waitFor(() -> rows(paid) == 1);
		assertTrue(row(paid, 0).contains("已付款"));
		info = open(again, paid);
		assertTrue(load(info).contains("已付款，等待派单"));
		// A paid order's page offers only cancel.
		assertEquals(List.of("返回", "订单详情", "取消订单"), visibleTexts(info));
	}

	/** Cancelling on the order page: confirmed, the server closes it, every open tab drops the row. */
	@Test
	public void cancelClosesOrderAndOpenTabsDropIt() throws Exception {
		login("13908000004");
		order(44);
		HK_DingdanListActivity screen = start(HK_DingdanListActivity.class);
		View unpaid = page(screen, 0), all = page(screen, 3);
		waitFor(() -> rows(unpaid) == 1 && rows(all) == 1);
		HK_OrderInfoWeb info = open(screen, all);
		load(info);
		// Cancelling asks first in a dialog. The dialog's confirm button sends the request.
		info.findViewById(R.id.bt_cancelOrder).performClick();
		assertTrue(visibleTexts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("是否取消订单？"));
		clickDialog(R.id.btSelect);
		waitFor(info::isFinishing);
		assertEquals("订单已取消!", ShadowToast.getTextOfLatestToast());
		// The list that was already open, not reopened, has dropped the row from both tabs.
		assertEquals(0, rows(unpaid) + rows(all));
		assertEquals("当前没有订单，快去下单！", ((TextView) unpaid.findViewById(R.id.bt_noOrder)).getText().toString());

		// A freshly opened list shows the order on the closed tab as 订单取消.
		View closed = page(start(HK_DingdanListActivity.class), 2);
		waitFor(() -> rows(closed) == 1);
		assertTrue(row(closed, 0).contains("订单取消"));
	}

	/** Pay now: WeChat and Alipay are asked for the order's trade, and answer unpaid. */
	@Test
	public void payNowStaysUnpaid() throws Exception {
		login("13908000005");
		order(45);
		HK_DingdanListActivity screen = start(HK_DingdanListActivity.class);
		View unpaid = page(screen, 0);
		waitFor(() -> rows(unpaid) == 1);
		HK_OrderInfoWeb info = open(screen, unpaid);
		load(info);
		info.findViewById(R.id.bt_nowPay).performClick();
		// Choosing WeChat in the pay dialog leads to the WeChat result screen once the trade has
		// been requested.
		clickDialog(R.id.ll_pay_weixin);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		WXPayEntryActivity wx = follow(info);
		assertEquals("支付失败!", ShadowToast.getTextOfLatestToast());
		assertTrue(wx.isFinishing());
		// Trades are kept as slash-joined fields: 380.0 and the HK order number appear in both
		// attempts, and only the third field differs between them.
		assertTrue(trades().get(0).startsWith("1/0/32/380.0/HK"));

		info.findViewById(R.id.bt_nowPay).performClick();
		clickDialog(R.id.ll_pay_zhifu);
		waitFor(() -> "支付已取消!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(trades().get(0).startsWith("1/0/22/380.0/HK"));
		// After the second attempt the user still has exactly one trade, now with 22 in the third
		// field.
		assertEquals(1, trades().size());
	}

	/** A closed order's page books the same service again. */
	@Test
	public void bookAgainOpensBookingOfSameService() throws Exception {
		login("13908000006");
		order(46);
		// Reads the unpaid tab's first page straight from the server to get the order id, then
		// cancels through the cancel endpoint without using the app.
		JsonObject listed = JsonParser.parseString(get(Const.URL + "users/" + ACacheConst.userId + "/orders/services?pageNo=1&orderStatus=0"))
				.getAsJsonObject().getAsJsonObject("data").getAsJsonArray("userOrderList").get(0).getAsJsonObject();
		post("orders/cancel", "orderId=" + listed.get("orderId") + "&reason=x&userId=" + ACacheConst.userId, FORM);
		HK_DingdanListActivity screen = start(HK_DingdanListActivity.class);
		View closed = page(screen, 2);
		waitFor(() -> rows(closed) == 1);
		HK_OrderInfoWeb info = open(screen, closed);
		assertTrue(load(info).contains("已取消"));
		// A cancelled order's page offers only booking again.
		assertEquals(List.of("返回", "订单详情", "再下一单"), visibleTexts(info));
		info.findViewById(R.id.bt_oneAgainPay).performClick();
		Intent booking = next(info);
		assertEquals(HK_UserBookingActivity.class.getName(), booking.getComponent().getClassName());
		// Booking reopens service 102 with brand 1, the same values that order() used.
		assertEquals(102, booking.getLongExtra("servicesId", 0));
		assertEquals(1, booking.getIntExtra("brand", 0));
		assertTrue(visibleTexts(start(booking)).contains("380.0元"));
	}

	/** The payment result page's "订单详情": cancelled there, the order opened again books the same service. */
	@Test
	public void resultPageOrderBooksAgainAfterCancel() throws Exception {
		login("13908000007");
		JsonObject order = order(47);
		paid(order);
		// The result screen's order button reads this field, so it must point at the new order.
		ACacheConst.orderServiceID = order.get("orderServicesId").getAsString();
		WXPayEntryActivity result = start(WXPayEntryActivity.class);
		HK_OrderInfoWeb info = details(result);
		load(info);
		info.findViewById(R.id.bt_cancelOrder).performClick();
		clickDialog(R.id.btSelect);
		waitFor(info::isFinishing);
		// A second order page, opened from the same result screen after the cancel, shows the
		// closed order and still carries its trade id in the bean.
		HK_OrderInfoWeb closed = details(result);
		load(closed);
		assertEquals(order.get("tradeId").getAsLong(), ((DingdanBean) closed.getIntent().getSerializableExtra("orderInfo")).getTradeRecordId());
		closed.findViewById(R.id.bt_oneAgainPay).performClick();
		Intent booking = next(closed);
		assertEquals(102, booking.getLongExtra("servicesId", 0));
		assertEquals(1, booking.getIntExtra("brand", 0));
	}

	/** The list that the system re-creates (a rotation) shows its orders again. */
	@Test
	public void recreatedListShowsItsOrders() throws Exception {
		login("13908000008");
		order(48);
		ActivityController<HK_DingdanListActivity> list = open(new Intent(RuntimeEnvironment.getApplication(), HK_DingdanListActivity.class));
		// recreate destroys the activity and builds it again from its saved state, as a rotation
		// does.
		list.recreate();
		View pages = list.get().getWindow().getDecorView();
		// rows finds the first lv_dingDan in the whole window, so this checks that one tab's list
		// shows the order again.
		waitFor(() -> rows(pages) == 1);
	}

	// helpers

	private static HK_OrderInfoWeb details(WXPayEntryActivity result) {
		result.findViewById(R.id.bt_orderInfo).performClick();
		return start(started(result));
	}

	private static HK_OrderInfoWeb open(HK_DingdanListActivity screen, View page) {
		ListView lv = list(page);
		// Position 1 is the first order row, after the header.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
		return follow(screen);
	}

	/** Plays the WebView: loads the page with the headers that the screen gave, then reports it loaded. */
	private static String load(HK_OrderInfoWeb info) throws Exception {
		WebView web = info.findViewById(R.id.wb_orderInfo);
		ShadowWebView w = shadowOf(web);
		// The screen must send the login token as a header when it loads the order page.
		assertEquals(ACacheConst.cookie, w.getLastAdditionalHttpHeaders().get("token"));
		String html = get(w.getLastLoadedUrl());
		// Fires the progress and page-finished callbacks by hand, since the WebView under
		// Robolectric does not load pages itself.
		w.getWebChromeClient().onProgressChanged(web, 100);
		w.getWebViewClient().onPageFinished(web, w.getLastLoadedUrl());
		return html;
	}

	private static void touch(ListView lv, int action, float y) {
		// An event at time 0 and x 0, at height y, is handed straight to onTouchEvent instead of
		// being dispatched.
		lv.onTouchEvent(MotionEvent.obtain(0, 0, action, 0, y, 0));
	}

	private static void clickDialog(int id) {
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(id).performClick();
	}

	private static List<String> trades() {
		// Reads the trade list straight from the server's state for the logged-in user.
		return ServerState.trades(server, Long.parseLong(ACacheConst.userId));
	}

	private static View page(HK_DingdanListActivity screen, int i) {
		// getItem on the pager adapter gives the fragment at that index, and its view is that
		// tab's page.
		return ((DingdanFrament) ((FragmentStatePagerAdapter) screen.vp.getAdapter()).getItem(i)).getView();
	}

	private static ListView list(View page) {
		return (ListView) page.findViewById(R.id.lv_dingDan);
	}

	private static int rows(View page) {
		ListView list = list(page);
		// A hidden list counts as empty, because the empty state shows its button instead. The
		// header and footer are left out of the count.
		return list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static List<String> row(View page, int i) {
		// i + 1 skips the header.
		return visibleTexts(list(page).getAdapter().getView(i + 1, null, list(page)));
	}


	/** An unpaid order of the user's, made as the payment screen makes it. */
	private static JsonObject order(int day) throws Exception {
		// Service 102, booked for the given number of days from today at 08:00.
		return order(102, 1021, day, "08:00:00");
	}

	private static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// The same token header that the app sends.
		c.setRequestProperty("token", ACacheConst.cookie);
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			// \A matches only at the start of the input, so the whole body comes back as one
			// token. Scanner throws if the body is empty.
			return in.useDelimiter("\\A").next();
		}
	}
}
