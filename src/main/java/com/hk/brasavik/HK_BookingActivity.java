/*
 * Collects what a booking needs (address, service time, an optional sale option and extra demand
 * notes) and turns it into an order request whose response opens the payment screen. The address,
 * calendar and demand screens are started for results with request codes 2, 3 and 1, and
 * onActivityResult copies their answers into fields such as propertyId, locationId, bookingDate,
 * time_props and serviceDemand. netWorkState fills the sale options from cache and, when online,
 * getExecute refreshes the service details and caches them under keys ending in servicesId.
 * createOrder then reads those fields; when no time was picked it falls back to setSkuID, which
 * needs those cache entries and the static userLocation.
 */
package com.hk.brasavik;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.homeking.client.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hk.Jalmerel.BaseActivity;
import com.hk.Jalmerel.MyApplication;
import com.hk.Calnovan.ACache;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.Const;
import com.hk.Calnovan.DataCallBack;
import com.hk.Calnovan.StringUtils;
import com.hk.landerix.CompanyCoupunsBean;
import com.hk.landerix.CouponsInfoBean;
import com.hk.landerix.OrderParameterBean;
import com.hk.landerix.PropertyBean;
import com.hk.landerix.PropertyValueBean;
import com.hk.landerix.ServiceDemandBean;
import com.hk.landerix.ServiceDemandBeanEventBusBean;
import com.hk.landerix.ServiceSalePropertiesBean;
import com.hk.landerix.ServicesAddressBean;
import com.hk.melritra.view.LayoutServiceTime;
import com.hk.pribeRel.HK_EditAddressActivity;
import com.hk.pribeRel.HK_ServiceAdress;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单页面
 */
public class HK_BookingActivity extends BaseActivity {
	/**
	 * The click attribute pairs a view with the public method of the same name below that takes a
	 * View, and id binds the field to the layout view.
	 */
	@ViewInject(click = "et_bookingAdress", id = R.id.et_bookingAdress)
	EditText et_bookingAdress;
	@ViewInject(click = "et_bookingTime", id = R.id.et_bookingTime)
	EditText et_bookingTime;
	@ViewInject(id = R.id.tv_bookingService)
	TextView tv_bookingService;
	@ViewInject(click = "bt_submitOrders", id = R.id.bt_submitOrders)
	Button bt_submitOrders;
	/** 特色服务选择 */
	@ViewInject(click = "rel_saleProperties_one", id = R.id.rel_saleProperties_one)
	RelativeLayout rel_saleProperties_one;
	@ViewInject(click = "rel_saleProperties_two", id = R.id.rel_saleProperties_two)
	RelativeLayout rel_saleProperties_two;
	@ViewInject(id = R.id.tvLable)
	TextView tvLable;
	@ViewInject(id = R.id.tv_demand_add)
	TextView tv_demand_add;
	@ViewInject(id = R.id.layout_addService)
	RelativeLayout layout_addService;
	@ViewInject(id = R.id.btn_week)
	TextView btn_week;
	@ViewInject(id = R.id.btn_city)
	Button btn_city;
	@ViewInject(id = R.id.tv_ordersAmountof)
	TextView tv_ordersAmountof;
	// 服务价格
	private double price;
	// 存放服务属性的值
	public String propertyId;
	// 存放服务
	private String servicesId;
	// 存放skuid属性的值
	private String skusId;
	// 服务时长
	private String time_props;
	// 已有服务
	String otherService;

	// 拼接为json字符串数据
	private String serviceDemand = "[]";

	/**
	 * Id of the chosen address, 0 when none is set. It is sent to the address list screen and
	 * copied into the order parameters.
	 */
	public long locationId;
	/**
	 * Display name of the chosen sale option. For brand 3, setSkuID matches value names against
	 * it.
	 */
	private String payType;
	// 存放服务日期
	private String bookingDate;
	// 存放销售属性的值
	private String salePropertiesId;
	/**
	 * Read from the intent, default 1. Brands 3 and 8 may submit without a time, and only brand 3
	 * shows the sale options.
	 */
	private int brand;

