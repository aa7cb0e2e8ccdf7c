/*
 * Tests the coupon screens against the test server under Robolectric: the tabbed list of my
 * coupons, activation by a typed code, and the screens reached from a scanned QR text. The scanned
 * text is given through the hk.scan.text system property, and camera() clears it after each test.
 * page() reaches a tab's fragment view through the pager adapter, list() finds its list, and
 * rows() counts rows without the header and footer. row(i) adds one to skip the header. Loads are
 * asynchronous, so most checks go through waitFor.
 */
package com.hk.Obletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.homeking.client.R;
import com.hk.AppTest;
import com.hk.Calnovan.Const;
import com.hk.ValvoVel.HK_SelectCityActivity;
import com.hk.ZalnoTor.HK_ProduceDetailWeb;
import com.hk.landerix.CouponsInfoBean;
import com.hk.melritra.view.XListView;
import com.hk.quarevex.CouponsFragment;
import com.mining.app.zxing.CaptureActivity;

import java.util.List;

import hkserver.HkServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** My coupons, activation by code, scanning a coupon QR code. */
public class CouponsTest extends AppTest {

	@After
	public void camera() {
		// System properties are shared across the JVM, so a scan text left here would reach later
		// tests.
		System.clearProperty("hk.scan.text");
	}

	/** The account page's coupon row, logged out: after login the coupon list, empty in every tab. */
	@Test
	public void couponRowLoginOpensEmptyCouponList() {
		// The brand extra goes through login, and the screen started after login must be the
		// coupon list.
		HK_CouponsStateActivity screen = start(started(login("13910000001", new Intent().putExtra("brand", 7))));
		// There are four tabs, and each is empty for a new user.
		for (int tab = 0; tab < 4; tab++) {
			View page = page(screen, tab);
			waitFor(() -> page.findViewById(R.id.bt_noCoupons).getVisibility() == View.VISIBLE);
			assertTrue(visibleTexts(page).contains("暂无优惠券"));
		}
	}

	/** A typed code: its coupons come to the top of "未使用"; an unknown code shows the server's message. */
	@Test
	public void typedCodeActivatesCoupons() {
		login("13910000002");
		HK_CouponsStateActivity screen = start(HK_CouponsStateActivity.class);
		View unused = page(screen, 0);
		waitFor(() -> unused.findViewById(R.id.bt_noCoupons).getVisibility() == View.VISIBLE);
		// Moves to tab 3 so the test can check that an activation switches back to tab 0.
		screen.vp_coupons.setCurrentItem(3);

		activate(screen, "HKCLEAN2016");
		// This code activates two coupons, both shown in the unused tab.
		waitFor(() -> rows(unused) == 2);
		assertEquals(0, screen.vp_coupons.getCurrentItem());
		assertEquals(View.VISIBLE, list(unused).getVisibility());
		assertEquals(View.GONE, unused.findViewById(R.id.bt_noCoupons).getVisibility());
		assertTrue(row(unused, 0).contains("日常保洁20元代金券"));
		assertTrue(row(unused, 1).contains("深度保洁50元代金券"));

		// Reusing a code and using an unknown code each show the server's message and add no rows.
		activate(screen, "HKCLEAN2016");
		waitFor(() -> "该激活码已被使用".equals(ShadowToast.getTextOfLatestToast()));
		activate(screen, "NOSUCHCODE");
		waitFor(() -> "激活码无效".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, rows(unused));
	}

	/** Each tab loads its status; ten rows a page, the footer loads the next until none is left. */
	@Test
	public void myCouponsByStatusPageByPage() {
		login("13910000003");
		HK_CouponsStateActivity before = start(HK_CouponsStateActivity.class);
		// This code gives eleven coupons, one more than a page, so a second page is needed.
		activate(before, "HKGIFT11");
		waitFor(() -> rows(page(before, 0)) == 11);
		HK_CouponsStateActivity screen = start(HK_CouponsStateActivity.class);
		View unused = page(screen, 0), expired = page(screen, 1), all = page(screen, 3);
		// A fresh screen loads one page of ten in both the unused tab and the all tab, and the
		// expired tab shows its empty state.
		waitFor(() -> rows(unused) == 10 && rows(all) == 10);
		waitFor(() -> expired.findViewById(R.id.bt_noCoupons).getVisibility() == View.VISIBLE);
		List<String> first = row(unused, 0);
		// The validity text must begin with a yyyy-MM-dd date, a dash and four digits.
		assertTrue(first.toString(), first.contains("日常保洁20元代金券") && first.contains("日常保洁立减20元")
				&& first.contains("¥20.0") && first.contains("减额") && first.stream().anyMatch(t -> t.matches("使用期限 \\d{4}-\\d\\d-\\d\\d-\\d{4}.*")));
		// Row 3 shows the other coupon kind, unlike the first row's label.
		assertTrue(row(unused, 3).contains("直购"));

		TextView footer = ((XListView) list(unused)).getFootViewText();
		assertEquals("查看更多", footer.getText().toString());
		// The first footer click loads the eleventh row. The second finds nothing left and changes
		// the footer text.
		footer.performClick();
		waitFor(() -> rows(unused) == 11);
		footer.performClick();
		assertEquals("无更多数据", footer.getText().toString());

		// Choosing a tab in the tab host moves the pager to the same page.
		screen.tab.setCurrentTab(2);
		assertEquals(2, screen.vp_coupons.getCurrentItem());
	}

