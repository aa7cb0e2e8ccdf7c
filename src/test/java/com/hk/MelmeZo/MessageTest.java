/*
 * Drives JPush broadcasts through the app under Robolectric and checks the home screen's message
 * icon, the per-user cached message list, the message list screen and the rating screen. push()
 * builds the back end's JSON with message(), wraps it in an intent from jpush() and broadcasts it,
 * and idle(0) lets the broadcast be handled before anything is asserted. cached() reads the list
 * the app stores in its ACache under NOTIFICATIONDATAS plus the current userId, so it reflects
 * whoever logged in last. row() and text() read rows through the adapter. serverOrder() and
 * field() read the test server's stored orders by reflection.
 */
package com.hk.MelmeZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.homeking.client.HK_LoginActivity;
import com.example.homeking.client.HK_MainActivity;
import com.example.homeking.client.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hk.AppTest;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.Const;
import com.hk.Jalmerel.MyApplication;
import com.hk.ZalnoTor.HK_OrderInfoWeb;
import com.hk.landerix.MessageBean;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Push messages: the receiver, the message list and rating a finished service. */
public class MessageTest extends AppTest {
	/**
	 * Used to send broadcasts and, through shadowOf(app), to read activities started from outside
	 * any activity, such as by the receiver.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void pushTurnsHomeButtonRedAndNotificationOpensList() throws Exception {
		// Before any login, opening a notification must lead to the login screen, not the message
		// list.
		app.sendBroadcast(jpush(JPushInterface.ACTION_NOTIFICATION_OPENED));
		// Lets the broadcast be handled so that the activity it starts is recorded before
		// getNextStartedActivity reads it.
		idle(0);
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(HK_LoginActivity.class.getName(), login.getComponent().getClassName());
		// The default of 0 makes a missing brand extra fail the check.
		assertEquals(14, login.getIntExtra("brand", 0));

		login("13909000001");
		HK_MainActivity home = home();
		// Icons are compared by resource id through messageIcon(), which reads the button's top
		// drawable.
		assertEquals(R.drawable.message, messageIcon(home));
		push("SERVICE_START", "501");
		// The home screen is already open when the push arrives, so the icon must turn red without
		// a restart.
		assertEquals(R.drawable.message_red, messageIcon(home));
		// The newest message sits at index 0 of the cached list.
		assertEquals("501", cached().get(0).getOrderServiceId());
		// a new start of the home shows the user's unread message too
		assertEquals(R.drawable.message_red, messageIcon(home()));

		// The same broadcast, now sent after login, opens the message list instead of the login
		// screen.
		app.sendBroadcast(jpush(JPushInterface.ACTION_NOTIFICATION_OPENED));
		idle(0);
		assertEquals(HK_MessageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void messageListShowsNewestFirstMarksReadAndTakesPushesWhileOpen() {
		// Each test logs in with its own number, and cached() is keyed by userId, so the tests'
		// messages do not mix.
		login("13909000002");
		// The controller is kept so the screen can be closed later, and pushes that arrive while
		// it is open must update it in place.
		ActivityController<HK_MessageActivity> open = Robolectric.buildActivity(HK_MessageActivity.class).setup();
		HK_MessageActivity list = open.get();
		assertTrue(visibleTexts(list).contains("暂无消息"));
		push("SERVICE_START", "601");
		assertFalse(visibleTexts(list).contains("暂无消息"));
		assertEquals("601", cached().get(0).getOrderServiceId());
		// The list is fully destroyed before the second push, so message 602 arrives with no list
		// on screen and stays unread.
		open.pause().stop().destroy();
		push("SERVICE_END", "602");
		assertFalse(cached().get(0).isRead());

		// Opening the list again marks every cached message read.
		list = start(HK_MessageActivity.class);
		for (MessageBean m : cached()) {
			assertTrue(m.isRead());
		}
		// 602 came last, so it is row 0 and 601 is row 1.
		View end = row(list, 0), begin = row(list, 1);
		assertEquals("下工通知", text(end, R.id.tv_orderState));
		// An end-of-service row shows the rating button and hides the aunt's details.
		assertEquals(View.VISIBLE, end.findViewById(R.id.btEvaluation).getVisibility());
		assertEquals(View.GONE, end.findViewById(R.id.layout_auntsInfo).getVisibility());
		assertEquals("上工通知", text(begin, R.id.tv_orderState));
		assertEquals("张阿姨", text(begin, R.id.tv_auntName));
		// The count 12 comes from auntCount in message().
		assertEquals("已服务12次", text(begin, R.id.tv_auntServiceNum));
		begin.findViewById(R.id.bt_callServiceNum).performClick();
		// The call button opens the dialer with auntPhone from message().
		Intent dial = next(list);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13909000099", dial.getDataString());

		ListView lv = (ListView) list.findViewById(R.id.lv_message);
		// Tapping row 0 opens the order page for 602, whose URL is built from Const.URL, the user
		// id and the order service id.
		lv.performItemClick(end, 0, 0);
		Intent page = next(list);
		assertEquals(HK_OrderInfoWeb.class.getName(), page.getComponent().getClassName());
		assertEquals(Const.URL + "users/" + ACacheConst.userId + "/orders/services/page/602",
				page.getStringExtra("dingDanInfoUrl"));
	}

	@Test
	public void finishedServiceIsRatedOnce() throws Exception {
		login("13909000003");
		// The order is placed and paid first, so the server has an order for the rating to be
		// saved to.
		String orderServicesId = paidOrder();
		push("SERVICE_END", orderServicesId);
		HK_MessageActivity list = start(HK_MessageActivity.class);
		row(list, 0).findViewById(R.id.btEvaluation).performClick();
		// The request is kept so its result can be handed back to the list at the end of the test.
		Intent request = next(list);
		HK_CommentsMainActivity rate = start(request);
		assertTrue(visibleTexts(rate).contains("张阿姨"));

		// Submitting with no score shows a prompt and leaves the screen open.
		rate.findViewById(R.id.bt_SubmitEvaluation).performClick();
		assertEquals("请为本次服务评分！", ShadowToast.getTextOfLatestToast());
		assertFalse(rate.isFinishing());
		((ViewGroup) rate.findViewById(R.id.ratingBarView1)).getChildAt(3).performClick();
		// Picks a preset problem, whose text is what the server stores as appDetail.
		rate.findViewById(R.id.tv_serviceQuestionOne).performClick();
		((EditText) rate.findViewById(R.id.et_CommentsOhterAdvice)).setText(" 准时，干净 ");
		rate.findViewById(R.id.bt_SubmitEvaluation).performClick();
		// Submitting goes over the network, so the test waits for the screen to finish.
		waitFor(rate::isFinishing);
		assertEquals("已提交您的评价！", ShadowToast.getTextOfLatestToast());
		Object order = serverOrder(orderServicesId);
		// Clicking the fourth star (child index 3) gives score 4. The comment is stored with the
		// spaces around " 准时，干净 " trimmed.
		assertEquals(4, field(order, "score"));
		assertEquals("服务人员迟到", field(order, "appDetail"));
		assertEquals("准时，干净", field(order, "comment"));

		// Robolectric does not pass the result back by itself. Handing it to the list is what
		// marks the cached message as rated.
		shadowOf(list).receiveResult(request, shadowOf(rate).getResultCode(), shadowOf(rate).getResultIntent());
		assertTrue(cached().get(0).isEvaluation());
		Button again = (Button) row(list, 0).findViewById(R.id.btEvaluation);
		assertEquals("已评价服务", again.getText().toString());
		again.performClick();
		assertEquals("您已评价此服务！", ShadowToast.getTextOfLatestToast());
		// A rated row only shows a toast and starts nothing.
		assertNull(next(list));
		// a new unrated service, shown in the rated row's recycled view
		push("SERVICE_END", "604");
		ListView lv = (ListView) list.findViewById(R.id.lv_message);
		// After 604 arrives, row 1 is the rated 602. Its view is then reused for the unrated row
		// 0, whose button text must be reset.
		View rated = lv.getAdapter().getView(1, null, lv);
		assertEquals("评价服务", text(lv.getAdapter().getView(0, rated, lv), R.id.btEvaluation));
	}

	/** A JPush notification (not a custom message) is stored too, so opening it lists it. */
	@Test
	public void openedNotificationIsListed() {
		login("13909000004");
		// A notification, as opposed to a custom message, carries the JSON in EXTRA_EXTRA.
		app.sendBroadcast(jpush(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA, message("SERVICE_START", "701")));
		app.sendBroadcast(jpush(JPushInterface.ACTION_NOTIFICATION_OPENED));
		idle(0);
		// Starts whatever the receiver started, which must be the message list.
		HK_MessageActivity list = start(shadowOf(app).getNextStartedActivity());
		assertEquals("上工通知", text(row(list, 0), R.id.tv_orderState));
	}

