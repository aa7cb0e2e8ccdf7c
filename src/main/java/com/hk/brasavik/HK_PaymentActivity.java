/*
 * Shows a booking's price summary and lets the user pick a payment channel, choose whether to use
 * their account balance, and apply one coupon or company promotion; it then creates the order on
 * the server and starts payment. iniUI fills the views from the OrderParameterBean in the
 * launching Intent. The coupon and promotion screens return through onActivityResult, which sets
 * couponId or promotionId, discountType and amount, then calls setCouponsPrice. setCouponsPrice,
 * setPayType and setPayTypeName recompute the displayed texts, partly by parsing numbers back out
 * of tv_yue and tv_youhuiPrice, so the order they run in matters. The confirm button posts a
 * CreateOrderBean, and its callback hands the returned trade id to pay().
 */
package com.hk.brasavik;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.homeking.client.R;
import com.example.homeking.client.wxapi.GetWXPrepays;
import com.example.homeking.client.wxapi.WXPayEntryActivity;
import com.hk.Jalmerel.BaseActivity;
import com.hk.Jalmerel.MyApplication;
import com.hk.Obletix.HK_CompanyCouponsActivity;
import com.hk.Obletix.HK_YouhuiquanActivity;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.Const;
import com.hk.Calnovan.DataCallBack;
import com.hk.rallazo.PayYouhuiquanAdapter;
import com.hk.alipay.sdk.pay.ZhiFuBaoPay;
import com.hk.landerix.CompanyCoupunsBean;
import com.hk.landerix.CouponsInfoBean;
import com.hk.landerix.CreateOrderBean;
import com.hk.landerix.OrderParameterBean;
import com.hk.landerix.OrdersServiceBean;
import com.hk.landerix.PayDatasBean;
import com.hk.melritra.view.RoundImage;
import com.hk.melritra.view.TextViewAnimator;
import com.hk.melritra.view.UISwitchButton;
import com.dranenex.SlideListView;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the radio group's listener; iniUI registers it, so a checked-button
 * change updates payType and the channel label.
 */