	/** A scanned key that needs activation: shown, activated, then a coupon opens its service. */
	@Test
	public void scannedCouponIsActivatedAndOpensService() {
		login("13910000004");
		// The capture screen gets this as its scan result, so the test needs no camera.
		System.setProperty("hk.scan.text", "http://api.test.example/qr/coupon/show?keyCode=QRHOME2016");
		HK_CheckCouponsActivity check = start(started(start(CaptureActivity.class)));
		ListView list = (ListView) check.findViewById(R.id.lv_scanCoupons);
		// Item 0 is the summary line for two coupons, items 1 and 2 are the coupons, and item 3 is
		// the activation footer.
		assertEquals("[成功领取优惠券2张]", visibleTexts(item(list, 0)).toString());
		assertTrue(visibleTexts(item(list, 2)).contains("管道疏通30元代金券"));
		View activate = item(list, 3).findViewById(R.id.bt_sureGet);
		assertEquals("立即激活", ((TextView) activate).getText().toString());
		// Scanning the same key again before activating still offers activation, as one footer.
		HK_CheckCouponsActivity again = start(started(start(CaptureActivity.class)));
		assertEquals("scanned twice, still to activate", 1, ((ListView) again.findViewById(R.id.lv_scanCoupons)).getFooterViewsCount());

		// Activating opens the got screen and closes the check screen.
		activate.performClick();
		HK_GotCouponsActivity got = start(started(check));
		assertTrue(check.isFinishing());
		assertEquals(View.GONE, got.findViewById(R.id.c_btn_ok).getVisibility());
		list = (ListView) got.findViewById(R.id.lv_activation);
		View coupon = item(list, 0);
		List<String> shown = visibleTexts(coupon);
		// The city is Beijing, and the coupon lists the services it applies to.
		assertTrue(shown.toString(), shown.contains("当前城市： 【北京】") && shown.contains("选择北京,立即使用")
				&& shown.contains("以下服务可以使用此卷") && shown.contains("日常保洁"));

		View second = item(list, 1);
		coupon.findViewById(R.id.bt_chooseCity).performClick();
		Intent detail = next(got);
		assertEquals(HK_ProduceDetailWeb.class.getName(), detail.getComponent().getClassName());
		assertEquals(Const.URL + Const.URL_PRODUCTInfo + 101, detail.getStringExtra("url"));
		// Service 101 costs 150, and the 20 coupon makes the price 130.
		assertEquals(150 - 20, detail.getDoubleExtra("producePrice", 0), 0);
		assertFalse(start(detail).isFinishing());
		// the second coupon (管道疏通, one service) opens its own service at its own price
		second.findViewById(R.id.bt_chooseCity).performClick();
		detail = next(got);
		assertEquals(Const.URL + Const.URL_PRODUCTInfo + 106, detail.getStringExtra("url"));
		// The second coupon opens service 106, and 80 minus 30 gives 50.
		assertEquals(80 - 30, detail.getDoubleExtra("producePrice", 0), 0);
		// the first row's view, recycled for the second coupon, shows that coupon's service
		shown = visibleTexts(list.getAdapter().getView(1, coupon, list));
		assertTrue(shown.toString(), shown.contains("管道疏通") && !shown.contains("日常保洁"));
	}

	/** A used coupon's row, recycled for an unused coupon, loses its stamp. */
	@Test
	public void recycledRowOfUnusedCouponHasNoStamp() throws Exception {
		login("13910000006");
		HK_CouponsStateActivity before = start(HK_CouponsStateActivity.class);
		activate(before, "HKCLEAN2016");
		waitFor(() -> rows(page(before, 0)) == 2);
		// Adapter item 1 is the first row after the header, the cleaning coupon.
		CouponsInfoBean clean = (CouponsInfoBean) list(page(before, 0)).getAdapter().getItem(1);
		// Paying an order with that coupon's id makes the coupon used.
		paid(order(101, 1012, 38, "14:00", clean.getId()));

		View all = page(start(HK_CouponsStateActivity.class), 3);
		waitFor(() -> rows(all) == 2);
		ListView list = list(all);
		// In the all tab, adapter position 2, the second coupon row, is the used one and carries
		// the stamp.
		View used = list.getAdapter().getView(2, null, list);
		assertEquals(R.drawable.iv_use, shadowOf(used.findViewById(R.id.coupons_statePprompt).getBackground()).getCreatedFromResId());
		// Reusing the used row for the unused coupon at position 1 must clear the stamp.
		assertNull(list.getAdapter().getView(1, used, list).findViewById(R.id.coupons_statePprompt).getBackground());
	}

