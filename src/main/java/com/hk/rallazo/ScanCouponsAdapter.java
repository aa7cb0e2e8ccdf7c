/*
 * Lists coupons in one of two modes set at construction. With needActive, rows show only the
 * coupon's name, dates, amount, detail and type, and numbering, city controls and prompt are
 * hidden. Otherwise each row is numbered and checks the coupon's cities against the current city
 * from the host activity. It also lists the services the coupon applies to, with original,
 * discount and paid prices, and gets a button that opens either city selection or the first
 * service's detail page. Service rows are built once per coupon id and cached through the holder
 * tag, so rebinding the same coupon does not rebuild them.
 */
package com.hk.rallazo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.homeking.client.R;
import com.hk.Jalmerel.BaseActivity;
import com.hk.ValvoVel.HK_SelectCityActivity;
import com.hk.ZalnoTor.HK_ProduceDetailWeb;
import com.hk.Calnovan.CommonAdapter;
import com.hk.Calnovan.Const;
import com.hk.Calnovan.StringUtils;
import com.hk.Calnovan.ViewHolder;
import com.hk.landerix.CouponsResultsInfo;
import com.hk.landerix.CouponsServicesInfos;

import java.util.ArrayList;
import java.util.List;

public class ScanCouponsAdapter extends CommonAdapter<CouponsResultsInfo> {
	/**
	 * Fixed at construction; true hides the numbering, city and service parts of every row.
	 */
	private boolean needActive;
	private boolean isContains;
	private BaseActivity baseActivity;
	private double amount;
	private double payPrice;
	private double conponsPrice;
	public ScanCouponsAdapter(Activity mContext, int layoutID, List<CouponsResultsInfo> datas,boolean needActive) {
		super(mContext, layoutID, datas);
		// The context must be a BaseActivity, which supplies the current city name and its pinyin
		// for the city check.
		baseActivity = (BaseActivity) mContext;
		this.needActive = needActive;
	}

