/*
 * Tests a brand's product list, the product detail screen with its three web pages, sharing and
 * the plain web screen, against the test server under Robolectric. list(brand) opens the list with
 * the extras the home tile sends. rows() waits until the list has child views, and reserve() taps
 * a row's reservation button and returns the intent it starts. assertBooking() checks the extras
 * that every booking path must carry for the first product, service 101. fetch() reads a page from
 * the test server directly to check its content.
 */
package com.hk.PriraLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.example.homeking.client.HK_LoginActivity;
import com.example.homeking.client.R;
import com.example.homeking.client.wxapi.WXEntryActivity;
import com.hk.AppTest;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.AccessTokenKeeper;
import com.hk.Calnovan.Const;
import com.hk.Jalmerel.BaseActivity;
import com.hk.SyraTix.HK_AboutActivity;
import com.hk.SyraTix.HK_BindingPhone;
import com.hk.ZalnoTor.HK_ProduceDetailWeb;
import com.hk.ZalnoTor.HK_WebActivity;
import com.hk.brasavik.HK_UserBookingActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** A brand's products, the detail pages, sharing and the web page. */
public class ProductsTest extends AppTest {

	/** The brand list as the home screen's tile opens it. */
	private static HK_ProductListActivity list(int brand) {
		// "lable" is the extra key as the screen reads it.
		return start(new Intent(RuntimeEnvironment.getApplication(), HK_ProductListActivity.class)
				.putExtra("lable", "宅洁士").putExtra("city", "北京").putExtra("brand", brand));
	}

	private static ListView rows(Activity screen) {
		ListView lv = (ListView) screen.findViewById(R.id.lv_ProductList);
		// Waits for laid-out child views rather than the adapter count, because callers use
		// getChildAt.
		waitFor(() -> lv.getChildCount() > 0);
		return lv;
	}

	private static Intent reserve(HK_ProductListActivity screen, int row) {
		rows(screen).getChildAt(row).findViewById(R.id.bt_ProductReservation).performClick();
		return next(screen);
	}

	/** The detail screen of the list's first product, opened by a tap on its row. */
	private static HK_ProduceDetailWeb detail() {
		HK_ProductListActivity screen = list(1);
		ListView lv = rows(screen);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		return follow(screen);
	}

	private static void assertBooking(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Brand 1, service 101, model 11 and price 150 are the first product's values.
		assertEquals(1, intent.getIntExtra("brand", 0));
		assertEquals(101L, intent.getLongExtra("servicesId", 0));
		assertEquals(11, intent.getIntExtra("modelId", 0));
		assertEquals(150.0, intent.getDoubleExtra("producePrice", 0), 0);
	}

