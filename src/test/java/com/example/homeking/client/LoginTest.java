/*
 * Robolectric tests of login, and of how MyFinalHttp handles replies, against AppTest's local
 * server. Phone login is driven through number formatting, voice and SMS codes, the resend
 * countdown, a wrong code and a code filled in from an incoming SMS. Other tests check that a
 * login's brand extra decides the screen opened next, and cover email login, a token that survives
 * an app restart until the server forgets it, and a server that declines the login. The envelope
 * test uses a separate HttpServer that echoes the query string as the body, mapping each reply
 * shape to success, failure or a move to the login screen; another test checks that network
 * failures close the loading dialog.
 */
package com.example.homeking.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hk.AppTest;
import com.hk.Calnovan.ACache;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.Const;
import com.hk.Calnovan.DataCallBack;
import com.hk.Calnovan.MyFinalHttp;
import com.hk.Jalmerel.BaseActivity;
import com.hk.MelmeZo.HK_MessageActivity;
import com.hk.SyraTix.HK_AdviceActivity;
import com.hk.SyraTix.HK_BindingActivity;
import com.hk.SyraTix.HK_MyActivity;
import com.hk.SyraTix.HK_RestOfMoneyActivity;
import com.hk.brasavik.HK_UserBookingActivity;
import com.hk.evdero.HK_DingdanListActivity;
import com.hk.landerix.UserBean;
import com.hk.pribeRel.HK_ServiceAdress;
import com.mining.app.zxing.CaptureActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import hkserver.HkServer;

import net.tsz.afinal.http.AjaxParams;

