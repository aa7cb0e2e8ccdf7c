package com.hk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.homeking.client.HK_LoginActivity;
import com.example.homeking.client.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.Const;
import com.hk.Jalmerel.BaseActivity;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import hkserver.HkServer;
import hkserver.ServerState;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/**
 * Base of the app's tests: the server replacement runs once per JVM on the port the build reserved
 * (the app's Const.URL and the HTTP proxy point at it), and screens are started and followed as the
 * system would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static HkServer server;

	@Before
	public void startServerAndNetwork() throws Exception {
		if (server == null) {
			server = HkServer.start(Integer.getInteger("hk.port", 8765));
		}
		// A test is a fresh start of the app: static state of the last test's screens goes.
		ACacheConst.userId = null;
		ACacheConst.loginUrl = null;
		ACacheConst.params = null;
		BaseActivity.loadingDialog = null;
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
	}

	/**
	 * Starts the activity that the intent names, through its whole start-up, then hands the
	 * system's sticky connectivity broadcast to the receivers that it registered during its start,
	 * as a device does: on the main thread once the start is done (Robolectric would hand it over
	 * inside registerReceiver, before the screen has its views).
	 */
	protected static <T extends Activity> T start(Intent intent) {
		return AppTest.<T> open(intent).get();
	}

	/** The same start, answering the screen's controller, which can take it through the rest of its life. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> ActivityController<T> open(Intent intent) {
		List<ShadowApplication.Wrapper> before = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers();
		ActivityController<T> controller;
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			controller = Robolectric.buildActivity(type, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		T activity = controller.get();
		Intent connectivity = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (!before.contains(receiver) && receiver.intentFilter.matchAction(connectivity.getAction())) {
				receiver.broadcastReceiver.onReceive(activity, connectivity);
			}
		}
		return controller;
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** The next activity that the given one started, or null. */
	protected static Intent next(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** Waits for the next activity that the given screen (or the application) starts. */
	protected static Intent started(android.content.Context from) {
		Intent[] intent = new Intent[1];
		waitFor(() -> (intent[0] = shadowOf((android.content.ContextWrapper) from).getNextStartedActivity()) != null);
		return intent[0];
	}

	/** Starts the next activity that the given one started. */
	protected static <T extends Activity> T follow(Activity from) {
		Intent intent = next(from);
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		}
		return start(intent);
	}

	/**
	 * Logs in by phone on the login screen, as a user does: the number, "get code", the code that
	 * the server's SMS gateway stand-in sent, then login. The screen is started with the given
	 * extras (e.g. "brand") and is left finished.
	 */
	protected static HK_LoginActivity login(String phone, Intent extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HK_LoginActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		final HK_LoginActivity screen = start(intent);
		((EditText) screen.findViewById(R.id.et_phoneNumber)).setText(phone);
		String before = server.lastCode(phone);
		screen.findViewById(R.id.btGetCode).performClick();
		waitFor(() -> server.lastCode(phone) != null && !server.lastCode(phone).equals(before));
		((EditText) screen.findViewById(R.id.et_code)).setText(server.lastCode(phone));
		screen.findViewById(R.id.bt_login).performClick();
		waitFor(screen::isFinishing);
		return screen;
	}

	protected static HK_LoginActivity login(String phone) {
		HK_LoginActivity screen = login(phone, null);
		if (ACacheConst.userId == null) {
			throw new AssertionError("not logged in");
		}
		return screen;
	}

	/** Runs the main looper, letting background answers arrive, until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the given time pass on the main looper. */
	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static final String JSON = "application/json";
	protected static final String FORM = "application/x-www-form-urlencoded";

	/**
	 * Posts to the server replacement as the app does, with the logged-in user's token; answers the
	 * envelope's data object (null when the data is none).
	 */
	protected static JsonObject post(String path, String body, String type) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(Const.URL + path).openConnection();
		c.setRequestProperty("token", ACacheConst.cookie);
		c.setRequestProperty("Content-Type", type);
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		JsonObject r = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
		if (r.get("code").getAsInt() != 200) {
			throw new AssertionError(r.toString());
		}
		return r.get("data").isJsonObject() ? r.getAsJsonObject("data") : null;
	}

	/** Saves an address of the logged-in user as the add-address screen does; answers the saved address. */
	protected static JsonObject saveAddress(String district) throws IOException {
		return post("users/" + ACacheConst.userId + "/locations", "{\"contactName\":\"李雷\",\"contactPhone\":\"13906000009\","
				+ "\"city\":\"北京\",\"district\":\"" + district + "\",\"street\":\"望京街道\",\"address\":\"望京西园1号\","
				+ "\"defaultLocation\":true}", JSON).getAsJsonObject("userLocation");
	}

	/** An unpaid order of the logged-in user at a new address, posted as the payment screen posts it. */
	protected static JsonObject order(long servicesId, long skuid, int daysAhead, String time) throws IOException {
		return order(servicesId, skuid, daysAhead, time, null);
	}

	/** The same, with one of the user's coupons (or none). */
	protected static JsonObject order(long servicesId, long skuid, int daysAhead, String time, Long couponId) throws IOException {
		return post("orders", "{\"servicesId\":" + servicesId + ",\"locationId\":" + saveAddress("朝阳区").get("id") + ",\"skuid\":"
				+ skuid + ",\"serviceTime\":\"" + LocalDate.now().plusDays(daysAhead) + " " + time
				+ "\",\"payType\":1,\"quantity\":1,\"cityCode\":\"beijing\",\"couponId\":" + couponId + "}", JSON);
	}

	/** Pays an order: the back end gives the trade number, the payment provider (played by the test alone) says paid. */
	protected static void paid(JsonObject order) throws IOException {
		JsonObject pay = post("pay", "userId=" + ACacheConst.userId + "&payType=22&totalFee=1&tradeId=" + order.get("tradeId"), FORM);
		ServerState.paid(server, pay.get("outTradeNo").getAsString());
	}

	protected static ComponentName component(Intent intent) {
		return intent == null ? null : intent.getComponent();
	}

	/** The texts of the visible text views of an activity's window, in layout order. */
	protected static List<String> visibleTexts(Activity activity) {
		return visibleTexts(activity.getWindow().getDecorView());
	}

	/** The texts of the visible text views in a view tree (a screen, a list row), in layout order. */
	protected static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				texts.add(((TextView) view).getText().toString());
			}
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
