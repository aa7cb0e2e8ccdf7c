/*
 * Walks the booking flow under Robolectric: from a product row through login to the booking
 * screen, the calendar, the demand list and the payment intent. It also covers the older booking
 * and address screens and two custom views. Answers between screens are passed by hand: the
 * requested activity is started, its result code and intent are read from its shadow, and both go
 * to receiveResult on the booking activity, as in pickTime and chooseAddress. The booking helpers
 * expect login, then saveAddress, then the booking screen. Its default address and demand cache
 * load asynchronously and are waited for before any assertion.
 */
package com.hk.brasavik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.example.homeking.client.R;
import com.google.gson.Gson;
import com.hk.AppTest;
import com.hk.Calnovan.ACache;
import com.hk.Calnovan.ACacheConst;
import com.hk.PriraLio.HK_ProductAddressActivity;
import com.hk.PriraLio.HK_ProductListActivity;
import com.hk.ValvoVel.HK_SelectCityActivity;
import com.hk.landerix.OrderParameterBean;
import com.hk.landerix.ServicesAddressBean;
import com.hk.landerix.UserLocationListBean;
import com.hk.melritra.view.ExpandableTextView;
import com.hk.melritra.view.View_BrokenLine;
import com.hk.pribeRel.HK_EditAddressActivity;
import com.hk.rallazo.AdapterLVServiceDemands;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Booking: from a product to the payment screen, the calendar, the demands. */
public class BookingTest extends AppTest {

