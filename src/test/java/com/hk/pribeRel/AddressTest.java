package com.hk.pribeRel;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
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

import com.example.homeking.client.R;
import com.hk.AppTest;
import com.hk.SyraTix.HK_MyActivity;
import com.hk.landerix.EventBusServiceAdressBean;
import com.hk.landerix.UserLocationListBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Addresses: the list, adding, editing, choosing for booking, deleting; the map picker. */
public class AddressTest extends AppTest {

	@After
	public void placeBack() {
		System.clearProperty("hk.location.district");
		System.clearProperty("hk.location.street");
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
		idle(0);
		return list(a).getChildAt(i);
	}

	/** The visible texts of row i of the address list. */
	private static List<String> texts(Activity a, int i) {
		List<String> out = new ArrayList<>();
		collect(row(a, i), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** Clicks a view of the shared dialog's window. */
	private static void clickDialog(int id) {
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(id).performClick();
	}

	/** Picks district d and street s in the dialogs, the address and the area; the map finds the place there. */
	private static void place(HK_EditAddressActivity e, int d, int s, String address, String area) {
		e.findViewById(R.id.rel_subdistrict).performClick();
		pick(d);
		e.findViewById(R.id.rel_street).performClick();
		pick(s);
		System.setProperty("hk.location.district", text(e, R.id.tv_community));
		System.setProperty("hk.location.street", text(e, R.id.tv_chooseStreet));
		type(e, R.id.et_address, address);
		type(e, R.id.et_address_area, area);
	}

	private static void pick(int i) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ListView l = d.getWindow().findViewById(R.id.lv_chooseAdress);
		waitFor(() -> l.getAdapter().getCount() > 0);
		l.performItemClick(null, i, i);
		assertFalse(d.isShowing());
	}

	private static void save(HK_EditAddressActivity e) {
		e.findViewById(R.id.save).performClick();
		waitFor(e::isFinishing);
	}

	/** Adds an address from the list's add button. */
	private static void add(HK_ServiceAdress list, String name, String phone, int d, int s, String address) {
		list.findViewById(R.id.rel_add_address).performClick();
		HK_EditAddressActivity e = follow(list);
		type(e, R.id.et_name, name);
		type(e, R.id.et_phone, phone);
		place(e, d, s, address, "85");
		save(e);
	}

	/** The address list of a user who logged in from the account page. */
	private static HK_ServiceAdress listOf(String phone) {
		HK_MyActivity my = start(HK_MyActivity.class);
		my.findViewById(R.id.bt_address).performClick();
		HK_ServiceAdress list = follow(login(phone, next(my)));
		waitFor(() -> list.findViewById(R.id.bt_addAdress).getVisibility() == View.VISIBLE);
		return list;
	}

	/** The list opened again: what the server holds. */
	private static HK_ServiceAdress reopened(int count) {
		HK_ServiceAdress list = start(HK_ServiceAdress.class);
		waitFor(() -> list(list).getCount() == count);
		return list;
	}

	/** The phone book: contact 7, 李 四, number 139 1300 0012. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] p, String where, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(where == null ? new String[] { "_id", "display_name" } : new String[] { "data1" });
			if (where == null && uri.getLastPathSegment().equals("7"))
				c.addRow(new Object[] { "7", "李 四" });
			if ("contact_id=7".equals(where))
				c.addRow(new Object[] { "139 1300 0012" });
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		public int delete(Uri uri, String w, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String w, String[] a) {
			return 0;
		}
	}

	@Test
	public void aNewUserAddsAddressesOnTheListFromTheAccountPage() {
		HK_ServiceAdress list = listOf("13913000001");
		assertEquals("服务地址", text(list, R.id.tvLable));
		assertEquals(View.GONE, list(list).getVisibility());

		// the empty list's button adds, as the bottom one does; the contact comes from the phone book
		list.findViewById(R.id.bt_addAdress).performClick();
		Intent in = next(list);
		assertEquals(2, in.getIntExtra("from", -1));
		HK_EditAddressActivity edit = start(in);
		assertEquals(asList("编辑地址", "保存"), asList(text(edit, R.id.tvLable), text(edit, R.id.save)));
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		edit.findViewById(R.id.add_contact).performClick();
		Intent pick = next(edit);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals(asList("李四", "139 1300 0012"), asList(text(edit, R.id.et_name), text(edit, R.id.et_phone)));
		place(edit, 0, 0, "望京西园一区1号", "85");
		assertEquals("85㎡", text(edit, R.id.et_address_area));
		save(edit);
		assertEquals(View.VISIBLE, list(list).getVisibility());
		assertEquals(asList("默认", "北京", "李四 139 1300 0012", "北京北京朝阳区望京西园一区1号", "编辑"), texts(list, 0));

		// a second one, made the default
		list.findViewById(R.id.rel_add_address).performClick();
		edit = follow(list);
		type(edit, R.id.et_name, "王五");
		type(edit, R.id.et_phone, "13913000013");
		type(edit, R.id.et_remak, "公司");
		place(edit, 1, 1, "学院路1号", "60");
		((CompoundButton) edit.findViewById(R.id.switchbutton)).setChecked(true);
		save(edit);
		assertEquals(asList("北京", "李四 139 1300 0012", "北京北京朝阳区望京西园一区1号", "编辑"), texts(list, 0));
		assertEquals(asList("默认", "北京", "公司", "王五 139 1300 0013", "北京北京海淀区学院路1号", "编辑"), texts(list, 1));

		HK_ServiceAdress again = reopened(2);
		assertEquals(texts(list, 0), texts(again, 0));
		assertEquals(texts(list, 1), texts(again, 1));
	}
}
