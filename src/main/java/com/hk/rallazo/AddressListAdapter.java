/*
 * Binds a list of saved service addresses to swipeable rows whose front layout shows contact,
 * address, a default tag and a selection marker, and whose right back layout holds a delete
 * button. The owning screen switches every row into delete mode with isDelAdress and sets or
 * clears every checkbox with isChooseAll. Each checkbox change stores the address id on its bean
 * and posts the aggregated selection from getDelID on the EventBus. The delete button removes a
 * single address through the server and posts the removed bean and the remaining list. vhList
 * records the holder for each visible row so setBackground can repaint rows without rebinding.
 */
package com.hk.rallazo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.homeking.client.R;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.CityMap;
import com.hk.Calnovan.Const;
import com.hk.Calnovan.DataCallBack;
import com.hk.Calnovan.MyFinalHttp;
import com.hk.Calnovan.StringUtils;
import com.hk.landerix.DelAdressBean;
import com.hk.landerix.EventBusServiceAdressBean;
import com.hk.landerix.UserLocationListBean;
import com.hk.pribeRel.HK_EditAddressActivity;
import com.hk.pribeRel.HK_ServiceAdress;
import com.dranenex.SlideBaseAdapter;
import com.dranenex.SlideListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.Arrays;

/**
 * 服务地址列表界面
 *
 */
public class AddressListAdapter extends SlideBaseAdapter {

	private List<UserLocationListBean> data;
	private HK_ServiceAdress context;
	private boolean isVisible;//是否显示选中图标
	/**
	 * Positions of the rows currently checked for deletion, added and removed by the checkbox
	 * listener.
	 */
	private List<Integer> delPosition=new ArrayList<Integer>();
	/**
	 * Id of the address drawn with the selected marker; compared with each bean's id in getView.
	 */
	private long locationId;
	/**
	 * One entry per bound holder, each tagged with its current position, so setBackground can
	 * reach the rows on screen.
	 */
	private List<ViewHolder> vhList;
	public AddressListAdapter(HK_ServiceAdress context,List<UserLocationListBean> data,long locationId,boolean isVisible) {
		super(context);
		this.data = data;
		this.context = context;
		this.isVisible=isVisible;
		this.locationId = locationId;
		vhList=new ArrayList<ViewHolder>();

	}

	public void setData(List<UserLocationListBean> data) {
		this.data = data;
	}

	@Override
	public int getFrontViewId(int position) {
        return R.layout.layout_item_servieaddress;
    }

	@Override
	public int getLeftBackViewId(int position) {
		return  0;
	}

	@Override
	public int getRightBackViewId(int position) {
		return R.layout.row_slidelist_address_right_back;
	}


	@Override
	public SlideListView.SlideMode getSlideModeInPosition(int position) {
        return SlideListView.SlideMode.RIGHT;
	}

