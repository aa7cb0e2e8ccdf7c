/*
 * Lets the user pick a coupon for an order. iniUI wires one CouponsAdapter to the couponsList
 * field, so every fill path mutates that list and then notifies the adapter. netWorkState replaces
 * the list's contents with the coupons from the intent extra. Pull-to-refresh and load-more go
 * through getYouHuiJuan, which pages the user's coupons from the server. pageNo and hasNext carry
 * paging state between those calls.
 */
package com.hk.Obletix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.homeking.client.R;
import com.hk.Jalmerel.BaseActivity;
import com.hk.Jalmerel.MyApplication;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.Const;
import com.hk.Calnovan.DataCallBack;
import com.hk.rallazo.CouponsAdapter;
import com.hk.landerix.CouponsBean;
import com.hk.landerix.CouponsInfoBean;
import com.hk.landerix.OrderParameterBean;
import com.hk.brasavik.HK_PaymentActivity;
import com.hk.melritra.view.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Lists the coupons carried in the "orderParameterBean" extra; a pull to refresh or load more
 * lists the user's coupons from the server instead. Tapping one returns it to the caller as the
 * RESULT_OK data under "couponsList".
 */
public class HK_YouhuiquanActivity extends BaseActivity {

	@ViewInject(id = R.id.lv_youhuiquan)
	XListView lv_youhuiquan; //优惠券列表
	@ViewInject(id = R.id.layoutTable)
	RelativeLayout layoutTable; 
	@ViewInject(id = R.id.bt_noCoupons)
	Button bt_noCoupons; //没有优惠券的时候显示的按钮
	@ViewInject(id = R.id.tvLable)
	TextView tvLable;
	private List<CouponsInfoBean> couponsList = new ArrayList<CouponsInfoBean>();
	private CouponsAdapter adapter;
	/**
	 * Set from each server response; it stays false until the first response, so a load-more
	 * before any refresh only shows "无更多数据".
	 */
	private boolean hasNext;
	private HK_YouhuiquanActivity mContext;
	private OrderParameterBean orderParameterBean;
	/**
	 * Reset to 1 on refresh and raised by one on each load-more that still has a next page.
	 */
	private int pageNo=1; //分页码
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.layout_youhuiquan);
		iniUI();
	}

	@Override
	public void iniUI() {
		layoutTable.setVisibility(View.VISIBLE);
		tvLable.setText("优惠券");
		adapter = new CouponsAdapter(mContext, R.layout.layout_item_youhuiquan, couponsList);
		lv_youhuiquan.setAdapter(adapter);
		lv_youhuiquan.setPullLoadEnable(false);
		lv_youhuiquan.setPullRefreshEnable(false);
		lv_youhuiquan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Positions count from 1 here: tapping position 1 returns couponsList.get(0), and
				// with 3 coupons a position of 4 fails the size check and does nothing.
				if (orderParameterBean != null && position<= couponsList.size()) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("couponsList", couponsList.get(position - 1));
					// The intent only carries the chosen coupon back through setResult; it never
					// starts HK_PaymentActivity.
					Intent intent = new Intent(mContext, HK_PaymentActivity.class).putExtras(bundle);
					mContext.setResult(RESULT_OK,intent);
					finish();
				}
			}
		});
		// These override the two disable calls above, so both pull gestures end up enabled.
		lv_youhuiquan.setPullRefreshEnable(true);
		lv_youhuiquan.setPullLoadEnable(true);
		lv_youhuiquan.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				//刷新清除最新优惠券
				pageNo=1;
				getYouHuiJuan();
				// hasNext is read right after the request is issued, so it holds whatever the last
				// completed response set.
				if (hasNext) {
					lv_youhuiquan.setPullLoadEnable(hasNext);
				}
			}

			@Override
			public void onLoadMore() { //加载更多
				
				if (hasNext) {
					pageNo++;
					getYouHuiJuan();
				} else {
					lv_youhuiquan.noMoreData("无更多数据");
				}
				
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	public void netWorkState(int netType) {
		// The value -1 takes the offline branch: the list is hidden and bt_noCoupons is handed to
		// setNoNetWorkStatus.
		if (netType == -1) {
			lv_youhuiquan.setVisibility(View.GONE);
			setNoNetWorkStatus(bt_noCoupons);
		} else {
			// The extra is re-read each time a network is reported, and its coupons replace
			// anything loaded from the server earlier.
			orderParameterBean = (OrderParameterBean) getIntent().getSerializableExtra("orderParameterBean");
			ArrayList<CouponsInfoBean> list_couponsInfo = orderParameterBean.getList_couponsInfo();
			if (list_couponsInfo!=null) {
				bt_noCoupons.setVisibility(View.GONE);
				lv_youhuiquan.setVisibility(View.VISIBLE);
				couponsList.clear();
				couponsList.addAll(list_couponsInfo);
				adapter.setDatas(couponsList);
				adapter.notifyDataSetChanged();
			} else {
				bt_noCoupons.setVisibility(View.VISIBLE);
				lv_youhuiquan.setVisibility(View.GONE);
			}
		

		}

	}
	
	private void getYouHuiJuan() {
		if (couponsList!=null) {
			// The page is chosen only by the pageNo query parameter, for the user in
			// ACacheConst.userId.
			String url = Const.URL+"users/"+ACacheConst.userId+"/coupons?"+"pageNo="+pageNo;
			MyApplication.getFinalHttp().HttpGet(false, mContext, url, new DataCallBack() {
				
				@Override
				public void success(String data) {
					CouponsBean couponsBean = MyApplication.getGson().fromJson(data, CouponsBean.class);
					hasNext = couponsBean.isHasNext();
					ArrayList<CouponsInfoBean> couponsListBean = couponsBean.getCoupons();
					// Page 1 clears the list before appending, and load-more is switched off when
					// no next page exists; later pages only append.
					if (couponsList!=null && pageNo==1) {
						couponsList.clear();
						if (!hasNext) {
							lv_youhuiquan.setPullLoadEnable(hasNext);
						}
					}
					if (couponsListBean!=null) {
						couponsList.addAll(couponsListBean);
						adapter.notifyDataSetChanged();
					} else {
						// A page without coupons shows the no-coupons button, while the list keeps
						// its current rows.
						bt_noCoupons.setVisibility(View.VISIBLE);
					}
					// Both indicators are stopped whichever gesture started the request.
					lv_youhuiquan.stopRefresh();
					lv_youhuiquan.stopLoadMore();
				}
			});
		}
	}
	
}