import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void phoneLogin() {
		String phone = "13903000001";
		HK_LoginActivity screen = start(new Intent(app, HK_LoginActivity.class).putExtra("brand", 6));
		EditText number = screen.findViewById(R.id.et_phoneNumber);
		View codeRow = screen.findViewById(R.id.layout_getCode);
		TextView getCode = screen.findViewById(R.id.btGetCode);
		// Typed one character at a time so the field formats as it goes: 12903000001 becomes 129
		// 0300 0001, is marked as an error, and the code row stays hidden.
		type(number, "12903000001");
		assertEquals("129 0300 0001", number.getText().toString());
		assertEquals(R.drawable.error, mark(number));
		assertEquals(View.INVISIBLE, codeRow.getVisibility());
		number.setText(phone); // pasted
		// A pasted number is formatted the same way, marked right, and reveals the code row.
		assertEquals("139 0300 0001", number.getText().toString());
		assertEquals(R.drawable.isright, mark(number));
		assertEquals(View.VISIBLE, codeRow.getVisibility());

		screen.findViewById(R.id.tv_Voice).performClick();
		waitFor(() -> "语音验证码已发送，请注意接听！".equals(ShadowToast.getTextOfLatestToast()));
		// The voice request also registers a code with the server for this phone.
		assertNotNull(server.lastCode(phone));

		getCode.performClick();
		waitFor(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()));
		// One second after a code is sent, the button is counting down from 60 and is not
		// clickable; after the remaining 59 seconds it offers to resend.
		idle(1000);
		assertEquals("59s", getCode.getText().toString());
		assertFalse(getCode.isClickable());
		idle(59000);
		assertEquals("重新发送", getCode.getText().toString());
		assertTrue(getCode.isClickable());
		String code = server.lastCode(phone);

		EditText codeField = screen.findViewById(R.id.et_code);
		// Makes a wrong code by adding 1 to the first digit modulo 10; for example, 4821 becomes
		// 5821 and 9 wraps to 0.
		type(codeField, (char) ('0' + (code.charAt(0) - '0' + 1) % 10) + code.substring(1));
		screen.findViewById(R.id.bt_login).performClick();
		TextView banner = screen.findViewById(R.id.tv_choosearea);
		waitFor(() -> "验证码错误".equals(banner.getText().toString()));
		// A failed login shows its message in the banner as white text on red.
		assertEquals(screen.getResources().getColor(R.color.red), ((ColorDrawable) banner.getBackground()).getColor());
		assertEquals(screen.getResources().getColor(R.color.white), banner.getCurrentTextColor());

		// Delivers the real code in an SMS broadcast; the app reads it from the message text and
		// fills in the code field.
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu("10690000", "验证码" + code + "，5分钟内有效。") })
				.putExtra("format", "3gpp"));
		idle(10);
		assertEquals(code, codeField.getText().toString());
		screen.findViewById(R.id.bt_login).performClick();
		// A correct login with brand 6 finishes the screen and opens the balance screen, asking it
		// to fetch the user amount.
		waitFor(screen::isFinishing);
		Intent opened = next(screen);
		assertEquals(HK_RestOfMoneyActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getBooleanExtra("getUserAmount", false));
		UserBean user = (UserBean) ACache.get(app).getAsObject("user");
		// The user is stored in ACache under user, and ACacheConst holds its id and the token
		// cookie.
		assertEquals(phone, user.getUserBaseInfo().getPhone());
		assertEquals(ACacheConst.userId, String.valueOf(user.getUserBaseInfo().getId()));
		assertNotNull(ACacheConst.cookie);
	}

	@Test
	public void brandOpensItsScreen() {
		Class<?>[] screens = { HK_DingdanListActivity.class, HK_ServiceAdress.class, HK_AdviceActivity.class,
				CaptureActivity.class, HK_BindingActivity.class, HK_MessageActivity.class };
		// Each brand code pairs by index with the screen that a login carrying it must open.
		int[] brands = { 5, 10, 11, 12, 13, 14 };
		for (int i = 0; i < brands.length; i++) {
			Intent extras = new Intent().putExtra("brand", brands[i]);
			assertEquals(screens[i].getName(), component(next(login("13903000002", extras))).getClassName());
		}
		// Brand 3 opens booking and passes servicesId and the other extras on; a login with no
		// brand opens nothing.
		Intent booking = next(login("13903000002",
				new Intent().putExtra("brand", 3).putExtra("servicesId", 301L).putExtra("producePrice", 99.0)));
		assertEquals(HK_UserBookingActivity.class.getName(), booking.getComponent().getClassName());
		assertEquals(3, booking.getIntExtra("brand", 0));
		assertEquals(301L, booking.getLongExtra("servicesId", 0));
		assertNull(next(login("13903000002")));
	}

	@Test
	public void emailLogin() {
		HK_LoginActivity login = start(HK_LoginActivity.class);
		login.findViewById(R.id.bt_loginEmail).performClick();
		Intent request = next(login);
		HK_LoginEmailActivity screen = start(request);
		TextView error = screen.findViewById(R.id.tv_passwordError);
		// An address with no dot after its at-sign part is rejected before any request is sent.
		type(screen.findViewById(R.id.et_emailName), "user13903@mail");
		type(screen.findViewById(R.id.et_emailPass), "secret1");
		screen.findViewById(R.id.btSubmit).performClick();
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals("邮箱格式不正确！", error.getText().toString());

		// Appending .example.com makes the address valid, and the login goes through.
		type(screen.findViewById(R.id.et_emailName), ".example.com");
		screen.findViewById(R.id.btSubmit).performClick();
		waitFor(screen::isFinishing);
		// The email screen returns result code 2; the phone login screen treats it as a finished
		// login and closes itself.
		assertEquals(2, shadowOf(screen).getResultCode());
		shadowOf(login).receiveResult(request, 2, shadowOf(screen).getResultIntent());
		waitFor(login::isFinishing);
		UserBean user = (UserBean) ACache.get(app).getAsObject("user");
		assertEquals("user13903@mail.example.com", user.getUserBaseInfo().getUserName());
		assertEquals(ACacheConst.userId, String.valueOf(user.getUserBaseInfo().getId()));
	}

	@Test
	public void staysLoggedInAfterRestartUntilTheTokenIsUnknown() throws Exception {
		login("13903000003");
		String token = ACacheConst.cookie, id = ACacheConst.userId;
		// Clears the login held in memory and the HTTP client's cookies, then reruns
		// Application.onCreate, which must restore the token, the id and login type 1 from
		// storage.
		ACacheConst.cookie = null;
		ACacheConst.userId = null;
		ACacheConst.loginType = 0;
		((DefaultHttpClient) MyFinalHttp.getInstance().getHttpClient()).getCookieStore().clear();
		app.onCreate();
		assertEquals(token, ACacheConst.cookie);
		assertEquals(id, ACacheConst.userId);
		assertEquals(1, ACacheConst.loginType);

		ActivityController<HK_MyActivity> my = Robolectric.buildActivity(HK_MyActivity.class).setup();
		TextView amount = my.get().findViewById(R.id.tv_userAmount);
		// A working token lets the profile load the balance, which is shown ending in 元.
		waitFor(() -> amount.getText().toString().endsWith("元"));

		// Logs the token out directly on the server, without the app knowing.
		HttpURLConnection logout = (HttpURLConnection) new URL(Const.URL + "users/logout").openConnection();
		logout.setRequestMethod("POST");
		logout.setRequestProperty("token", token);
		assertEquals(200, logout.getResponseCode());
		// On resume the profile's request is refused, so the app toasts 请先登录 and opens the login
		// screen.
		my.pause().resume();
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(HK_LoginActivity.class.getName(), next(my.get()).getComponent().getClassName());
	}

	@Test
	public void envelopeBranches() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// Echo handler: the response body is the decoded query string, so each URL below sets the
		// reply the client will parse.
		http.createContext("/", ex -> {
			byte[] body = ex.getRequestURI().getQuery().getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		http.start();
		try {
			Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
			String url = "http://localhost:" + http.getAddress().getPort() + "/?";
			// Code 200, or 201 given as a string, counts as success and passes data on as JSON
			// text; code 10000 keeps its number in the failure, other codes such as 500 report 0,
			// and a body that is not JSON fails with the parse-error message.
			assertEquals("success {\"a\":1}", call(screen, url + "{\"code\":200,\"data\":{\"a\":1}}"));
			assertEquals("success x", call(screen, url + "{\"code\":\"201\",\"data\":\"x\"}"));
			assertEquals("failure 10000 m", call(screen, url + "{\"code\":10000,\"msg\":\"m\"}"));
			assertEquals("failure 0 m", call(screen, url + "{\"code\":500,\"msg\":\"m\"}"));
			assertEquals("failure 0 json数据解析异常", call(screen, url + "<html>"));
			assertNull(next(screen));
			// a delete with no screen (no dialog, no login screen to open) that answers 401
			MyFinalHttp.getInstance().delAfinal(null, url + "%7B%22code%22:401,%22msg%22:%22gone%22%7D", null);
			// After that 401 with no screen, GETs still work and no screen was opened.
			assertEquals("success x", call(screen, url + "{\"code\":200,\"data\":\"x\"}"));
			assertNull(next(screen));
			// A 401 for a screen calls neither callback, toasts the server's message and opens the
			// login screen.
			assertEquals("", call(screen, url + "{\"code\":401,\"msg\":\"gone\"}"));
			assertEquals(HK_LoginActivity.class.getName(), next(screen).getComponent().getClassName());
			assertEquals("gone", ShadowToast.getTextOfLatestToast());
		} finally {
			http.stop(0);
		}
	}

	@Test
	public void aRequestThatFailsOnTheNetworkClosesItsDialog() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		String url;
		// Binds a free port and closes it at once, so requests to that port are refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			url = "http://localhost:" + closed.getLocalPort() + "/";
		}
		MyFinalHttp http = MyFinalHttp.getInstance();
		StringEntity json = new StringEntity("{}");
		// Each of the four request methods, all with the dialog flag on.
		List<Consumer<DataCallBack>> requests = List.of(c -> http.HttpGet(true, screen, url, c),
				c -> http.HttpPost(true, screen, url, new AjaxParams(), c),
				c -> http.putNetworkData(true, screen, url, new AjaxParams(), c),
				c -> http.HttpPostJson(true, screen, url, json, c));
		for (Consumer<DataCallBack> request : requests) {
			List<Integer> failed = new ArrayList<>();
			request.accept(new DataCallBack() {
				@Override
				public void success(String data) {
				}

				@Override
				public void failure(android.content.Context context, int errorNo, String strMsg) {
					failed.add(errorNo); // as the screens that show their own error do
				}
			});
			waitFor(() -> !failed.isEmpty());
			// The loading dialog must be gone after the failure callback, even though this
			// callback does not close it.
			assertNull(BaseActivity.loadingDialog);
		}
	}

	@Test
	public void aLoginThatTheServerDeclinesLogsNobodyIn() throws Exception {
		// Reaches the private HttpServer inside HkServer to add a handler for the login path;
		// removing it in finally hands that path back to the server's own handling.
		Field f = HkServer.class.getDeclaredField("http");
		f.setAccessible(true);
		HttpServer http = (HttpServer) f.get(server);
		http.createContext("/users/login", ex -> {
			// A successful envelope whose data says isLogin is false.
			byte[] body = "{\"code\":200,\"data\":{\"isLogin\":false}}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		try {
			HK_LoginEmailActivity email = start(HK_LoginEmailActivity.class);
			type(email.findViewById(R.id.et_emailName), "user13904@mail.example.com");
			type(email.findViewById(R.id.et_emailPass), "secret1");
			email.findViewById(R.id.btSubmit).performClick();
			TextView error = email.findViewById(R.id.tv_passwordError);
			waitFor(() -> email.isFinishing() || error.getVisibility() == View.VISIBLE);
			// The email screen shows 登录失败 instead of finishing.
			assertEquals("登录失败", error.getText().toString());

			HK_LoginActivity phone = start(HK_LoginActivity.class);
			((EditText) phone.findViewById(R.id.et_phoneNumber)).setText("13903000004");
			phone.findViewById(R.id.btGetCode).performClick();
			waitFor(() -> server.lastCode("13903000004") != null);
			((EditText) phone.findViewById(R.id.et_code)).setText(server.lastCode("13903000004"));
			phone.findViewById(R.id.bt_login).performClick();
			TextView banner = phone.findViewById(R.id.tv_choosearea);
			waitFor(() -> phone.isFinishing() || "登录失败".equals(banner.getText().toString()));
			// The phone screen also stays open, and no user id is set.
			assertFalse(phone.isFinishing());
			assertNull(ACacheConst.userId);
		} finally {
			http.removeContext("/users/login");
		}
	}

	/** What a GET through MyFinalHttp gave its callback ("" when it was not called). */
	private static String call(Activity screen, String url) {
		List<String> got = new ArrayList<>();
		// Escapes only the characters that cannot appear raw in a URL; getQuery on the echo side
		// decodes them, so the body matches the text written here.
		MyFinalHttp.getInstance().HttpGet(false, screen, url.replace("\"", "%22").replace("{", "%7B")
				.replace("}", "%7D").replace("<", "%3C").replace(">", "%3E"), new DataCallBack() {
					@Override
					public void success(String data) {
						got.add("success " + data);
					}

					@Override
					public void failure(android.content.Context context, int errorNo, String strMsg) {
						got.add("failure " + errorNo + " " + strMsg);
					}
				});
		// Also stops on a toast, because a 401 reply shows one and calls no callback; that case
		// returns empty text.
		waitFor(() -> !got.isEmpty() || ShadowToast.shownToastCount() > 0);
		return got.isEmpty() ? "" : got.get(0);
	}

	private static void type(EditText field, String text) {
		// Appending one character at a time fires the text watchers on each step, as real typing
		// would.
		for (char c : text.toCharArray()) {
			field.append(String.valueOf(c));
		}
	}

	private static int mark(EditText field) {
		// Index 2 is the right-hand compound drawable, the field's right or error mark.
		return shadowOf(field.getCompoundDrawables()[2]).getCreatedFromResId();
	}

	/** A GSM SMS-DELIVER PDU from the sender, its text in UCS-2. */
	static byte[] pdu(String from, String text) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(0); // no service centre
		b.write(0x04); // SMS-DELIVER
		// The address length counts digits, not bytes.
		b.write(from.length());
		// Type-of-address octet.
		b.write(0x81);
		// An odd-length number is padded with F to fill its last octet.
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			// Semi-octets are stored low digit first, so each pair is swapped: 10690000 is written
			// as 0x01, 0x96, 0x00, 0x00.
			b.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		b.write(0); // protocol
		b.write(0x08); // UCS-2
		b.writeBytes(new byte[] { 0x61, 0x01, 0x21, 0x71, 0x02, 0x03, 0x23 }); // 2016-10-12 17:20:30 +8h
		byte[] data = text.getBytes(StandardCharsets.UTF_16BE);
		// In UCS-2 the user data length counts bytes, two per character here.
		b.write(data.length);
		b.writeBytes(data);
		return b.toByteArray();
	}
}