	private static String fetch(String url) throws Exception {
		// try-with-resources closes the stream even when reading fails.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static Dialog share(HK_ProduceDetailWeb screen, int button) {
		screen.findViewById(R.id.bt_share).performClick();
		// The share button opens a chooser dialog. After the chosen target is clicked and the
		// posted work runs, the latest dialog may be a new one.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		idle(100);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void brandListWithBannerNoNetworkAndReserve() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the list must show the no-network button and hide the banner.
		shadowOf(cm).setActiveNetworkInfo(null);
		HK_ProductListActivity screen = list(1);
		Button noNet = (Button) screen.findViewById(R.id.bt_noNet);
		assertEquals(View.VISIBLE, noNet.getVisibility());
		assertEquals(screen.getString(R.string.no_net), noNet.getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.page).getVisibility());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The connectivity broadcast makes the screen load once the network is back.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		rows(screen);
		assertEquals(View.GONE, noNet.getVisibility());
		List<String> texts = visibleTexts(screen);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("宅洁士", "日常保洁", "¥ 150.0", "深度保洁", "¥ 380.0")));
		// This product must not appear in this brand's list.
		assertFalse(texts.contains("家务助理（月）"));

		ViewPager banner = (ViewPager) screen.findViewById(R.id.banner_mpgv);
		// Two banners. The first opens service 101's web page.
		assertEquals(2, banner.getAdapter().getCount());
		banner.getChildAt(0).performClick();
		Intent web = next(screen);
		assertEquals(HK_WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(Const.URL + "services/page/101", web.getStringExtra("url"));

		// When logged out, reserving leads to login with the booking extras, and after login the
		// app goes on to booking.
		Intent login = reserve(screen, 0);
		assertBooking(HK_LoginActivity.class, login);
		assertEquals("日常保洁", login.getStringExtra("productName"));
		HK_LoginActivity loginScreen = login("13905000001", login);
		assertBooking(HK_UserBookingActivity.class, next(loginScreen));
		// When logged in, reserving opens booking directly and also passes the city.
		Intent booking = reserve(screen, 0);
		assertBooking(HK_UserBookingActivity.class, booking);
		assertEquals("北京", booking.getStringExtra("city"));
	}

	@Test
	public void reserveWithoutPhoneOpensPhoneBinding() {
		// Supplies the QQ openid for the login. It is cleared in finally so other tests are not
		// affected.
		System.setProperty("hk.qq.openid", "qq-13905000002");
		try {
			HK_LoginActivity login = start(HK_LoginActivity.class);
			login.findViewById(R.id.bt_loginQQ).performClick();
			waitFor(login::isFinishing);
		} finally {
			System.clearProperty("hk.qq.openid");
		}
		// This account has no phone, so reserving opens phone binding with the booking extras.
		assertBooking(HK_BindingPhone.class, reserve(list(1), 0));
	}

	@Test
	public void detailPagesCallAndBuy() throws Exception {
		HK_ProduceDetailWeb screen = detail();
		assertTrue(visibleTexts(screen).contains("服务介绍"));
		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < pager.getChildCount(); i++)
			urls.add(shadowOf((WebView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0)).getLastLoadedUrl());
		String url = Const.URL + "services/page/101";
		// The three pages are the service page and its detail and comment variants.
		assertEquals(Arrays.asList(url, url + "?page=detail", url + "?page=comment"), urls);
		assertTrue(fetch(url).contains("￥150.0"));
		assertTrue(fetch(url + "?page=detail").contains("日常保洁 详情"));
		assertTrue(fetch(url + "?page=comment").contains("日常保洁 评价"));

		RadioGroup tabs = (RadioGroup) screen.findViewById(R.id.rg_webLable);
		// The link works both ways: a tab click moves the pager, and moving the pager checks the
		// matching tab.
		screen.findViewById(R.id.rb_comment).performClick();
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(1);
		assertEquals(R.id.rb_detail, tabs.getCheckedRadioButtonId());

		screen.findViewById(R.id.bt_callService).performClick();
		Intent call = next(screen);
		// The call button calls the service number directly with ACTION_CALL.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + ACacheConst.serviceNum, call.getDataString());

		// Buy follows the same login-then-booking path as reserve.
		screen.findViewById(R.id.bt_buyNow).performClick();
		assertBooking(HK_LoginActivity.class, next(screen));
		login("13905000003");
		screen.findViewById(R.id.bt_buyNow).performClick();
		Intent booking = next(screen);
		assertBooking(HK_UserBookingActivity.class, booking);
		assertEquals("日常保洁", booking.getStringExtra("productName"));
	}

	@Test
	public void shareToQqWeiboAndWeChat() {
		HK_ProduceDetailWeb screen = detail();
		// Clears the saved Weibo token so the first Weibo share has to sign in.
		AccessTokenKeeper.clear(screen);
		share(screen, R.id.bt_shareQQ);
		assertEquals("分享成功!", ShadowToast.getTextOfLatestToast());

		// No saved Weibo token: sign in first, then the post dialog.
		Dialog post = share(screen, R.id.bt_shareWB);
		// Signing in saves a non-empty token.
		assertFalse(AccessTokenKeeper.readAccessToken(screen).getToken().isEmpty());
		String text = ((EditText) post.findViewById(R.id.et_shareToWB)).getText().toString();
		// The post text opens with a fixed phrase and ends with the product tag and its booking
		// URL.
		assertTrue(text, text.startsWith("在北京这么多年了") && text.endsWith("#日常保洁#预定地址" + Const.URL + "services/page/101"));
		post.findViewById(R.id.bt_shareToWB).performClick();
		idle(100);
		assertEquals("已成功分享到微博！", ShadowToast.getTextOfLatestToast());
		// With the saved token the post dialog comes at once.
		assertTrue(share(screen, R.id.bt_shareWB).findViewById(R.id.bt_shareToWB) != null);

		share(screen, R.id.bt_shareWX);
		// A WeChat share reports back by starting WXEntryActivity, which shows a toast and
		// finishes.
		Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		Activity entry = start(answer);
		assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
	}

	@Test
	public void webPageTitleLoadingAndBack() {
		HK_ProductListActivity list = list(1);
		rows(list);
		((ViewPager) list.findViewById(R.id.banner_mpgv)).getChildAt(0).performClick();
		HK_WebActivity screen = follow(list);
		assertTrue(visibleTexts(screen).contains("服务详细"));
		WebView web = (WebView) screen.findViewById(R.id.webView1);
		String url = Const.URL + "services/page/101";
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// The loading dialog stays up until progress reaches 100.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The bottom bar is hidden on this screen.
		assertEquals(View.GONE, screen.findViewById(R.id.layout_buttom).getVisibility());
		// A link followed in the page: back returns to the first page, then closes.
		shadowOf(web).getWebViewClient().onPageStarted(web, Const.URL + "services/page/102", null);
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertFalse(screen.isFinishing());
		// Once the first page is showing again, the back icon closes the screen.
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		screen.findViewById(R.id.iv_webBack).performClick();
		assertTrue(screen.isFinishing());

		// The about screen's link opens a web page.
		HK_AboutActivity about = start(HK_AboutActivity.class);
		about.findViewById(R.id.bt_aboutHK).performClick();
		assertTrue(visibleTexts(follow(about)).contains("官方网址"));
	}
}
