/*
 * Shows the order screen as four status tabs above a swipeable pager of order-list fragments and
 * keeps the two in step. onCreate runs iniUI, which builds the tabs, before iniViewPager, which
 * fills the fragment list and attaches the adapter. Choosing a tab moves the pager to the same
 * index, and swiping a page selects the matching tab. Tab labels and fragments are paired only by
 * their position in tvContents and framentList.
 */
package com.hk.evdero;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.homeking.client.R;
import com.hk.Calnovan.MyTabFactory;
import com.hk.quarevex.DingdanFrament;

import java.util.ArrayList;

public class HK_DingdanListActivity extends FragmentActivity{

	TextView tvLable;
	
	ViewPager vp;
	TabHost tab;
	private String[] tvContents = new String[]{"未付款", "已付款", "交易关闭", "全部"};
	private ArrayList<Fragment> framentList = new ArrayList<Fragment>();
	private HK_DingdanListActivity mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before iniUI runs, because the tab loop inflates each indicator view from it.
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hk__dingdan);
		
		iniUI();
		
		iniViewPager();
	
		
	}
	
	public void iniUI(){
		tvLable = (TextView) findViewById(R.id.tvLable);
		vp = (ViewPager) findViewById(R.id.vp);
		tab = (TabHost) findViewById(R.id.tabhost);
		
		tvLable.setText("订单");
		
		// TabHost.setup must come before addTab when the TabHost is found with findViewById rather
		// than hosted by a TabActivity.
		tab.setup();
		for(int i=0; i<tvContents.length; i++) {
			View v = LayoutInflater.from(mContext).inflate(R.layout.layout_tab_sate, null);
			TextView tv_Context = (TextView) v.findViewById(R.id.tv_Context);
			tv_Context.setText(tvContents[i]);
			tv_Context.setGravity(Gravity.CENTER);
			// Each tab gets the tag "tab0" to "tab3" and content from MyTabFactory; the visible
			// content comes from the pager, not from the tab.
			tab.addTab(tab.newTabSpec("tab"+i).setIndicator(v).setContent(new MyTabFactory(mContext)));
		}
		tab.setCurrentTab(0);
		
		tab.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				// The listener reads the index from getCurrentTab rather than parsing tabId, so
				// tab i selects page i.
				int currentTab = tab.getCurrentTab();
				vp.setCurrentItem(currentTab);
			}
		});
	}
	
	private void iniViewPager() {
		framentList.add(new DingdanFrament(mContext, 0));
		framentList.add(new DingdanFrament(mContext, 1));
		framentList.add(new DingdanFrament(mContext, 2));
		// The fourth page, labelled "全部", is paired with status -1; the first three use 0, 1 and 2
		// in the same order as the labels.
		framentList.add(new DingdanFrament(mContext, -1));
		vp.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		vp.setCurrentItem(0);
		// With a limit of 4 and only four pages, the adapter keeps every page alive, so each list
		// keeps its loaded data when the user switches tabs.
		vp.setOffscreenPageLimit(framentList.size());
		vp.setOnPageChangeListener(new DingdansPagerOnPageChangeListener());
	}

	private class DingdansPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			tab.setCurrentTab(arg0);
		}
		
	}

	public class MyPagerAdapter extends FragmentStatePagerAdapter{

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			// Returns the instances built in iniViewPager rather than creating new ones, so
			// getItem(i) is always the fragment for tab i.
			return framentList.get(arg0);
		}

		@Override
		public int getCount() {
			return framentList.size();
		}
		
		
		
	}
}