	@Test
	public void newUserGoesFromAProductToPayment() throws Exception {
		HK_ProductListActivity products = reserveFirst("保洁", 1);
		Intent toLogin = next(products);
		// Login forwards the product extras, so city, name and image reach the booking intent
		// unchanged.
		Intent toBooking = next(login("13906000001", toLogin));
		for (String key : new String[] { "city", "productName", "productImage" })
			assertEquals(toLogin.getStringExtra(key), toBooking.getStringExtra(key));

		HK_UserBookingActivity booking = start(toBooking);
		TextView submit = booking.findViewById(R.id.bt_submitOrders);
		// The demands of service 101 are cached under service_demand101 once loaded. Waiting for
		// that entry keeps the later steps from racing the load.
		waitFor(() -> ACache.get(booking).getAsObject("service_demand101") != null);
		// The submit label names the first missing field: the address, and after it the time.
		assertEquals("请选择服务地址", submit.getText().toString());
		booking.findViewById(R.id.et_bookingAdress).performClick();
		Intent add = next(booking);
		assertEquals(HK_EditAddressActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(0, add.getIntExtra("from", -1));
		// the add-address screen saves the address on the server and answers with it
		shadowOf(booking).receiveResult(add, 1, new Intent().putExtra("serviceAdressSave", savedAddress("海淀区")));
		assertEquals("请选择服务时间", submit.getText().toString());

		// Two days ahead avoids the refusal of today and stays inside the two-month limit.
		LocalDate day = LocalDate.now().plusDays(2);
		pickTime(booking, day, R.id.ll_calendar_morning);
		assertEquals(day.format(DateTimeFormatter.ofPattern("MM月dd日")) + "\n上午", text(booking, R.id.et_bookingTime));
		// getValue runs from 1 for Monday to 7 for Sunday, and each day name is two characters
		// long. The slice from 2w-2 to 2w therefore picks the name; for Wednesday, w=3, characters
		// 4 to 6 give 周三.
		int w = day.getDayOfWeek().getValue();
		assertEquals("周一周二周三周四周五周六周天".substring(2 * w - 2, 2 * w), text(booking, R.id.btn_week));
		assertEquals("生成服务订单", submit.getText().toString());

		submit.performClick();
		Intent pay = started(booking);
		assertEquals(HK_PaymentActivity.class.getName(), pay.getComponent().getClassName());
		OrderParameterBean order = (OrderParameterBean) pay.getSerializableExtra("orderParameterBean");
		assertEquals("日常保洁", order.getProductName());
		assertEquals(toLogin.getStringExtra("productImage"), order.getProductImage());
		// The morning half books 08:00:00 on the ISO date.
		assertEquals(day + " 08:00:00", order.getBookingDate());
		assertEquals("1011", order.getSkuID());
		assertEquals(150.0, order.getPrice(), 0);
		assertEquals(0.0, order.getUserAmount(), 0);
		assertEquals(2, order.getActivityNum());
		// The address line joins city, district, street and detail without separators.
		assertEquals("北京海淀区望京街道望京西园1号", order.getProductAdress());
	}

	@Test
	public void calendarRefusesTodayFullHalvesAndFarMonths() throws Exception {
		// The saved address lies in 朝阳区, and the calendar request carries that district.
		HK_UserBookingActivity booking = book("13906000002", 4, 105, 41);
		booking.findViewById(R.id.et_bookingTime).performClick();
		Intent request = next(booking);
		assertEquals("朝阳区", request.getStringExtra("district"));
		HK_CalendarActivity cal = start(request);
		// The calendar grid becomes visible only after its availability has loaded.
		waitFor(() -> cal.findViewById(R.id.sl_calender).getVisibility() == View.VISIBLE);
		assertEquals("8:00", text(cal, R.id.tv_morning));
		// A half picked before any day is refused.
		cal.findViewById(R.id.ll_calendar_afternoon).performClick();
		assertEquals("请先选择日期", ShadowToast.getTextOfLatestToast());
		cal.findViewById(R.id.prevMonth).performClick();
		assertEquals("不能回到上个月下单", ShadowToast.getTextOfLatestToast());
		tapDay(cal, LocalDate.now());
		assertEquals("下单时间不能为今天！", ShadowToast.getTextOfLatestToast());
		// repairs are closed on Sundays: both halves are full
		LocalDate sunday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.SUNDAY));
		tapDay(cal, sunday);
		assertEquals(View.VISIBLE, cal.findViewById(R.id.tv_full_morning).getVisibility());
		assertEquals(View.VISIBLE, cal.findViewById(R.id.tv_full_afternoon).getVisibility());
		cal.findViewById(R.id.ll_calendar_morning).performClick();
		assertEquals("爆满了，选其他看看", ShadowToast.getTextOfLatestToast());
		// The month two months ahead is the last one allowed. Tapping its first day pages the
		// calendar there.
		LocalDate last = LocalDate.now().plusMonths(2);
		tapDay(cal, last.withDayOfMonth(1));
		// The header is year, month without a leading zero, and a trailing tab.
		assertEquals(last.getYear() + "年" + last.getMonthValue() + "月\t", text(cal, R.id.currentMonth));
		cal.findViewById(R.id.iv_nextMonth).performClick();
		assertEquals("只支持两个月内的订单", ShadowToast.getTextOfLatestToast());
		// Only when the next day falls in the same month can it be tapped on this page, where it
		// is also refused as past the limit.
		if (last.plusDays(1).getMonth() == last.getMonth()) {
			// The reset ensures that the matching toast comes from this tap and not from the
			// next-month refusal above.
			ShadowToast.reset();
			tapDay(cal, last.plusDays(1));
			assertEquals("只支持两个月内的订单", ShadowToast.getTextOfLatestToast());
		}
		// The Monday after that Sunday, in the afternoon half.
		tapDay(cal, sunday.plusDays(1));
		cal.findViewById(R.id.ll_calendar_afternoon).performClick();
		cal.findViewById(R.id.bt_sureCalendar).performClick();
		assertEquals(3, shadowOf(cal).getResultCode());
		Intent result = shadowOf(cal).getResultIntent();
		// The result date uses Chinese year, month and day plus the half's start time. Booking
		// then shows only month and day, with the time on a second line.
		assertEquals(sunday.plusDays(1).format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")) + " 14:00:00", result.getStringExtra("date"));
		assertEquals("14:00", result.getStringExtra("time"));
		// props holds the service id with an s prefix.
		assertEquals("s105", result.getStringExtra("props"));
		shadowOf(booking).receiveResult(request, 3, result);
		assertEquals(sunday.plusDays(1).format(DateTimeFormatter.ofPattern("MM月dd日")) + "\n14:00", text(booking, R.id.et_bookingTime));
		// sunday.plusDays(1) is always a Monday, so this label is fixed.
		assertEquals("周一", text(booking, R.id.btn_week));
	}

