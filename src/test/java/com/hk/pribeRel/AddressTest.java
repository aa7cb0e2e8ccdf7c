/*
 * Drives the service-address screens against the server. It covers the list reached from the
 * account page and the edit screen's field checks. It also covers the edit screen's map-based
 * district and street check, choosing an address for booking, deletes from the edit screen, by
 * swipe and in batch, and the map picker. The map answers come from the hk.location system
 * properties, which mapSays sets and placeBack clears after every test. place sets them to the
 * district and street just picked, so that saving raises no mismatch dialog. The test that wants
 * the dialog sets other values. Deletions are also checked on the EventBus through the Booking
 * subscriber.
 */
package com.hk.pribeRel;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.example.homeking.client.R;
import com.google.gson.Gson;
import com.hk.AppTest;
import com.hk.Calnovan.ACache;
import com.hk.SyraTix.HK_MyActivity;
import com.hk.landerix.EventBusServiceAdressBean;
import com.hk.landerix.PropertyBean;
import com.hk.landerix.UserLocationListBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Addresses: the list, adding, editing, choosing for booking, deleting; the map picker. */
public class AddressTest extends AppTest {

	@After
	public void placeBack() {
		// Clears all three location properties, including the province that one test sets
		// directly, so that no test inherits another's map answer.
		for (String p : new String[] { "district", "street", "province" })
			System.clearProperty("hk.location." + p);
	}

