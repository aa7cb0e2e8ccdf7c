/*
 * A WebView for the home activity. After each page finishes loading, and while the update flag is
 * set, it asks the hosting HK_HomeWebActivity to check for an app update. It also exposes a bridge
 * object to page scripts as window.android, whose showShareWX call is forwarded to that activity.
 * Both paths do nothing when the view's context is not that activity.
 */
package com.hk.melritra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hk.ZalnoTor.HK_HomeWebActivity;

/**
 * 首页WebView：页面加载完成后检查升级，网页可通过 window.android.showShareWX() 打开微信分享框
 */
public class MyWebView extends WebView {
	/**
	 * Starts true, so every finished page triggers the update check until setIsUpdate(false) is
	 * called.
	 */
	private boolean isUpdate = true;

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (isUpdate && getContext() instanceof HK_HomeWebActivity) {
					((HK_HomeWebActivity) getContext()).UpdateApp(true);
				}
			}
		});
		addJavascriptInterface(new JsBridge(), "android");
	}

	public class JsBridge {
		@JavascriptInterface
		public void showShareWX() {
			if (getContext() instanceof HK_HomeWebActivity) {
				final HK_HomeWebActivity activity = (HK_HomeWebActivity) getContext();
				// JavascriptInterface methods are called on a WebView background thread, so the
				// activity call is posted to the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.showShareWX();
					}
				});
			}
		}
	}

	public void setIsUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}
}