	@Test
	public void brandsThreeAndEightNeedNoTimeOthersDo() throws Exception {
		// Brand 8 hides the time row, and its order books the next day at midnight.
		HK_UserBookingActivity year = book("13906000003", 8, 107, 81);
		assertEquals(View.GONE, year.findViewById(R.id.layout_serviceTime).getVisibility());
		assertEquals("生成服务订单", text(year, R.id.bt_submitOrders));
		year.findViewById(R.id.bt_submitOrders).performClick();
		OrderParameterBean order = (OrderParameterBean) started(year).getSerializableExtra("orderParameterBean");
		assertEquals(LocalDate.now().plusDays(1) + " 00:00:00", order.getBookingDate());
		assertEquals("1070", order.getSkuID());

		// Still logged in with the address saved by book. Brand 3 also hides the time row and
		// shows the reservation payment row.
		HK_UserBookingActivity nurse = start(bookingIntent(3, 104, 31));
		waitFor(() -> text(nurse, R.id.et_bookingAdress).length() > 0);
		assertEquals(View.GONE, nurse.findViewById(R.id.layout_serviceTime).getVisibility());
		assertEquals(View.VISIBLE, nurse.findViewById(R.id.lin_payreservation).getVisibility());
		assertEquals("生成服务订单", text(nurse, R.id.bt_submitOrders));

		HK_UserBookingActivity clean = start(bookingIntent(1, 101, 11));
		waitFor(() -> text(clean, R.id.et_bookingAdress).length() > 0);
		assertEquals("请选择服务时间", text(clean, R.id.bt_submitOrders));
		clean.findViewById(R.id.bt_submitOrders).performClick();
		// Submitting without a time only shows a toast. next returning null shows that no screen
		// was asked for.
		assertEquals("请输入您的服务时间!", ShadowToast.getTextOfLatestToast());
		assertEquals(null, next(clean));
		// another city: the fields are cleared and the service of that city is loaded
		clean.findViewById(R.id.btn_city).performClick();
		Intent city = next(clean);
		assertEquals(HK_SelectCityActivity.class.getName(), city.getComponent().getClassName());
		assertEquals(1, city.getIntExtra("brand", 0));
		// The city screen answers with result code 2 and the new service id, city code and city
		// name.
		shadowOf(clean).receiveResult(city, 2, new Intent().putExtra("servicesId", 201L).putExtra("cityCode", "shanghai").putExtra("city", "上海"));
		assertEquals("上海", text(clean, R.id.btn_city));
		assertEquals("", text(clean, R.id.et_bookingAdress));
		// The new service's demands load under its own id, service_demand201.
		waitFor(() -> ACache.get(clean).getAsObject("service_demand201") != null);
	}

	/** Maternity care: a deposit of a tenth or the full price, each row chosen in turn, and the total follows. */
	@Test
	public void maternityCareOffersDepositOrFullPrice() throws Exception {
		// With a login and a saved address in place first, the reserve tap leads straight to
		// booking instead of to login.
		login("13906000006");
		saveAddress("朝阳区");
		HK_UserBookingActivity booking = follow(reserveFirst("月嫂", 3));
		waitFor(() -> text(booking, R.id.tv_saleProperties_one).length() > 0);
		// The deposit of 1280.0 is a tenth of the full 12800.0. The deposit is chosen by default,
		// so the total starts at 1280.0.
		assertEquals("预付定金 1280.0元 全款支付 12800.0元 ￥1280.0", text(booking, R.id.tv_saleProperties_one) + " "
				+ text(booking, R.id.tv_saleProperties_price_one) + " " + text(booking, R.id.tv_saleProperties_two) + " "
				+ text(booking, R.id.tv_saleProperties_price_two) + " " + text(booking, R.id.tv_ordersAmountof));
		CheckBox one = booking.findViewById(R.id.cb_saleProperties_one), two = booking.findViewById(R.id.cb_saleProperties_two);
		booking.findViewById(R.id.rel_saleProperties_two).performClick();
		assertTrue(two.isChecked() && !one.isChecked());
		assertEquals("￥12800.0", text(booking, R.id.tv_ordersAmountof));
		booking.findViewById(R.id.rel_saleProperties_one).performClick();
		assertTrue(one.isChecked() && !two.isChecked());
		assertEquals("￥1280.0", text(booking, R.id.tv_ordersAmountof));
	}