	private static Intent jpush(String action) {
		// The category is set to the app's package name, as JPush's own broadcasts carry it.
		return new Intent(action).addCategory(RuntimeEnvironment.getApplication().getPackageName());
	}

	/** The broadcast JPush sends for the back end's message about the order's service. */
	private void push(String action, String orderServicesId) {
		// A custom message carries the JSON in EXTRA_MESSAGE.
		app.sendBroadcast(jpush(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, message(action, orderServicesId)));
		idle(0);
	}

	/** The back end's message about the order's service, as JSON. */
	private static String message(String action, String orderServicesId) {
		// One aunt, whose name, count and phone appear in the list rows and in the dial intent.
		JsonObject aunt = new JsonObject();
		aunt.addProperty("auntName", "张阿姨");
		aunt.addProperty("auntDept", "望京服务站");
		aunt.addProperty("auntCount", 12);
		aunt.addProperty("auntPhone", "13909000099");
		JsonObject m = new JsonObject();
		m.addProperty("action", action);
		m.addProperty("orderServiceId", orderServicesId);
		m.addProperty("serviceId", "101");
		m.addProperty("serviceBrandId", "1");
		m.addProperty("serviceStatus", "1");
		m.addProperty("servicePrice", "150.0");
		m.addProperty("serviceName", "日常保洁");
		m.addProperty("serviceAddress", "北京朝阳区望京街道望京西园1号");
		m.addProperty("orderTime", System.currentTimeMillis());
		m.addProperty("auntsTime", System.currentTimeMillis());
		// messageInfos is a JSON array, made by putting the aunt object's text in brackets and
		// parsing it.
		m.add("messageInfos", JsonParser.parseString("[" + aunt + "]"));
		return m.toString();
	}

