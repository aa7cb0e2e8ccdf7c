/*
 * Activity that lists the user's service addresses in a sliding list and keeps that list in step
 * with edits. It works in two modes, chosen by whether a servicesId extra is present. With a
 * servicesId, the list comes from the intent, and tapping a row returns that address as result 1.
 * Without one, the list is fetched from the server when netWorkState reports a network. EventBus
 * events add or replace entries and update the delete count. Every change to userLocationList ends
 * in updateAdapterData so the adapter shows the same list.
 */
package com.hk.pribeRel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.homeking.client.R;
import com.google.gson.reflect.TypeToken;
import com.hk.Jalmerel.BaseActivity;
import com.hk.Jalmerel.MyApplication;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.Const;
import com.hk.Calnovan.DataCallBack;
import com.hk.rallazo.AddressListAdapter;
import com.hk.landerix.DelAdressBean;
import com.hk.landerix.EventBusServiceAdressBean;
import com.hk.landerix.UserLocationListBean;
import com.dranenex.SlideItemListener;
import com.dranenex.SlideListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务地址
 */
public class HK_ServiceAdress extends BaseActivity
{
	/**
	 * This instance. It is assigned first in onCreate and used as the Context for adapter, intents,
	 * HTTP calls and EventBus registration.
	 */
	public HK_ServiceAdress mContext;

	/**
	 * Built in iniUI over userLocationList, so onCreate must run iniUI before any event or click
	 * reaches it.
	 */
	private AddressListAdapter adapter;
	
	@ViewInject(id = R.id.tvLable)
	TextView tvLable;
	@ViewInject(id = R.id.slidelistview)
	SlideListView slideListView;// 地址列表
	@ViewInject(id = R.id.rel_add_address, click = "rel_add_address")
	RelativeLayout rel_add_address;// 添加地址
	@ViewInject(click = "btn_del", id = R.id.btn_del)
	Button btn_del;// 删除
	@ViewInject(click = "btn_chooseAll", id = R.id.btn_chooseAll)
	Button btn_chooseAll;// 全选
	@ViewInject(click = "btn_chooseDel", id = R.id.btn_chooseDel)
	Button btn_chooseDel;// 删除选中
	@ViewInject(click = "iv_back", id = R.id.iv_back)
	ImageView iv_back;

	/**
	 * Defaults to 0 when the extra is missing, and is only handed to the adapter.
	 */
	public long locationId;// 上一界面传递过来的locationId
	@ViewInject(id = R.id.layout_del)
	RelativeLayout layout_del;
	/**
	 * One list instance shared by the adapter, the row click listener and every event handler, and
	 * a row position indexes it directly.
	 */
	private ArrayList<UserLocationListBean> userLocationList = new ArrayList<UserLocationListBean>();
	@ViewInject(id = R.id.bt_addAdress, click = "bt_addAdress")
	Button bt_addAdress;
	/**
	 * Non-empty only when the screen was opened with a servicesId. It decides whether row taps
	 * return a result, where netWorkState takes the list from, and the adapter's visibility flag.
	 */
	private String servicesId;

	public void iv_back(View view)
	{
		finish();
	}

	public void btn_del(View v)
	{
		int layoutDel_visibility;
		int adress_visibility;
		// The button's own text holds the mode. For example, text "删除" switches to "完成", shows the
		// bottom delete bar and hides the add-address row. Tapping again reverses all three.
		if (btn_del.getText().toString().equals("删除"))
		{
			btn_del.setText("完成");
			layoutDel_visibility = View.VISIBLE;
			adress_visibility = View.INVISIBLE;
			adapter.isDelAdress(true);
		} else
		{
			btn_del.setText("删除");
			adapter.isDelAdress(false);
			layoutDel_visibility = View.INVISIBLE;
			adress_visibility = View.VISIBLE;
		}
		layout_del.setVisibility(layoutDel_visibility);
		rel_add_address.setVisibility(adress_visibility);
	}