	/** Confirming the calendar with a day but no half leaves booking's time empty. */
	@Test
	public void calendarWithoutAHalfLeavesTimeEmpty() throws Exception {
		HK_UserBookingActivity booking = book("13906000007", 1, 101, 11);
		// The confirm button is passed as the half, so no half is chosen. The time stays empty and
		// submit keeps asking for it.
		pickTime(booking, LocalDate.now().plusDays(3), R.id.bt_sureCalendar);
		assertEquals("", text(booking, R.id.et_bookingTime));
		assertEquals("请选择服务时间", text(booking, R.id.bt_submitOrders));
		// the half chosen for one day is not kept for the day tapped after it
		booking.findViewById(R.id.et_bookingTime).performClick();
		// Started directly so that its result intent can be inspected rather than handed back.
		HK_CalendarActivity cal = start(next(booking));
		waitFor(() -> cal.findViewById(R.id.sl_calender).getVisibility() == View.VISIBLE);
		tapDay(cal, LocalDate.now().plusDays(2));
		cal.findViewById(R.id.ll_calendar_morning).performClick();
		tapDay(cal, LocalDate.now().plusDays(3));
		cal.findViewById(R.id.bt_sureCalendar).performClick();
		assertNull(shadowOf(cal).getResultIntent().getStringExtra("time"));
	}

	@Test
	public void demandsGoBackToBooking() throws Exception {
		HK_UserBookingActivity booking = book("13906000004", 1, 101, 11);
		booking.findViewById(R.id.layout_addService).performClick();
		HK_ServiceDemandActivity demands = follow(booking);
		ListView lv = demands.findViewById(R.id.lv_serviceDemand);
		// Two demand rows plus one extra view, which the wrapping HeaderViewListAdapter counts.
		assertEquals(2 + 1, lv.getAdapter().getCount());
		demands.findViewById(R.id.bt_serviceDemandSubmit).performClick();
		// Submitting with nothing chosen is refused with a toast.
		assertEquals("您未填写服务需求无法提交！", ShadowToast.getTextOfLatestToast());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("房屋面积", ((TextView) row.findViewById(R.id.tv_choosearea)).getText().toString());
		((ViewGroup) row.findViewById(R.id.radiogroup_server)).getChildAt(1).performClick();
		// row 1's view bound again for row 0 leaves row 1 unchosen
		lv.getAdapter().getView(0, lv.getAdapter().getView(1, null, lv), lv);
		// The choices live in the adapter, keyed by row position. Only row 0 with option 1
		// remains, whatever view was rebound.
		assertEquals(Map.of(0, 1), ((AdapterLVServiceDemands) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).getCheck());
		((TextView) demands.findViewById(R.id.et_serviceNote)).setText("带吸尘器");
		demands.findViewById(R.id.bt_serviceDemandSubmit).performClick();
		assertTrue(demands.isFinishing());
		// The demand name, the chosen option and the note each sit on their own CRLF-separated
		// line; option 1 of the area is 60-100㎡.
		assertEquals("房屋面积\r\n60-100㎡\r\n带吸尘器", text(booking, R.id.tv_bookingService));
		assertEquals(View.VISIBLE, booking.findViewById(R.id.lin_service_note).getVisibility());
		// Once demands exist, the add label becomes edit.
		assertEquals("修改", text(booking, R.id.tv_demand_add));
	}

	@Test
	public void olderBookingAndProductAddressScreensOpen() {
		// Brand 3 with a price of 12800.0 gives the same deposit and full-price pair as the newer
		// screen.
		HK_BookingActivity booking = start(new Intent(RuntimeEnvironment.getApplication(), HK_BookingActivity.class)
				.putExtra("brand", 3).putExtra("servicesId", 104L).putExtra("producePrice", 12800.0));
		waitFor(() -> text(booking, R.id.tv_saleProperties_one).length() > 0);
		assertEquals("预付定金", text(booking, R.id.tv_saleProperties_one));
		assertEquals("￥1280.0", text(booking, R.id.tv_ordersAmountof));
		booking.findViewById(R.id.rel_saleProperties_two).performClick();
		assertEquals("￥12800.0", text(booking, R.id.tv_ordersAmountof));

		// On this screen servicesId is a string, unlike the long the booking screens take.
		HK_ProductAddressActivity address = start(new Intent(RuntimeEnvironment.getApplication(), HK_ProductAddressActivity.class)
				.putExtra("servicesId", "104"));
		assertEquals("服务地址", text(address, R.id.tv_adviceTitle));
		address.findViewById(R.id.tv_choosearea).performClick();
		AlertDialog areas = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("朝阳区(望京街道、三里屯街道、建外街道)", shadowOf(areas).getItems()[0]);
		// a service whose areas are not cached has none to choose
		start(new Intent(RuntimeEnvironment.getApplication(), HK_ProductAddressActivity.class).putExtra("servicesId", "999"))
				.findViewById(R.id.tv_choosearea).performClick();
		// No new dialog appeared, so the latest one is still the earlier area list.
		assertEquals(areas, ShadowAlertDialog.getLatestAlertDialog());
		((TextView) address.findViewById(R.id.et_detail_address)).setText("望京西园");
		address.findViewById(R.id.bt_submit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(address).getResultCode());
		assertEquals("望京西园", shadowOf(address).getResultIntent().getStringExtra("property"));
	}

