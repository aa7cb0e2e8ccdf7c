package com.hk.Calnovan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器,子类在convert中填充ViewHolder
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> datas;
	private int layoutID;

	public CommonAdapter(Context mContext, int layoutID, List<T> datas) {
		this.mContext = mContext;
		this.layoutID = layoutID;
		this.datas = datas;
	}

	public abstract void convert(ViewHolder holder, T t);

	public void setDatas(List<T> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// 服务器返回的列表可能为null
		return datas == null ? 0 : datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutID, position);
		convert(holder, getItem(position));
		return holder.getContentView();
	}
}
