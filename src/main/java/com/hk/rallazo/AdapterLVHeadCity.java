/*
 * Adapts a list of city names to rows holding one TextView each, highlighting the chosen city and
 * the located city with different backgrounds and text colours. setCurrentCity and setLocationCity
 * only store the names, so a row's highlight changes only when getView runs again for it.
 */
package com.hk.rallazo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.homeking.client.R;

import java.util.List;

public class AdapterLVHeadCity extends BaseAdapter {

	private Context context;
	private List<String> list;
	private String currentCity;
	private String locationCity;

	public AdapterLVHeadCity(Context context,List<String> list) {
		this.context=context;
		this.list=list;
	}


	public void setCurrentCity(String currentCity){
		this.currentCity=currentCity;
	}

	public void setLocationCity(String locationCity){
		this.locationCity=locationCity;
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

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the root's layout params from the layout file are
			// not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_gv_headitem, null);
			holder.tv=(TextView) convertView.findViewById(R.id.tvHotCityName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv.setText(list.get(position));
		//设置选中背景和热点城市背景，为自己选择的城市背景
		if(list.get(position).equals(currentCity)){//选择
			convertView.setBackgroundResource(R.drawable.shape_city_select);
			holder.tv.setTextColor(context.getResources().getColor(R.color.white));
		}else if(list.get(position).equals(locationCity)){//当前城市
			convertView.setBackgroundResource(R.drawable.shape_city_current_select);
			holder.tv.setTextColor(context.getResources().getColor(R.color.tv_bule));
		}else{//不选择
			// Every branch sets both background and colour, so a recycled row never keeps an
			// earlier row's highlight; resource 0 removes the background.
			convertView.setBackgroundResource(0);
			holder.tv.setTextColor(context.getResources().getColor(R.color.tv_three));
		}


		return convertView;
	}

	class ViewHolder {
		TextView tv;
	}

}
