/*
 * Shows one product as three swipeable web pages (the product URL, its detail variant and its
 * comment variant) with tabs, a call button, a buy button and a share dialog. onCreate binds the
 * views, reads the launching intent's extras, builds the three fragments and then attaches them to
 * the pager. The radio group and the page listener each move the other, so the checked tab and the
 * visible page stay matched. The share button opens a dialog that the three share cases in onClick
 * later dismiss. A one-second runnable counts down a cache lifetime that is saved to shared
 * preferences on stop and read back on start, and it clears every fragment's cache once the count
 * reaches zero.
 */
package com.hk.ZalnoTor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.homeking.client.HK_LoginActivity;
import com.example.homeking.client.R;
import com.hk.Jalmerel.MyApplication;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.AccessTokenKeeper;
import com.hk.Calnovan.Const;
import com.hk.Calnovan.StringUtils;
import com.hk.brasavik.HK_UserBookingActivity;
import com.hk.melritra.view.MyDialog;
import com.hk.quarevex.ProduceDeatilFragment;
import com.hk.taldevex.OtherWay;
import com.hk.taldevex.QQshare;
import com.hk.taldevex.WBlogin;
import com.hk.taldevex.WXshare;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.util.ArrayList;

public class HK_ProduceDetailWeb extends FragmentActivity implements
		View.OnClickListener {
	private RadioGroup rg_webLable;
	Button bt_callService, bt_buyNow, bt_share;
	ViewPager viewPager;
	private WBlogin wBlogin;
	private MyDialog dialog;
	/**
	 * Holds this activity, which serves as the context and as the click listener for the buttons.
	 */
	private HK_ProduceDetailWeb mContext;
	private ArrayList<Fragment> mFragments;
	/**
	 * productName holds the composed share text from setShareTiltle, not the raw product name; the
	 * buy intent reads the raw name from the launching intent again.
	 */
	private String productName, productUrl, productImage, cityName, summary;
	/**
	 * Set to -1 when the "brand" extra is absent; it picks the brand phrase in the share title.
	 */
	private int brand;
	/**
	 * Cache lifetime in milliseconds (5 hours). The runnable counts it down by 1000 each second.
	 */
	private long clearCacheTime = 3600 * 5 * 1000;
	/**
	 * Preference key under which onStop saves the remaining lifetime and clearCache reads it back.
	 */
	private final String CLEAR_CACHETIME = "clearCacheTime";
    TextView  tvLable;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mContext = this;
		setContentView(R.layout.layout_detail);
		initWidget();
		iniUI();
		controlViewPager();
	}

	private void initWidget() {
		tvLable =(TextView) findViewById(R.id.tvLable);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		bt_callService = (Button) findViewById(R.id.bt_callService);
		bt_share = (Button) findViewById(R.id.bt_share);
		bt_share.setVisibility(View.VISIBLE);
		bt_buyNow = (Button) findViewById(R.id.bt_buyNow);
		bt_callService.setOnClickListener(mContext);
		bt_buyNow.setOnClickListener(mContext);
		bt_share.setOnClickListener(mContext);
		rg_webLable = (RadioGroup) findViewById(R.id.rg_webLable);
		rg_webLable
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						// Maps each tab id to pager index 0, 1 or 2, matching the order in which
						// iniUI adds the fragments.
						switch (arg1) {
						case R.id.rb_info:
							viewPager.setCurrentItem(0);
							break;
						case R.id.rb_detail:
							viewPager.setCurrentItem(1);
							break;
						case R.id.rb_comment:
							viewPager.setCurrentItem(2);
							break;
						default:
							break;
						}

					}
				});
	}

	public void iniUI() {
		// brand and cityName must be read before setShareTiltle runs, because it reads both and
		// may replace an empty cityName.
		brand = getIntent().getIntExtra("brand", -1);
		cityName = getIntent().getStringExtra("city");
		tvLable.setText("服务介绍");
		productUrl = getIntent().getStringExtra("url");
		productName = setShareTiltle();
		productImage = getIntent().getStringExtra("productImage");
		summary = getIntent().getStringExtra("produceSummary");
		mFragments = new ArrayList<Fragment>();
		// One fragment per tab: index 0 loads the base URL, 1 adds "?page=detail" and 2 adds
		// "?page=comment".
		mFragments.add(new ProduceDeatilFragment(productUrl));
		mFragments.add(new ProduceDeatilFragment(productUrl + "?page=detail"));
		mFragments.add(new ProduceDeatilFragment(productUrl + "?page=comment"));
	}

	private void controlViewPager() {
		FragmentManager fm = getSupportFragmentManager();
		viewPager.setAdapter(new ViewPagerAdapter(fm));
		viewPager.setOnPageChangeListener(new pageChangeListener());
		// The limit equals the page count (3), so no page falls outside the retained range while
		// swiping.
		viewPager.setOffscreenPageLimit(mFragments.size());// 缓存页面；

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_info:
			viewPager.setCurrentItem(0);
			break;
		case R.id.rb_detail:
			viewPager.setCurrentItem(1);
			break;
		case R.id.rb_comment:
			viewPager.setCurrentItem(2);
			break;
		case R.id.bt_callService:
			// ACTION_CALL places the call straight away to the service number cached in
			// ACacheConst.
			Intent callIntent = new Intent(Intent.ACTION_CALL, Uri
					.parse("tel:" + ACacheConst.serviceNum));
			startActivity(callIntent);
			break;
		case R.id.bt_buyNow:
			// Copies the booking extras from the launching intent, with defaults of -1 or 0 when
			// they are missing. The target is the booking screen when a user id is cached and the
			// login screen otherwise.
			Intent intent = new Intent();
			intent.putExtra("city", getIntent().getStringExtra("city"));
			intent.putExtra("brand", brand);
			intent.putExtra("modelId", getIntent().getIntExtra("modelId", -1));
			intent.putExtra("producePrice",
					getIntent().getDoubleExtra("producePrice", 0));
			intent.putExtra("productImage",
					getIntent().getStringExtra("productImage"));
			intent.putExtra("productName",
					getIntent().getStringExtra("productName"));
			intent.putExtra("servicesId",
					getIntent().getLongExtra("servicesId", 0));
			intent.putExtra("produceSummary",
					getIntent().getStringExtra("produceSummary"));
			if (!StringUtils.isEmpty(ACacheConst.userId))
				intent.setClass(mContext, HK_UserBookingActivity.class);
			else
				intent.setClass(mContext, HK_LoginActivity.class);

			startActivity(intent);
			break;
		case R.id.bt_share:// 分享
			// Creates a new dialog on each click. The share cases below dismiss this field, so
			// they rely on this case having run first.
			dialog = new MyDialog(mContext);
			dialog.shareDialog();
			dialog.setShareWX(mContext);
			dialog.setShareWB(mContext);
			dialog.setShareQQ(mContext);
			break;
		case R.id.bt_shareQQ:// 分享
			// The QQ share gets the composed share text and the cityName that may have been
			// replaced with "这里".
			OtherWay.userShare(new QQshare(mContext, productName, productUrl,
					productImage, cityName));
			dialog.dismiss();
			break;
		case R.id.bt_shareWB:// 分享
			dialog.dismiss();
			// With an empty stored Weibo token, a login starts and is kept in wBlogin so
			// onActivityResult can forward its result. With a token present, sharing starts at
			// once.
			Oauth2AccessToken accessToken = AccessTokenKeeper
					.readAccessToken(mContext);
			if (TextUtils.isEmpty(accessToken.getToken())) {
				wBlogin = new WBlogin(mContext, 3);
				OtherWay.userLogin(wBlogin);
			} else
				shareToWB(accessToken);
			break;
		case R.id.bt_shareWX:// 分享
			// loginType is set to 4 before the WeChat share starts.
			ACacheConst.loginType = 4;
			OtherWay.userShare(new WXshare(mContext, cityName, productUrl,
					summary, productImage, 1));
			dialog.dismiss();
			break;

		default:
			break;
		}
	}

	// 接收分享之后的返回值
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the application's QQ handler. It reaches the Weibo login only if
		// one was started from this screen.
		super.onActivityResult(requestCode, resultCode, data);
		MyApplication.getQQ().onActivityResult(requestCode, resultCode, data);
		if (wBlogin != null)
			wBlogin.authorizeCallBack(requestCode, resultCode, data);
	}

	// 设置分享标题内容
	private String setShareTiltle() {
		// An empty city is replaced with "这里" and written back to cityName. The QQ and WeChat
		// shares carry that replacement, not the buy intent. Brands other than 1, 3, 4 and 8 add no
		// brand text. For example, brand 3 with no city gives "在这里这么多年了，终于有让人值得信赖的金月子-月嫂服务啦！…".
		StringBuffer shareContent = new StringBuffer();
		if (TextUtils.isEmpty(cityName))
			cityName = "这里";
		shareContent
				.append("在" + cityName + "这么多年了，终于有让人值得信赖的");
		switch (brand) {
		case 1:
			shareContent.append("宅洁士-保洁");
			break;
		case 3:
			shareContent.append("金月子-月嫂");
			break;
		case 4:
			shareContent.append("家师傅-维修");
			break;

		case 8:
			shareContent.append("星级家-家务包年");
			break;
		default:
			break;
		}
		shareContent.append("服务啦！安居帮——专业家庭服务预定平台#"
				+ getIntent().getStringExtra("productName") + "#预定地址");
		return shareContent.toString();
	}

	// 分享到微博
	public void shareToWB(Oauth2AccessToken accessToken) {
		// The Weibo text is the share title followed directly by the product URL, with no
		// separator.
		dialog = new MyDialog(mContext);
		dialog.shareDialogToWeiBo(productName + productUrl, productImage,
				accessToken);
	}

	/**
	 * Serves the prebuilt fragments by position; the count is 3 after iniUI.
	 */
	class ViewPagerAdapter extends FragmentPagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			return mFragments.get(i);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}
	}

	class pageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				rg_webLable.check(R.id.rb_info);
				break;
			case 1:
				rg_webLable.check(R.id.rb_detail);
				break;
			case 2:
				// 大家评论
				rg_webLable.check(R.id.rb_comment);
				break;
			}
		}

	}

	Handler handler = new Handler();
	Runnable runnable = new Runnable() {

		// Each tick takes 1000 off the count, so 18,000,000 reaches 0 after 18,000 ticks, about
		// five hours while the screen is visible. At 0 the count is not reset, so every later tick
		// clears all caches again. The cast holds because iniUI adds only ProduceDeatilFragment
		// instances.
		public void run() {
			if (clearCacheTime != 0) {
				clearCacheTime -= 1000;
			} else {

				//清除缓存
				for(Fragment fragment:mFragments){
					((ProduceDeatilFragment)fragment).clearCache();
				}
			}

			// Reposting itself keeps the loop running until onStop removes it.
			System.out.println("时间============" + clearCacheTime);
			// 每隔1s执行
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onStart() {
		// Restarts the countdown each time the screen becomes visible, picking up the saved
		// remainder.
		super.onStart();
		clearCache();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The pending tick is removed before saving, so the saved value is the last counted one
		// and no tick runs while the screen is stopped.
		handler.removeCallbacks(runnable);
		Const.saveLongToSharedPreferences(CLEAR_CACHETIME, clearCacheTime,
				mContext);
		System.out.println("缓存时间============" + clearCacheTime);
	}

	private void clearCache() {
		// A stored 0 counts as absent and keeps the in-memory value, which is the full five hours
		// on a new activity. The first tick runs one second after the post.
		long temp = Const.getLongSharedPreferences(CLEAR_CACHETIME, mContext);
		if (temp != 0) {
			clearCacheTime = temp;
		}
		handler.postDelayed(runnable, 1000);
	}

}
