/*
 * Fills each district row's area text view with the district name, using the shared list adapter
 * that supplies the holder.
 */
package com.hk.rallazo;

import android.content.Context;

import com.example.homeking.client.R;
import com.hk.Calnovan.CommonAdapter;
import com.hk.Calnovan.ViewHolder;
import com.hk.landerix.DistrictsBean;

import java.util.List;

public class ChooseAdressAdapter extends CommonAdapter<DistrictsBean> {
	
	
	public ChooseAdressAdapter(Context mContext, int layoutID,List<DistrictsBean> datas) {
		super(mContext, layoutID, datas);
		
	}

	@Override
	public void convert(ViewHolder holder, DistrictsBean districtsBean) {
		holder.setText(R.id.tv_area, districtsBean.getDistrictName());
	}

}
