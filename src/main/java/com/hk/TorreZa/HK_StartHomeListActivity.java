/*
 * Shows the star-rated home screen: onCreate inflates the layout and then calls iniUI, which sets
 * the title and binds a StartHomeAdapter over list_startHome to the list view.
 */
package com.hk.TorreZa;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.example.homeking.client.R;
import com.hk.Jalmerel.BaseActivity;
import com.hk.rallazo.StartHomeAdapter;
import com.hk.landerix.StartHomeBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 星级家列表
 */
public class HK_StartHomeListActivity extends BaseActivity {
	private HK_StartHomeListActivity mContext;
	@ViewInject(id = R.id.tvLable)
	TextView tvLable;
	@ViewInject(id = R.id.lv_starthome)
	ListView lv_starthome;// 展示列表
	private StartHomeAdapter adapter;// 星级家列表适配器
	/**
	 * Backing list passed to the adapter in iniUI; it starts empty here.
	 */
	private List<StartHomeBean> list_startHome = new ArrayList<StartHomeBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hk__start_home_list);
		iniUI();
	}

	@Override
	public void netWorkState(int type) {

	}

	@Override
	public void iniUI() {
		tvLable.setText("星级家");
		// The adapter renders each StartHomeBean in the list with the item layout passed here.
		adapter = new StartHomeAdapter(mContext, R.layout.layout_starthome_item, list_startHome);
		lv_starthome.setAdapter(adapter);
	}

}