public class HK_PaymentActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	@ViewInject(id = R.id.tv_line)
	TextView tv_line;

	@ViewInject(id = R.id.iv_productImage)
	RoundImage iv_productImage;

	@ViewInject(id = R.id.tv_productName)
	TextView tv_productName;

	@ViewInject(id = R.id.tv_productTime)
	TextView tv_productTime;

	@ViewInject(id = R.id.tv_productAdress)
	TextView tv_productAdress;

	@ViewInject(id = R.id.tv_productPrice)
	TextView tv_productPrice;

	@ViewInject(id = R.id.tv_allMoney)
	TextView tv_allMoney;

	@ViewInject(id = R.id.tv_payService)
	TextView tv_payService;

	@ViewInject(id = R.id.tv_youhuiPrice)
	TextView tv_youhuiPrice;

	@ViewInject(id = R.id.tv_actualPrice)
	TextView tv_actualPrice;

	@ViewInject( id = R.id.tv_youhui)
	TextView tv_youhui;

	@ViewInject(id = R.id.tv_payTime)
	TextView tv_payTime;

	/**
	 * Balance switch: its checked state decides whether setPayType deducts userAmount, and
	 * submitOrders sends it as useBalance.
	 */
	@ViewInject(id = R.id.bt_isAmount)
	UISwitchButton bt_isAmount;

	@ViewInject(click = "youhuihuodong", id = R.id.youhuihuodong)
	RelativeLayout youhuihuodong;

	@ViewInject(click = "daijinquan", id = R.id.daijinquan)
	RelativeLayout daijinquan;

	@ViewInject(id = R.id.rb_payWeiXin)
	RadioButton rb_payWeiXin;

	@ViewInject(id = R.id.rb_payZhiFuBao)
	RadioButton rb_payZhiFuBao;

	@ViewInject(id = R.id.rb_payJianHang)
	RadioButton rb_payJianHang;

	@ViewInject(id = R.id.rb_payYinLian)
	RadioButton rb_payYinLian;

	@ViewInject(id = R.id.radioGroup1)
	RadioGroup rg;

	@ViewInject(id = R.id.layout_useCouponsPrompt)
	RelativeLayout layout_useCouponsPrompt;

	@ViewInject(id = R.id.pay_youhuiquan)
	LinearLayout pay_youhuiquan;

	@ViewInject(id = R.id.tv_useCoupons)
	TextView tv_useCoupons;

	/**
	 * Lists the single chosen coupon or promotion through PayYouhuiquanAdapter.
	 */
	@ViewInject(id = R.id.slidelistview)
	SlideListView slideListView;

	@ViewInject(click = "btn_daijinquan", id = R.id.btn_daijinquan)
	Button btn_daijinquan;

	@ViewInject(click = "btn_youhuihuodong", id = R.id.btn_youhuihuodong)
	Button btn_youhuihuodong;

	@ViewInject(id = R.id.tv_yue)
	TextView tv_yue;

	@ViewInject(id = R.id.tv_restofmoney)
	TextView tv_restofmoney;

	@ViewInject(id = R.id.bt_payment)
	Button bt_payment;

	/**
	 * Besides being displayed, this text is compared against string resources in pay() to pick the
	 * payment SDK, so it acts as state.
	 */
	@ViewInject(id = R.id.tv_payment)
	TextView tv_payment;

	@ViewInject(id = R.id.layout_activity)
	LinearLayout layout_activity;

	@ViewInject(id = R.id.line_view)
	View line_view;

	@ViewInject(id = R.id.tv_contract)
	TextViewAnimator tv_contract;

	@ViewInject(click = "bt_surepay", id = R.id.bt_surepay)
	Button bt_surepay;

	/**
	 * Click handler bound by the annotation's click name: it creates the order, and payment
	 * follows from the order callback.
	 */
	public void bt_surepay(View v) {
		submitOrders();
	}

	/**
	 * Read from the Intent with a default of -1; only the values 3 and 8 reveal the contract text.
	 */
	private int brand;
	/**
	 * 15 * 60 * 1000 = 900000 milliseconds, i.e. fifteen minutes.
	 */
	private long payTimeLimit = 15 * 60 * 1000;
	private SimpleDateFormat dateFormater = new SimpleDateFormat("mm:ss");
	private Date date = new Date();
	/**
	 * Unit price from the bean; the base for every price calculation in this class.
	 */
	private double productPrice;
	/**
	 * Value of the chosen coupon or promotion. For discountType 0 it is subtracted from
	 * productPrice; for 1 the code shows productPrice - amount as the discount, treating amount as
	 * the price that remains.
	 */
	private double amount;
	/**
	 * Set to productPrice - amount by setCouponsPrice and read again by setPayType.
	 */
	private double youhuiPrice;
	/**
	 * Zero means none. onActivityResult zeroes the other id whenever one is set, so these two are
	 * never nonzero together.
	 */
	private long couponId;
	private long promotionId;

	private int discountType;
	private OrderParameterBean orderParameterBean;
	/**
	 * Starts as the WeChat value, matching the radio button iniUI checks by default; pay() sends
	 * it as text and submitOrders parses it to int.
	 */
	private String payType = "32";

	/**
	 * Read once in iniUI; the switch and price branches compare it against productPrice and the
	 * coupon amount.
	 */
	private double userAmount;//可用余额

	private HK_PaymentActivity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = HK_PaymentActivity.this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hk__payment);
		// Called after setContentView because it writes to the injected view fields.
		iniUI();
	}

	/**
	 * Opens the coupon list with request code 1 and passes the order parameters; the chosen
	 * CouponsInfoBean returns under "couponsList".
	 */
	public void btn_daijinquan(View view) {
		Intent intent = new Intent(mContext, HK_YouhuiquanActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderParameterBean", orderParameterBean);
		intent.putExtras(bundle);
		startActivityForResult(intent,1);
	}

	/**
	 * Request code 2; the result carries only an "index" into the bean's own promotion list.
	 */
	public void btn_youhuihuodong(View view) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("couponsCompany", orderParameterBean);
		Intent intent = new Intent(mContext, HK_CompanyCouponsActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent,2);
	}

	@Override
	public void iniUI() {
		brand = getIntent().getIntExtra("brand", -1);
		// Every line that follows dereferences this extra, so iniUI needs it present.
		orderParameterBean = (OrderParameterBean) getIntent()
				.getSerializableExtra("orderParameterBean");

		// 获取预订信息
		productPrice = orderParameterBean.getPrice();
		tv_productName.setText(orderParameterBean.getProductName());
		tv_productTime.setText(orderParameterBean.getProductTime());
		tv_productAdress.setText(orderParameterBean.getProductAdress());
		// The double prints with a decimal, e.g. 88 gives "￥88.0/人".
		tv_productPrice.setText("￥" + productPrice + "/人");
		Glide.with(mContext).load(orderParameterBean.getProductImage()).
		        placeholder(R.drawable.ic_launcher).centerCrop().crossFade().into(iv_productImage);
		tv_allMoney.setText("￥" + productPrice);
		tv_payService.setText("￥" + productPrice);
		tv_actualPrice.setText("￥" + productPrice);
		
		userAmount = orderParameterBean.getUserAmount();
		tv_restofmoney.setText("可用余额：" + userAmount);

		// Exact comparison: the switch is hidden only for a zero balance, but its listener is
		// still attached below.
		if(userAmount == 0.0){
			bt_isAmount.setVisibility(View.GONE);
		}
		// 设置UISwitchButton开关监听方法
		bt_isAmount
				.setOnCheckedChangeListener(new UISwitchButtonOnCheckedChangeListener());

		// 设置radioGroup选择监听
		rg.setOnCheckedChangeListener(mContext);

		// 设置radioButton文字
		setPayName(rb_payWeiXin,
				getResources().getString(R.string.pay_weixin_content));
		setPayName(rb_payZhiFuBao,
				getResources().getString(R.string.pay_zhifubao_content));

		// 设置默认支付方式
		rb_payWeiXin.setChecked(true);

		// 判断是否有约束性条件
		if (brand == 3 || brand == 8) {
			tv_contract.setVisibility(View.VISIBLE);
			tv_contract.startColorAnimator(mContext, getResources().getString(
					R.string.contract));
		}

		// 判断是否有相关活动
		if (orderParameterBean.getCouponNum() != 0
				&& orderParameterBean.getActivityNum() != 0) {
			layout_activity.setVisibility(View.VISIBLE);
			daijinquan.setVisibility(View.VISIBLE);
			youhuihuodong.setVisibility(View.VISIBLE);
			line_view.setVisibility(View.VISIBLE);
		} else if (orderParameterBean.getCouponNum() != 0) {
			layout_activity.setVisibility(View.VISIBLE);
			daijinquan.setVisibility(View.VISIBLE);
		} else if (orderParameterBean.getActivityNum() != 0) {
			layout_activity.setVisibility(View.VISIBLE);
			youhuihuodong.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * couponsContent "daijinquan" selects the coupon label; any other value selects the promotion
	 * label. The adapter receives null for the kind that was not chosen.
	 */
	private void setCouponsDatas(CouponsInfoBean couponsBean,CompanyCoupunsBean activityInfoBean,String couponsContent) {
		tv_line.setVisibility(View.GONE);
		layout_useCouponsPrompt.setVisibility(View.VISIBLE);
		pay_youhuiquan.setVisibility(View.VISIBLE);
		if(couponsContent.equals("daijinquan")){
			tv_useCoupons.setText("您使用了优惠卷");
		}else {
			tv_useCoupons.setText("您使用了企业特惠");
		}
		slideListView.setAdapter(new PayYouhuiquanAdapter(mContext,couponsContent,couponsBean,activityInfoBean));
	}

//删除优惠券方法
	public void delYouhuiquan() {
		tv_line.setVisibility(View.VISIBLE);
		layout_useCouponsPrompt.setVisibility(View.GONE);
		if(couponId != 0){
			couponId = 0;
			showToast(mContext, "代金卷放弃使用");
		}else if(promotionId != 0){
			promotionId = 0;
			showToast(mContext, "企业特惠放弃使用");
		}
		tv_youhuiPrice.setText(getResources().getString(R.string.zeroMoney));// 清空优惠金额
		tv_actualPrice.setText("￥" + productPrice);
		pay_youhuiquan.setVisibility(View.GONE);

		if (userAmount > 0.0) {
			bt_isAmount.setVisibility(View.VISIBLE);
		} else {
			bt_isAmount.setVisibility(View.GONE);
		}
		setPayType(0,bt_isAmount.isChecked(),userAmount);
	}

	//回调函数
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results change nothing. Request 1 guards against null data; request 2 reads
		// data straight away.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				if (data != null) {
					CouponsInfoBean couponsBean = (CouponsInfoBean) data.getSerializableExtra("couponsList");
					couponId = couponsBean.getId();
					promotionId = 0;
					amount = couponsBean.getAmount();
					discountType = couponsBean.getDiscountType();// 0为满减卷，1为打折卷

					// Prices are computed before the list is shown; setCouponsDatas only touches
					// visibility and the adapter.
					setCouponsPrice(couponId, discountType, amount);
					setCouponsDatas(couponsBean,null,"daijinquan");
				}
			} else if (requestCode == 2) {
				int index = data.getIntExtra("index", 0);
				// A missing "index" defaults to 0, which selects the first promotion.
				CompanyCoupunsBean activityInfoBean = orderParameterBean.getList_activityInfo().get(index);
				promotionId = activityInfoBean.getId();
				couponId = 0;
				discountType = activityInfoBean.getDiscountType();// 0为满减，1为打折
				amount = activityInfoBean.getAmount();

				setCouponsPrice(promotionId,discountType, amount);
				setCouponsDatas(null,activityInfoBean,"youhuihuodong");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 微信支付为：32 支付宝 22
	@SuppressLint("NewApi")
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the WeChat and Alipay cases change payType; the other two keep the previous value,
		// and an unmatched id passes 0 to setBackgroundResource.
		int bt_bg = 0;
		String payment = "";
		switch (checkedId) {
		case R.id.rb_payWeiXin:
			payType = "32";
			payment = getResources().getString(R.string.pay_weixin);
			bt_bg = R.drawable.pay_weinxin01;
			break;
		case R.id.rb_payJianHang:
			payment = getResources().getString(R.string.pay_jianhang);
			bt_bg = R.drawable.pay_jianhang;
			break;
		case R.id.rb_payZhiFuBao:
			payType = "22";
			payment = getResources().getString(R.string.pay_zhifubao);
			bt_bg = R.drawable.pay_zhifu;
			break;
		case R.id.rb_payYinLian:
			payment = getResources().getString(R.string.pay_yinlian);
			bt_bg = R.drawable.pay_yinliang;
			break;
		}
		tv_payment.setText(payment);
		bt_payment.setBackgroundResource(bt_bg);
	}

	/**
	 * 注释：设置RadioButton支付方式名称
	 */
	public void setPayName(RadioButton tv, String name) {
		// Greys the description and sets it to 12 dip, since the second argument marks the size as
		// dip, across the whole string.
		SpannableString spannableString = new SpannableString(name);
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tv_nine)), 0,
				spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0,
				spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The newline puts the description on a second line under the existing button label.
		tv.append("\n");
		tv.append(spannableString);
	}

	// 余额开关监听
	class UISwitchButtonOnCheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
			// A promotion id is passed in the coupon-id slot, so setPayType treats coupons and
			// promotions alike. With neither, userAmount takes the amount's place, which sends
			// setPayType into its equal-amounts branch.
			long couponsId = 0;
			if(couponId != 0){
				couponsId = couponId;
				setPayType(couponsId, isChecked, amount);
			}else if(promotionId !=0){
				couponsId = promotionId;
				setPayType(couponsId, isChecked, amount);
			}else{
				setPayType(couponsId, isChecked, userAmount);
			}
		}
	}

	/**
	 * 注释：支付 
	 * @param tradeID 
	 */
	private void pay(String tradeID,final String productName) {
		AjaxParams params = new AjaxParams();
		params.put("userId", ACacheConst.userId);
		params.put("payType", payType);
		params.put("tradeId", tradeID);
		MyApplication.getFinalHttp().HttpPost(false, mContext, Const.URL+Const.URL_PAY, params,
			new DataCallBack() {
                
				@Override
				public void success(String data) {
					System.out.println("支付数据====================" + data);
					
					try {
						JSONObject object = new JSONObject(data);
						boolean isSuccess = object.optBoolean("success");
						if(isSuccess){
							showToast(mContext, "支付成功！");
							Intent orderIntent = new Intent(mContext,WXPayEntryActivity.class);
							startActivity(orderIntent);
							return;
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					PayDatasBean payBean = MyApplication.getGson().fromJson(data, PayDatasBean.class);
					String payment = tv_payment.getText().toString();
					if (payment.equals(getResources().getString(R.string.pay_weixin))) {
						if (MyApplication.getIwxapiI().isWXAppInstalled()) {
							// Converts yuan to fen. Rounding matters because 0.29 * 100 is
							// 28.999999999999996, which a plain cast would turn into 28 rather
							// than 29.
							int price = (int) Math.round(payBean.getPayAmount() * 100);
							String orderPrice = String.valueOf(price);
							GetWXPrepays getWXPrepays = new GetWXPrepays(
									mContext, payBean.getOutTradeNo(),
									productName, orderPrice,
									ACacheConst.create_ip);
							getWXPrepays.execute();
							return;
						} else {
							// With WeChat not installed, only a toast appears and no payment
							// starts.
							showToast(
									mContext,
									getResources().getString(
											R.string.ishave_weixin));
						}

					} else if (payment.equals(getResources().getString(
							R.string.pay_zhifubao))) {
						// Alipay receives the amount in yuan as the double's string form, e.g.
						// 12.5 becomes "12.5".
						String totalFee = String.valueOf(payBean.getPayAmount());
						ZhiFuBaoPay pay = new ZhiFuBaoPay(mContext);
						pay.pay(payBean.getOutTradeNo(), productName,
								orderParameterBean.getProductSummary(),
								totalFee
						);
						return;
					}
				}
		});
	}

	/**
	 * 创建订单
	 */
	private void submitOrders() {
		// Sends quantity 1 with the ids taken from the bean and cache. The ids are parsed with
		// Long.valueOf and payType with Integer.valueOf, so each must be a numeric string.
		CreateOrderBean mCreateOrderBean = new CreateOrderBean();

		long serviceID = Long.valueOf(orderParameterBean.getServicesId());
		long skuID = Long.valueOf(orderParameterBean.getSkuID());
		long userID = Long.valueOf(ACacheConst.userId);
		int payTypes = Integer.valueOf(payType);
		mCreateOrderBean.setServicesId(serviceID);
		mCreateOrderBean.setLocationId(orderParameterBean.getLocationId());
		mCreateOrderBean.setServiceTime(orderParameterBean.getBookingDate());
		mCreateOrderBean.setSkuid(skuID);
		mCreateOrderBean.setDemand(orderParameterBean.getServiceDemand());
		mCreateOrderBean.setUserId(userID);
		mCreateOrderBean.setCityCode(getCityPinYin());
		mCreateOrderBean.setPayType(payTypes);
		mCreateOrderBean.setQuantity(1);

		System.out.println("servicesId================"
				+ orderParameterBean.getServicesId());
		System.out.println("locationId================"
				+ orderParameterBean.getLocationId());
		System.out.println("date================"
				+ orderParameterBean.getBookingDate());
		System.out.println("skuid================" + orderParameterBean.getSkuID());
		System.out.println("demand================"
				+ orderParameterBean.getServiceDemand());
		System.out.println("cityCode================" + getCityPinYin());

		if (bt_isAmount.isChecked()) {
			mCreateOrderBean.setUseBalance(true);
		} else {
			mCreateOrderBean.setUseBalance(false);
		}

		// Only positive ids are sent; since at most one is nonzero, the order carries a coupon or
		// a promotion but not both.
		if (couponId > 0) {
			mCreateOrderBean.setCouponId(couponId);
		}

		if (promotionId > 0) {
			mCreateOrderBean.setPromotionId(promotionId);
		}

		// 转换成json数据
		String createOrder = MyApplication.getGson().toJson(
				mCreateOrderBean);

		System.out.println("createOrder=========" + createOrder);

		try {
			// StringEntity encodes the Gson JSON as UTF-8; the checked
			// UnsupportedEncodingException is only printed.
			HttpEntity entity = new StringEntity(createOrder, "UTF-8");
			MyApplication.getFinalHttp().HttpPostJson(true, mContext, Const.URL+Const.URL_ORDERS, entity,
					new DataCallBack() {

						@Override
						public void success(String data) {
							System.out.println("创建订单========"+data);
							OrdersServiceBean ordersServiceBean = MyApplication.getGson().
									fromJson(data,OrdersServiceBean.class);
							// The id is stored in a static ACacheConst field, so it outlives this
							// activity; payment starts right after with the returned trade id and
							// order name.
							ACacheConst.orderServiceID = ordersServiceBean.getOrderServicesId();
                            pay(String.valueOf(ordersServiceBean.getTradeId()), ordersServiceBean.getOrderName());
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注释：设置支付方式
	 */
	private void setPayType(long couponId, boolean isChecked,double couponsAmount) {

		if (isChecked) {
			if (userAmount > productPrice) {// 账号余额 大于 订单价格 禁止选择支付公司
				if(couponId != 0){
					if(discountType == 1){
						tv_yue.setText("￥-" + couponsAmount);
					}else{
						tv_yue.setText("￥-" + (productPrice - couponsAmount));
					}
				}else{
					tv_yue.setText("￥-" + productPrice);
				}
				tv_actualPrice.setText("￥0.0");
				
				rb_payWeiXin
				.setCompoundDrawables(
						setButtonDrawableLocation(R.drawable.pay_weinxin01),
						null, null, null);
				rb_payZhiFuBao
						.setCompoundDrawables(
								setButtonDrawableLocation(R.drawable.pay_zhifu),
								null, null, null);
				tv_payment.setVisibility(View.INVISIBLE);
				bt_payment.setVisibility(View.INVISIBLE);
			} else {// 账号余额 小于 订单价格 才启用支付公司
				
		
				// couponsAmount is the coupon value, or the balance itself when there is no
				// selection. Example with no selection: price 100, balance 30 reaches the equal
				// branch, showing "￥-30.0" and then actual "￥70.0".
				if(userAmount > couponsAmount){
					if(discountType == 1){
						tv_yue.setText("￥-" + couponsAmount);
					}else{
						if(userAmount < youhuiPrice){
							tv_yue.setText("￥-" + userAmount);
						}else{
							tv_yue.setText("￥-" + youhuiPrice);
						}
					}
				
				}else if(userAmount == couponsAmount){
					
					if(userAmount < productPrice){
						bt_payment.setVisibility(View.VISIBLE);
						tv_payment.setVisibility(View.VISIBLE);
					}
					tv_yue.setText("￥-" + couponsAmount);
				}else{
					if(discountType == 1){
						tv_yue.setText("￥-" + userAmount);
					}else{
					double couponAfterPrice = userAmount-couponsAmount;
						if(couponAfterPrice < 0){
							if(userAmount < couponsAmount ){
								double payment = productPrice - couponsAmount;
								if(userAmount > payment){
									tv_yue.setText("￥-" +payment);
								}else{
									tv_yue.setText("￥-" + userAmount);
								}
							}else{
								tv_yue.setText("￥-" + (productPrice - couponsAmount));
							}
						}else{
							tv_yue.setText("￥-" + couponAfterPrice);
						}
					}
				}
				
				double replace_price;
				// Works only while tv_yue holds "￥-" followed by a number, as every branch above
				// writes it; Double.valueOf parses the rest.
				String replace = tv_yue.getText().toString().trim().replace("￥-","");
				replace_price = Double.valueOf(replace);
				// Adds the coupon's share back so that productPrice - replace_price counts both
				// deductions: amount for a reduction, productPrice - amount for a discount.
				if(couponId != 0){
					if(discountType ==1){
						replace_price += productPrice - couponsAmount;
					}else{
						replace_price += couponsAmount;
					}
					
				}
				tv_actualPrice.setText("￥" + (productPrice - replace_price));
				setPayTypeName(couponId, isChecked);
			}
		} else {
			bt_payment.setVisibility(View.VISIBLE);
			tv_payment.setVisibility(View.VISIBLE);
			// Reads the discount already shown in tv_youhuiPrice, stripping "￥" when it is exactly
			// "￥0.0" and "￥-" otherwise, then subtracts it from the price.
			if (couponId != 0) {
				String youhui_replace = tv_youhuiPrice.getText().toString().trim();
				if(youhui_replace.equals("￥0.0")){
					youhui_replace = youhui_replace.replace("￥", "");
				}else{
					youhui_replace = youhui_replace.replace("￥-", "");
				}
				
				tv_actualPrice.setText("￥"+(productPrice - Double.valueOf(youhui_replace)));
			} else {
				tv_actualPrice.setText("￥" + productPrice);
			}

			tv_yue.setText(getResources().getString(R.string.zeroMoney));
			setPayTypeName(couponId, isChecked);
		}
	}

	/**
	 * 注释：设置优惠劵或活动价格显示
	 */
	private void setCouponsPrice(long couponId,int discountType, double amount) {

		youhuiPrice = productPrice - amount;
		if (youhuiPrice == 0 || amount == 0) {
			bt_isAmount.setVisibility(View.GONE);
			tv_yue.setText(getResources().getString(R.string.zeroMoney));
			rb_payWeiXin.setCompoundDrawables(
					setButtonDrawableLocation(R.drawable.pay_weinxin01), null,
					null, null);
			rb_payZhiFuBao.setCompoundDrawables(
					setButtonDrawableLocation(R.drawable.pay_zhifu), null,
					null, null);
			bt_payment.setVisibility(View.GONE);
			tv_payment.setVisibility(View.GONE);
		} else {
			// The switch reappears only with a nonzero balance, but setPayType still runs with its
			// current checked state.
			if (userAmount != 0) {
				bt_isAmount.setVisibility(View.VISIBLE);
			} 
			setPayType(couponId, bt_isAmount.isChecked(),amount);
		}

		String replace = tv_yue.getText().toString().trim();
		if(replace.equals("￥0.0")){
			replace = replace.replace("￥", "");
		}else{
			replace = replace.replace("￥-", "");
		}
		
		double couponPrice = Double.valueOf(replace);
		double actualPrice = (youhuiPrice - couponPrice);
		if(actualPrice < 0){
			actualPrice = 0;
		}
		switch (discountType) {
		case 0:// 满减卷与企业优惠活动显示
			tv_youhuiPrice.setText("￥-" + amount);
			tv_actualPrice.setText("￥" + actualPrice);
			break;
		// Example: price 100, amount 85, balance 50 with the switch on shows discount "￥-15.0" and
		// actual 85 - 50 = "￥35.0", which matches setPayType's 100 - (50 + 15).
		case 1:// 打折卷显示
			tv_youhuiPrice.setText("￥-" + youhuiPrice);
			tv_actualPrice.setText("￥" + (amount - couponPrice));
			break;
		}
	}

	/**
	 * 注释：设置支付方式
	 */
	private void setPayTypeName(long couponId, boolean isChecked) {

		if (rb_payWeiXin.isChecked()) {
			tv_payment.setText(getResources()
					.getString(R.string.pay_weixin));
		} else if (rb_payZhiFuBao.isChecked()) {
			tv_payment.setText(getResources()
					.getString(R.string.pay_zhifubao));
		}
		if ((couponId != 0) && isChecked) { 
			if (discountType == 1) {// 打折卷
				// For a discount coupon, amount is the remaining price, so a balance below it
				// still leaves something to pay.
				if (userAmount < amount) {
					rb_payWeiXin.setCompoundDrawables(
							setButtonDrawableLocation(R.drawable.pay_weinxin01),
							null,
							setButtonDrawableLocation(R.drawable.selector_checkbox_round),
							null);
					rb_payZhiFuBao
							.setCompoundDrawables(
									setButtonDrawableLocation(R.drawable.pay_zhifu),
									null,
									setButtonDrawableLocation(R.drawable.selector_checkbox_round),
									null);
					bt_payment.setVisibility(View.VISIBLE);
					tv_payment.setVisibility(View.VISIBLE);
				} else {
					rb_payWeiXin
							.setCompoundDrawables(
									setButtonDrawableLocation(R.drawable.pay_weinxin01),
									null, null, null);

					rb_payZhiFuBao
							.setCompoundDrawables(
									setButtonDrawableLocation(R.drawable.pay_zhifu),
									null, null, null);
					tv_payment.setVisibility(View.INVISIBLE);
					bt_payment.setVisibility(View.INVISIBLE);
				}
			} else {// 满减卷
				
				double actualCost = productPrice - amount - userAmount;//减去优惠与余额之后仍需支付的金额
				if (actualCost> 0) {
					rb_payWeiXin.setCompoundDrawables(
							setButtonDrawableLocation(R.drawable.pay_weinxin01),
							null,
							setButtonDrawableLocation(R.drawable.selector_checkbox_round),
							null);
					rb_payZhiFuBao
							.setCompoundDrawables(
									setButtonDrawableLocation(R.drawable.pay_zhifu),
									null,
									setButtonDrawableLocation(
											R.drawable.selector_checkbox_round),
									null);
					bt_payment.setVisibility(View.VISIBLE);
					tv_payment.setVisibility(View.VISIBLE); 
				} else {
					rb_payWeiXin
							.setCompoundDrawables(
									setButtonDrawableLocation(R.drawable.pay_weinxin01),
									null, null, null);

					rb_payZhiFuBao
							.setCompoundDrawables(
									setButtonDrawableLocation(R.drawable.pay_zhifu),
									null, null, null);
					tv_payment.setVisibility(View.INVISIBLE);
					bt_payment.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			// With no selection or the balance off, the channel is always payable, so both buttons
			// keep the check-mark drawable.
			rb_payWeiXin.setCompoundDrawables(
					setButtonDrawableLocation(R.drawable.pay_weinxin01),
					null,
					setButtonDrawableLocation(R.drawable.selector_checkbox_round),
					null);
			rb_payZhiFuBao
					.setCompoundDrawables(
							setButtonDrawableLocation(R.drawable.pay_zhifu),
							null,
							setButtonDrawableLocation(R.drawable.selector_checkbox_round),
							null);
		}
	}

	/**
	 * Network state changes are ignored on this screen.
	 */
	@Override
	public void  netWorkState(int type){}
}
