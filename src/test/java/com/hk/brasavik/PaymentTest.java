/*
 * Drives the payment screen end to end against the server that Const.URL points at. Each test logs
 * in one payer and books a service through book. It then uses the voucher and offer pickers, the
 * balance toggle and the pay button, and checks both the screen and what json or order reads back
 * from the server. answer must follow a picker that has finished so that its result reaches the
 * payment screen. prices reads the balance and due labels as one string, which keeps the
 * assertions short.
 */
package com.hk.brasavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.homeking.client.HK_MainActivity;
import com.example.homeking.client.R;
import com.example.homeking.client.wxapi.WXPayEntryActivity;
import com.hk.AppTest;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.Const;
import com.hk.Calnovan.DataCallBack;
import com.hk.Jalmerel.MyApplication;
import com.hk.Obletix.HK_CompanyCouponsActivity;
import com.hk.Obletix.HK_CouponsStateActivity;
import com.hk.Obletix.HK_YouhuiquanActivity;
import com.hk.ZalnoTor.HK_OrderInfoWeb;
import com.hk.landerix.DingdanBean;
import com.hk.melritra.view.XListView;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Payment: review and pay, vouchers, company offers, WeChat Pay and Alipay, the pay result. */
public class PaymentTest extends AppTest {
	/**
	 * Every test logs in as this number. The balance tests read the balance from the server before
	 * comparing, instead of assuming an amount.
	 */
	static final String PAYER = "13800138000";

