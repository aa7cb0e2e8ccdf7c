/*
 * A fragment whose whole view is a WebView. It enables JavaScript and loads the URL passed under
 * the url argument, and a plain WebViewClient keeps followed links inside the WebView.
 */
package com.hk.quarevex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 服务介绍的一页：WebView显示给定的网址
 */
public class ProduceDeatilFragment extends Fragment {
	private WebView webView;

	public ProduceDeatilFragment() {
	}

	/**
	 * Stores the URL in the arguments bundle, which the framework keeps with the fragment;
	 * onCreateView reads it from there.
	 */
	public ProduceDeatilFragment(String url) {
		Bundle args = new Bundle();
		args.putString("url", url);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getArguments().getString("url"));
		return webView;
	}

	/**
	 * 清除WebView缓存
	 */
	public void clearCache() {
		// The WebView is null until onCreateView has run, so calling this earlier does nothing.
		if (webView != null) {
			webView.clearCache(true);
		}
	}
}
