/*
 * Shows the user's coupons in four pages (unused, expired, used and all), backed by
 * CouponsFragment instances built with status 0, 1, 2 and -1. A TabHost and a ViewPager are kept
 * in step in both directions. Typing an activation code and pressing the button posts it with the
 * user id; the returned coupon list goes to the first fragment, and that page is brought to the
 * front. The button's text color changes with whether the field is empty.
 */
package com.hk.Obletix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.homeking.client.R;
import com.google.gson.reflect.TypeToken;
import com.hk.Jalmerel.MyApplication;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.DataCallBack;
import com.hk.Calnovan.MyTabFactory;
import com.hk.landerix.CouponsInfoBean;
import com.hk.quarevex.CouponsFragment;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

/**
 * 优惠卷
 */
public class HK_CouponsStateActivity extends FragmentActivity{
	/**
	 * Tab labels; their order must match the order of fragments in iniViewPager, since tab i
	 * selects page i.
	 */
	private String[] tvContents=new String[]{"未使用","已过期","已使用","全部"};
	ViewPager vp_coupons;
	TabHost tab;
	Button bt_activation;
	EditText et_activation;
	private ArrayList<CouponsFragment> couponsFragments=new ArrayList<CouponsFragment>();
	private HK_CouponsStateActivity mContext;
	
	/**
	 * TextUtils.isEmpty checks length only, so empty input sends nothing, but text made only of
	 * spaces is posted as it is.
	 */
	public void bt_activation(View v){
		String et_COntent=et_activation.getText().toString();
		if(!TextUtils.isEmpty(et_COntent)){

			activationCoupons(et_COntent);
		}
	}

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so it is set for iniUI and iniViewPager.
		mContext=this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout__coupons_state);

		iniUI();
		iniViewPager();
	}
	
	public void iniUI(){
		TextView tvLable=(TextView) findViewById(R.id.tvLable);
		tvLable.setText("优惠卷");
		
		et_activation = (EditText) findViewById(R.id.et_activation);
		bt_activation = (Button) findViewById(R.id.bt_activation);
		
		vp_coupons=(ViewPager) findViewById(R.id.vp);

		tab = (TabHost) findViewById(R.id.tabhost);

		// 先获取对象，然后setup（）
		tab.setup();
		// 然后用addTab（）方法添加组件到tabhost组件中
		// setIndicator()代表每个tab选项要显示的内容，这里用自定义layout
		// setContent()设置内容
		for (int i = 0; i < tvContents.length; i++) {
			View layout = LayoutInflater.from(mContext).inflate(
					R.layout.layout_tab_sate, null);

			TextView tv_Context = (TextView) layout
					.findViewById(R.id.tv_Context);
			tv_Context.setText(tvContents[i]);
			tv_Context.setGravity(Gravity.CENTER);

			// Tab tags run from "tab0" to "tab3"; the change listener ignores the tag and reads
			// getCurrentTab instead.
			tab.addTab(tab
					.newTabSpec("tab" + i)
					.setIndicator(layout)
					.setContent(
							new MyTabFactory(mContext)));

		}
		// This listener maps tab to page and the pager listener maps page to tab. Each call back
		// lands on the index that is already current, which both widgets treat as no change, so
		// the pair does not loop.
		tab.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				int currentTab = tab.getCurrentTab();
				vp_coupons.setCurrentItem(currentTab);
			}
		});
		
		et_activation.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// s is the whole text after the change, so the color is tv_nine whenever the field
				// is empty and tv_bule as soon as it holds one character.
				if(s.length()==0){
					bt_activation.setTextColor(getResources().getColor(R.color.tv_nine));
				}else{
					bt_activation.setTextColor(getResources().getColor(R.color.tv_bule));
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	/**
	 * viewpage初始化
	 */
	private void iniViewPager() {

		// Status arguments 0, 1, 2 and -1 line up with tvContents; index 0 is the page that
		// receives activation results.
		couponsFragments.add(new CouponsFragment(mContext,0));
		couponsFragments.add(new CouponsFragment(mContext,1));
		couponsFragments.add(new CouponsFragment(mContext,2));
		couponsFragments.add(new CouponsFragment(mContext,-1));

		vp_coupons.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		vp_coupons.setCurrentItem(0);
		// The limit equals the page count, so every fragment stays alive and couponsFragments.get(0)
		// can be updated while another page is shown.
		vp_coupons.setOffscreenPageLimit(couponsFragments.size());
		vp_coupons
				.setOnPageChangeListener(new CouponsPagerOnPageChangeListener());
	}

	/**
	 * 激活优惠卷
	 */
	private void activationCoupons(String etContent) {
		AjaxParams params=new AjaxParams();
		// Sent as form fields under the keys "userId" and "actveCode".
		params.put("userId", ACacheConst.userId);
		params.put("actveCode", etContent);

		MyApplication.getFinalHttp()
		.HttpPost(true, mContext,
				"http://api.test.example/qr/coupon/active?", params,
				new DataCallBack() {

					@Override
					public void success(String data) {
						System.out.println("激活优惠券数据=========="+ data);
						// The response must be a JSON array of CouponsInfoBean; the anonymous
						// TypeToken keeps the element type that a plain ArrayList.class would
						// lose.
						ArrayList<CouponsInfoBean> couponsLists = 
								MyApplication.getGson().fromJson(data, new TypeToken<ArrayList<CouponsInfoBean>>() {}.getType());
						couponsFragments.get(0).UpdateActivationCouponsDatas(couponsLists);
						// Moving to page 0 also selects the first tab, through the page listener.
						vp_coupons.setCurrentItem(0);
					}

				});
	}
	
	public class MyPagerAdapter extends FragmentStatePagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the same pre-built instances, so the order of couponsFragments is the page order.
			return couponsFragments.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A re-created screen shows the fragments that the system restored: they replace the
			// new ones, so an activation reaches the page that is shown.
			couponsFragments.set(position, (CouponsFragment) super.instantiateItem(container, position));
			return couponsFragments.get(position);
		}

		@Override
		public int getCount() {
			// Always four pages, fixed when iniViewPager fills the list.
			return couponsFragments.size();
		}

	} 
	
	
	/**
	 * 滑动item监听
	 */
	private class CouponsPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			tab.setCurrentTab(position);
		}
	}

}
