/*
 * Shows merchant discount offers in rows with logo, name, amount, detail, expiry date and a
 * discount-type tag. Each row has an expand button whose open state is stored on its bean, so
 * recycled rows redraw the right icon. Tapping it flips that state and tells the optional
 * EditTextLinster to open an input for the row or to close it.
 */
package com.hk.rallazo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.homeking.client.R;
import com.hk.Obletix.HK_CompanyCouponsActivity;
import com.hk.landerix.CompanyCoupunsBean;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 商家优惠活动适配器
 *
 */
public class CompanyCouponsAdapter extends BaseAdapter{
	
	private  HK_CompanyCouponsActivity context;
	private List<CompanyCoupunsBean> list;
	
	public CompanyCouponsAdapter(HK_CompanyCouponsActivity context,List<CompanyCoupunsBean> list) {
		this.context = context;
		this.list = list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_youhuihuodong, null);
			holder = new ViewHolder();
			holder.btn_input = (ImageView) convertView.findViewById(R.id.btn_input);
			holder.rel_input = (RelativeLayout) convertView.findViewById(R.id.rel_input);
			holder.tv_to_date = (TextView) convertView.findViewById(R.id.tv_to_date);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_to_what = (TextView) convertView.findViewById(R.id.tv_to_what);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.tv_which = (TextView) convertView.findViewById(R.id.tv_which);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A final copy lets the click listener set this row's button icon.
		final ViewHolder holder1 = holder;
		CompanyCoupunsBean bean = list.get(position);
		
		holder.name.setText(bean.getName());
		holder.tv_money.setText(bean.getAmount()+"");
		holder.tv_to_what.setText(bean.getDetail());
		
		// The end time is formatted as yyyy-MM-dd, then its first two dashes become 年 and 月,
		// giving yyyy年MM月dd to which 日 is appended.
		long date = bean.getUseEndDate();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");  
   		String dateString = formatter.format(date).replaceFirst("-", "年").replaceFirst("-", "月");  
	
		holder.tv_to_date.setText("有效期至"+dateString+"日");
		
		// Glide loads the logo with a center crop and a cross-fade into this row's image view.
		Glide.with(context).load(bean.getLogoUrl()).centerCrop().crossFade().into(holder.img);
		
		// Type 0 is labeled 减额 on blue and type 1 直购 on red.
		int discountType = bean.getDiscountType();
		if (discountType==0) {
			holder.tv_which.setText("减额");
			holder.tv_which.setBackgroundResource(R.color.bule);
		}else if (discountType==1) {
			holder.tv_which.setText("直购");
			holder.tv_which.setBackgroundResource(R.color.red);
		}
		
		// 事件回调
				holder.rel_input.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) { 
						
						// The state lives on the bean, not the view, so it survives row recycling;
						// open passes the row position and tapped view to the listener.
						if (!list.get(position).isOpen()) {
							// 打开文本框
							list.get(position).setOpen(true);
							holder1.btn_input.setImageResource(R.drawable.shouqi);
							if (mEditTextLinster != null) {
								mEditTextLinster.editTextOpen(position,v);
							}
						} else {
							// 关闭文本框
							list.get(position).setOpen(false);
							holder1.btn_input.setImageResource(R.drawable.zhankai);
							if (mEditTextLinster != null) {
								mEditTextLinster.editTextClose();
							}
						}
					}
				});

				// 判断是否打开
				if (list.get(position).isOpen()) {
					holder.btn_input.setImageResource(R.drawable.shouqi);
				} else {
					holder.btn_input.setImageResource(R.drawable.zhankai);
				}
				
				return convertView;
	}

	class ViewHolder {
		ImageView btn_input;
		RelativeLayout rel_input;
		TextView name;
		TextView tv_to_date;
		TextView tv_money;
		TextView tv_to_what;
		ImageView img;
		TextView tv_which;
	}
	
	/**
	 * Optional; when unset, taps still toggle the state and icon but notify no one.
	 */
	private EditTextLinster mEditTextLinster;

	public void setOnEditTextLinstener(EditTextLinster m) {
		mEditTextLinster = m;
	}

	// 回调接口
	public interface EditTextLinster {
		void editTextOpen(int position,View v);
		void editTextClose();

	}
}
