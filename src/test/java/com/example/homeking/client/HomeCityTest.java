/*
 * Robolectric tests, built on AppTest's helpers and its local server, for the home screen
 * HK_MainActivity, the city picker HK_SelectCityActivity, the splash screen's city location and
 * the star-home list. They check that the home shows the current city's services and banner and
 * which tiles are open for a city. They also check how a picked or located city is stored in
 * ACache under current_city and shown, how the picker filters and colours cities and routes a
 * coupon to booking, and that a home destroyed before its data arrives does not crash. The located
 * city comes from the hk.location.city system property, which the After method clears.
 */
package com.example.homeking.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hk.AppTest;
import com.hk.Calnovan.ACache;
import com.hk.MelmeZo.HK_MessageActivity;
import com.hk.PriraLio.HK_ProductListActivity;
import com.hk.SyraTix.HK_MyActivity;
import com.hk.TorreZa.HK_StartHomeListActivity;
import com.hk.ValvoVel.HK_SelectCityActivity;
import com.hk.ValvoVel.LocationCity;
import com.hk.brasavik.HK_UserBookingActivity;
import com.hk.evdero.HK_DingdanListActivity;
import com.hk.landerix.UpdateBtnDrawble;
import com.hk.melritra.view.MyPagerGalleryView;
import com.mining.app.zxing.CaptureActivity;

import de.greenrobot.event.EventBus;

import hkserver.HkServer;
import hkserver.ServerState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The native home, the city screen, the located city and the star-home list. */
public class HomeCityTest extends AppTest {

	@After
	public void locateBeijingAgain() {
		// The located city is app-wide static state: leave the default place for the next tests.
		System.clearProperty("hk.location.city");
		// Relocating after the property is cleared resets the LocationCity singleton, and idle(0)
		// lets the work it posts run before the next test.
		LocationCity.getInstance().startLocation(RuntimeEnvironment.getApplication());
		idle(0);
	}

	/** The home as WXPayEntryActivity starts it, once its data has arrived. */
	private static HK_MainActivity home() {
		HK_MainActivity home = start(HK_MainActivity.class);
		// The banner adapter is set once the home's data request has answered, whether it
		// succeeded or failed, so its presence marks the load as finished; the failed-load test
		// depends on this and then finds an empty adapter.
		waitFor(() -> banner(home).getAdapter() != null);
		return home;
	}

	private static MyPagerGalleryView banner(Activity home) {
		return (MyPagerGalleryView) home.findViewById(R.id.myPagerGalleryView1);
	}

	/** How many tiles are marked "not open". */
	private static long closed(Activity home) {
		// Each closed service tile shows the text 暂未开通, so counting that text counts closed tiles.
		return visibleTexts(home).stream().filter("暂未开通"::equals).count();
	}

	private static int dots(Activity home) {
		// One dot child per banner slide, so this should match the banner's page count.
		return ((LinearLayout) home.findViewById(R.id.ovalLayout1)).getChildCount();
	}

