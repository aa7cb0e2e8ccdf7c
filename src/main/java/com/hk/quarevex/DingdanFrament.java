/*
 * Shows the user's service orders for one status in a paged pull-to-refresh list, with one
 * instance for each tab of HK_DingdanListActivity. A refresh resets the page to 1, and loading
 * more asks for the next page only while the server reported another one. getDingdanDatas hands
 * each response to isHaveOrders, which takes the server's page and hasNext before setAdapterDatas
 * replaces or appends rows. A null order list shows a "no orders" prompt instead. Tapping an order
 * opens HK_OrderInfoWeb with that order and its detail URL. The fragment listens on EventBus from
 * onCreateView until onDestroy, and each DingdanBean posted removes the order with the same id
 * from the list.
 */
package com.hk.quarevex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.example.homeking.client.R;
import com.hk.Jalmerel.MyApplication;
import com.hk.ZalnoTor.HK_OrderInfoWeb;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.Const;
import com.hk.Calnovan.DataCallBack;
import com.hk.rallazo.DingDanApapter;
import com.hk.landerix.DingdanBean;
import com.hk.landerix.DingdanListBean;
import com.hk.melritra.view.XListView;
import com.hk.evdero.HK_DingdanListActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单管理的ListView显示订单信息
 * 
 */
@SuppressLint("ValidFragment")
public class DingdanFrament extends Fragment  implements View.OnClickListener{
	
	XListView lv_dingDan;
	private MyIXListViewListener mIXListViewListener;
	private ArrayList<DingdanBean> list_dingDan = new ArrayList<DingdanBean>();
	private DingDanApapter adapter;
	/**
	 * The page last requested or returned; 1 means the list is replaced rather than appended.
	 */
	private int page = 1;

	private boolean haveNext;

	private HK_DingdanListActivity mContext;
	private int stateType;
	Button bt_noOrder;

	public DingdanFrament() {
	}

	public DingdanFrament(HK_DingdanListActivity mContext, int stateType) {
		this.mContext = mContext;
		this.stateType = stateType;
		Bundle arguments = new Bundle();
		arguments.putInt("stateType", stateType);
		setArguments(arguments);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A fragment that the system re-creates (e.g. on rotation) comes through the empty
		// constructor: its screen and status are taken from the activity and the arguments.
		mContext = (HK_DingdanListActivity) getActivity();
		stateType = getArguments().getInt("stateType");
		View layout = inflater.inflate(R.layout.fragment_ding_dan, null);
		lv_dingDan = (XListView) layout.findViewById(R.id.lv_dingDan);
		bt_noOrder = (Button) layout.findViewById(R.id.bt_noOrder);
		// Registering lets onEventMainThread receive DingdanBean posts on the main thread;
		// onDestroy unregisters.
		EventBus.getDefault().register(this);
		iniUI();
		return layout;
	}

