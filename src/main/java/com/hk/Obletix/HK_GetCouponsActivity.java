/*
 * Static confirmation screen that sets its title in iniUI and whose btn_ok click handler opens
 * HK_GotCouponsActivity.
 */
package com.hk.Obletix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.homeking.client.R;
import com.hk.Jalmerel.BaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 优惠券显示
 */
public class HK_GetCouponsActivity extends BaseActivity {

	@ViewInject(id = R.id.tvLable)
	TextView tvLable;
	private HK_GetCouponsActivity mContext;
	@ViewInject(id = R.id.rel_content)
	RelativeLayout rel_content;
	@ViewInject(id = R.id.tv_title)
	TextView tv_title;
	@ViewInject(id = R.id.tv_below_title)
	TextView tv_below_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hk__get_coupons);
		// Assigned after the layout is set but before iniUI and any click, so btn_ok always has a
		// context.
		mContext = this;

		iniUI();
	}

	/**
	 * Opens HK_GotCouponsActivity without a "couponsResults" extra, unlike the activation path in
	 * HK_CheckCouponsActivity: that screen then lists no coupons.
	 */
	public void btn_ok(View v) {
		Intent intent = new Intent(mContext,HK_GotCouponsActivity.class);
		startActivity(intent);
	}

	@Override
	public void iniUI() {
		tvLable.setText("优惠券确认");
		
	}


	@Override
	protected void onDestroy() {
		// Only delegates to the base class; this screen registers nothing that needs releasing.
		super.onDestroy();
	}

	@Override
	public void netWorkState(int type) {

	}
}
