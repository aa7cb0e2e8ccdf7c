/*
 * Fills each street row's area text view with the street name, reusing the same area text view id
 * as the district list.
 */
package com.hk.rallazo;

import android.content.Context;

import com.example.homeking.client.R;
import com.hk.Calnovan.CommonAdapter;
import com.hk.Calnovan.ViewHolder;
import com.hk.landerix.StreetsBean;

import java.util.List;

public class ChooseStreetsAdapter extends CommonAdapter<StreetsBean> {

	public ChooseStreetsAdapter(Context mContext, int layoutID,List<StreetsBean> datas) {
		super(mContext, layoutID, datas);
	}

	@Override
	public void convert(ViewHolder holder, StreetsBean t) {
		holder.setText(R.id.tv_area, t.getStreetName());
	}

}