	/** A key that needs no activation, seen in a city where it does not hold: the city screen, or my coupons. */
	@Test
	public void scannedCouponElsewhereOpensCityScreenOrCouponList() {
		login("13910000005");
		// The current city is set to one where this key's coupon does not apply.
		com.hk.Calnovan.ACache.get(RuntimeEnvironment.getApplication()).put("current_city", "上海");
		System.setProperty("hk.scan.text", "http://api.test.example/qr/coupon/show?keyCode=QRYEAR500");
		HK_CheckCouponsActivity check = start(started(start(CaptureActivity.class)));
		ListView list = (ListView) check.findViewById(R.id.lv_scanCoupons);
		// No footer, because this key needs no activation.
		assertEquals(0, list.getFooterViewsCount());
		View coupon = item(list, 1);
		assertTrue(visibleTexts(coupon).contains("此券【上海】不可用，请重新选择城市"));

		coupon.findViewById(R.id.bt_chooseCity).performClick();
		Intent city = next(check);
		assertEquals(HK_SelectCityActivity.class.getName(), city.getComponent().getClassName());
		// The city screen receives the coupon's id, 505.
		assertTrue(city.getLongExtra("couponId", -1) == 505);

		// Calls the button handler directly with a null view. It must open my coupons.
		check.bt_getNow(null);
		assertEquals(HK_CouponsStateActivity.class.getName(), next(check).getComponent().getClassName());
	}

	/** The screen re-created by the system (a rotation) keeps each tab's status, and an activation reaches 未使用. */
	@Test
	public void recreatedScreenKeepsItsTabs() {
		login("13910000007");
		HK_CouponsStateActivity before = start(HK_CouponsStateActivity.class);
		waitFor(() -> page(before, 0).findViewById(R.id.bt_noCoupons).getVisibility() == View.VISIBLE);
		activate(before, "HKCLEAN2016");
		waitFor(() -> rows(page(before, 0)) == 2);
		// recreate() rebuilds the screen as a rotation would. The new fragments must keep their
		// tab status and the unused tab must still take activations.
		ActivityController<HK_CouponsStateActivity> open = open(new Intent(RuntimeEnvironment.getApplication(), HK_CouponsStateActivity.class));
		HK_CouponsStateActivity screen = open.recreate().get();
		View unused = page(screen, 0), expired = page(screen, 1);
		waitFor(() -> rows(unused) == 2 && expired.findViewById(R.id.bt_noCoupons).getVisibility() == View.VISIBLE);
		// This code adds one coupon, so the unused tab goes from 2 to 3 rows.
		activate(screen, "HKFIX99");
		waitFor(() -> rows(unused) == 3);
	}

	/** A refresh that fails once the user has left the screen: its page shows no network, nothing crashes. */
	@Test
	public void refreshFailingAfterLeaving() throws Exception {
		login("13910000008");
		ActivityController<HK_CouponsStateActivity> open = open(new Intent(RuntimeEnvironment.getApplication(), HK_CouponsStateActivity.class));
		View unused = page(open.get(), 0);
		TextView button = (TextView) unused.findViewById(R.id.bt_noCoupons);
		waitFor(() -> button.getVisibility() == View.VISIBLE);
		// The port is kept so the server can be restarted at the same address.
		int port = server.port();
		server.stop();
		try {
			((XListView) list(unused)).reflushData();
			open.pause().stop().destroy();
			// The failure must still set the page's no-network text and must not throw.
			waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.no_net).equals(button.getText().toString()));
		} finally {
			// Restarted in finally so later tests have a server even when this one fails.
			server = HkServer.start(port);
		}
	}

	/** The get screen's OK opens the got screen, which it gives no coupons. */
	@Test
	public void getCouponsScreenOpens() {
		// No login is needed for this screen.
		HK_GetCouponsActivity get = start(HK_GetCouponsActivity.class);
		assertTrue(visibleTexts(get).contains("优惠券确认"));
		get.findViewById(R.id.c_btn_ok).performClick();
		assertTrue(visibleTexts(follow(get)).contains("优惠券确认"));
	}

	private static View item(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Types the code and presses the activation button.
	 */
	private static void activate(HK_CouponsStateActivity screen, String code) {
		((EditText) screen.findViewById(R.id.et_activation)).setText(code);
		screen.findViewById(R.id.bt_activation).performClick();
	}

	private static View page(HK_CouponsStateActivity screen, int i) {
		// Reads the view of the fragment that the pager adapter gives for tab i.
		return ((CouponsFragment) ((FragmentStatePagerAdapter) screen.vp_coupons.getAdapter()).getItem(i)).getView();
	}

	private static ListView list(View page) {
		return (ListView) page.findViewById(R.id.lv_youhuiquan);
	}

	private static int rows(View page) {
		ListView list = list(page);
		// The adapter count includes header and footer views, so they are taken off.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static List<String> row(View page, int i) {
		ListView list = list(page);
		// i + 1 skips the list's single header row.
		return visibleTexts(list.getAdapter().getView(i + 1, null, list));
	}

}