	/** The older booking screen sends the demands chosen, and orders again after another address. */
	@Test
	public void olderBookingSendsDemandsAndOrdersAgainAfterAnotherAddress() throws Exception {
		login("13906000008");
		HK_BookingActivity booking = start(new Intent(RuntimeEnvironment.getApplication(), HK_BookingActivity.class)
				.putExtra("brand", 3).putExtra("servicesId", 104L).putExtra("producePrice", 12800.0));
		// Waiting for service_address104 in the cache makes sure the areas are loaded before an
		// address is chosen.
		waitFor(() -> ACache.get(booking).getAsObject("service_address104") != null);
		// userLocation is a static field and is set directly with the contact to be booked for.
		HK_BookingActivity.userLocation = new Gson().fromJson("{\"id\":1,\"contactName\":\"李雷\",\"contactPhone\":\"13906000009\","
				+ "\"city\":\"北京\",\"district\":\"朝阳区\"}", ServicesAddressBean.class);
		chooseAddress(booking);
		booking.findViewById(R.id.layout_addService).performClick();
		Intent request = next(booking);
		HK_ServiceDemandActivity demands = start(request);
		ListView lv = demands.findViewById(R.id.lv_serviceDemand);
		((ViewGroup) lv.getAdapter().getView(0, null, lv).findViewById(R.id.radiogroup_server)).getChildAt(1).performClick();
		demands.findViewById(R.id.bt_serviceDemandSubmit).performClick();
		// The demand screen's own result code and intent are handed back to booking.
		shadowOf(booking).receiveResult(request, shadowOf(demands).getResultCode(), shadowOf(demands).getResultIntent());
		// The chosen demand reaches the order as JSON-like text: an array of key and value pairs.
		assertEquals("[{\"key\" : \"预产期\",\"value\" : \"下月\"}]", submit(booking).getServiceDemand());
		// After a second address, ordering again must still give the next day at midnight.
		chooseAddress(booking);
		assertEquals(LocalDate.now().plusDays(1) + " 00:00:00", submit(booking).getBookingDate());
	}

	static void chooseAddress(HK_BookingActivity booking) {
		booking.findViewById(R.id.et_bookingAdress).performClick();
		// The address request is answered at once with RESULT_OK and propertyId 1, without
		// starting the address screen.
		shadowOf(booking).receiveResult(next(booking), Activity.RESULT_OK, new Intent().putExtra("propertyId", "1"));
	}

	/** Taps the submit button and answers the order that goes to the payment screen. */
	static OrderParameterBean submit(Activity booking) {
		booking.findViewById(R.id.bt_submitOrders).performClick();
		return (OrderParameterBean) started(booking).getSerializableExtra("orderParameterBean");
	}

	/** The brand's product list in Beijing, with "reserve" tapped on its first product. */
	static HK_ProductListActivity reserveFirst(String lable, int brand) {
		HK_ProductListActivity products = start(new Intent(RuntimeEnvironment.getApplication(), HK_ProductListActivity.class)
				.putExtra("lable", lable).putExtra("city", "北京").putExtra("brand", brand));
		ListView lv = products.findViewById(R.id.lv_ProductList);
		// The adapter is set once the products have loaded, so its presence marks the end of
		// loading.
		waitFor(() -> lv.getAdapter() != null);
		// Row 0's view is built from the adapter and its reserve button clicked, without laying
		// out the list.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.bt_ProductReservation).performClick();
		return products;
	}

	/** A logged-in user with a saved address opens booking from a product; the default address is applied. */
	static HK_UserBookingActivity book(String phone, int brand, long servicesId, int modelId) throws Exception {
		login(phone);
		saveAddress("朝阳区");
		HK_UserBookingActivity booking = start(bookingIntent(brand, servicesId, modelId));
		waitFor(() -> text(booking, R.id.et_bookingAdress).length() > 0);
		// The default address shows the contact name, the phone split 3-4-4, and the detail on the
		// next line.
		assertEquals("李雷  139 0600 0009\n望京西园1号", text(booking, R.id.et_bookingAdress));
		return booking;
	}