	/** Balance above the price: paid from it; the result opens the paid order; back home, back key. */
	@Test
	public void balancePaysOrderAndResultOpensIt() throws Exception {
		login(PAYER);
		// Read before booking so that both the shown "可用余额" and the deduction after paying can be
		// compared with the server's own figure.
		double balance = json("users/account/" + ACacheConst.userId).getDouble("userAmount");
		// Service 101 at 150 per person, 20 days out at 08:00. The later assertions subtract from
		// this 150.
		HK_PaymentActivity pay = book(101, 11, 1, 150, 20, "08:00:00");
		assertTrue(visibleTexts(pay).containsAll(List.of("服务101", "北京朝阳区望京街道望京西园三区312号楼1单元502",
				"￥150.0/人", "可用余额：" + balance, "微信支付")));
		// With the balance above 150 it covers the whole price: tv_yue shows -150.0, the due
		// amount is 0.0, and the payment-method label goes to 4, which is View.INVISIBLE, since
		// nothing is left for WeChat.
		pay.bt_isAmount.performClick();
		assertEquals("￥-150.0 ￥0.0 4", prices(pay) + " " + pay.tv_payment.getVisibility());
		pay.bt_surepay.performClick();
		// With nothing due, paying leads straight to the result screen. The success toast and
		// texts confirm it.
		WXPayEntryActivity result = start(started(pay));
		assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(visibleTexts(result).containsAll(List.of("支付成功", "订单详情", "返回首页")));
		// The server must have taken exactly the price from the balance, and its newest trade
		// record must name the cleaning service at 150.0.
		assertEquals(balance - 150, json("users/account/" + ACacheConst.userId).getDouble("userAmount"), 0.001);
		JSONObject record = json("users/account/records/" + ACacheConst.userId).getJSONArray("tradeList").getJSONObject(0);
		assertEquals("日常保洁 150.0", record.getString("detail") + " " + record.getDouble("payAmount"));

		result.findViewById(R.id.bt_orderInfo).performClick();
		Intent order = started(result);
		// The result screen's order button hands the paid order over as a serializable bean.
		// Status 1 is what the paid order reports, against the 0 that order() reads for unpaid
		// ones.
		DingdanBean bean = (DingdanBean) order.getSerializableExtra("orderInfo");
		assertEquals(HK_OrderInfoWeb.class.getName(), order.getComponent().getClassName());
		assertEquals("1 150.0 日常保洁", bean.getServicesStatus() + " " + bean.getPayPrice() + " " + bean.getServiceName());
		// The detail URL is built from orderServiceID, the order that was just paid.
		assertEquals(Const.URL + "users/" + ACacheConst.userId + "/orders/services/page/" + ACacheConst.orderServiceID,
				order.getStringExtra("dingDanInfoUrl"));
		assertFalse(start(order).isFinishing());
		result.findViewById(R.id.bt_backHome).performClick();
		assertEquals(HK_MainActivity.class.getName(), next(result).getComponent().getClassName());
		// A fresh result screen checks the back key on its own: like the back-home button, it must
		// lead home, and it must also finish.
		WXPayEntryActivity again = start(WXPayEntryActivity.class);
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(HK_MainActivity.class.getName(), next(again).getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	/** A reduction voucher from the quote lowers the price; swiped, "放弃使用" removes it. */
	@Test
	public void voucherLowersPriceAndSwipeRemovesIt() {
		login(PAYER);
		// The 20-off voucher has to be activated first so that the picker lists it.
		activate("HKWELCOME20", "日常保洁20元代金券");
		HK_PaymentActivity pay = book(101, 11, 1, 150, 21, "14:00:00");
		pay.btn_daijinquan.performClick();
		HK_YouhuiquanActivity vouchers = follow(pay);
		ListView list = (ListView) vouchers.findViewById(R.id.lv_youhuiquan);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(100);
		assertEquals(3, list.getCount());
		assertTrue(visibleTexts(vouchers).containsAll(List.of("日常保洁20元代金券", "¥20.0", "减额")));
		// a pull to refresh asks for the user's vouchers and stops once they are in
		TextView refreshing = (TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
		((XListView) list).reflushData();
		// The view at adapter position 0 holds the refresh indicator as its first child. The
		// refresh is over when that child is GONE.
		waitFor(() -> refreshing.getVisibility() == View.GONE);
		// Position 1 is the first voucher, after the refresh header.
		list.performItemClick(null, 1, 0);
		answer(pay, vouchers);
		assertTrue(visibleTexts(pay).containsAll(List.of("您使用了优惠卷", "日常保洁20元代金券", "¥20.0", "减额")));
		// 150 minus the 20 voucher leaves 130 due with the balance off. With the balance toggled
		// on, it covers all 130.
		assertEquals("￥0.0 ￥130.0", prices(pay));
		pay.bt_isAmount.performClick();
		assertEquals("￥-130.0 ￥0.0", prices(pay));

		// The voucher is removed while the balance is still on, so the sum must be redone: -150.0
		// from the balance and 0.0 due. Toggling the balance off then gives the full 150 again.
		TextView del = swipe(pay.slideListView);
		assertEquals("放弃使用", del.getText().toString());
		del.performClick();
		assertEquals("代金卷放弃使用", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, pay.pay_youhuiquan.getVisibility());
		assertEquals("￥-150.0 ￥0.0", prices(pay));
		pay.bt_isAmount.performClick();
		assertEquals("￥0.0 ￥150.0", prices(pay));
	}

	/** An offer asks for its code: a wrong one shakes and clears, the right one applies the offer. */
	@Test
	public void companyOfferNeedsItsCode() {
		login(PAYER);
		HK_PaymentActivity pay = book(101, 11, 1, 150, 22, "08:00:00");
		pay.btn_youhuihuodong.performClick();
		HK_CompanyCouponsActivity offers = follow(pay);
		ListView list = (ListView) offers.findViewById(R.id.lv_company_coupons);
		idle(100);
		// The second visible row is the bank-customer offer at 99.0.
		View row = list.getChildAt(1);
		assertTrue(visibleTexts(offers).containsAll(List.of("企业特惠", "蓝海银行客户直购价", "99.0", "直购")));
		row.findViewById(R.id.rel_input).performClick();
		assertEquals(View.VISIBLE, offers.findViewById(R.id.ll_input_code).getVisibility());
		EditText code = (EditText) offers.findViewById(R.id.inputView);
		// 8866 is not this offer's code. The error shows with an animation, and after 600 ms of
		// idling the input has been cleared.
		code.setText("8866");
		TextView error = (TextView) offers.findViewById(R.id.tv_erroinfo);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertTrue(error.getAnimation() != null);
		idle(600);
		assertEquals("", code.getText().toString());
		// The right code finishes the picker by itself, with no confirm button. answer then passes
		// its result back.
		code.setText("A7K2");
		assertTrue(offers.isFinishing());
		answer(pay, offers);
		assertTrue(visibleTexts(pay).containsAll(List.of("您使用了企业特惠", "蓝海银行客户直购价")));
		assertEquals("￥0.0 ￥99.0", prices(pay));
		// The 150 list price minus the 99.0 direct price shows as a -51.0 discount.
		assertEquals("￥-51.0", pay.tv_youhuiPrice.getText().toString());
	}

	/** WeChat and Alipay answer unpaid: the orders stay unpaid; balance below the price leaves the rest. */
	@Test
	public void weChatAndAlipayLeaveOrderUnpaid() throws Exception {
		login(PAYER);
		HK_PaymentActivity pay = book(101, 11, 1, 150, 23, "14:00:00");
		pay.bt_surepay.performClick();
		// WeChat Pay is the method preselected on the screen. Its result screen reports failure
		// and closes itself.
		WXPayEntryActivity wx = start(started(RuntimeEnvironment.getApplication()));
		assertEquals("支付失败!", ShadowToast.getTextOfLatestToast());
		assertTrue(wx.isFinishing());
		// Status 0 and the full 150.0: the order stays unpaid and nothing was charged.
		assertEquals("0 150.0", order());

		double balance = json("users/account/" + ACacheConst.userId).getDouble("userAmount");
		// Service 103 at 3800 costs more than the balance, so the balance covers only part. For a
		// balance of 500.0 the labels would read ￥-500.0 ￥3300.0.
		pay = book(103, 21, 2, 3800, 24, "08:00:00");
		pay.bt_isAmount.performClick();
		assertEquals("￥-" + balance + " ￥" + (3800 - balance), prices(pay));
		pay.rb_payZhiFuBao.performClick();
		assertEquals("支付宝支付", pay.tv_payment.getText().toString());
		pay.bt_surepay.performClick();
		// The Alipay answer arrives asynchronously, so the test waits for the cancel toast instead
		// of asserting at once.
		waitFor(() -> "支付已取消!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0 3800.0", order());
		// A cancelled payment must not spend the balance that was switched on.
		assertEquals(balance, json("users/account/" + ACacheConst.userId).getDouble("userAmount"), 0.001);
	}

	/** A fixed-price voucher, then an offer: only the offer counts, on screen and in the order. */
	@Test
	public void fixedPriceVoucherThenOffer() throws Exception {
		login(PAYER);
		activate("HKFIX99", "家电清洗99元直购券");
		// Service 105 at 120 with the 99 fixed-price voucher: 99.0 due, shown as a -21.0 discount.
		HK_PaymentActivity pay = book(105, 41, 4, 120, 25, "08:00:00");
		pay.btn_daijinquan.performClick();
		HK_YouhuiquanActivity vouchers = follow(pay);
		((ListView) vouchers.findViewById(R.id.lv_youhuiquan)).performItemClick(null, 1, 0);
		answer(pay, vouchers);
		assertEquals("￥0.0 ￥99.0 ￥-21.0", prices(pay) + " " + pay.tv_youhuiPrice.getText());
		pay.btn_youhuihuodong.performClick();
		HK_CompanyCouponsActivity offers = follow(pay);
		ListView list = (ListView) offers.findViewById(R.id.lv_company_coupons);
		// The offer at row 0, unlike the row-1 offer in the test above, accepts 8866. It replaces
		// the voucher: 90.0 due and -30.0 off the 120.
		list.getAdapter().getView(0, null, list).findViewById(R.id.rel_input).performClick();
		((EditText) offers.findViewById(R.id.inputView)).setText("8866");
		answer(pay, offers);
		assertEquals("￥0.0 ￥90.0 ￥-30.0", prices(pay) + " " + pay.tv_youhuiPrice.getText());
		pay.bt_surepay.performClick();
		start(started(RuntimeEnvironment.getApplication()));
		// The unpaid order is stored at the offer's 90.0, not at the voucher's 99.0.
		assertEquals("0 90.0", order());
	}

	/** The booking screen as the product list starts it: default address, a time from the calendar, "生成服务订单". */
	static HK_PaymentActivity book(long servicesId, int modelId, int brand, double price, int days, String clock) {
		HK_UserBookingActivity booking = start(new Intent(RuntimeEnvironment.getApplication(), HK_UserBookingActivity.class)
				.putExtra("brand", brand).putExtra("servicesId", servicesId).putExtra("modelId", modelId)
				.putExtra("city", "北京").putExtra("producePrice", price).putExtra("productName", "服务" + servicesId)
				.putExtra("productImage", "http://localhost/img/s.png").putExtra("produceSummary", "简介"));
		// The default address arrives asynchronously. The time is chosen only after that field has
		// been filled.
		waitFor(() -> booking.et_bookingAdress.length() > 0);
		booking.et_bookingTime.performClick();
		LocalDate day = LocalDate.now().plusDays(days);
		// A day that falls on a Sunday is moved to Monday, so the chosen day is never a Sunday.
		day = day.getDayOfWeek() == DayOfWeek.SUNDAY ? day.plusDays(1) : day;
		// Answers the time picker directly with request code 3. It passes the props tag, the date
		// written as yyyy年MM月dd日 followed by a space and the clock, and 上午.
		shadowOf(booking).receiveResult(next(booking), 3, new Intent().putExtra("props", "s" + servicesId)
				.putExtra("date", day.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日 ")) + clock).putExtra("time", "上午"));
		booking.bt_submitOrders.performClick();
		return start(started(booking));
	}

	/** Activates a coupon code through the coupon list's activation box, once the list's first page is in (it replaces the rows). */
	static void activate(String code, String coupon) {
		HK_CouponsStateActivity coupons = start(HK_CouponsStateActivity.class);
		ListView unused = coupons.findViewById(R.id.lv_youhuiquan);
		// Waits until the list has rows beyond its header and footer, or shows its empty button.
		// This way the first page, when it arrives, can't replace the row that the activation
		// adds.
		waitFor(() -> unused.getCount() > unused.getHeaderViewsCount() + unused.getFooterViewsCount()
				|| coupons.findViewById(R.id.bt_noCoupons).getVisibility() == View.VISIBLE);
		((EditText) coupons.findViewById(R.id.et_activation)).setText(code);
		coupons.findViewById(R.id.bt_activation).performClick();
		// Done once the activated coupon's name shows on screen.
		waitFor(() -> visibleTexts(coupons).contains(coupon));
	}

	static void answer(HK_PaymentActivity pay, Activity picker) {
		// Feeds the picker's own result code and intent into the payment screen as if it were
		// returning from the picker. The idle lets the screen redraw its prices.
		shadowOf(pay).receiveResult(new Intent(pay, picker.getClass()), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle(100);
	}

	static String prices(HK_PaymentActivity pay) {
		// The balance used, then the amount due, with one space between them, e.g. ￥-130.0 ￥0.0.
		return pay.tv_yue.getText() + " " + pay.tv_actualPrice.getText();
	}

	/** Swipes the discount row to the left: its back view. */
	static TextView swipe(ListView list) {
		idle(100);
		View row = list.getChildAt(0);
		// The swipe starts 10 px in from the row's right edge, at mid height.
		float y = row.getTop() + row.getHeight() / 2f, x = row.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		// Sends eleven events: DOWN at i = 0, MOVE for 1 to 9, and UP at 10, each one step of x/11
		// further left. With x = 490 the finger ends near 44.5, having crossed almost the whole
		// width.
		for (int i = 0; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN
					: i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x - i * x / 11, y, 0));
		}
		// The back view's delete text must be visible once the swipe is done.
		TextView del = (TextView) row.findViewById(R.id.tv_del);
		assertEquals(View.VISIBLE, del.getVisibility());
		return del;
	}

	/** The status and price of the last order, as the pay result's "订单详情" reads it. */
	static String order() throws Exception {
		// Uses the id that the app last stored in orderServiceID, which is the order just placed.
		JSONObject detail = json("users/" + ACacheConst.userId + "/orders/services/" + ACacheConst.orderServiceID)
				.getJSONObject("detail");
		// The status, then the total, e.g. "0 150.0" for an unpaid order.
		return detail.getInt("status") + " " + detail.getDouble("totlePrice");
	}

	/** What the server now holds, asked through the app's HTTP client. */
	static JSONObject json(String path) throws Exception {
		// A one-slot array, because the callback can't assign a local variable but can fill an
		// array slot.
		String[] data = new String[1];
		MyApplication.getFinalHttp().HttpGet(false, RuntimeEnvironment.getApplication(), Const.URL + path, new DataCallBack() {
			@Override
			public void success(String answer) {
				data[0] = answer;
			}
		});
		// Waits until the asynchronous GET has delivered its body.
		waitFor(() -> data[0] != null);
		return new JSONObject(data[0]);
	}
}