	@Override
	public void convert(final ViewHolder holder, final CouponsResultsInfo t) {
		// The tag is read before any change, so it reflects what this holder showed last.
		final String tag = holder.getTag();
		 // amount, payPrice, conponsPrice and isContains are fields rather than locals. All rows
		 // share them and every bind overwrites them, so the use button works out its own.
		 amount = t.getAmount();
		 int discountType = t.getDiscountType();
		 final String currentCity = baseActivity.getCity();
		 String cityPinYin = baseActivity.getCityPinYin();
		 final ArrayList<String> citysNmaeList = t.getCitys();
		 holder.setText(R.id.tv_couponsLable, t.getName());//优惠券名称
		 holder.setText(R.id.tv_couponsUserStartDate,"使用日期 : "+StringUtils.toStrTime(t.getUseStartDate())+"-"+StringUtils.toStrTime(t.getUseEndDate()));//有效期时间
		 holder.setText(R.id.tv_couponsPrice,"¥"+amount);//价格
		 holder.setText(R.id.tv_couponsDetail,t.getDetail());//摘要
		 // Only 0 and 1 set the type label; any other value leaves whatever text the view already
		 // held.
		 switch (discountType) {
		case 0://减额
			holder.setText(R.id.tv_couponsDiscountType, "减额");//类型
			break;
		case 1://直购
			holder.setText(R.id.tv_couponsDiscountType, "直购");//类型
			break;
		}
		final Button  bt_chooseCityButton = (Button) holder.getView(R.id.bt_chooseCity);
		TextView tv_currentCity = (TextView) holder.getView(R.id.tv_currentCity);
		TextView tv_couponsNum = (TextView) holder.getView(R.id.tv_couponsNum);
		View layout_couponsprompt = holder.getView(R.id.layout_couponsprompt);
		if(needActive){
			// The first row's number collapses, while later rows keep their space through
			// INVISIBLE.
			if (holder.getPosition()==0) {
				tv_couponsNum.setVisibility(View.GONE);
			}else {
				tv_couponsNum.setVisibility(View.INVISIBLE);
			}
			
			//隐藏选择城市按钮
			bt_chooseCityButton.setVisibility(View.GONE);
			layout_couponsprompt.setVisibility(View.GONE);
			tv_currentCity.setVisibility(View.GONE);
		}else{
			//显示序号
			if (datas.size()==1) {
				tv_couponsNum.setVisibility(View.GONE);
			}else {
				tv_couponsNum.setText("代金劵"+(holder.getPosition()+1));
			}
			//显示城市
			if(citysNmaeList!=null){
				// Cities are matched by pinyin while the message shows the plain name; a null city
				// list skips the whole city display.
				isContains= citysNmaeList.contains(cityPinYin);
				if(!isContains){
					TextView tv_currenCityNotUse = (TextView) holder.getView(R.id.tv_currenCityNotUse);
					tv_currenCityNotUse.setVisibility(View.VISIBLE);
					tv_currenCityNotUse.setText("此券【"+currentCity+"】不可用，请重新选择城市");
				}else{
					holder.getView(R.id.tv_currenCityNotUse).setVisibility(View.GONE);
					bt_chooseCityButton.setText("选择"+currentCity+",立即使用");
				}
				tv_currentCity.setVisibility(View.VISIBLE);
				tv_currentCity.setText("当前城市： 【"+currentCity+"】");
			}
			bt_chooseCityButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The coupon's own first service, its price with this coupon, and its city check.
					CouponsServicesInfos couponsServicesInfos = t.getServicesInfos().get(0);
					// A direct-purchase coupon (type 1) pays its own amount; any other type pays
					// list price minus amount, so list 100 with amount 30 gives 70.
					double payPrice = discountType == 1 ? t.getAmount() : couponsServicesInfos.getListPrice() - t.getAmount();
					// Recomputed from captured locals, so the click uses this coupon's city check
					// rather than the shared field left by the last bind.
					boolean isContains = citysNmaeList != null && citysNmaeList.contains(cityPinYin);
					long id = couponsServicesInfos.getId();
					// Outside the coupon's cities the user picks a city first; inside them, the
					// first service's detail page opens at Const.URL plus the product path and the
					// service id.
					if(!isContains){
						intent.setClass(mContext, HK_SelectCityActivity.class);
						intent.putExtra("couponId", t.getCouponId());
						intent.putExtra("productName", t.getName());
						intent.putExtra("productImage", couponsServicesInfos.getIcon());
					}else{
						intent.putExtra("city", currentCity);
						intent.setClass(mContext, HK_ProduceDetailWeb.class);
						String url = Const.URL+Const.URL_PRODUCTInfo+id;
						intent.putExtra("url", url);
						intent.putExtra("productImage",couponsServicesInfos.getViewPic());
						intent.putExtra("productName",couponsServicesInfos.getName());
					}
					// The extras from here on are sent to both targets.
					intent.putExtra("modelId", couponsServicesInfos.getModelId());
					intent.putExtra("producePrice", payPrice);
					intent.putExtra("brand", couponsServicesInfos.getBrandId());
					intent.putExtra("servicesId",id);
					intent.putExtra("produceSummary", couponsServicesInfos.getSummary());
					mContext.startActivity(intent);
				}
			});
			
			List<CouponsServicesInfos> servicesInfoList = t.getServicesInfos();
			if(servicesInfoList!=null){
				//展示服务
				holder.setText(R.id.tv_useCoupons, "以下服务可以使用此卷");
				LinearLayout layout_addServicesInfo = (LinearLayout) holder.getView(R.id.layout_addServicesInfo);
				
				// The tag holds the id of the coupon whose service rows the holder shows. A new or
				// recycled holder of another coupon drops those rows and is given this coupon's.
				if(!TextUtils.equals(tag, ""+t.getId())){
					holder.setTag(""+t.getId());
					layout_addServicesInfo.removeAllViews();
					for (CouponsServicesInfos couponsServicesInfos : servicesInfoList) {
						double listPrice = couponsServicesInfos.getListPrice();
						// Each service row is inflated without a parent and then added to the
						// container.
						RelativeLayout layout_item_youhuiquan_type = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_item_youhuiquan_type, null);
						ImageView iv_serviceInfoImage = (ImageView) layout_item_youhuiquan_type.findViewById(R.id.iv_serviceInfoImage);
						((TextView)layout_item_youhuiquan_type.findViewById(R.id.tv_serviceInfoLable)).setText(couponsServicesInfos.getName());//服务名称
						((TextView)layout_item_youhuiquan_type.findViewById(R.id.tv_serviceInfoPrice)).setText("原价：￥"+listPrice+"此券");//原价
						// With list price 100 and amount 30, type 0 shows a discount of 30 and a
						// payment of 70; type 1 shows a discount of 70 and a payment of 30.
						switch (discountType) {
						case 0://减额
							conponsPrice = amount;
							payPrice = listPrice-amount;
							break;
						case 1://直购
							conponsPrice = listPrice-amount;
							payPrice = amount;
							break;
						}
						((TextView)layout_item_youhuiquan_type.findViewById(R.id.tv_couponsYouhui)).setText("优惠￥"+conponsPrice);//优惠价格
						((TextView)layout_item_youhuiquan_type.findViewById(R.id.tv_serviceInfoPay)).setText("￥"+payPrice);//实付价格
						Glide.with(mContext).load(couponsServicesInfos.getIcon()).placeholder(R.drawable.product_loading).centerCrop().crossFade().into(iv_serviceInfoImage);
						layout_addServicesInfo.addView(layout_item_youhuiquan_type);//添加到布局
					}
				}
			}else{
				// Without a services list the prompt block is hidden, and the holder tag is left
				// unchanged.
				layout_couponsprompt.setVisibility(View.GONE);
			}
		}
	}
	
}
