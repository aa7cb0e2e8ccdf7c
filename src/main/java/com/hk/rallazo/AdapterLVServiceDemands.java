/*
 * Shows each ServiceDemandBean as a label plus a RadioGroup built from its values, and records the
 * chosen button per row in a map from row position to value index. The map may come from the
 * caller, so earlier choices are shown again whenever rows are rebuilt, and getCheck returns that
 * same map for reading the selections.
 */
package com.hk.rallazo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.example.homeking.client.R;
import com.hk.landerix.ServiceDemandBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterLVServiceDemands extends BaseAdapter {
	List<ServiceDemandBean> data;
	Context context;
	/**
	 * Key is the row position; value is the index of the checked value, which is also that
	 * RadioButton's ID.
	 */
	private Map<Integer,Integer> check;

	public AdapterLVServiceDemands(Context context, List<ServiceDemandBean> data,Map<Integer,Integer> check) {
		this.data = data;
		this.context = context;
		this.check=check;
		// A null map starts empty, so no row is preselected.
		if(this.check==null){this.check=new HashMap<Integer,Integer>();}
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

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder vh;
		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.layout_service_items, null);
			vh = new ViewHolder();
			vh.name = (TextView) view.findViewById(R.id.tv_choosearea);
			vh.group = (RadioGroup) view.findViewById(R.id.radiogroup_server);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		//赋值
		 ServiceDemandBean m = data.get(position);
		 vh.name.setText(m.getKey());
		 // 复用的条目先清空旧的RadioButton. The listener of the row that the view showed before goes
		 // first, or adding this row's checked button would store it under that row's position.
		 vh.group.setOnCheckedChangeListener(null);
		 vh.group.removeAllViews();
			// Read before any button is added, so the restored choice comes from the map and not
			// from the group's earlier state.
			Integer checkedIndex = check.get(position);
			 for (int i = 0; i < m.getValues().size(); i++) {
				 RadioButton rb=(RadioButton) LayoutInflater.from(context).inflate(R.layout.layout_radiobutton,null);
				 rb.setText(m.getValues().get(i));
				 // The value index is used as the ID, so checkedId in the listener is the index
				 // directly; IDs only need to be unique inside one group.
				 rb.setId(i);
				 //选中哪个RadioButton，就选中
				 if(checkedIndex!=null&&i==checkedIndex){
					 rb.setChecked(true);
				 }else{
					 rb.setChecked(false);
				 }
				 vh.group.addView(rb,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			 }
			 /**
			 * 监听变化，存入集合
			 */
			 vh.group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			 @Override
			 public void onCheckedChanged(RadioGroup group, int checkedId) {
				 // position is captured on each bind, so a recycled view records into the row it
				 // currently shows.
				 check.put(position, checkedId);
				 }
			 });
		return view;
	}

	/**
	 * 获取选中集合
	 * @return
	 */
	public Map<Integer,Integer> getCheck(){
		return check;
	}
	class ViewHolder{
		TextView name;
		RadioGroup group;
	}
	
}