	public void iniUI() {
		lv_dingDan.setPullLoadEnable(haveNext);
		lv_dingDan.setPullRefreshEnable(true);
		adapter = new DingDanApapter(mContext, R.layout.layout_dingdan_item, list_dingDan);
		lv_dingDan.setAdapter(adapter);
		mIXListViewListener = new MyIXListViewListener();
		lv_dingDan.setXListViewListener(mIXListViewListener);
		lv_dingDan.reflushData();

		lv_dingDan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The index is shifted by one, so the first order is at click position 1.
				DingdanBean dingdanBean = list_dingDan.get(position - 1);
				dingdanBean.setSummary(dingdanBean.getServiceName());
				String orderServicesId = dingdanBean.getOrderServicesId();
				// The order's service id is stored in the shared static
				// ACacheConst.orderServiceID, where other screens can read it.
				ACacheConst.orderServiceID = orderServicesId;

				Bundle bundle = new Bundle();
				bundle.putSerializable("orderInfo", dingdanBean);// 订单信息
				// Passes the whole order as a Serializable extra along with the URL of its detail
				// page, under request code 1.
				startActivityForResult(new Intent(mContext, HK_OrderInfoWeb.class)
				.putExtras(bundle)
				.putExtra("dingDanInfoUrl",Const.URL + "users/" + ACacheConst.userId + "/orders/services/page/"+ orderServicesId),1);
			}
		});
		// Adds vertical padding of the y20 dimension above and below the list's footer text.
		lv_dingDan.getFootViewText().setPadding(0, getResources().getDimensionPixelSize(R.dimen.y20), 0, getResources().getDimensionPixelSize(R.dimen.y20));
	}

	class MyIXListViewListener implements XListView.IXListViewListener {

		@Override
		public void onLoadMore() {
			if (haveNext) {// 加载更多订单
				// For example, after page 2 reports hasNext, the next load requests page 3.
				page++;
				getDingdanDatas();
			} else {
				lv_dingDan.noMoreData("无更多数据");
			}
		}

		@Override
		public void onRefresh() {
			page = 1;
			getDingdanDatas();
		}

	}

	/**
	 * 查询用户的订单列表-URL:/users/{userId}/orders/services
	 */
	private void getDingdanDatas() {
		MyApplication.getFinalHttp().HttpGet(false,mContext,
		Const.URL + "users/" + ACacheConst.userId
		+ "/orders/services?pageNo=" + page
		+ "&orderStatus=" + stateType, new DataCallBack() {
					@Override
					public void success(String data) {
						DingdanListBean dingdanListBean = MyApplication
								.getGson().fromJson(data,
										DingdanListBean.class);
						isHaveOrders(dingdanListBean);
						stopUpdateDatas();
					}

					@SuppressLint("NewApi")
					@Override
					public void failure(Context mContext, int errorNo,
							String strMsg) {
						super.failure(mContext, errorNo, strMsg);
						haveNext = false;
						stopUpdateDatas();
						// Only error number 0 hides the list and shows the no-network picture and
						// text.
						if(errorNo == 0){
							lv_dingDan.setVisibility(View.GONE);
							bt_noOrder.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.no_network, 0, 0);
							bt_noOrder.setText(mContext.getResources().getString(R.string.no_net));
							bt_noOrder.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	/**
	 * 判断返回的订单中是否存在订单
	 */
	private void isHaveOrders(DingdanListBean dingdanListBean) {
		// The page must be set before setAdapterDatas, because that method uses it to choose
		// between clearing and appending.
		page = dingdanListBean.getPageNo();
		haveNext = dingdanListBean.isHasNext();
		lv_dingDan.setPullLoadEnable(haveNext);
		List<DingdanBean> datasList = dingdanListBean.getUserOrderList();
		setAdapterDatas(datasList);
	}

	/**
	 * 没有订单时显示的内容
	 */
	private void noOrder() {
		lv_dingDan.setVisibility(View.GONE);

		String alertTv = "快去下单！";
		SpannableString spannableString = new SpannableString(alertTv);
		// Both spans cover the whole "快去下单！" text, so it is shown blue and underlined after the
		// plain prefix "当前没有订单，".
		spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.tv_bule)), 0, spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		bt_noOrder.setText("当前没有订单，");
		bt_noOrder.append(spannableString);
		bt_noOrder.setVisibility(View.VISIBLE);
	}

	// 订单状态改变
	public void onEventMainThread(DingdanBean dingdanBean) {
		if (dingdanBean != null) {
			for (DingdanBean d : list_dingDan) {
				// The first order with a matching id is removed, and the loop breaks at once so it
				// never continues iterating over the list it has just changed.
				if (d.getOrderId() == dingdanBean.getOrderId()) {
					list_dingDan.remove(d);
					// When the last order is removed, the empty-state prompt replaces the list and
					// load-more is turned off.
					if (list_dingDan.size() == 0) {// 没有订单时显示的内容
						noOrder();
						lv_dingDan.setPullLoadEnable(false);
					}
					break;
				}
			}
		}
		// The adapter is refreshed even when the event is null or matches no order.
		adapter.setDatas(list_dingDan);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 将集合中的数据添加到适配器中，并刷新显示
	 * 
	 * @param OrderList
	 */
	private void setAdapterDatas(List<DingdanBean> OrderList) {
		if (OrderList == null) {
			noOrder();
		} else {
			if (!haveNext) {
				lv_dingDan.setPullLoadEnable(haveNext);
			}

			// On page 1 the old rows are cleared first, so a refresh replaces the list instead of
			// duplicating it.
			if (page == 1) {
				list_dingDan.clear();
			}
			list_dingDan.addAll(OrderList);

			adapter.setDatas(list_dingDan);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 停止ListView的刷新和加载更多
	 */
	private void stopUpdateDatas() {
		lv_dingDan.stopLoadMore();
		lv_dingDan.stopRefresh();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the fragment from EventBus so the bus no longer calls it after it is
		// destroyed.
		EventBus.getDefault().unregister(this);
	}
}
