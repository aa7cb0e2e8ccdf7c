/*
 * Shows the one discount chosen on the payment screen as a single swipeable row, either a coupon
 * or a company activity offer. The from string picks both the front layout in getFrontViewId and
 * the branch in getView, so the two stay in step, and setFrom changes both for views made
 * afterwards. The coupon branch reads couponsBean and the other branch reads activityInfoBean, so
 * only the bean for the current mode is used. The delete text on the row calls delYouhuiquan on
 * the payment activity to drop the discount.
 */
package com.hk.rallazo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.homeking.client.R;
import com.hk.landerix.CompanyCoupunsBean;
import com.hk.landerix.CouponsInfoBean;
import com.hk.brasavik.HK_PaymentActivity;
import com.hk.melritra.view.View_YouHuiQuan;
import com.dranenex.SlideBaseAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PayYouhuiquanAdapter extends SlideBaseAdapter{
	/**
	 * The value "daijinquan" selects the coupon form; any other value selects the activity form.
	 */
	private String from;
	private HK_PaymentActivity activity;
	private CouponsInfoBean couponsBean;
	CompanyCoupunsBean activityInfoBean;
	public PayYouhuiquanAdapter(HK_PaymentActivity activity,String from,CouponsInfoBean couponsInfoBean,CompanyCoupunsBean activityInfoBean) {
		super(activity);
		this.from = from;
		this.activity = activity;
		this.couponsBean = couponsInfoBean;
		this.activityInfoBean = activityInfoBean;
	}

	public void setFrom(String from) {
		this.from = from;
	}
	
	
	@Override
	public int getCount() {
		// There is always exactly one row, the applied discount; position is not used to pick
		// data.
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//初始化数据
		View itemView = createConvertView(position);
		// The 放弃使用 label and its click handler are set in both modes, so both front layouts need
		// tv_del.
		TextView tv_del = (TextView)itemView.findViewById(R.id.tv_del);
		tv_del.setText("放弃使用");
		tv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.delYouhuiquan();
			}
		});
		// from must not be null, because equals is called on it here and in getFrontViewId.
		if(from.equals("daijinquan")){
			View_YouHuiQuan line = (View_YouHuiQuan)itemView.findViewById(R.id.line);
			View_YouHuiQuan view_youhuiquan = (View_YouHuiQuan)itemView.findViewById(R.id.view_youhuiquan);
			line.setBackground(R.drawable.youhuiquan_line);
			line.setTextViewVisible(View.GONE);
			TextView tv_jian = (TextView)itemView.findViewById(R.id.tv_jian);
			((TextView)itemView.findViewById(R.id.name)).setText(couponsBean.getName());
			((TextView)itemView.findViewById(R.id.content)).setText(couponsBean.getDetail());
			((TextView)itemView.findViewById(R.id.time)).setText("使用期限 "+simpleDateFormat.format(new Date(couponsBean.getUseStartDate()))+"-"+simpleDateFormat.format(new Date(couponsBean.getUseEndDate())));
			// Type 0 is an amount-off coupon shown in yellow with 减额; type 1 is a direct-purchase
			// coupon shown in green with a red 直购 tag. Other values leave the views as inflated.
			int discountType = couponsBean.getDiscountType();
			if(discountType ==0){
				view_youhuiquan.setBackground(R.color.youhuiquan_yellow);
				view_youhuiquan.setImgs(R.drawable.youhuiquan_yellow);
				view_youhuiquan.setTextViewVisible(View.VISIBLE);
				view_youhuiquan.setText("¥"+couponsBean.getAmount());
				tv_jian.setText("减额");
			}else if(discountType ==1){
				view_youhuiquan.setBackground(R.color.youhuiquan_green);
				view_youhuiquan.setImgs(R.drawable.youhuiquan_green);
				view_youhuiquan.setTextViewVisible(View.VISIBLE);
				view_youhuiquan.setText("¥"+couponsBean.getAmount());
				tv_jian.setBackgroundResource(R.color.red);
				tv_jian.setText("直购");
			}
		}else{
			// The activity layout's input area and divider are hidden for this read-only display.
			RelativeLayout rel_input = (RelativeLayout)itemView.findViewById(R.id.rel_input);
			rel_input.setVisibility(View.GONE);
			View view_line = itemView.findViewById(R.id.view_line);
			view_line.setVisibility(View.GONE);
			TextView tv_to_date = (TextView)itemView.findViewById(R.id.tv_to_date);
			TextView name = (TextView)itemView.findViewById(R.id.name);
			TextView tv_money = (TextView)itemView.findViewById(R.id.tv_money);
			TextView tv_to_what = (TextView)itemView.findViewById(R.id.tv_to_what);
			ImageView img = (ImageView)itemView.findViewById(R.id.img);//产品icon
			TextView tv_which = (TextView)itemView.findViewById(R.id.tv_which);//优惠类型
			name.setText(activityInfoBean.getName());
			tv_money.setText(activityInfoBean.getAmount()+"");
			tv_to_what.setText(activityInfoBean.getDetail());
			long date = activityInfoBean.getUseEndDate();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			// The two replaceFirst calls turn the first dash into 年 and the second into 月, so
			// yyyy-MM-dd becomes yyyy年MM月dd, and 日 is appended on the next line.
			String dateString = formatter.format(date).replaceFirst("-", "年").replaceFirst("-", "月");
			tv_to_date.setText("有效期至"+dateString+"日");
			// Glide loads the logo with center crop and a cross-fade; mContext comes from the base
			// adapter.
			Glide.with(mContext).load(activityInfoBean.getLogoUrl()).centerCrop().crossFade().into(img);
			
			int discountType = activityInfoBean.getDiscountType();
			// These are the same type codes as the coupon branch, shown here only as a coloured
			// tag: 0 is blue 减额 and 1 is red 直购.
			if(discountType == 0){
				tv_which.setText("减额");
				tv_which.setBackgroundResource(R.color.bule);
			}else if(discountType ==1){
				tv_which.setText("直购");
				tv_which.setBackgroundResource(R.color.red);
			}
		}
		return itemView;
	}
	/**
	 * Used only by the coupon branch, to format the start and end of the use period.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	public int getFrontViewId(int position) {
		// This front layout must contain the ids that the matching branch of getView looks up.
		return from.equals("daijinquan")?R.layout.layout_item_youhuiquan:R.layout.layout_item_youhuihuodong;
	}

	@Override
	public int getLeftBackViewId(int position) {
		return 0;
	}

	@Override
	public int getRightBackViewId(int position) {
		// The row's right back view reuses the address list's swipe layout.
		return R.layout.row_slidelist_address_right_back;
	}
	@Override
	public Object getItem(int position) {
		// Returns the position itself, since the adapter holds no list of items.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
