/*
 * Binds each transaction record to a row showing its detail, its pay amount as money spent in 元,
 * and its creation time.
 */
package com.hk.rallazo;

import android.app.Activity;

import com.example.homeking.client.R;
import com.hk.Calnovan.CommonAdapter;
import com.hk.Calnovan.StringUtils;
import com.hk.Calnovan.ViewHolder;
import com.hk.landerix.TransactionRecordsBean;

import java.util.List;

public class TransactionRecordsAdapter extends CommonAdapter<TransactionRecordsBean> {
	
	public TransactionRecordsAdapter(Activity mContext, int layoutID, List<TransactionRecordsBean> datas) {
		super(mContext, layoutID, datas);
	}

	@Override
	public void convert(final ViewHolder holder, final TransactionRecordsBean t) {
		holder.setText(R.id.tv_TradingContent, t.getDetail());
		// The amount is always shown with a leading minus sign, as money paid out, followed by 元.
		holder.setText(R.id.tv_TradingMoney, "-"+t.getPayAmount()+"元");
		holder.setText(R.id.tv_TradingTime, StringUtils.toStrTime(t.getCreateTime()));
	}
	
}
