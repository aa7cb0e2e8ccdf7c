/*
 * Shows the user's coupons of one status in a paged pull-to-refresh list. onCreateView reads the
 * host activity and the status from the arguments, then iniUI attaches the adapter and the list
 * listener. A refresh resets pageNo to 1. Loading more asks for the next page only while the last
 * response reported another one. getUseCouponsDatas fetches a page; page 1 replaces couponsList
 * and later pages append to it. A failure stops the list's progress indicators, and error 0 swaps
 * the list for a no-network button. UpdateActivationCouponsDatas puts newly activated coupons at
 * the top.
 */
package com.hk.quarevex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.example.homeking.client.R;
import com.hk.Jalmerel.MyApplication;
import com.hk.Obletix.HK_CouponsStateActivity;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.Const;
import com.hk.Calnovan.DataCallBack;
import com.hk.rallazo.CouponsAdapter;
import com.hk.landerix.CouponsBean;
import com.hk.landerix.CouponsInfoBean;
import com.hk.melritra.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券
 */
public class CouponsFragment extends Fragment {

	XListView lv_coupons;
	Button bt_noCoupons;
	private HK_CouponsStateActivity mContext;
	private CouponsAdapter adapter;// 优惠券适配器
	private List<CouponsInfoBean> couponsList = new ArrayList<CouponsInfoBean>();
	/**
	 * Set from the server's hasNext, and starts false so loading more stays off until the first
	 * response arrives.
	 */
	private boolean haveNext;
	/**
	 * The status value sent to the server as the status query parameter.
	 */
	private int statusType;// 使用状态
	private int pageNo = 1;

	/**
	 * The system re-creates the fragment (rotation, restore) with this constructor and its arguments.
	 */
	public CouponsFragment() {
	}

	public CouponsFragment(HK_CouponsStateActivity mContext, int type) {
		this.mContext = mContext;
		statusType = type;
		Bundle arguments = new Bundle();
		// Saving the status in the arguments lets onCreateView recover it when the system rebuilds
		// the fragment through the empty constructor.
		arguments.putInt("statusType", type);
		setArguments(arguments);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be an HK_CouponsStateActivity, or this cast throws a ClassCastException.
		mContext = (HK_CouponsStateActivity) getActivity();
		statusType = getArguments().getInt("statusType");
		View layout = inflater.inflate(R.layout.layout_youhuiquan, null);
		lv_coupons = (XListView) layout.findViewById(R.id.lv_youhuiquan);
		bt_noCoupons = (Button) layout.findViewById(R.id.bt_noCoupons);
		iniUI();
		return layout;
	}

	private void iniUI() {
		// Uses the current haveNext, which is false on a fresh fragment.
		lv_coupons.setPullLoadEnable(haveNext);
		lv_coupons.setPullRefreshEnable(true);
		adapter = new CouponsAdapter(mContext, R.layout.layout_item_youhuiquan,
				couponsList);
		lv_coupons.setAdapter(adapter);

		lv_coupons.setXListViewListener(new CouponsIXListViewListener());
		lv_coupons.reflushData();

		lv_coupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}

	// ListView的加载更多和刷新
	private class CouponsIXListViewListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			pageNo = 1;
			getUseCouponsDatas();
		}

		@Override
		public void onLoadMore() {
			if (haveNext) {
				// For example, after page 1 reports hasNext, the next load requests pageNo=2.
				pageNo++;
				getUseCouponsDatas();
			} else {
				lv_coupons.noMoreData("无更多数据");
			}
		}
	}

	/**
	 * 查询用户的优惠券-URL:/users/{userId}/coupons/v2
	 */
	private void getUseCouponsDatas() {
		// With status 1 and page 2, the request ends in "/coupons/v2?status=1&pageNo=2".
		MyApplication.getFinalHttp().HttpGet(false,mContext,
				Const.URL + "users/" + ACacheConst.userId
						+ "/coupons/v2?status=" + statusType + "&pageNo="
						+ pageNo, new DataCallBack() {
					@Override
					public void success(String data) {
						CouponsBean couponsBean = MyApplication.getGson()
								.fromJson(data, CouponsBean.class);
						haveNext = couponsBean.isHasNext();
						// The page number comes back from the server, so the next pageNo++
						// continues from the page that was actually returned.
						pageNo = couponsBean.getPageNo();
						ArrayList<CouponsInfoBean> coupons = couponsBean
								.getCoupons();
						// On page 1 the old coupons are cleared before the new ones are appended,
						// and load-more is switched on or off to match hasNext.
						if (pageNo == 1) {
							couponsList.clear();
							lv_coupons.setPullLoadEnable(haveNext);
						}

						if (coupons != null) {
							couponsList.addAll(coupons);
							adapter.notifyDataSetChanged();
						} else {
							// A null coupons list hides the list. Only
							// UpdateActivationCouponsDatas shows the list again; a later
							// successful load does not.
							bt_noCoupons.setVisibility(View.VISIBLE);
							lv_coupons.setVisibility(View.GONE);
						}

						stopUpdateDatas();

					}

					@SuppressLint("NewApi")
					@Override
					public void failure(Context mContext, int errorNo,
							String strMsg) {
						super.failure(mContext, errorNo, strMsg);
						// Clearing haveNext makes the next load-more show the no-more-data message
						// until a refresh succeeds.
						haveNext = false;
						stopUpdateDatas();
						// Only error number 0 gets the no-network picture and text; other errors
						// only stop the indicators.
						if(errorNo == 0){
							lv_coupons.setVisibility(View.GONE);
							bt_noCoupons.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.no_network, 0, 0);
							bt_noCoupons.setText(R.string.no_net);
							bt_noCoupons.setVisibility(View.VISIBLE);
						}
					}

				});
	}

	/**
	 * 停止ListView的刷新和加载更多
	 */
	private void stopUpdateDatas() {
		// Stops both indicators because the same request serves both refresh and load-more.
		lv_coupons.stopLoadMore();
		lv_coupons.stopRefresh();
	}

	/**
	 * 更新指定优惠券数据
	 * 
	 * @param couponsLists
	 *            激活的优惠券
	 */
	public void UpdateActivationCouponsDatas(
			ArrayList<CouponsInfoBean> couponsLists) {
		// Inserting at index 0 puts the activated coupons above those already loaded. The list is
		// also shown again in case an empty response had hidden it.
		couponsList.addAll(0, couponsLists);
		adapter.notifyDataSetChanged();
		lv_coupons.setVisibility(View.VISIBLE);
		bt_noCoupons.setVisibility(View.GONE);
	}

}