	@Override
    public  View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = createConvertView(position);
			vh = new ViewHolder();
			vh.rel_view=(RelativeLayout) convertView.findViewById(R.id.rel_view);
			vh.tv_default = (TextView) convertView.findViewById(R.id.tv_default);
			vh.iv_select=(ImageView) convertView.findViewById(R.id.iv_select);
			vh.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
			vh.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			vh.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			vh.tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);
			vh.tv_del=(TextView) convertView.findViewById(R.id.tv_del);
			vh.cb_del=(CheckBox) convertView.findViewById(R.id.cb_del);
			vh.rel_text=(RelativeLayout) convertView.findViewById(R.id.rel_text);

			convertView.setTag(vh);
		}else {
			vh=(ViewHolder) convertView.getTag();
			// A recycled holder is taken out before being re-added with its new position, so the
			// same holder never sits in the list twice.
			vhList.remove(vh);
		}
		vh.position=position;
		vhList.add(vh);
		if(isVisible){
			vh.iv_select.setVisibility(View.VISIBLE);
		}
		final UserLocationListBean userLocationListBean=(UserLocationListBean) getItem(position);
		if(userLocationListBean.isDefaultLocation()){
			vh.tv_default.setVisibility(View.VISIBLE);
		}else{
			vh.tv_default.setVisibility(View.INVISIBLE);
		}
		// Only the row whose id equals the locationId given at construction gets the filled
		// marker; all other rows get the empty one.
		if(userLocationListBean.getId()==locationId){
			vh.iv_select.setImageResource(R.drawable.round2);
		}else{
			vh.iv_select.setImageResource(R.drawable.round1);
		}
		vh.tv_city.setText(userLocationListBean.getCity());
		vh.tv_remark.setText(userLocationListBean.getRemark());
		vh.tv_name.setText(userLocationListBean.getContactName()+" "+StringUtils.getPhoneNumber(userLocationListBean.getContactPhone()));
		vh.tv_phone.setText(StringUtils.getPhoneNumber(userLocationListBean.getContactPhone()));
		vh.tv_address.setText(userLocationListBean.getProvince()+userLocationListBean.getCity()+userLocationListBean.getDistrict() + userLocationListBean.getAddress());		
		// In delete mode the edit button gives way to a checkbox. Its starting state comes from
		// the choose-all flag, set after this row's listener, so a change marks this row's bean.
		if(userLocationListBean.isDel()){
			vh.tv_edit.setVisibility(View.GONE);
			vh.cb_del.setVisibility(View.VISIBLE);
			vh.cb_del.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked){
						userLocationListBean.setDelID(userLocationListBean.getId());
						delPosition.add(position);
					}else{
						delPosition.remove(Integer.valueOf(position));
						userLocationListBean.setDelID(0L);
					}
					// Posts the full selection rebuilt from every bean, not just this row, so
					// listeners always receive the current total.
					EventBus.getDefault().post(getDelID());
				}
			});
			vh.cb_del.setChecked(userLocationListBean.isAll());
		}else{
			vh.tv_edit.setVisibility(View.VISIBLE);
			vh.cb_del.setVisibility(View.GONE);
		}
		
		vh.tv_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,HK_EditAddressActivity.class);
				// Reads the bean at click time from data, so it reflects the list as it stands
				// when tapped.
				UserLocationListBean userLocation = data.get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("service_change_edit", userLocation);
				intent.putExtras(bundle);
				intent.putExtra("from", 1);//1:服务地址编辑
				intent.putExtra("position", position);
				// The city name has "市" stripped before the CityMap lookup, so the key is the bare
				// city name.
				intent.putExtra("cityCode", CityMap.map.get(userLocation.getCity().replace("市", "")));
				intent.putExtra("locationId", String.valueOf(userLocationListBean.getId()));
				// Request code 1 lets the hosting screen tell this edit result apart in
				// onActivityResult.
				context.startActivityForResult(intent, 1);
			}
		});

		vh.tv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteAddress(position);
			}
		});
        return convertView;
    }


	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Sets the delete-mode flag on every bean and rebinds, so each row swaps its edit button for a
	 * checkbox or back.
	 */
	public void isDelAdress(boolean isDel){
		for (UserLocationListBean locationList : data) {
			locationList.setDel(isDel);
		}
		notifyDataSetChanged();
	}
	/**
	 * Sets the choose-all flag on every bean; on rebind each checkbox in delete mode is set to it,
	 * which fires its listener and updates delID.
	 */
	public void isChooseAll(boolean isAll){
		for (UserLocationListBean locationList : data) {
			locationList.setAll(isAll);
		}
		notifyDataSetChanged();
	}
	/**
	 * Collects the id of each bean whose delID is nonzero, in list order, and wraps the ids as
	 * text (via the imported Arrays.toString) together with their count.
	 */
	public DelAdressBean getDelID(){
		ArrayList<Long> delList=new ArrayList<Long>();
		for (UserLocationListBean userLocation : data) {
			if(userLocation.getDelID()!=0){
				delList.add(userLocation.getId());
			}
		}
		return new DelAdressBean(Arrays.toString(delList.toArray()),delList.size());
	}
	
	/**
	 * 删除地址
	 */
	public void deleteAddress(final int position) {
		// The address id goes into the URL path after the current user id; the list is changed
		// only inside the success callback.
		long removeId = data.get(position).getId();
		String url = Const.URL + Const.URL_USER + ACacheConst.userId + "/locations/"+removeId;
		MyFinalHttp.getInstance().delAfinal(mContext, url, new DataCallBack() {
			
			@Override
			public void success(String dataString) {
				UserLocationListBean userLocationList =data.get(position);
				userLocationList.setPosition(position);
				// The removed bean is posted with -1 and its former position before it is taken
				// out of the list.
				EventBus.getDefault().post(new EventBusServiceAdressBean(-1, userLocationList));
				data.remove(position);
				notifyDataSetChanged();
				EventBus.getDefault().post(data);
			}
		});
	}
	public void delSelectedAdress(){
		// Walks from the end so a removal does not shift entries not yet visited: with flags at 1
		// and 2 of three items, i=2 and then i=1 go and index 0 stays.
		for(int i=data.size()-1;i>=0;i--){
			if(data.get(i).getDelID()!=0){
				data.remove(i);
			}
		}
		notifyDataSetChanged();
	}
	static class ViewHolder {
		RelativeLayout rel_view;
		RelativeLayout rel_text;
		TextView tv_default;
		ImageView iv_select;
		TextView tv_city;
		TextView tv_remark;
		TextView tv_name;
		TextView tv_phone;
		TextView tv_address;
		TextView tv_edit,tv_del;
		CheckBox cb_del;
		int position;
	}
	/**
	 * The given color is a resource id applied to the holder at that position; every other
	 * recorded holder is reset to white.
	 */
	public void setBackground(int position,int color){
		for (ViewHolder vh : vhList) {
			if(vh.position==position){
				vh.rel_view.setBackgroundResource(color);
			}else{
				vh.rel_view.setBackgroundResource(R.color.white);
			}
		}
	}
}