	@SuppressWarnings("unchecked")
	private static List<MessageBean> cached() {
		// Unchecked cast of the cached object. The key ends with the user id, so each user has a
		// separate list.
		return (List<MessageBean>) MyApplication.getACache().getAsObject(ACacheConst.NOTIFICATIONDATAS + ACacheConst.userId);
	}

	private HK_MainActivity home() {
		return start(HK_MainActivity.class);
	}

	private static int messageIcon(HK_MainActivity home) {
		Button b = (Button) home.findViewById(R.id.btMessage);
		// Compound drawables come as left, top, right, bottom, so index 1 is the top icon. Its
		// resource id is the one it was created from.
		return shadowOf(b.getCompoundDrawables()[1]).getCreatedFromResId();
	}

	private static View row(HK_MessageActivity list, int i) {
		ListView lv = (ListView) list.findViewById(R.id.lv_message);
		// A null convertView gives a fresh row each time, so no earlier row is reused.
		return lv.getAdapter().getView(i, null, lv);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** An order of the user, posted as the payment screen does, then paid (by the test alone). */
	private static String paidOrder() throws Exception {
		JsonObject order = order(101, 1012, 37, "14:00");
		paid(order);
		// The order service id is read back from the JSON once it has been paid.
		return order.get("orderServicesId").getAsString();
	}

	private static Object serverOrder(String orderServicesId) throws Exception {
		// Walks the server's list of orders and compares each one's orderServicesId.
		for (Object o : (List<?>) field(field(server, "st"), "orders")) {
			if (orderServicesId.equals(field(o, "orderServicesId"))) {
				return o;
			}
		}
		throw new AssertionError("no order " + orderServicesId);
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField finds only fields declared on the object's own class. setAccessible
		// lets private fields be read.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
