/*
 * Shows a single web page for a product or a titled link, with a call button and a buy button that
 * appear only when a brand extra is given. The WebView keeps every link inside itself and records
 * the URL of each page it starts. An upward swipe at the bottom of the page loads the product URL
 * plus "?page=detail". Back first returns to the product URL and only then closes the screen.
 */
package com.hk.ZalnoTor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.homeking.client.HK_LoginActivity;
import com.example.homeking.client.R;
import com.hk.Jalmerel.BaseActivity;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.StringUtils;
import com.hk.brasavik.HK_UserBookingActivity;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 查看详情
 */
public class HK_WebActivity extends BaseActivity {


	/**
	 * afinal's ViewInject binds each field by view id. A click value names the public method below
	 * that handles that view, so the method and the annotation must be renamed together.
	 */
	@ViewInject(id = R.id.tv_webLable)
	TextView tv_webLable;
	@ViewInject(id = R.id.webView1)
	WebView web;

	@ViewInject(click = "iv_webBack", id = R.id.iv_webBack)
	ImageView iv_webBack;
	
	@ViewInject(id = R.id.layout_buttom)
	LinearLayout layout_buttom;
	
	@ViewInject(click = "bt_callService", id = R.id.bt_callService)
	Button bt_callService;

	@ViewInject(click = "bt_buyNow", id = R.id.bt_buyNow)
	Button bt_buyNow;

	public void bt_callService(View v) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ ACacheConst.serviceNum));
		startActivity(intent);
	}

	public void bt_buyNow(View v) {
		// Passes brand, price, service id and summary on. The target is booking when a user id is
		// cached and login otherwise.
		Intent intent = new Intent();
		intent.putExtra("brand", brand);
		intent.putExtra("producePrice",
				getIntent().getDoubleExtra("producePrice", 0));
		intent.putExtra("servicesId", getIntent().getLongExtra("servicesId", 0));
		intent.putExtra("produceSummary",
				getIntent().getStringExtra("produceSummary"));
		if (!StringUtils.isEmpty(ACacheConst.userId))
			intent.setClass(mContext, HK_UserBookingActivity.class);
		else
			intent.setClass(mContext, HK_LoginActivity.class);

		startActivity(intent);
	}


	public void iv_webBack(View v) {
		backUrl();
	}

	private HK_WebActivity mContext;
	private String productUrl;
	private int brand;
	private String myUrl,titleName;
	@Override
	protected void onCreate(Bundle bundle) {
		// A loading dialog is shown before the page loads and dismissed when progress reaches 100.
		mContext = this;
		super.onCreate(bundle);
		setContentView(R.layout.layout_hk__web);
		showDialog(mContext);
		iniUI();
	}

	@Override
	public void iniUI() {
		
		// brand is -1 when the extra is absent. A value of -1 hides the bottom bar, values of 0 or
		// less keep the title fixed, and values above 0 enable the detail swipe.
		brand = getIntent().getIntExtra("brand", -1);
		titleName = getIntent().getStringExtra("titleName");
		if (StringUtils.isEmpty(titleName))
			tv_webLable.setText("服务详细");
		else
			tv_webLable.setText(titleName);
		// JavaScript is on, and the wide viewport with overview mode fits the page width to the
		// screen.
		WebSettings webSettings = web.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true); // 关键点
		productUrl = getIntent().getStringExtra("url");
		web.loadUrl(productUrl);
		web.setWebViewClient(new WebViewClient() {

			// 页面完成加载时
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			// 页面开始加载时
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// myUrl records the latest started URL, which the swipe check and backUrl both
				// read.
				myUrl = url;
				if (brand <= 0)
					return;
				if (!myUrl.equals(productUrl)) {
					tv_webLable.setText("图文详情");
				} else {
					tv_webLable.setText("服务内容");
				}

			};

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading every link in this WebView makes onPageStarted see each navigation.
				view.loadUrl(url); // 使用当前WebView处理跳转
				return true; // true表示此事件在此处被处理，不需要再广播
			}

		});
		web.setWebChromeClient(new WebChromeClient() {

			// 页面加载完成
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (newProgress == 100) {
					dismissDialog();
					// The bottom bar is hidden only for brand -1; any other value shows it.
					if(brand==-1)
					layout_buttom.setVisibility(View.GONE);
					else
						layout_buttom.setVisibility(View.VISIBLE);
				}
			}
		});
		web.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:// 按下时记录滑动位置
					// Records the scroll position and finger Y on press and on release.
					start = web.getScrollY();// 获取屏幕滑动距离；
					downY = (int) event.getY();
					break;
				case MotionEvent.ACTION_UP:// 抬起时记录滑动位置
					end = web.getScrollY();
					upY = (int) event.getY();
					moveY = downY - upY;
					// The bottom-of-page check runs 200 ms after the release through the handler,
					// not inside the touch event.
					myhandler.sendEmptyMessageDelayed(0, 200);
					break;
				}
				// Returning false leaves scrolling and clicks to the WebView.
				return false;
			}

		});
	}

	Handler myhandler = new Handler() {

		public void handleMessage(Message msg) {
			// An unchanged scroll position means the page could not scroll further. Rendered
			// height is contentHeight * scale; within 2 px of the viewport bottom counts as the
			// end.
			if (start == end) {// 当手指停滑动时，判断是否已到数据尾部（根据是否到最低部判断）
				if (Math
						.abs((web.getContentHeight() * web.getScale())
								- (web.getHeight() + web.getScrollY())) <= 2) {
					// For example, a press at y 800 and a release at y 700 give moveY 100, which
					// exceeds 20 and counts as an upward swipe. The swipe acts only when brand is
					// above 0.
					if (moveY > distance&&brand>0) {// 手指向上滑动，大于一定距离才执行；
						String url = productUrl+"?page=detail";
						// Skips the reload when the detail page is already showing, so repeated
						// swipes don't reload it.
						if(!myUrl.equals(url)){//当前页面所在的那个url是否已经已经加载，没有在加载
							showDialog(mContext);
					    	web.loadUrl(url);
						}
						
					}
				}
			}
		};
	};
	/**
	 * Written by the touch listener and read by the handler, both on the main thread.
	 */
	private int start, end;
	private int downY;// 一开始，手指接触屏幕 时，手指所在坐标。
	public int moveY;// 手指滑动的距离。
	private int upY;// 手指离开屏幕时，手指所在坐标。
	private int distance =20;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back is handled here; repeats from holding the key go to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			backUrl();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void netWorkState(int netMobile) {

	}
	
	/**
	 * From any page other than the product URL, back reloads productUrl instead of using WebView
	 * history. From the detail page, the first back returns to the product page and the second
	 * closes the screen.
	 */
	private void backUrl(){
		// 页面尚未开始加载时直接返回
		if(myUrl == null || myUrl.equals(productUrl))
			finish();
		else
			web.loadUrl(productUrl);
	}

}
