package com.hk.brasavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.example.homeking.client.R;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.hk.AppTest;
import com.hk.Calnovan.ACache;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.Const;
import com.hk.PriraLio.HK_ProductListActivity;
import com.hk.landerix.OrderParameterBean;
import com.hk.landerix.UserLocationListBean;
import com.hk.pribeRel.HK_EditAddressActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Booking (issue 6): from a product to the payment screen, the calendar, the demands. */
public class BookingTest extends AppTest {

	@Test
	public void newUserGoesFromAProductToPayment() throws Exception {
		HK_ProductListActivity products = start(new Intent(RuntimeEnvironment.getApplication(), HK_ProductListActivity.class)
				.putExtra("lable", "保洁").putExtra("city", "北京").putExtra("brand", 1));
		ListView lv = products.findViewById(R.id.lv_ProductList);
		waitFor(() -> lv.getAdapter() != null);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.bt_ProductReservation).performClick();
		Intent toLogin = next(products);
		Intent toBooking = next(login("13906000001", toLogin));
		for (String key : new String[] { "city", "productName", "productImage" })
			assertEquals(toLogin.getStringExtra(key), toBooking.getStringExtra(key));

		HK_UserBookingActivity booking = start(toBooking);
		TextView submit = booking.findViewById(R.id.bt_submitOrders);
		waitFor(() -> ACache.get(booking).getAsObject("service_demand101") != null);
		assertEquals("请选择服务地址", submit.getText().toString());
		booking.findViewById(R.id.et_bookingAdress).performClick();
		Intent add = next(booking);
		assertEquals(HK_EditAddressActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(0, add.getIntExtra("from", -1));
		// the add-address screen saves the address on the server and answers with it
		shadowOf(booking).receiveResult(add, 1, new Intent().putExtra("serviceAdressSave", saveAddress("海淀区")));
		assertEquals("请选择服务时间", submit.getText().toString());

		LocalDate day = LocalDate.now().plusDays(2);
		pickTime(booking, day, R.id.ll_calendar_morning);
		assertEquals(day.format(DateTimeFormatter.ofPattern("MM月dd日")) + "\n上午", text(booking, R.id.et_bookingTime));
		assertEquals("周一周二周三周四周五周六周天".substring(day.getDayOfWeek().getValue() * 2 - 2, day.getDayOfWeek().getValue() * 2),
				text(booking, R.id.btn_week));
		assertEquals("生成服务订单", submit.getText().toString());

		submit.performClick();
		Intent[] pay = new Intent[1];
		waitFor(() -> (pay[0] = next(booking)) != null);
		assertEquals(HK_PaymentActivity.class.getName(), pay[0].getComponent().getClassName());
		OrderParameterBean order = (OrderParameterBean) pay[0].getSerializableExtra("orderParameterBean");
		assertEquals("日常保洁", order.getProductName());
		assertEquals(toLogin.getStringExtra("productImage"), order.getProductImage());
		assertEquals(day + " 08:00:00", order.getBookingDate());
		assertEquals("1011", order.getSkuID());
		assertEquals(150.0, order.getPrice(), 0);
		assertEquals(0.0, order.getUserAmount(), 0);
		assertEquals("北京海淀区中关村街道颐和园路5号", order.getProductAdress());
	}

	/** Saves an address for the logged-in user as the add-address screen does, and returns the server's answer. */
	static UserLocationListBean saveAddress(String district) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Const.URL + "users/" + ACacheConst.userId + "/locations").openConnection();
		c.setRequestProperty("token", ACacheConst.cookie);
		c.setRequestProperty("Content-Type", "application/json");
		c.setDoOutput(true);
		c.getOutputStream().write(("{\"contactName\":\"李雷\",\"contactPhone\":\"13906000009\",\"city\":\"北京\",\"district\":\""
				+ district + "\",\"street\":\"中关村街道\",\"address\":\"颐和园路5号\",\"defaultLocation\":true}").getBytes(StandardCharsets.UTF_8));
		String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return new Gson().fromJson(JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("userLocation"),
				UserLocationListBean.class);
	}

	/** Taps the time field, picks the day and half on the calendar, confirms, and hands the answer back. */
	static HK_CalendarActivity pickTime(HK_UserBookingActivity booking, LocalDate day, int half) {
		booking.findViewById(R.id.et_bookingTime).performClick();
		Intent request = next(booking);
		HK_CalendarActivity cal = start(request);
		waitFor(() -> cal.findViewById(R.id.sl_calender).getVisibility() == View.VISIBLE);
		tapDay(cal, day);
		cal.findViewById(half).performClick();
		cal.findViewById(R.id.bt_sureCalendar).performClick();
		shadowOf(booking).receiveResult(request, shadowOf(cal).getResultCode(), shadowOf(cal).getResultIntent());
		return cal;
	}

	static void tapDay(HK_CalendarActivity cal, LocalDate day) {
		CalendarAdapter a = (CalendarAdapter) grid(cal).getAdapter();
		int months = day.getYear() * 12 + day.getMonthValue() - Integer.parseInt(a.getShowYear()) * 12 - Integer.parseInt(a.getShowMonth());
		for (int i = 0; i < months; i++)
			cal.findViewById(R.id.iv_nextMonth).performClick();
		GridView g = grid(cal);
		int p = 0;
		while (!g.getAdapter().getItem(p).equals("1"))
			p++;
		p += day.getDayOfMonth() - 1;
		g.performItemClick(g.getAdapter().getView(p, null, g), p, p);
	}

	static GridView grid(HK_CalendarActivity cal) {
		return (GridView) ((ViewFlipper) cal.findViewById(R.id.flipper)).getChildAt(0);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