	/** Clicks the view and gives what the screen started (null when nothing). */
	private static Intent click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		return next(screen);
	}

	private static String opened(Activity screen, int id) {
		Intent intent = click(screen, id);
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private static List<String> grid(Activity screen) {
		GridView grid = (GridView) screen.findViewById(R.id.gv_city);
		List<String> names = new ArrayList<String>();
		// Reads the adapter's items rather than child views, so cities that are off screen count
		// too.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add((String) grid.getAdapter().getItem(i));
		}
		return names;
	}

	private static TextView cell(Activity screen, String city) {
		GridView grid = (GridView) screen.findViewById(R.id.gv_city);
		// Builds a fresh cell from the adapter to read the text colour the adapter gives that
		// city.
		return (TextView) grid.getAdapter().getView(grid(screen).indexOf(city), null, grid).findViewById(R.id.tvHotCityName);
	}

	private static void pick(Activity screen, String city) {
		GridView grid = (GridView) screen.findViewById(R.id.gv_city);
		int i = grid(screen).indexOf(city);
		// Passes a freshly built cell and uses the position as the id, as a real tap on that row
		// would.
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
	}

	private static void put(String key, String value) {
		// Writes into the app-wide ACache, where the home reads the current city.
		ACache.get(RuntimeEnvironment.getApplication()).put(key, value);
	}

	private static int color(int id) {
		return RuntimeEnvironment.getApplication().getResources().getColor(id);
	}

	@Test
	public void homeShowsTheCitysServicesAndOpensItsScreens() {
		HK_MainActivity home = home();
		// With nothing stored under current_city, the home starts on 北京 with all tiles open and
		// five slides.
		assertEquals("北京", home.bt_City.getText().toString());
		assertEquals(0, closed(home));
		assertEquals(5, banner(home).getAdapter().getCount());
		assertEquals(5, dots(home));
		// After two seconds the banner has moved on by one slide, from 0 to 1.
		idle(2000);
		assertEquals(1, banner(home).getCurrentItem());

		Intent product = click(home, R.id.rl_shifu);
		assertEquals(HK_ProductListActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("家师傅", product.getStringExtra("lable"));
		assertEquals("北京", product.getStringExtra("city"));
		// The tile opens the product list with its label, the city and brand 4; the star-home
		// image below uses brand 8.
		assertEquals(4, product.getIntExtra("brand", 0));
		assertEquals(8, click(home, R.id.iv_starthome).getIntExtra("brand", 0));
		assertEquals(HK_MyActivity.class.getName(), opened(home, R.id.btMy));
		click(home, R.id.btStarHome);
		// The star-home tab only shows a toast.
		assertEquals("正在努力开发中...", ShadowToast.getTextOfLatestToast());

		// Before login, the order, message and scan buttons start a screen carrying brands 5, 14
		// and 12, the same codes LoginTest.brandOpensItsScreen maps to the order list, messages
		// and scanner.
		assertEquals(5, click(home, R.id.btDing).getIntExtra("brand", 0));
		assertEquals(14, click(home, R.id.btMessage).getIntExtra("brand", 0));
		assertEquals(12, click(home, R.id.iv_saoyisao).getIntExtra("brand", 0));
		// Once logged in, the same buttons open their screens directly.
		login("13904000001");
		assertEquals(HK_DingdanListActivity.class.getName(), opened(home, R.id.btDing));
		assertEquals(HK_MessageActivity.class.getName(), opened(home, R.id.btMessage));
		assertEquals(CaptureActivity.class.getName(), opened(home, R.id.iv_saoyisao));

		// An UpdateBtnDrawble event on the default EventBus replaces the message button's top
		// drawable, which is index 1 of the compound drawables.
		EventBus.getDefault().post(new UpdateBtnDrawble(R.drawable.message_red));
		assertEquals(R.drawable.message_red,
				shadowOf(home.btMessage.getCompoundDrawables()[1]).getCreatedFromResId());
	}

	@Test
	public void tilesFollowTheCityAndAFailedLoadStillStartsTheBanner() throws Exception {
		put("current_city", "广州");
		HK_MainActivity home = home();
		// 广州 has two closed tiles, and clicking them starts nothing.
		assertEquals(2, closed(home));
		assertNull(click(home, R.id.rl_yuezi));
		assertNull(click(home, R.id.rl_neizhu));
		Intent zhai = click(home, R.id.iv_zhai);
		assertEquals("广州", zhai.getStringExtra("city"));
		assertEquals(1, zhai.getIntExtra("brand", 0));

		// a city that the city table does not know: nothing is open there, no slides
		put("current_city", "火星");
		home = home();
		// All five tiles are closed and the banner has no slides.
		assertEquals(5, closed(home));
		assertEquals(0, banner(home).getAdapter().getCount());
		assertNull(click(home, R.id.iv_zhai));
		assertNull(click(home, R.id.iv_starthome));

		// the server cannot be reached: no slides, the tiles stay "not open"
		put("current_city", "北京");
		int port = server.port();
		// With the server stopped the home's request fails; home() still returns because the
		// banner gets an empty adapter.
		server.stop();
		try {
			home = home();
			assertEquals(0, banner(home).getAdapter().getCount());
			assertEquals(0, dots(home));
			assertEquals(5, closed(home));
		} finally {
			// Restarted on the same port inside finally, so later tests reach it even if an
			// assertion above fails.
			server = HkServer.start(port);
		}
	}

	@Test
	public void chosenCityIsShownStoredAndLoaded() {
		HK_MainActivity home = home();
		home.findViewById(R.id.bt_City).performClick();
		Activity screen = follow(home);
		// The picker lists the three known cities and draws the current city, 北京, in tv_bule.
		assertEquals(Arrays.asList("北京", "上海", "广州"), grid(screen));
		assertEquals(color(R.color.tv_bule), cell(screen, "北京").getCurrentTextColor());
		EditText search = (EditText) screen.findViewById(R.id.etSelectCity);
		// The search matches Chinese characters, full pinyin and pinyin initials in either case,
		// for example BJ gives 北京, and empty text brings back all three cities.
		search.setText("海");
		assertEquals(Arrays.asList("上海"), grid(screen));
		search.setText("guang");
		assertEquals(Arrays.asList("广州"), grid(screen));
		search.setText("BJ");
		assertEquals(Arrays.asList("北京"), grid(screen));
		search.setText("");
		assertEquals(3, grid(screen).size());

		pick(screen, "广州");
		// Picking a city finishes the picker with a result; the test hands that result to the home
		// with receiveResult.
		assertTrue(screen.isFinishing());
		shadowOf(home).receiveResult(new Intent(home, HK_SelectCityActivity.class),
				shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals("广州", home.bt_City.getText().toString());
		assertEquals("广州", ACache.get(home).getAsString("current_city"));
		// The home reloads its data for the new city, where two tiles are closed.
		waitFor(() -> closed(home) == 2);
	}

	@Test
	public void cityScreenMarksTheBrandsCitiesAndTheCouponOpensBooking() {
		home();
		// as the scanned-coupon list starts it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HK_SelectCityActivity.class)
				.putExtra("couponId", 501L).putExtra("productName", "金牌月嫂（26天）").putExtra("productImage", "i.png")
				.putExtra("modelId", 31).putExtra("producePrice", 12800.0).putExtra("brand", 3)
				.putExtra("servicesId", 104L).putExtra("produceSummary", "月嫂");
		Activity screen = start(intent);
		// Once the brand's cities have loaded, cities where the coupon's brand is not offered are
		// greyed with tv_nine, and open cities use tv_three.
		waitFor(() -> cell(screen, "广州").getCurrentTextColor() == color(R.color.tv_nine));
		assertEquals(color(R.color.tv_three), cell(screen, "上海").getCurrentTextColor());
		pick(screen, "广州");
		// A greyed city only shows a toast naming the service, and no screen starts.
		assertEquals("广州未开通金月子服务", ShadowToast.getTextOfLatestToast());
		assertNull(next(screen));

		pick(screen, "上海");
		Intent booking = next(screen);
		assertEquals(HK_UserBookingActivity.class.getName(), booking.getComponent().getClassName());
		// Booking gets the 上海 service id, 204 instead of the 104 passed in, plus that city's
		// pinyin code, while the model id passes through unchanged.
		assertEquals(204L, booking.getLongExtra("servicesId", 0));
		assertEquals("shanghai", booking.getStringExtra("cityCode"));
		assertEquals(31, booking.getIntExtra("modelId", 0));
		// The picker stays open behind the booking screen.
		assertFalse(screen.isFinishing());

		// the cities that a coupon names: the search filters them too
		Activity coupon = start(new Intent(RuntimeEnvironment.getApplication(), HK_SelectCityActivity.class)
				.putStringArrayListExtra("citys", new ArrayList<String>(Arrays.asList("beijing", "guangzhou"))));
		EditText search = (EditText) coupon.findViewById(R.id.etSelectCity);
		search.setText("gz");
		assertEquals(Arrays.asList("广州"), grid(coupon));
		search.setText("");
		assertEquals(Arrays.asList("北京", "广州"), grid(coupon));
	}

	@Test
	public void splashLocatesTheCityAndTheHomeOffersIt() {
		// The located city, 上海, differs from the stored one, 北京, so the home should offer to
		// switch.
		System.setProperty("hk.location.city", "上海");
		put("current_city", "北京");
		Activity splash = start(HK_WelcomeActivity.class);
		// Two seconds is enough for the splash screen to finish on its own.
		idle(2000);
		assertTrue(splash.isFinishing());

		HK_MainActivity home = home();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("系统定位到您在上海，是否切换城市？",
				((TextView) dialog.findViewById(R.id.tv_dialogContent)).getText().toString());
		// Confirming the switch updates both the city button and the stored city.
		dialog.findViewById(R.id.btSelect).performClick();
		assertEquals("上海", home.bt_City.getText().toString());
		assertEquals("上海", ACache.get(home).getAsString("current_city"));

		home.findViewById(R.id.bt_City).performClick();
		Activity screen = follow(home);
		Button located = (Button) screen.findViewById(R.id.btLocatingCityName);
		assertEquals("上海", located.getText().toString());
		System.setProperty("hk.location.city", "广州");
		// Refreshing shows the locating text until the next location result arrives, which here is
		// within two seconds and carries the new property value.
		screen.findViewById(R.id.iv_refresh).performClick();
		assertEquals("正在定位…", located.getText().toString());
		idle(2000);
		assertEquals("广州", located.getText().toString());
	}

	/** Leaving the home before its data arrives: the answer finds the screen gone, and nothing crashes. */
	@Test
	public void leavingTheHomeBeforeItsDataArrives() {
		List<Activity> home = new ArrayList<>();
		// The home is opened and driven through to destroy inside the step handed to answerAfter,
		// and the list lets the lambda pass the activity out.
		ServerState.answerAfter(server, () -> home.add(open(new Intent(RuntimeEnvironment.getApplication(), HK_MainActivity.class))
				.pause().stop().destroy().get()));
		// Waiting for the adapter shows that the late answer was still applied to the destroyed
		// screen without throwing.
		waitFor(() -> banner(home.get(0)).getAdapter() != null);
	}

	@Test
	public void starHomeListOpens() {
		Activity list = start(HK_StartHomeListActivity.class);
		assertTrue(visibleTexts(list).contains("星级家"));
		// The star-home list opens with its title and an empty list.
		assertEquals(0, ((ListView) list.findViewById(R.id.lv_starthome)).getAdapter().getCount());
	}
}
