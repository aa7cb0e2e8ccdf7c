/*
 * Adapter over a list of Baidu map POIs. Each row shows a POI's name and address in an
 * item_place_list layout, and one chosen row is marked with a check image. The chosen index is
 * held in notifyTip; setNotifyTip changes it and redraws the list, and -1, the starting value,
 * marks no row.
 */
package com.hk.pribeRel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.example.homeking.client.R;

import java.util.List;

/**
 * 地图选点的地点列表，选中的一行显示选中图标
 */
public class PlaceListAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<PoiInfo> list;
	private int notifyTip = -1;

	public PlaceListAdapter(LayoutInflater inflater, List<PoiInfo> list) {
		this.inflater = inflater;
		// The list is kept by reference, so changes made to it later show up after
		// notifyDataSetChanged.
		this.list = list;
	}

	/**
	 * 记下选中的行（-1为不选）并刷新
	 */
	public void setNotifyTip(int position) {
		notifyTip = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent for its layout params but not attached, because the list
			// attaches rows itself.
			convertView = inflater.inflate(R.layout.item_place_list, parent, false);
		}
		PoiInfo info = list.get(position);
		((TextView) convertView.findViewById(R.id.place_name)).setText(info.name);
		((TextView) convertView.findViewById(R.id.place_address)).setText(info.address);
		ImageView select = (ImageView) convertView.findViewById(R.id.place_select);
		// Recycled rows keep their old image, so the else branch must clear it; without it, a
		// reused row could show a stale check.
		if (position == notifyTip) {
			select.setBackgroundResource(R.drawable.choice);
		} else {
			select.setBackgroundResource(0);
		}
		return convertView;
	}
}
