/*
 * Shows a coupon confirmation screen on the coupons layout that HK_GetCouponsActivity also uses.
 * onCreate inflates the layout and calls iniUI. iniUI hides the OK button, posts the received
 * CouponsResults on the default EventBus, and lists its coupon codes in lv_activation through
 * ScanCouponsAdapter. setDatas takes a different route: it inflates one card per
 * CouponsResultsInfo by hand and appends it to layout_addActivation. Each card checks the current
 * city against the coupon's cities and breaks down the price for each service.
 */
package com.hk.Obletix;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.homeking.client.R;
import com.hk.Jalmerel.BaseActivity;
import com.hk.ValvoVel.HK_SelectCityActivity;
import com.hk.Calnovan.StringUtils;
import com.hk.rallazo.ScanCouponsAdapter;
import com.hk.landerix.CouponsResults;
import com.hk.landerix.CouponsResultsInfo;
import com.hk.landerix.CouponsServicesInfos;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Confirmation screen for coupons passed in the "couponsResults" intent extra. Without the extra
 * (HK_GetCouponsActivity's OK gives none) the list stays empty.
 */
public class HK_GotCouponsActivity extends BaseActivity {
	@ViewInject(id = R.id.sl_gotCoupons)
	ScrollView sl_gotCoupons;
	@ViewInject(id = R.id.lv_activation)
	ListView lv_activation; //激活的代金券
	/**
	 * Container that setDatas fills, one inflated card per coupon, in list order.
	 */
	@ViewInject(id = R.id.layout_addActivation)
	LinearLayout layout_addActivation; //激活的代金券
	
	@ViewInject(id=R.id.tvLable)
	TextView tvLable;
	
	private HK_GotCouponsActivity mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the field is already set for anything the base class
		// runs during that call.
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hk__get_coupons);
		iniUI();
	}

	@Override
	public void iniUI() {
		tvLable.setText("优惠券确认");
		// The shared layout's button calls btn_ok, which only HK_GetCouponsActivity has.
		findViewById(R.id.c_btn_ok).setVisibility(View.GONE);
		// The extra is optional; when it is absent the screen keeps only the title and the hidden
		// button.
		CouponsResults couponsResults = (CouponsResults) getIntent().getSerializableExtra("couponsResults");
		if (couponsResults == null) {
			return;
		}
		// Posted before the adapter is built, so EventBus subscribers receive the same
		// CouponsResults object that this screen lists.
		EventBus.getDefault().post(couponsResults);
		ScanCouponsAdapter adapter = new ScanCouponsAdapter(mContext, R.layout.layout_getcoupons_item, couponsResults.getCouponCodes(), false);
		lv_activation.setAdapter(adapter);
		lv_activation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
	}

	@Override
	public void netWorkState(int netType) {
		
	}
	//设置服务器返回的数据
	private void setDatas(List<CouponsResultsInfo> couponsDatsList) {
	
		// One-based running index, used only for the "代金劵N" label once there is more than one
		// coupon.
		int couponsNum = 0;
		for (CouponsResultsInfo couponsResultsInfo : couponsDatsList) {
			couponsNum++;
			// Reset to 0 for each coupon; only discount types 0 and 1 overwrite them, so any other
			// type shows 0 for both figures.
			double conponsPrice = 0;
			double payPrice = 0;
			double amount = couponsResultsInfo.getAmount();
			final int discountType = couponsResultsInfo.getDiscountType();
			// The display name appears in the texts, while the value from getCityPinYin is what
			// gets matched against the coupon's city list.
			String currentCity = getCity();
			String cityPinYin = getCityPinYin();
			final ArrayList<String> citysNmaeList = couponsResultsInfo.getCitys();
			// A fresh card is inflated for each coupon, so each card's views and click handler
			// belong to that coupon alone.
			final View layout_getcoupons_item = LayoutInflater.from(mContext).inflate(R.layout.layout_getcoupons_item, null);		

			TextView tv_couponsLable =  (TextView) layout_getcoupons_item.findViewById(R.id.tv_couponsLable); //优惠券标签
			tv_couponsLable.setText(couponsResultsInfo.getName());
			
			TextView tv_couponsUserStartDate =  (TextView) layout_getcoupons_item.findViewById(R.id.tv_couponsUserStartDate);//使用时间
			tv_couponsUserStartDate.setText("使用日期 : "+StringUtils.toStrTime(couponsResultsInfo.getUseStartDate())+ "-"+StringUtils.toStrTime(couponsResultsInfo.getUseEndDate()));

			TextView tv_couponsPrice = (TextView) layout_getcoupons_item.findViewById(R.id.tv_couponsPrice); //优惠券的多少元代金券
			tv_couponsPrice.setText("¥"+amount);

			TextView tv_couponsDetail = (TextView) layout_getcoupons_item.findViewById(R.id.tv_couponsDetail); //优惠券描述
			tv_couponsDetail.setText(couponsResultsInfo.getDetail());

			TextView tv_couponsDiscountType = (TextView) layout_getcoupons_item.findViewById(R.id.tv_couponsDiscountType);//优惠券类型
			// Types other than 0 and 1 leave this label with whatever text the layout gives it.
			switch (discountType) {
			case 0:
				tv_couponsDiscountType.setText("减额");
				break;
			case 1:
				tv_couponsDiscountType.setText("直购");
				break;
			}

			final Button bt_chooseCity = (Button) layout_getcoupons_item.findViewById(R.id.bt_chooseCity); //选择城市按钮
			TextView tv_currentCity = (TextView) layout_getcoupons_item.findViewById(R.id.tv_currentCity); //当前城市
			TextView tv_couponsNum = (TextView) layout_getcoupons_item.findViewById(R.id.tv_couponsNum); //代金券
			View layout_couponsprompt = layout_getcoupons_item.findViewById(R.id.layout_couponsprompt);  //提示view
			// With a single coupon the number is hidden; with three the cards read 代金劵1, 代金劵2 and
			// 代金劵3.
			if (couponsDatsList.size()==1){
				tv_couponsNum.setVisibility(View.GONE);
			}else{
				tv_couponsNum.setText("代金劵"+couponsNum);
			}
			// An exact string match of the pinyin value against the coupon's city names; the
			// result is captured as final for the click handler below.
			final boolean isContains = citysNmaeList.contains(cityPinYin);
			// When the city does not match, the button keeps its layout text and the warning line
			// is shown instead.
			if (!isContains) { //当前城市不再优惠券可用城市里面
				TextView tv_currenCityNotUse = (TextView) layout_getcoupons_item.findViewById(R.id.tv_currenCityNotUse);
				tv_currenCityNotUse.setVisibility(View.VISIBLE);
				tv_currenCityNotUse.setText("此券【"+currentCity+"】不可用，请重新选择城市");
			} else {
				bt_chooseCity.setText("选择"+currentCity+",立即使用");
			}
			tv_currentCity.setText("当前城市： 【"+currentCity+"】");
			bt_chooseCity.setOnClickListener(new View.OnClickListener() {
								
				@Override
				public void onClick(View v) {
					// A matching city only shows a toast; otherwise HK_SelectCityActivity starts
					// and receives this coupon's city list under "citys".
					if (isContains) {
						showToast(mContext, "哈哈哈的");
					} else {
						Intent intent = new Intent();
						intent.setClass(mContext, HK_SelectCityActivity.class);
						intent.putStringArrayListExtra("citys", citysNmaeList);
						mContext.startActivity(intent);
					}
					
				}
			});
			
			// Without a service list the prompt view is hidden and no service rows are added.
			final List<CouponsServicesInfos> servicesInfoList = couponsResultsInfo.getServicesInfos(); //代金劵的服务信息列表
			if (servicesInfoList != null) {
				
				TextView tv_useCoupons = (TextView) layout_getcoupons_item.findViewById(R.id.tv_useCoupons);
				tv_useCoupons.setText("以下服务可以使用此卷");
				
				LinearLayout layout_addServicesInfo = (LinearLayout) layout_getcoupons_item.findViewById(R.id.layout_addServicesInfo); //动态添加服务项
				for (CouponsServicesInfos couponsServicesInfos : servicesInfoList) { //遍历服务信息
					System.out.println("sdf asd asd ");
					// Each service gets its own row, priced from its list price and this coupon's
					// amount.
					final double listPrice = couponsServicesInfos.getListPrice();
					RelativeLayout layout_item_youhuiquan_type = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_item_youhuiquan_type, null);

					ImageView iv_serviceInfoImage = (ImageView) layout_item_youhuiquan_type.findViewById(R.id.iv_serviceInfoImage);
					TextView tv_serviceInfoLable = (TextView) layout_item_youhuiquan_type.findViewById(R.id.tv_serviceInfoLable);
					tv_serviceInfoLable.setText(couponsServicesInfos.getName());

					TextView tv_serviceInfoPrice = (TextView) layout_item_youhuiquan_type.findViewById(R.id.tv_serviceInfoPrice);
					tv_serviceInfoPrice.setText("原价：￥"+listPrice+"此券");
				
					// Nothing clamps the result, so an amount above the list price gives a negative
					// figure.
					switch (discountType) {
					// Type 0 takes a fixed amount off: with amount 20 and list price 100 the row
					// shows 优惠￥20.0 and ￥80.0 to pay.
					case 0:
						conponsPrice = amount;
						payPrice = listPrice - amount;
						break;
					// Type 1 is a fixed purchase price: with amount 30 and list price 100 the row
					// shows 优惠￥70.0 and ￥30.0 to pay.
					case 1:
						conponsPrice = listPrice - amount;
						payPrice = amount;
						break;
					}
					
					TextView tv_couponsYouhui = (TextView) layout_item_youhuiquan_type.findViewById(R.id.tv_couponsYouhui);
					tv_couponsYouhui.setText("优惠￥"+conponsPrice);

					TextView tv_serviceInfoPay = (TextView) layout_item_youhuiquan_type.findViewById(R.id.tv_serviceInfoPay);
					tv_serviceInfoPay.setText("￥"+payPrice);

					// Glide shows product_loading until the service icon loads, then center-crops
					// it into the row's image view.
					Glide
					.with(mContext)
					.load(couponsServicesInfos.getIcon())
					.placeholder(R.drawable.product_loading)
					.centerCrop()
					.crossFade()
					.into(iv_serviceInfoImage);
					layout_addServicesInfo.addView(layout_item_youhuiquan_type);
				}
			} else {
				layout_couponsprompt.setVisibility(View.GONE);
			}
			// The card is added only after its service rows, so it enters the screen complete.
			layout_addActivation.addView(layout_getcoupons_item);
		}

	}
	

	

}