	/* 特色服务 */
	private ServiceSalePropertiesBean serviceSalePropertiesBean;
	@ViewInject(click = "cb_saleProperties_one", id = R.id.cb_saleProperties_one)
	CheckBox cb_saleProperties_one;
	@ViewInject(click = "cb_saleProperties_two", id = R.id.cb_saleProperties_two)
	CheckBox cb_saleProperties_two;
	@ViewInject(id = R.id.tv_saleProperties_one)
	TextView tv_saleProperties_one;
	@ViewInject(id = R.id.tv_saleProperties_two)
	TextView tv_saleProperties_two;
	@ViewInject(id = R.id.tv_saleProperties_price_one)
	TextView tv_saleProperties_price_one;
	@ViewInject(id = R.id.tv_saleProperties_price_two)
	TextView tv_saleProperties_price_two;
	// 显示的地址信息
	static ServicesAddressBean userLocation;
	/**
	 * Maps a demand row position to the index of the option chosen in it. It is null until the
	 * demand screen first answers, and it is sent back so earlier choices reappear.
	 */
	Map<Integer, Integer> serviceCheck;

	@ViewInject(id = R.id.lin_payreservation)
	LayoutServiceTime lin_payreservation;// 特色分类
	@ViewInject(id = R.id.layout_serviceTime)
	LinearLayout layout_serviceTime;
	@ViewInject(id = R.id.lin_service_note)
	LinearLayout linlin_service_note;
	/**
	 * Static handle to the running instance, used as the Context for toasts, intents, cache and
	 * HTTP calls.
	 */
	public static HK_BookingActivity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so anything reached from there already sees this
		// instance.
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hk__booking);
		iniUI();
	}

	/**
	 * Tapping the first option row behaves like checking its box.
	 */
	public void rel_saleProperties_one(View v) {
		payArles();
	}

	/**
	 * Selects the first sale value and shows a tenth of price, e.g. price 200.0 shows "￥20.0".
	 * salePropertiesId becomes "groupId:valueId" of the first value. It needs
	 * serviceSalePropertiesBean from setSaleProperties. It does not loop when run from the box
	 * listener: that box is already checked, and unchecking the other box is ignored.
	 */
	private void payArles() {
		payType = tv_saleProperties_one.getText().toString();
		cb_saleProperties_one.setChecked(true);
		cb_saleProperties_two.setChecked(false);
		tv_ordersAmountof.setText("￥" + price / 10);
		salePropertiesId = serviceSalePropertiesBean.getId() + ":"
				+ serviceSalePropertiesBean.getPropertyValueList().get(0).getId();

	}

	/**
	 * Tapping the second option row selects the full price.
	 */
	public void rel_saleProperties_two(View v) {
		payAll();
	}

	/**
	 * Same as payArles, but for the second sale value at the full price. The group needs at least
	 * two values.
	 */
	private void payAll() {
		payType = tv_saleProperties_two.getText().toString();
		cb_saleProperties_one.setChecked(false);
		cb_saleProperties_two.setChecked(true);
		tv_ordersAmountof.setText("￥" + price);
		salePropertiesId = serviceSalePropertiesBean.getId() + ":"
				+ serviceSalePropertiesBean.getPropertyValueList().get(1).getId();
	}

	// 提交订单
	public void bt_submitOrders(View v) {
		// The address check comes first, so an empty address shows its toast even when the time is
		// also empty.
		if (StringUtils.isEmpty(et_bookingAdress.getText().toString().trim())) {
			showToast(mContext, "请输入您的服务地址!");
		} else {
			// Brands 3 and 8 skip the time check. createOrder then builds a default date and props
			// for them.
			if (brand == 3 || brand == 8) {

			} else {
				if (StringUtils.isEmpty(et_bookingTime.getText().toString().trim())) {
					showToast(mContext, "请输入您的服务时间!");
					return;
				}
			}
			createOrder();
		}

	}

	/**
	 * With no address yet (null or id 0), opens the address editor marked as coming from booking.
	 * Otherwise it opens the address list with the current locationId. Both answer on request code
	 * 2.
	 */
	public void et_bookingAdress(View v) {
		Intent intent = new Intent();
		if (userLocation == null || userLocation.getId() == 0) {
			intent.setClass(mContext, HK_EditAddressActivity.class);
			intent.putExtra("servicesId", servicesId);
			intent.putExtra("brand", brand);
			intent.putExtra("from", "booking");
		} else {
			intent.setClass(mContext, HK_ServiceAdress.class);
			intent.putExtra("locationId", locationId);
			intent.putExtra("servicesId", servicesId);
			intent.putExtra("brand", brand);
		}
		startActivityForResult(intent, 2);
	}

	// 选择服务日期时间
	public void et_bookingTime(View v) {
		// propertyId is only filled by the address result, so a time can be picked only after an
		// address has been chosen. The calendar answers on request code 3.
		if (!StringUtils.isEmpty(propertyId)) {
			Intent intent = new Intent(mContext, HK_CalendarActivity.class);
			intent.putExtra("servicesId", servicesId);
			intent.putExtra("propertyId", propertyId);
			intent.putExtra("salePropertiesId", salePropertiesId);
			intent.putExtra("brand", brand);
			System.out.println("servicesId=================" + servicesId);
			startActivityForResult(intent, 3);
		} else {
			showToast(mContext, "请先选择地址！");
		}

	}

	// 已选服务
	public void layout_addService(View v) {
		// The answer comes back on request code 1 and is turned into serviceDemand.
		Intent intent = new Intent(mContext, HK_ServiceDemandActivity.class);
		// The note is only sent when it holds text.
		if (!StringUtils.isEmpty(otherService)) {
			intent.putExtra("otherService", otherService);
		}
		intent.putExtra("servicesId", servicesId);
		// The demand screen reads the service, the note and the options chosen from this bean.
		ServiceDemandBeanEventBusBean serviceDemandBean = new ServiceDemandBeanEventBusBean();
		serviceDemandBean.setServiceID(servicesId);
		serviceDemandBean.setServiceNote(otherService);
		serviceDemandBean.setCheck(serviceCheck);
		intent.putExtra("service_demand", serviceDemandBean);
		startActivityForResult(intent, 1);
	}

	@Override
	public void iniUI() {
		// price defaults to 0 when the caller sends none, so every amount shown would be "￥0.0".
		price = getIntent().getDoubleExtra("producePrice", 0);
		tv_ordersAmountof.setText("￥" + price);
		// The id is kept as a string. A missing extra gives "0", which then appears in URLs and
		// cache keys.
		servicesId = String.valueOf(getIntent().getLongExtra("servicesId", 0));
		brand = getIntent().getIntExtra("brand", 1);
		tvLable.setText("预定服务");
		btn_city.setText(getCity());
		// Starts with no demand choices, so the demand screen opens with nothing selected.
		serviceCheck = null;
		lin_payreservation.showTime(brand, layout_serviceTime);
		// Only a box becoming checked acts, so the two boxes behave as a radio pair driven by
		// payArles and payAll.
		cb_saleProperties_one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					payArles();
				}
			}
		});
		cb_saleProperties_two.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					payAll();
				}
			}
		});

		setAddress();
		// onTextChanged records whether the field has text, and afterTextChanged then redraws the
		// submit button from both flags.
		et_bookingAdress.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {
					isHaveAddr = false;
				} else {
					isHaveAddr = true;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				setBookingButton();
			}
		});
		et_bookingTime.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {
					isHaveTime = false;
				} else {
					isHaveTime = true;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				setBookingButton();
			}
		});
	}

	/**
	 * Both flags start false and change only through the two text watchers.
	 */
	private boolean isHaveAddr, isHaveTime;

	/**
	 * Changes only the button's look and label; bt_submitOrders still checks the fields itself.
	 * E.g. brand 1 with an address but no time gives a gray button reading "请选择服务时间".
	 */
	private void setBookingButton() {
		if (brand == 3 || brand == 8) {
			if (isHaveAddr) {
				bt_submitOrders.setBackgroundResource(R.drawable.shape_login_bt);
				bt_submitOrders.setText("生成服务订单");
			} else {
				bt_submitOrders.setBackgroundResource(R.drawable.shape_gray);
				bt_submitOrders.setText("请选择服务地址");
			}
		} else {
			if (!isHaveAddr) {
				bt_submitOrders.setBackgroundResource(R.drawable.shape_gray);
				bt_submitOrders.setText("请选择服务地址");
			} else if (!isHaveTime) {
				bt_submitOrders.setBackgroundResource(R.drawable.shape_gray);
				bt_submitOrders.setText("请选择服务时间");
			} else {
				bt_submitOrders.setBackgroundResource(R.drawable.shape_login_bt);
				bt_submitOrders.setText("生成服务订单");
			}

		}
	}

	/* 设置地址 */
	private void setAddress() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled screens leave every field as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:// 服务需求
				// The demand screen answers the options chosen (row position to option index) and the
				// note; they go with the order as serviceDemand.
				ServiceDemandBeanEventBusBean demand = (ServiceDemandBeanEventBusBean) data.getSerializableExtra("service_demand");
				// Each chosen option is looked up by row position in the returned demand data and
				// by option index inside that row. E.g. check {0→2} stores row 0's key with its
				// third value.
				otherService = demand.getServiceNote();
				serviceCheck = demand.getCheck();
				HashMap<String, String> jsonMap = new HashMap<String, String>();
				for (Integer key : serviceCheck.keySet()) {
					ServiceDemandBean serviceDemandBean = demand.getServiceDemanddata().get(key);
					jsonMap.put(serviceDemandBean.getKey(), serviceDemandBean.getValues().get(serviceCheck.get(key)));
				}
				if (!StringUtils.isEmpty(otherService)) {
					// The free-text note is stored under a fixed key and replaces any demand row
					// with the same key.
					jsonMap.put("其他需求", otherService);
				}
				makeToJsonString(jsonMap);
				break;
			case 2:// 选择地址
				// propertyId returned with the address later lets et_bookingTime open the
				// calendar.
				propertyId = data.getStringExtra("propertyId");
				// Reads the static userLocation, which must already hold the chosen address when
				// this result arrives.
				et_bookingAdress.setText(userLocation.getContactName() + "  "
						+ StringUtils.getPhoneNumber(userLocation.getContactPhone()) + "\n" + userLocation.getCommunity() + "  "
						+ userLocation.getDoorplate());
				locationId = userLocation.getId();
				// A new address invalidates the chosen time, sku and props, so createOrder builds its
				// default again. Clearing the text also resets isHaveTime through its watcher.
				et_bookingTime.setText("");
				skusId = null;
				bookingDate = null;
				time_props = null;
				break;
			case 3:// 选择服务时间
				/** value:服务时间 Y - M - D */
				String date = data.getStringExtra("date");
				/** value:服务时间 H - M */
				String time = data.getStringExtra("time");
				time_props = data.getStringExtra("time_props");

				skusId = data.getStringExtra("skusId");
				// For a date shaped like yyyy年MM月dd日, skipping five characters drops the year and
				// its marker and keeps six, e.g. "MM月dd日". Newlines inside the time are removed so
				// the field shows two lines.
				et_bookingTime.setText(date.substring(5, 11) + "\n" + time.trim().replace("\n", ""));
				// Turns the same date into yyyy-MM-dd form so getWeek can parse it and createOrder
				// can send it.
				bookingDate = date.replace("年", "-").replace("月", "-").replace("日", "");
				btn_week.setText(getWeek(bookingDate));
				btn_week.setVisibility(View.VISIBLE);

				break;
			default:
				break;
			}
		}
		// The base class is called for every result, including canceled ones.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/* 设置当地址信息改变时 下方的其他数据也为空 */
	public void setAddressNull() {
		propertyId = null;
		locationId = 0;
		userLocation = null;
		et_bookingAdress.setText("");
		et_bookingTime.setText("");
		skusId = null;
		bookingDate = null;
		btn_week.setText("");
		btn_week.setVisibility(View.GONE);
	}

	/**
	 * Parses a yyyy-MM-dd date and returns its Chinese weekday label. If parsing fails, the
	 * calendar keeps the current time, so today's weekday is returned.
	 */
	private String getWeek(String pTime) {

		String Week = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		switch (c.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			Week += "周天";
			break;
		case Calendar.MONDAY:
			Week += "周一";
			break;
		case Calendar.TUESDAY:
			Week += "周二";
			break;
		case Calendar.WEDNESDAY:
			Week += "周三";
			break;
		case Calendar.THURSDAY:
			Week += "周四";
			break;
		case Calendar.FRIDAY:
			Week += "周五";
			break;
		case Calendar.SATURDAY:
			Week += "周六";
			break;
		}

		return Week;
	}

	/**
	 * 将特服需求转换成json格式数据, 结果保存到serviceDemand
	 * 
	 * @param jsonMap
	 *            要转换的map数据;
	 */
	private void makeToJsonString(HashMap<String, String> jsonMap) {
		// Builds a JSON array of key/value objects, escaping text with JSONObject.quote. E.g.
		// {"A":"x"} gives [{"key" : "A","value" : "x"}]. Entries follow HashMap iteration order,
		// and an empty map yields "[]", the field's initial value.
		StringBuffer jsonBuf = new StringBuffer();
		jsonBuf.append("[");
		for (String key : jsonMap.keySet()) {
			jsonBuf.append("{");
			jsonBuf.append("\"key\" : " + JSONObject.quote(key) + ",");
			jsonBuf.append("\"value\" : " + JSONObject.quote(jsonMap.get(key)));
			jsonBuf.append("},");
		}
		// 去掉末尾多余的逗号
		if (!jsonMap.isEmpty()) {
			// Removes the comma after the last object; with no entries there is none to remove.
			jsonBuf.delete(jsonBuf.length() - 1, jsonBuf.length());
		}
		jsonBuf.append("]");
		serviceDemand = jsonBuf.toString();
	}

	/* 获取所有属性 */
	public void getExecute() {

		// Fetches the service details. The district properties, demand list and sale properties
		// are each cached under a key suffixed with servicesId.
		String url = Const.URL + Const.URL_SERVICES + servicesId;
		MyApplication.getFinalHttp().HttpGet(true, mContext, url, new DataCallBack() {

			@Override
			public void success(String data) {
				try {
					Gson gson = MyApplication.getGson();
					JSONObject jsonObject = new JSONObject(data);

					/* 地址解析 */
					String address = jsonObject.getString("districtProperties");
					PropertyBean propertyBean = gson.fromJson(address, new TypeToken<PropertyBean>() {
					}.getType());
					// setSkuID reads this entry back to find the address property id and its
					// values.
					ACache.get(mContext).put("service_address" + servicesId, propertyBean);

					/* 服务需求 */
					String demand = jsonObject.getString("demand");
					ArrayList<ServiceDemandBean> serviceData = gson.fromJson(demand,
							new TypeToken<ArrayList<ServiceDemandBean>>() {
							}.getType());
					ACache.get(mContext).put("service_demand" + servicesId, serviceData);

					/* 服务时间 */
					jsonObject.getString("servicesTime");

					/* 销售属性 */
					String saleProperties = jsonObject.getString("saleProperties");
					ArrayList<ServiceSalePropertiesBean> sale = gson.fromJson(saleProperties,
							new TypeToken<ArrayList<ServiceSalePropertiesBean>>() {
							}.getType());
					// netWorkState and setSkuID read this entry back.
					ACache.get(mContext).put("service_saleproperties" + servicesId, sale);
					setSaleProperties(sale);
					setAddress();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	/* 设置销售属性 */
	private void setSaleProperties(ArrayList<ServiceSalePropertiesBean> saleProperties) {
		// Only brand 3 shows and preselects sale options.
		if (brand != 3) {
			return;
		}
		if (saleProperties != null && saleProperties.size() != 0) {
			// Only the first sale property group drives the two rows.
			serviceSalePropertiesBean = saleProperties.get(0);
			if (serviceSalePropertiesBean != null &&
					serviceSalePropertiesBean.getPropertyValueList()!=null) {
				List<ServiceSalePropertiesBean.propertyValueList> valuData = serviceSalePropertiesBean.getPropertyValueList();
				lin_payreservation.setVisibility(View.VISIBLE);
				// The first value is preselected at a tenth of price and the second is listed at
				// full price. Any further values are not shown.
				for (int i = 0; i < valuData.size(); i++) {
					if (i == 0) {
						cb_saleProperties_one.setChecked(true);
						tv_saleProperties_one.setText(valuData.get(i).getName());
						tv_saleProperties_price_one.setText(price / 10 + "元");
						tv_ordersAmountof.setText("￥" + price / 10);
						payType = tv_saleProperties_one.getText().toString();
						salePropertiesId = serviceSalePropertiesBean.getId() + ":" + valuData.get(i).getId();
					}
					if (i == 1) {
						cb_saleProperties_two.setChecked(false);
						tv_saleProperties_two.setText(valuData.get(i).getName());
						tv_saleProperties_price_two.setText(price + "元");
					}
				}

			}
		}

	}

	@Override
	public void netWorkState(int state) {
		ArrayList<ServiceSalePropertiesBean> list_data = (ArrayList<ServiceSalePropertiesBean>) ACache.get(mContext)
				.getAsObject("service_saleproperties" + servicesId);
		if(list_data !=null&&list_data.size()>0){
			setSaleProperties(list_data);
		}
		setAddress();
		if (state != -1) {
			getExecute();
		}
	}

	private void createOrder() {
		// A default is built only when both are empty, as for brands 3 and 8 without a picked time
		// or after an address change. It uses tomorrow at 00:00:00 and props from setSkuID.
		if (StringUtils.isEmpty(bookingDate) && StringUtils.isEmpty(time_props)) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date();
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			calendar.add(calendar.DATE, 1);// 把日期往后增加一天.整数往后推,负数往前移动
			date = calendar.getTime(); // 这个时间就是日期往后推一天的结果
			bookingDate = simpleDateFormat.format(date) + " 00:00:00";
			time_props = setSkuID();
		}

		// The date and props are URL-encoded, since they hold spaces, colons and semicolons.
		String url = Const.URL + Const.URL_CREATE_ORDER + servicesId + "/order/create?" + "datetime="
				+ URLEncoder.encode(bookingDate) + "&userId=" + ACacheConst.userId + "&props=" + URLEncoder.encode(time_props);
		System.out.println("提交订单URL==============" + url);
		MyApplication.getFinalHttp().HttpGet(true, mContext, url, new DataCallBack() {
			@Override
			public void success(String data) {
				// The order response is handed to toPay.
				toPay(data);
			}
		});
	}

	/**
	 * Builds "addressPropId:valueId;salePropId:valueId;...". E.g. address property 5, whose value
	 * 12 matches the city, and sale group 7, whose value 21 matches payType, give "5:12;7:21". A
	 * group with no match leaves only "id:", and several matches are joined with no separator.
	 */
	private String setSkuID() {
		StringBuffer buffer = new StringBuffer();
		PropertyBean propertyBean = (PropertyBean) ACache.get(mContext).getAsObject("service_address" + servicesId);
		buffer.append(propertyBean.getId());
		buffer.append(":");
		List<PropertyValueBean> propertyValueList = propertyBean.getPropertyValueList();
		for (int i = 0; i < propertyValueList.size(); i++) {
			String name = propertyValueList.get(i).getName();
			if (brand == 3) {
				// For brand 3 the city gets a trailing "市" when missing, so it can equal the value
				// names.
				String city = userLocation.getCity();
				if (!city.contains("市")) {
					city += "市";
				}

				if (city.equals(name)) {
					buffer.append(propertyValueList.get(i).getId());
				}
			} else if (brand == 8) {
				// For brand 8 the address matches by district name, while other brands add no
				// address value.
				if (userLocation.getDistrict().equals(name)) {
					buffer.append(propertyValueList.get(i).getId());
				}
			}

		}
		ArrayList<ServiceSalePropertiesBean> salePropertiesBeans = (ArrayList<ServiceSalePropertiesBean>) ACache
				.get(mContext).getAsObject("service_saleproperties" + servicesId);
		// Every cached sale group adds a segment. Brand 3 picks the value named like payType, and
		// brand 8 picks the one named "全额".
		for (int i = 0; i < salePropertiesBeans.size(); i++) {
			buffer.append(";");
			buffer.append(salePropertiesBeans.get(i).getId());
			buffer.append(":");
			List<ServiceSalePropertiesBean.propertyValueList> propertyList = salePropertiesBeans.get(i)
					.getPropertyValueList();
			for (int j = 0; j < propertyList.size(); j++) {
				String name = propertyList.get(j).getName();
				if (brand == 3) {
					if (name.equals(payType)) {
						buffer.append(propertyList.get(j).getId());
					}
				} else if (brand == 8) {
					if (name.equals("全额")) {
						buffer.append(propertyList.get(j).getId());
					}
				}
			}
		}
		
		return buffer.toString();
	}

	/**
	 * Reads amount, coupon, skuId and activity from the order response. An empty coupon or
	 * activity string makes Gson return null, which the checks below turn into a count of 0 and a
	 * null list.
	 */
	private void toPay(String obj) {
		try {
			Gson gson = MyApplication.getGson();
			JSONObject jsonObject = new JSONObject(obj);
			double amount = jsonObject.optDouble("amount");
			String coupon = jsonObject.optString("coupon");
			String skuID = jsonObject.optString("skuId");
			String activity = jsonObject.optString("activity");
			ArrayList<CouponsInfoBean> list_couponsInfo = gson.fromJson(coupon,
					new TypeToken<ArrayList<CouponsInfoBean>>() {
					}.getType());
			ArrayList<CompanyCoupunsBean> list_activityInfo = gson.fromJson(activity,
					new TypeToken<ArrayList<CompanyCoupunsBean>>() {
					}.getType());
			OrderParameterBean orderParameterBean = new OrderParameterBean();
			orderParameterBean.setServicesId(servicesId);
			orderParameterBean.setLocationId(locationId);
			orderParameterBean.setBookingDate(bookingDate);
			orderParameterBean.setSkuID(skuID);
			orderParameterBean.setServiceDemand(serviceDemand);
			orderParameterBean.setUserAmount(amount);
			// The price matches the amount shown on screen: a tenth when the first sale option is
			// checked, otherwise the full price.
			if (cb_saleProperties_one.isChecked()) {
				orderParameterBean.setPrice(price / 10);
			} else {
				orderParameterBean.setPrice(price);
			}
			if(list_couponsInfo!=null&&list_couponsInfo.size()>0){
			orderParameterBean.setCouponNum(list_couponsInfo.size());
			orderParameterBean.setList_couponsInfo(list_couponsInfo);
			}else{
				orderParameterBean.setCouponNum(0);
				orderParameterBean.setList_couponsInfo(null);
			}
			if(list_activityInfo!=null&&list_activityInfo.size()>0){
			orderParameterBean.setActivityNum(list_activityInfo.size());
			orderParameterBean.setList_activityInfo(list_activityInfo);
			}else{
				orderParameterBean.setActivityNum(0);
				orderParameterBean.setList_activityInfo(null);
			}
			// The summary comes from the intent that opened this screen and is passed on
			// unchanged.
			orderParameterBean.setProductSummary(getIntent().getStringExtra("produceSummary"));
			Bundle bundle = new Bundle();
			bundle.putSerializable("orderParameterBean", orderParameterBean);
			Intent intent = new Intent(mContext, HK_PaymentActivity.class);
			intent.putExtra("brand", brand);
			intent.putExtras(bundle);
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