	/** What a product row's reserve button starts. */
	static Intent bookingIntent(int brand, long servicesId, int modelId) {
		// City 北京, price 100.0, name and image are fixed, while brand, service and model vary per
		// test.
		return new Intent(RuntimeEnvironment.getApplication(), HK_UserBookingActivity.class).putExtra("brand", brand)
				.putExtra("servicesId", servicesId).putExtra("modelId", modelId).putExtra("city", "北京").putExtra("producePrice", 100.0)
				.putExtra("productName", "服务" + servicesId).putExtra("productImage", "img").putExtra("produceSummary", "");
	}

	/** Saves an address for the logged-in user as the add-address screen does, and returns the server's answer. */
	static UserLocationListBean savedAddress(String district) throws Exception {
		// saveAddress returns the server's JSON reply, which is parsed here into the bean that
		// booking receives.
		return new Gson().fromJson(saveAddress(district), UserLocationListBean.class);
	}

	/** Taps the time field, picks the day and half on the calendar, confirms, and hands the answer back. */
	static void pickTime(HK_UserBookingActivity booking, LocalDate day, int half) {
		booking.findViewById(R.id.et_bookingTime).performClick();
		Intent request = next(booking);
		HK_CalendarActivity cal = start(request);
		waitFor(() -> cal.findViewById(R.id.sl_calender).getVisibility() == View.VISIBLE);
		tapDay(cal, day);
		cal.findViewById(half).performClick();
		cal.findViewById(R.id.bt_sureCalendar).performClick();
		// Whatever result code and intent the calendar set are passed back, so a confirmation
		// without a half also reaches booking.
		shadowOf(booking).receiveResult(request, shadowOf(cal).getResultCode(), shadowOf(cal).getResultIntent());
	}

	@Test
	public void expandableTextAndDashedLine() {
		ExpandableTextView text = new ExpandableTextView(RuntimeEnvironment.getApplication());
		text.setTimes(3);
		text.setHeight(600);
		// With height 600, the expected heights are 200 collapsed, 600 after the first click, and
		// 200 again after the second.
		text.measure(0, 0);
		TextView shown = (TextView) text.getChildAt(0);
		int[] heights = { shown.getMaxHeight(), 0, 0 };
		for (int i = 1; i < 3; i++) {
			text.getChildAt(1).performClick();
			idle(1000);
			// Drawing normally calls computeScroll, and no drawing runs here, so it is called by
			// hand after the idle to apply the animation.
			text.computeScroll();
			heights[i] = shown.getMaxHeight();
		}
		assertArrayEquals(new int[] { 200, 600, 200 }, heights);
		// The orientation attribute in the set must reach the inner lin layout.
		View_BrokenLine line = new View_BrokenLine(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.orientation, "vertical").build());
		assertEquals(LinearLayout.VERTICAL, ((LinearLayout) line.findViewById(R.id.lin)).getOrientation());
	}

	static void tapDay(HK_CalendarActivity cal, LocalDate day) {
		CalendarAdapter a = (CalendarAdapter) grid(cal).getAdapter();
		// Months are counted as year*12+month. For a shown month 11 of 2024 and a day in month 1
		// of 2025, 2025*12+1-2024*12-11 = 2, which means two next-month clicks.
		int months = day.getYear() * 12 + day.getMonthValue() - Integer.parseInt(a.getShowYear()) * 12 - Integer.parseInt(a.getShowMonth());
		for (int i = 0; i < Math.abs(months); i++)
			cal.findViewById(months > 0 ? R.id.iv_nextMonth : R.id.prevMonth).performClick();
		// The grid is read again after paging instead of reusing the one read above.
		GridView g = grid(cal);
		int p = 0;
		// Cells before day 1 are padding, so the first cell whose item is "1" marks the start. The
		// 15th, for example, lies 14 cells after it.
		while (!g.getAdapter().getItem(p).equals("1"))
			p++;
		p += day.getDayOfMonth() - 1;
		// performItemClick needs a view, so one built by the adapter for that position is passed,
		// with the position also used as the id.
		g.performItemClick(g.getAdapter().getView(p, null, g), p, p);
	}

	static GridView grid(HK_CalendarActivity cal) {
		// The flipper's first child is taken as the month grid.
		return (GridView) ((ViewFlipper) cal.findViewById(R.id.flipper)).getChildAt(0);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
