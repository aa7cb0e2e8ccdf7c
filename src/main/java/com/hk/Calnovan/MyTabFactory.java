package com.hk.Calnovan;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * 选项卡内容为空View,内容由ViewPager显示
 */
public class MyTabFactory implements TabHost.TabContentFactory {

	private final Context mContext;

	public MyTabFactory(Context context) {
		mContext = context;
	}

	@Override
	public View createTabContent(String tag) {
		View v = new View(mContext);
		v.setMinimumWidth(0);
		v.setMinimumHeight(0);
		return v;
	}
}