	/** Where the map stand-ins find any address. */
	private static void mapSays(String district, String street) {
		System.setProperty("hk.location.district", district);
		System.setProperty("hk.location.street", street);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static void toast(Activity a, int click, String toast) {
		a.findViewById(click).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static ListView list(Activity a) {
		return a.findViewById(R.id.slidelistview);
	}

	private static View row(Activity a, int i) {
		// A short idle lets the list lay out its children before one is read.
		idle(50);
		return list(a).getChildAt(i);
	}

	private static UserLocationListBean item(Activity a, int i) {
		// The adapter's item carries the server id and fields, not the row's texts.
		return (UserLocationListBean) list(a).getAdapter().getItem(i);
	}

	private static List<String> texts(Activity a, int i) {
		List<String> out = new ArrayList<>();
		collect(row(a, i), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// Walks depth first in layout order. Hidden views, GONE or INVISIBLE, are skipped together
		// with their children, and empty texts are left out.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	private static List<String> names(Activity a) {
		List<String> out = new ArrayList<>();
		// Covers every position that the list counts and takes each contact name from the adapter
		// item.
		for (int i = 0; i < list(a).getCount(); i++)
			out.add(item(a, i).getContactName());
		return out;
	}

	private static View dialog(int id) {
		return ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(id);
	}

	private static String dialogText() {
		TextView v = (TextView) dialog(R.id.tv_dialogContent);
		// null when the latest dialog has no content text.
		return v == null ? null : v.getText().toString();
	}

	private static void pick(int i) {
		ListView l = (ListView) dialog(R.id.lv_chooseAdress);
		// The district and street choices fill in asynchronously. Position i is also passed as the
		// row id.
		waitFor(() -> l.getAdapter().getCount() > 0);
		l.performItemClick(null, i, i);
	}

	/** Picks district d and street s, types the address and the area; the map finds the place there. */
	private static void place(HK_EditAddressActivity e, int d, int s, String address, String area) {
		e.findViewById(R.id.rel_subdistrict).performClick();
		pick(d);
		e.findViewById(R.id.rel_street).performClick();
		pick(s);
		// Sets the map's answer to exactly what was picked, so that saving does not ask to change
		// it.
		mapSays(text(e, R.id.tv_community), text(e, R.id.tv_chooseStreet));
		type(e, R.id.et_address, address);
		type(e, R.id.et_address_area, area);
	}

	private static void save(HK_EditAddressActivity e) {
		e.findViewById(R.id.save).performClick();
		// Saving goes through the server, and the screen finishes only when that is done.
		waitFor(e::isFinishing);
	}

	private static void add(HK_ServiceAdress list, String name, String phone, int d, int s, String address) {
		list.findViewById(R.id.rel_add_address).performClick();
		HK_EditAddressActivity e = follow(list);
		type(e, R.id.et_name, name);
		type(e, R.id.et_phone, phone);
		// Every address added this way has an area of 85.
		place(e, d, s, address, "85");
		save(e);
	}

	private static HK_EditAddressActivity edit(HK_ServiceAdress list, int i) {
		row(list, i).findViewById(R.id.tv_edit).performClick();
		return follow(list);
	}

	/** The empty address list of a new user who logged in from the account page. */
	private static HK_ServiceAdress listOf(String phone) {
		HK_MyActivity my = start(HK_MyActivity.class);
		my.findViewById(R.id.bt_address).performClick();
		// Without a login, the account page's address button leads to login, which then opens the
		// list.
		HK_ServiceAdress list = follow(login(phone, next(my)));
		// The empty list's add button shows once the server has answered with no addresses.
		waitFor(() -> list.findViewById(R.id.bt_addAdress).getVisibility() == View.VISIBLE);
		return list;
	}

	/** The list opened again: what the server holds. */
	private static HK_ServiceAdress reopened(int count) {
		HK_ServiceAdress list = start(HK_ServiceAdress.class);
		// Waits for the server's count, so the list has been fetched again rather than copied.
		waitFor(() -> list(list).getCount() == count);
		return list;
	}

	private static RoboCursor cursor(List<String> columns, Object... row) {
		RoboCursor c = new RoboCursor();
		c.setColumnNames(columns);
		// A cursor with a single row for the given columns.
		c.setResults(new Object[][] { row });
		return c;
	}

	@Test
	public void aNewUserAddsAddressesOnTheListFromTheAccountPage() {
		HK_ServiceAdress list = listOf("13913000001");
		assertEquals("服务地址", text(list, R.id.tvLable));
		// An empty list is hidden and only its add button shows.
		assertEquals(View.GONE, list(list).getVisibility());

		// the empty list's button adds, as the bottom one does; the contact comes from the phone book
		list.findViewById(R.id.bt_addAdress).performClick();
		Intent in = next(list);
		// from 2 marks entry from the empty list. Editing opens with 1, and booking opens with 0.
		assertEquals(2, in.getIntExtra("from", -1));
		HK_EditAddressActivity e = start(in);
		Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
		RoboCursor phones = cursor(asList("data1"), "139 1300 0012");
		// The picked contact's row and its phone numbers are both answered from these cursors.
		shadowOf(e.getContentResolver()).setCursor(contact, cursor(asList("_id", "display_name"), "7", "李 四"));
		shadowOf(e.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phones);
		e.findViewById(R.id.add_contact).performClick();
		Intent pick = next(e);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(e).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
		// The phone query selects by the picked contact's id. The name comes back without its
		// space, and the number keeps its spaces.
		assertEquals("contact_id=7", phones.selection);
		assertEquals(asList("李四", "139 1300 0012"), asList(text(e, R.id.et_name), text(e, R.id.et_phone)));
		place(e, 0, 0, "望京西园一区1号", "85");
		// The area 85 is shown with ㎡ after it.
		assertEquals("85㎡", text(e, R.id.et_address_area));
		save(e);
		// Row texts in layout order: the default tag, the city, name and phone, then province,
		// city, district and address run together.
		assertEquals(asList("默认", "北京", "李四 139 1300 0012", "北京北京朝阳区望京西园一区1号", "编辑"), texts(list, 0));

		// a second one, made the default
		list.findViewById(R.id.rel_add_address).performClick();
		e = follow(list);
		type(e, R.id.et_name, "王五");
		type(e, R.id.et_phone, "13913000013");
		type(e, R.id.et_remak, "公司");
		place(e, 1, 1, "学院路1号", "60");
		((CompoundButton) e.findViewById(R.id.switchbutton)).setChecked(true);
		save(e);
		List<String> first = asList("北京", "李四 139 1300 0012", "北京北京朝阳区望京西园一区1号", "编辑");
		// Phone numbers show in 3-4-4 groups, so 13913000013 becomes 139 1300 0013. The remark
		// shows before the name.
		List<String> second = asList("默认", "北京", "公司", "王五 139 1300 0013", "北京北京海淀区学院路1号", "编辑");
		assertEquals(asList(first, second), asList(texts(list, 0), texts(list, 1)));
		HK_ServiceAdress again = reopened(2);
		// The reopened list, read from the server, shows the same two rows.
		assertEquals(asList(first, second), asList(texts(again, 0), texts(again, 1)));
	}

	@Test
	public void anAddressIsEditedMadeDefaultAndDeletedFromItsEditScreen() {
		HK_ServiceAdress list = listOf("13913000002");
		add(list, "赵六", "13913000021", 0, 0, "望京西园二区2号");
		add(list, "钱七", "13913000022", 1, 0, "中关村1号");

		HK_EditAddressActivity e = edit(list, 0);
		// Editing opens with from 1 and the row's position, here 0.
		assertEquals(asList(1, 0), asList(e.getIntent().getIntExtra("from", -1), e.getIntent().getIntExtra("position", -1)));
		assertEquals(asList("赵六", "139 1300 0021", "朝阳区", "望京街道", "望京西园二区2号", "85㎡"),
				asList(text(e, R.id.et_name), text(e, R.id.et_phone), text(e, R.id.tv_community),
						text(e, R.id.tv_chooseStreet), text(e, R.id.et_address), text(e, R.id.et_address_area)));
		// The first address is already the default, so the default option is hidden.
		assertEquals(View.GONE, e.findViewById(R.id.rel_default_address).getVisibility()); // already the default
		// Same district, street index 2.
		place(e, 0, 2, "建外SOHO 8号", "90");
		save(e);
		List<String> edited = asList("北京", "赵六 139 1300 0021", "北京北京朝阳区建外SOHO 8号", "编辑");
		// subList(1, 5) skips the default tag and keeps the four other texts.
		assertEquals(edited, texts(list, 0).subList(1, 5));

		// the other one becomes the default: one default per user
		e = edit(list, 1);
		((CompoundButton) e.findViewById(R.id.switchbutton)).setChecked(true);
		// This address is not placed again, so the map's answer is set by hand to match its own
		// district and street.
		mapSays("海淀区", "中关村街道");
		save(e);
		// There is only one default per user: the first address loses the tag.
		assertEquals(asList("北京", "默认"), asList(texts(list, 0).get(0), texts(list, 1).get(0)));
		HK_ServiceAdress again = reopened(2);
		assertEquals(edited, texts(again, 0));
		assertEquals("默认", texts(again, 1).get(0));

		// deleting from the edit screen asks first; the list reloads, and booking hears of it
		Booking booking = new Booking();
		// Registered before the delete, so that it records what booking would hear.
		EventBus.getDefault().register(booking);
		long id = item(again, 0).getId();
		row(again, 0).findViewById(R.id.tv_edit).performClick();
		Intent open = next(again);
		e = start(open);
		e.findViewById(R.id.btn_del).performClick();
		assertEquals("是否删除此地址？", dialogText());
		dialog(R.id.btSelect).performClick();
		waitFor(e::isFinishing);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		// The edit screen's result is fed back to the list, which then reloads from the server.
		shadowOf(again).receiveResult(open, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		waitFor(() -> names(again).equals(asList("钱七")));
		EventBusServiceAdressBean heard = booking.heard.get(0);
		// A delete is posted as editOrDel -1 together with the deleted address's id.
		assertEquals(asList(-1, id), asList(heard.getEditOrDel(), heard.getmUserLocationListBean().getId()));
		assertEquals(asList("钱七"), names(reopened(1)));
	}

	/**
	 * The account page shows the default address: saving another one leaves it. The list hears the
	 * new address though an older list closed after it opened.
	 */
	@Test
	public void anotherAddressSavedLeavesTheAccountPagesDefault() throws Exception {
		login("13913000006");
		// The first address, saved through the server, becomes the default. Logging in again loads
		// it.
		saveAddress("朝阳区");
		login("13913000006");
		ActivityController<HK_ServiceAdress> older = open(new Intent(RuntimeEnvironment.getApplication(), HK_ServiceAdress.class));
		waitFor(() -> list(older.get()).getCount() == 1);
		HK_ServiceAdress list = reopened(1);
		// The older list is destroyed after the newer one opened. The newer list must still hear
		// of the address added next.
		older.destroy();
		add(list, "郑一", "13913000061", 1, 0, "中关村2号");
		assertEquals(2, list(list).getCount());
		// The account page still shows the first, default address.
		assertEquals("北京朝阳区望京西园1号", text(start(HK_MyActivity.class), R.id.tv_userAdress));
	}

	@Test
	public void theEditScreenChecksEachFieldAndTheMapsPlace() {
		login("13913000003");
		// as booking opens it for a user without addresses, in Shanghai
		HK_EditAddressActivity e = start(new Intent(RuntimeEnvironment.getApplication(), HK_EditAddressActivity.class)
				.putExtra("from", 0).putExtra("servicesId", "101").putExtra("cityCode", "shanghai"));
		CompoundButton isDefault = e.findViewById(R.id.switchbutton);
		// For a user without addresses the default switch is already on and can't be changed.
		assertTrue(isDefault.isChecked() && !isDefault.isEnabled());
		// Each save reports only the first field that fails, in this order: name, phone empty,
		// phone wrong, district, street, address, area.
		toast(e, R.id.save, "姓名不能为空！");
		type(e, R.id.et_name, "孙八");
		toast(e, R.id.save, "手机号码不能为空！");
		type(e, R.id.et_phone, "1391300");
		// Seven digits are rejected as a wrong phone number.
		toast(e, R.id.save, "手机号码不正确！");
		// The error icon clears the phone field.
		e.findViewById(R.id.iv_error).performClick();
		assertEquals("", text(e, R.id.et_phone));
		type(e, R.id.et_phone, "13913000031");
		toast(e, R.id.save, "地区名称不能为空！");
		// The street can't be picked before a district.
		toast(e, R.id.rel_street, "请先选择区域");
		e.findViewById(R.id.rel_subdistrict).performClick();
		pick(0);
		toast(e, R.id.save, "街道名称不能为空！");
		e.findViewById(R.id.rel_street).performClick();
		pick(0);
		toast(e, R.id.save, "详细地址不能为空！");
		type(e, R.id.et_address, "世纪大道100号");
		toast(e, R.id.save, "居住面积不能为空！");
		type(e, R.id.et_address_area, "120");

		// the map places the address elsewhere in the city: asked, and nothing is sent yet
		System.setProperty("hk.location.province", "上海市");
		mapSays("浦东新区", "花木街道");
		e.findViewById(R.id.save).performClick();
		// Same district, other street: the dialog names only the street, and confirming replaces
		// the chosen one.
		waitFor(() -> "匹配到当前所写地址属于花木街道,是否修改？".equals(dialogText()));
		dialog(R.id.btSelect).performClick();
		assertEquals("花木街道", text(e, R.id.tv_chooseStreet));
		mapSays("徐汇区", "徐家汇街道");
		e.findViewById(R.id.save).performClick();
		// Both differ, so the dialog names the district and the street. Cancelling sends nothing
		// and the screen stays open.
		waitFor(() -> "匹配到当前所写地址属于徐汇区徐家汇街道,是否修改？".equals(dialogText()));
		dialog(R.id.btCancel).performClick();
		assertFalse(e.isFinishing());

		// a place outside the served districts is told, and saved as chosen: booking gets it
		mapSays("闵行区", "七宝镇");
		// A district outside the served ones brings a toast. The chosen fields are saved anyway
		// and the screen finishes with result code 1.
		save(e);
		assertEquals("所选地址不在服务区！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(e).getResultCode());
		UserLocationListBean got = (UserLocationListBean) shadowOf(e).getResultIntent().getSerializableExtra("serviceAdressSave");
		// The result keeps the picked 浦东新区 and the accepted 花木街道, not the map's 闵行区. The area is
		// the number 120 and the default flag is set.
		assertEquals(asList("上海", "上海", "浦东新区", "花木街道", "世纪大道100号", 120, true), asList(got.getProvince(),
				got.getCity(), got.getDistrict(), got.getStreet(), got.getAddress(), got.getArea(), got.isDefaultLocation()));
		// The server holds the one address saved by this screen.
		assertEquals(asList("孙八"), names(reopened(1)));
	}

	@Test
	public void bookingGetsTheAddressTappedOnItsList() {
		HK_ServiceAdress list = listOf("13913000004");
		add(list, "周九", "13913000041", 0, 0, "望京西园三区3号");
		add(list, "吴十", "13913000042", 2, 0, "东华门1号");
		ArrayList<UserLocationListBean> mine = new ArrayList<>(asList(item(list, 0), item(list, 1)));

		// as HK_UserBookingActivity starts it, with the address now in use
		HK_ServiceAdress choose = start(new Intent(list, HK_ServiceAdress.class).putExtra("userLocationList", mine)
				.putExtra("locationId", mine.get(1).getId()).putExtra("servicesId", "101").putExtra("cityCode", "beijing"));
		assertEquals(asList("周九", "吴十"), names(choose));
		for (int i = 0; i < 2; i++) {
			ImageView mark = row(choose, i).findViewById(R.id.iv_select);
			assertEquals(View.VISIBLE, mark.getVisibility());
			// The address in use shows round2, and every other address shows round1.
			assertEquals(i == 1 ? R.drawable.round2 : R.drawable.round1, shadowOf(mark.getDrawable()).getCreatedFromResId());
		}
		// Tapping a row closes the list and hands that address to booking, with result code 1 and
		// its position.
		list(choose).performItemClick(row(choose, 0), 0, 0);
		assertTrue(choose.isFinishing());
		assertEquals(1, shadowOf(choose).getResultCode());
		Intent back = shadowOf(choose).getResultIntent();
		assertEquals(0, back.getIntExtra("position", -1));
		assertEquals(mine.get(0).getId(), ((UserLocationListBean) back.getSerializableExtra("serviceAdressSave")).getId());
	}

	/** Booking's ear on the EventBus. */
	public static class Booking {
		/**
		 * Events in the order they were posted.
		 */
		final List<EventBusServiceAdressBean> heard = new ArrayList<>();

		/**
		 * This EventBus finds subscriber methods by name, and the MainThread suffix delivers on
		 * the main thread, so the class and this method stay public with this exact name.
		 */
		public void onEventMainThread(EventBusServiceAdressBean e) {
			heard.add(e);
		}
	}

	@Test
	public void addressesAreDeletedBySwipeAndInBatch() {
		HK_ServiceAdress list = listOf("13913000005");
		add(list, "甲", "13913000051", 0, 0, "一号");
		add(list, "乙", "13913000052", 0, 1, "二号");
		add(list, "丙", "13913000053", 1, 0, "三号");
		add(list, "丁", "13913000054", 1, 1, "四号");
		Booking booking = new Booking();
		EventBus.getDefault().register(booking);

		// swipe the second row open to the left, tap its delete
		long id = item(list, 1).getId();
		View r = row(list, 1);
		// The swipe starts 20 px in from the right edge, at mid height.
		float y = r.getTop() + r.getHeight() / 2f, x = r.getWidth() - 20;
		// A 60 px move starts the swipe, then a move to 400 px opens the row's back view before
		// release.
		for (float[] m : new float[][] { { MotionEvent.ACTION_DOWN, x }, { MotionEvent.ACTION_MOVE, x - 60 },
				{ MotionEvent.ACTION_MOVE, x - 400 }, { MotionEvent.ACTION_UP, x - 400 } })
			list(list).dispatchTouchEvent(MotionEvent.obtain(0, 0, (int) m[0], m[1], y, 0));
		View del = r.findViewById(R.id.tv_del);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		// The swipe delete removes only the second row, 乙.
		waitFor(() -> list(list).getCount() == 3);
		assertEquals(asList("甲", "丙", "丁"), names(list));
		EventBusServiceAdressBean heard = booking.heard.get(0);
		assertEquals(asList(-1, id), asList(heard.getEditOrDel(), heard.getmUserLocationListBean().getId()));

		// batch: all chosen, then one left out
		list.findViewById(R.id.btn_del).performClick();
		// Batch mode: the button now reads 完成 and each row shows a checkbox.
		assertEquals("完成", text(list, R.id.btn_del));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.cb_del).getVisibility());
		// a ticked row, scrolled away and reused for an unticked address, leaves the tick
		((CheckBox) row(list, 0).findViewById(R.id.cb_del)).setChecked(true);
		// Row 0's ticked view is rebound for position 1, whose address is not chosen. The count
		// stays at one.
		list(list).getAdapter().getView(1, row(list, 0), list(list));
		assertEquals("删除(1)", text(list, R.id.btn_chooseDel));
		list.findViewById(R.id.btn_chooseAll).performClick();
		// Selecting all of the three rows gives 3, and unticking row 0 then leaves 2.
		assertEquals("删除(3)", text(list, R.id.btn_chooseDel));
		((CheckBox) row(list, 0).findViewById(R.id.cb_del)).setChecked(false);
		assertEquals("删除(2)", text(list, R.id.btn_chooseDel));
		list.findViewById(R.id.btn_chooseDel).performClick();
		waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Row 0, 甲, was left out, so it alone survives, both on screen and on the server.
		assertEquals(asList("甲"), names(list));
		assertEquals(asList("甲"), names(reopened(1)));
	}

	@Test
	public void theMapPickerOpensOnTheLocatedPlaceAndReturnsThePickedOne() {
		HK_MapAddressActivity map = start(HK_MapAddressActivity.class);
		assertEquals("小区名称", text(map, R.id.tvLableName));
		ListView places = map.findViewById(R.id.place_list);
		// Three places around the located point are listed.
		waitFor(() -> places.getCount() == 3);
		// The prompt names the located district in brackets.
		assertEquals("(朝阳区)", text(map, R.id.tv_place_prompt));
		idle(50);
		places.performItemClick(places.getChildAt(0), 0, 0);
		// A tapped place fills the search box with its name.
		assertEquals("望京街道1号小区", text(map, R.id.et_search_map));
		map.findViewById(R.id.btSubmit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		Intent back = shadowOf(map).getResultIntent();
		// Submitting returns the place's address and its district as area.
		assertEquals(asList("朝阳区望京街道1号", "朝阳区"), asList(back.getStringExtra("address"), back.getStringExtra("area")));
	}

	/** For a service, a place tapped in either list is named where it is, not where the map still moves from. */
	@Test
	public void theMapPickerNamesTheTappedPlace() {
		// The served districts for service 101, put where the picker reads them: the cache key
		// service_address101.
		ACache.get(RuntimeEnvironment.getApplication()).put("service_address101", new Gson().fromJson(
				"{propertyValueList:[{name:'朝阳区'},{name:'海淀区'},{name:'西城区'}]}", PropertyBean.class));
		// Only created, not yet started or resumed.
		ActivityController<HK_MapAddressActivity> c = Robolectric.buildActivity(HK_MapAddressActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), HK_MapAddressActivity.class).putExtra("servicesId", "101").putExtra("city", "北京")).create();
		HK_MapAddressActivity map = c.get();
		ListView places = map.findViewById(R.id.place_list), found = map.findViewById(R.id.search_list);
		// a place tapped and sent before the map has named where it stands: the screen stays
		while (places.getCount() < 3)
			shadowOf(Looper.getMainLooper()).runOneTask();
		// The main looper runs one task at a time until three places are listed. A place is then
		// tapped and submitted before the picker has named its district.
		places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
		map.findViewById(R.id.btSubmit).performClick();
		// A submit at that point is ignored, and the screen stays open.
		assertFalse(map.isFinishing());
		// The rest of the lifecycle runs, and the prompt then names 朝阳区.
		c.start().postCreate(null).resume().visible();
		waitFor(() -> "(朝阳区)".equals(text(map, R.id.tv_place_prompt)));

		// new places lie in 海淀区: a search result is named, and its neighbours listed, while the map moves there
		mapSays("海淀区", "中关村街道");
		// Focusing the box makes the text change count as typed by the user.
		shadowOf(map).setCurrentFocus(map.findViewById(R.id.et_search_map)); // the user types in the box
		type(map, R.id.et_search_map, "小区");
		waitFor(() -> found.getCount() == 3);
		// Taps the second search result.
		found.performItemClick(null, 1, 1);
		PoiInfo chosen = (PoiInfo) found.getAdapter().getItem(1);
		idle(50);
		assertEquals("(海淀区)", text(map, R.id.tv_place_prompt));
		// The neighbour list's first entry has the tapped result's latitude plus exactly 0.001.
		assertEquals(chosen.location.latitude + 0.001, ((PoiInfo) places.getAdapter().getItem(0)).location.latitude, 0);

		// and a listed place likewise
		mapSays("西城区", "金融街街道");
		// A listed place, once tapped, is likewise named by its own district.
		places.performItemClick(places.getChildAt(0), 0, 0);
		idle(50);
		assertEquals("(西城区)", text(map, R.id.tv_place_prompt));
		map.findViewById(R.id.btSubmit).performClick();
		// The district of the last tapped place is what the picker returns.
		assertEquals("西城区", shadowOf(map).getResultIntent().getStringExtra("area"));
	}
}