	public void btn_chooseAll(View v)
	{
		// 全选
		adapter.isChooseAll(true);
		// The count shown is the full list size, not a count reported back by the adapter.
		btn_chooseDel.setText("删除(" + userLocationList.size() + ")");
	}

	public void btn_chooseDel(View v)
	{
		// 删除选中地址
		delAdress(adapter.getDelID().getIds());
	}

	// 添加地址
	public void rel_add_address(View view)
	{
		// Passes servicesId and the incoming cityCode on, with from = 2 marking this screen as the
		// caller.
		Intent intent = new Intent(mContext, HK_EditAddressActivity.class);
		intent.putExtra("servicesId", servicesId);
		intent.putExtra("cityCode", getIntent().getStringExtra("cityCode"));
		intent.putExtra("from", 2);
		// New addresses arrive through the EventBus handler for UserLocationListBean; the edit
		// screen's result 2 (saved or deleted) also reloads the list in onActivityResult.
		startActivityForResult(intent, 1);
	}

	public void bt_addAdress(View view)
	{
		rel_add_address(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Set before anything else so every later call in this method has a non-null context.
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hk_serviceaddress);
		// 注册至EventBus
		registerEventBus(mContext);
		iniUI();
	}

	@Override
	public void iniUI()
	{
		tvLable.setText("服务地址");
		// 获取编辑服务单id
		servicesId = getIntent().getStringExtra("servicesId");
		// 获取选中地址id
		locationId = getIntent().getLongExtra("locationId", 0);
		// True only when servicesId is non-empty, mirroring the mode used for row clicks.
		boolean isVisible = false;
		if (!TextUtils.isEmpty(servicesId))
		{
			isVisible = true;
		}
		adapter = new AddressListAdapter(mContext, userLocationList, locationId, isVisible);
		slideListView.setAdapter(adapter);
		slideListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				// In management mode, taps do nothing. In selection mode the tapped bean and its
				// index return with result code 1, and the screen closes.
				if (!TextUtils.isEmpty(servicesId))
				{
					UserLocationListBean userLocationListBean = userLocationList.get(position);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("serviceAdressSave", userLocationListBean);
					intent.putExtras(bundle);
					intent.putExtra("position", position);
					HK_ServiceAdress.this.setResult(1, intent);
					finish();
				}
			}
		});

		slideListView.setSlideItemListener(new SlideItemListener()
		{

			@Override
			public void onOpend(int position, boolean left)
			{
				// An opened row gets the selection background, and closing restores white.
				adapter.setBackground(position, R.color.address_select_bg);
			}

			@Override
			public void onClosed(int position, boolean left)
			{
				adapter.setBackground(position, R.color.white);
			}
		});

		slideListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// Lets the list take focus before its children whenever a row becomes selected.
				arg0.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});
	}

	@Override
	public void netWorkState(int type)
	{
		// Type -1 shows the no-network state and hides the list, and any other type reloads from
		// the server with a dialog. In selection mode the network state is ignored, and the
		// intent's list is appended.
		if (TextUtils.isEmpty(servicesId))
		{
			if (type == -1)
			{
				setNoNetWorkStatus(bt_addAdress);
				slideListView.setVisibility(View.GONE);
			} else
			{
				getServiceAdressDatas(true);
			}
		} else
		{
			// 从编辑服务单界面过来
			ArrayList<UserLocationListBean> mUserLocationListBeans = (ArrayList<UserLocationListBean>) getIntent().getSerializableExtra(
					"userLocationList");

			userLocationList.addAll(mUserLocationListBeans);
			updateAdapterData();
		}
	}

	/** 获取服务地址列表 **/
	private void getServiceAdressDatas(boolean isShowDialog)
	{

		// For example Const.URL + Const.URL_USER + userId + "/locations".
		String url = new StringBuilder(Const.URL).append(Const.URL_USER).append(ACacheConst.userId).append("/locations").toString();
		MyApplication.getFinalHttp().HttpGet(isShowDialog, mContext,url, new DataCallBack()
		{

			@Override
			public void success(String dataString)
			{
				System.out.println("服务地址列表============="+dataString);
				try
				{
					// An empty body is treated as "no addresses", so the add button replaces the
					// list.
					if (TextUtils.isEmpty(dataString))
					{
						bt_addAdress.setVisibility(View.VISIBLE);
						slideListView.setVisibility(View.GONE);
					} else
					{
						// Only the "locationList" field is parsed. Clearing and refilling keeps
						// the same list instance the adapter holds. A JSONException leaves the
						// list unchanged.
						String str_locationList = new JSONObject(dataString).optString("locationList");
						ArrayList<UserLocationListBean> list_userLocation = MyApplication.getGson().fromJson(str_locationList,
								new TypeToken<List<UserLocationListBean>>()
								{
								}.getType());
						userLocationList.clear();
						userLocationList.addAll(list_userLocation);
						updateAdapterData();
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code 2 reloads the list, whatever the request code.
		if (resultCode == 2)
			getServiceAdressDatas(true);
	}

	public void onEventMainThread(List<UserLocationListBean> serviceAdressList)
	{
		// Only a null or empty list has an effect, swapping the list for the add button, and a
		// non-empty list is ignored.
		if (serviceAdressList == null || serviceAdressList.size() == 0)
		{
			slideListView.setVisibility(View.GONE);
			bt_addAdress.setVisibility(View.VISIBLE);
		}
	}

	public void onEventMainThread(UserLocationListBean mUserLocationListBean)
	{
		// 新添加的地址
		updateAdressState(mUserLocationListBean.isDefaultLocation());
		userLocationList.add(mUserLocationListBean);
		// The first address after the empty state swaps the add button back for the list.
		if (bt_addAdress.getVisibility() == View.VISIBLE)
		{
			bt_addAdress.setVisibility(View.GONE);
			slideListView.setVisibility(View.VISIBLE);
		}
		updateAdapterData();
	}

	public void onEventMainThread(EventBusServiceAdressBean mServiceAdressBean)
	{
		// 用编辑后的地址替换原位置的地址
		UserLocationListBean mUserLocation = mServiceAdressBean.getmUserLocationListBean();
		// The index travels inside the bean and must be a valid index into userLocationList.
		// Remove-then-insert replaces the entry in place.
		int position = mUserLocation.getPosition();
		boolean defaultLocation = mUserLocation.isDefaultLocation();
		updateAdressState(defaultLocation);
		userLocationList.remove(position);
		userLocationList.add(position, mUserLocation);
		updateAdapterData();
	}

	/** 监听选择要删除的服务地址 **/
	public void onEventMainThread(DelAdressBean delAdress)
	{
		// For example, 3 selected shows "删除(3)", and 0 shows the plain label.
		int del_size = delAdress.getDel_size();
		if (del_size != 0)
		{
			btn_chooseDel.setText("删除(" + del_size + ")");
		} else
		{
			btn_chooseDel.setText("删除");
		}
	}

	private void delAdress(String ids)
	{
		try
		{
			// The ids string is sent unchanged as the request body. On success the label resets
			// and the adapter drops the selected rows.
			HttpEntity entity = new StringEntity(ids);
			MyApplication.getFinalHttp().HttpPostJson(true,mContext, new StringBuilder(Const.URL).append("users/").append( ACacheConst.userId).append("/locations/delete").toString(),
					entity, new DataCallBack()
					{

						@Override
						public void success(String data)
						{
							showToast(mContext, "删除成功！");
							btn_chooseDel.setText("删除");
							adapter.delSelectedAdress();
						}
					});
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterEventBus(mContext);
	}

	private void updateAdressState(boolean defaultLocation)
	{
		// 新的默认地址出现时，取消其余地址的默认状态
		if (defaultLocation)
		{
			for (UserLocationListBean bean : userLocationList)
			{
				bean.setDefaultLocation(false);
			}
		}

	}

	private void updateAdapterData()
	{
		// The same list instance is set again before notifying, so the adapter redraws from the
		// current contents.
		adapter.setData(userLocationList);
		adapter.notifyDataSetChanged();
	}

}
