/*
 * Binds start-home rows by clearing seven text views to null; the bean passed in is not read, so
 * every row shows empty fields. setTextViewName builds a styled count: a line break and an indent,
 * then the name in the tv_three colour at 24 dp, then 次.
 */
package com.hk.rallazo;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.example.homeking.client.R;
import com.hk.Jalmerel.BaseActivity;
import com.hk.Calnovan.CommonAdapter;
import com.hk.Calnovan.ViewHolder;
import com.hk.landerix.StartHomeBean;

import java.util.List;

public class StartHomeAdapter extends CommonAdapter<StartHomeBean> {

	public StartHomeAdapter(BaseActivity mContext, int layoutID, List<StartHomeBean> datas) {
		super(mContext, layoutID, datas);
	}

	@Override
	public void convert(ViewHolder holder, StartHomeBean starthomeBean) {
		((TextView) holder.getView(R.id.civ_startHome)).setText(null);
		((TextView) holder.getView(R.id.tv_srartHomeaddresses)).setText(null);
		((TextView) holder.getView(R.id.tv_startHomeAdress)).setText(null);

		((TextView) holder.getView(R.id.tv_startHomeTime)).setText(null);
		((TextView) holder.getView(R.id.tv_startHomeAll)).setText(null);
		((TextView) holder.getView(R.id.tv_sratrHomeRemaining)).setText(null);
		((TextView) holder.getView(R.id.tv_startHomeReplacement)).setText(null);
	}
	
	/**
	 * 	设置文字
	 * @param tv
	 * @param name
	 */
	private void setTextViewName(TextView tv, String name) {
        // Both spans cover the whole string, from 0 to its length, and are exclusive at both ends,
        // so text added next to it does not take on the colour or size.
        SpannableString ss = new SpannableString(name);	//设置文字颜色
		ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.tv_three)), 0, ss.length(),
		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		//设置文字大小
		ss.setSpan(new AbsoluteSizeSpan(24, true), 0, ss.length(),
		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// Appends rather than replaces, so existing text stays above; a name of "3", for example,
		// adds a new line of three spaces, a styled 3, then 次.
		tv.append("\n   ");
	    tv.append(ss);
	    tv.append("次");
	}
}
