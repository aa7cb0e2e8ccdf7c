/*
 * Runs the booking screen where a user picks a city, a service address, a service time and
 * optional extra demands, then creates an order on the server and opens the payment screen with
 * the result. Setup starts in onCreate and iniUI, which read the price, servicesId, brand and city
 * from the launching intent and attach text watchers that restyle the submit button. netWorkState
 * resolves a city code and calls getExecute, whose response caches the demand list, fills the sale
 * properties and replaces the address list. Child screens report back through onActivityResult and
 * through EventBus events, and both update the shared fields locationId, district, fullAdress,
 * bookingDate, placeOrderTime, props and serviceDemand. bt_submitOrders validates the form,
 * createOrder requests the order and toPay packs those fields into an OrderParameterBean.
 */
package com.hk.brasavik;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.homeking.client.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hk.Jalmerel.BaseActivity;
import com.hk.Jalmerel.MyApplication;
import com.hk.ValvoVel.HK_SelectCityActivity;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.Const;
import com.hk.Calnovan.DataCallBack;
import com.hk.Calnovan.StringUtils;
import com.hk.landerix.CompanyCoupunsBean;
import com.hk.landerix.CouponsInfoBean;
import com.hk.landerix.EventBusServiceAdressBean;
import com.hk.landerix.OrderParameterBean;
import com.hk.landerix.ServiceDemandBean;
import com.hk.landerix.ServiceDemandBeanEventBusBean;
import com.hk.landerix.ServiceSalePropertiesBean;
import com.hk.landerix.UserLocationListBean;
import com.hk.melritra.view.LayoutServiceTime;
import com.hk.pribeRel.HK_EditAddressActivity;
import com.hk.pribeRel.HK_ServiceAdress;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class HK_UserBookingActivity extends BaseActivity
{

	// 预订界面
	private HK_UserBookingActivity mContext;
	@ViewInject(id = R.id.tvLable)
	TextView tvLable;
	// 服务时间
	@ViewInject(id = R.id.layout_serviceTime, click = "")
	LinearLayout layout_serviceTime;
	@ViewInject(id = R.id.lin_payreservation, click = "")
	LayoutServiceTime lin_payreservation;
	// 城市
	@ViewInject(id = R.id.btn_city, click = "btn_city")
	Button btn_city;
	// 选择周
	@ViewInject(id = R.id.btn_week, click = "")
	TextView btn_week;

	/**
	 * Comes from the intent or getCityPinYin in netWorkState and is replaced by a city-picker
	 * result; it is sent to the server and forwarded to the address screens.
	 */
	private String cityCode;
	/**
	 * Id of the address currently shown in et_bookingAdress, set by setDefaultAddress; the
	 * edit/delete event compares against it to decide whether the displayed text must change.
	 */
	private long locationId;
	/**
	 * District of the shown address, sent to the calendar screen so it can offer times for that
	 * area.
	 */
	private String district;
	/**
	 * String form of a long extra: "0" when the launching intent lacks it, "-1" when a city result
	 * lacks it. It goes into URLs and the demand cache key.
	 */
	private String servicesId;
	private String fullAdress;
	/**
	 * Date in yyyy-MM-dd form built from the calendar result; createOrder fills it with tomorrow
	 * at midnight when it is still empty.
	 */
	private String bookingDate; // 服务时间
	@ViewInject(id = R.id.et_bookingAdress, click = "et_bookingAdress")
	EditText et_bookingAdress;
	@ViewInject(id = R.id.et_bookingTime, click = "et_bookingTime")
	EditText et_bookingTime;
	@ViewInject(id = R.id.tv_saleProperties_one, click = "")
	TextView tv_saleProperties_one;
	@ViewInject(id = R.id.tv_saleProperties_two, click = "")
	TextView tv_saleProperties_two;
	@ViewInject(id = R.id.tv_saleProperties_price_one, click = "")
	TextView tv_saleProperties_price_one;
	@ViewInject(id = R.id.tv_saleProperties_price_two, click = "")
	TextView tv_saleProperties_price_two;
	@ViewInject(id = R.id.rel_saleProperties_one, click = "rel_saleProperties_one")
	RelativeLayout rel_saleProperties_one;
	@ViewInject(id = R.id.cb_saleProperties_one, click = "cb_saleProperties_one")
	CheckBox cb_saleProperties_one;
	@ViewInject(id = R.id.rel_saleProperties_two, click = "rel_saleProperties_two")
	RelativeLayout rel_saleProperties_two;
	@ViewInject(id = R.id.cb_saleProperties_two, click = "cb_saleProperties_two")
	CheckBox cb_saleProperties_two;
	@ViewInject(id = R.id.bt_submitOrders, click = "bt_submitOrders")
	Button bt_submitOrders;
	@ViewInject(id = R.id.tv_bookingService, click = "")
	TextView tv_bookingService;
	@ViewInject(id = R.id.tv_ordersAmountof, click = "")
	TextView tv_ordersAmountof;
	@ViewInject(id = R.id.tv_demand_add, click = "")
	TextView tv_demand_add;
	@ViewInject(id = R.id.lin_service_note, click = "")
	LinearLayout linlin_service_note;
	@ViewInject(id = R.id.layout_addService, click = "")
	RelativeLayout layout_addService;

	/**
	 * Full price from the intent; option one charges price / 10, so 200.0 shows as "￥20.0" and
	 * option two as "￥200.0".
	 */
	private double price;
	/**
	 * Defaults to 1; brands 3 and 8 need no service time, and only brand 3 shows sale properties.
	 */
	private int brand;
	/**
	 * Display text of the chosen time, passed to the order bean; it stays null if no time was
	 * picked.
	 */
	private String placeOrderTime;
	private String otherService;
	/**
	 * Maps an index in the demand list to the index of the chosen value in that demand's values,
	 * as returned by the demand screen.
	 */
	private Map<Integer, Integer> serviceCheck;
	/**
	 * JSON array of key/value demand pairs sent with the order; it stays "[]" until setServiceNote
	 * builds one.
	 */
	private String serviceDemand = "[]";
	/**
	 * Replaced wholesale by getExecute and patched by results and events; the positions carried by
	 * results and events index into this list.
	 */
	private ArrayList<UserLocationListBean> userLocation = new ArrayList<UserLocationListBean>();
	private String props;
	/**
	 * Kept by the text watchers and used only to style the submit button; bt_submitOrders re-reads
	 * the fields itself.
	 */
	private boolean isHaveAddr, isHaveTime;

	/**
	 * Makes the two checkboxes behave as a single choice and shows the reduced amount of option
	 * one.
	 */
	public void cb_saleProperties_one(View v)
	{
		cb_saleProperties_one.setChecked(true);
		cb_saleProperties_two.setChecked(false);
		tv_ordersAmountof.setText("￥" + price / 10);
	}

	public void cb_saleProperties_two(View v)
	{
		cb_saleProperties_one.setChecked(false);
		cb_saleProperties_two.setChecked(true);
		tv_ordersAmountof.setText("￥" + price);
	}

	/**
	 * Lets a tap anywhere on the row select the option, the same as tapping its checkbox.
	 */
	public void rel_saleProperties_one(View v)
	{
		cb_saleProperties_one(v);
	}

	public void rel_saleProperties_two(View v)
	{
		cb_saleProperties_two(v);
	}

	/**
	 * Opens the city picker with the current city and brand; its reply arrives with result code 2.
	 */
	public void btn_city(View v)
	{
		String cityName = btn_city.getText().toString().trim();
		startActivityForResult(
				new Intent(mContext, HK_SelectCityActivity.class).putExtra(
						"city", cityName).putExtra("brand", brand),
				2);
	}

	/**
	 * With no saved address the user is sent to create one (from = 0); otherwise the address list
	 * screen gets the whole list and the selected id. Both screens receive servicesId and
	 * cityCode.
	 */
	public void et_bookingAdress(View v)
	{
		Intent intent = new Intent();
		if (userLocation == null || userLocation.size() == 0)
		{
			// 没有地址时新建地址
			intent.setClass(mContext, HK_EditAddressActivity.class);
			intent.putExtra("from", 0);
		} else
		{
			intent.setClass(mContext, HK_ServiceAdress.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("userLocationList", userLocation);
			intent.putExtras(bundle);
			intent.putExtra("locationId", locationId);
		}
		intent.putExtra("servicesId", servicesId);
		intent.putExtra("cityCode", cityCode);
		startActivityForResult(intent, 2);
	}

	/**
	 * An address is required first because its district is what the calendar needs; the time comes
	 * back with result code 3.
	 */
	public void et_bookingTime(View v)
	{
		// 选择服务时间
		if (!StringUtils.isEmpty(et_bookingAdress.getText().toString().trim()))
		{
			Intent intent = new Intent(mContext, HK_CalendarActivity.class);
			intent.putExtra("servicesId", servicesId);
			intent.putExtra("district", district);
			intent.putExtra("brand", brand);
			startActivityForResult(intent, 2);
		} else
			showToast(mContext, "请先选择地址！");
	}

	/**
	 * Passes the current note and checks so earlier choices are prefilled; the screen is started
	 * without a result, and the new choice arrives as a ServiceDemandBeanEventBusBean event.
	 */
	public void layout_addService(View v)
	{
		ServiceDemandBeanEventBusBean serviceDemandBean = new ServiceDemandBeanEventBusBean();

		Intent intent = new Intent(mContext, HK_ServiceDemandActivity.class);
		Bundle bundle = new Bundle();
		serviceDemandBean.setServiceNote(otherService);
		serviceDemandBean.setServiceID(servicesId);
		if (serviceCheck != null)
			serviceDemandBean.setCheck(serviceCheck);
		bundle.putSerializable("service_demand", serviceDemandBean);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Checks the address first, then the time unless brand is 3 or 8, reading the text fields
	 * directly rather than the watcher flags.
	 */
	public void bt_submitOrders(View v)
	{
		if (StringUtils.isEmpty(et_bookingAdress.getText().toString().trim()))
		{
			showToast(mContext, "请输入您的服务地址!");
		} else if (brand != 3 && brand != 8// 品牌 3 和 8 不需要选择时间
				&& StringUtils.isEmpty(et_bookingTime.getText().toString()
						.trim()))
		{
			showToast(mContext, "请输入您的服务时间!");
		} else
			// 生成订单
			createOrder();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hk__booking);
		iniUI();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Every child is started with request code 2, so the branch is picked by the result code
		// the child sets: 1 address, 2 city, 3 time.
		switch (resultCode)
		{
		// 服务地址 返回
		case 1:
			UserLocationListBean userLocationData = (UserLocationListBean) data
					.getSerializableExtra("serviceAdressSave");
			// -1 means a new address that is appended; any other value replaces the entry at that
			// index.
			int position = data.getIntExtra("position", -1);

			// 如果position != -1 说明是修改地址
			if (position != -1)
			{
				userLocation.remove(position);
				userLocation.add(position, userLocationData);
			} else
				userLocation.add(userLocationData);

			// 设置服务地址
			setDefaultAddress(userLocationData);
			break;
		// 选择服务城市返回
		case 2:
			// A new city makes the old address and time invalid, so both fields are cleared
			// (firing the watchers) and the service data is reloaded for that city.
			servicesId = String.valueOf(data.getLongExtra("servicesId", -1));
			cityCode = data.getStringExtra("cityCode");
			btn_city.setText(data.getStringExtra("city"));

			et_bookingAdress.setText("");
			et_bookingTime.setText("");
			getExecute(cityCode);
			break;
		// 选择服务时间返回
		case 3:
			String date = data.getStringExtra("date");
			String time = data.getStringExtra("time");
			// 没有选择上午或下午时, 服务时间留空
			if (time == null)
				break;
			props = data.getStringExtra("props");

			// 日期格式 yyyy年MM月dd日
			String monthDay = date.substring(5, 11); // MM月dd日
			et_bookingTime.setText(monthDay + "\n"
					+ time.trim().replace("\n", ""));

			// Swapping the markers for dashes and dropping the last one yields yyyy-MM-dd for
			// StringUtils.toDate and the order URL.
			bookingDate = date.replace("年", "-").replace("月", "-").replace("日",
					"");
			Date d = StringUtils.toDate(bookingDate);

			btn_week.setText(StringUtils.getWeekDate(d));
			btn_week.setVisibility(View.VISIBLE);

			// Month-day, weekday and time are joined with the time's newlines turned into spaces,
			// for display on the payment screen.
			placeOrderTime = monthDay + btn_week.getText().toString().trim() + " "
					+ time.replace("\n", " ");
			break;
		}
	}

	@Override
	public void iniUI()
	{
		// Lets the onEventMainThread overloads receive events; onDestroy unregisters.
		registerEventBus(mContext);

		// 获取 价格
		price = getIntent().getDoubleExtra("producePrice", 0);
		// Shows the full price first; for brand 3 setSaleProperties overwrites it with the
		// option-one amount.
		tv_ordersAmountof.setText(price + "元");// 设置订单总金额
		servicesId = String.valueOf(getIntent()
				.getLongExtra("servicesId", 0));
		
		brand = getIntent().getIntExtra("brand", 1);
		tvLable.setText("预定服务");
		String city = getIntent().getStringExtra("city");
		// Falls back to getCity() when the launcher gave no city name.
		if (TextUtils.isEmpty(city))
			btn_city.setText(getCity());
		else
			btn_city.setText(city);

		lin_payreservation.showTime(brand, layout_serviceTime);

		// onTextChanged records whether the field is non-empty and afterTextChanged restyles the
		// button; programmatic setText calls trigger this too.
		et_bookingAdress.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				if (s.length() == 0)
					isHaveAddr = false;
				else
					isHaveAddr = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				setBookingButton();
			}
		});

		et_bookingTime.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				if (s.length() == 0)
					isHaveTime = false;
				else
					isHaveTime = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				setBookingButton();
			}
		});
	}

	/**
	 * The intent's city code wins; otherwise the pinyin city name is used before loading service
	 * data.
	 */
	@Override
	public void netWorkState(int stateCode)
	{
		cityCode = getIntent().getStringExtra("cityCode");
		if (TextUtils.isEmpty(cityCode))
			cityCode = getCityPinYin();
		
		getExecute(cityCode);

	}

	/**
	 * Requests services/{modelId} for the user and city, with modelId -1 when the extra is
	 * missing. A missing key makes getString throw, and the JSONException is only printed, so the
	 * steps after it are skipped.
	 */
	public void getExecute(String cityCode)
	{
		int modelID = getIntent().getIntExtra("modelId", -1);
		String url = Const.URL + Const.URL_SERVICES + modelID + "?userId="
				+ ACacheConst.userId + "&cityCode=" + cityCode;
		MyApplication.getFinalHttp().HttpGet(true, mContext, url,
				new DataCallBack()
				{
					@Override
					public void success(String dataString)
					{
						System.out.println("dataString================"
								+ dataString);
						try
						{
							Gson gson = MyApplication.getGson();
							JSONObject data = new JSONObject(dataString);
							// 获取需求数据
							String demand = data.getString("demand");
							ArrayList<ServiceDemandBean> mListServiceDemandBean = gson
									.fromJson(
											demand,
											new TypeToken<ArrayList<ServiceDemandBean>>()
											{
											}.getType());

							// 保存需求列表
							saveToList("service_demand" + servicesId,
									mListServiceDemandBean);
							// 服务时间属性
							setSaleProperties(gson.fromJson(
									data.getString("saleProperties"),
									new TypeToken<ArrayList<ServiceSalePropertiesBean>>()
									{
									}.getType()));

							// 解析地址列表
							userLocation.clear();
							String userLocationList = data
									.getString("userLocationList");
							if (!StringUtils.isEmpty(userLocationList))
							{
								userLocation = gson
										.fromJson(
												userLocationList,
												new TypeToken<ArrayList<UserLocationListBean>>()
												{
												}.getType());
								// Each default-flagged address is applied in turn, so if several
								// are flagged the last one stays displayed.
								for (UserLocationListBean ulb : userLocation)
									if (ulb.isDefaultLocation())
										setDefaultAddress(ulb);
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * 服务时间属性 设置
	 */
	private void setSaleProperties(
			ArrayList<ServiceSalePropertiesBean> saleProperties)
	{
		if (saleProperties.equals("[]"))// 没有服务时间时
			return;
		if (brand == 3)
		{
			List<ServiceSalePropertiesBean.propertyValueList> propertyValueList = saleProperties
					.get(0).getPropertyValueList();
			if (propertyValueList.equals("[]"))
				return;
			else
			{
				lin_payreservation.setVisibility(View.VISIBLE);
				lin_payreservation.showTime(brand, layout_serviceTime);

				for (int i = 0; i < propertyValueList.size(); i++)
				{
					if (i == 0)
					{
						cb_saleProperties_one.setChecked(true);
						tv_saleProperties_one.setText(propertyValueList.get(i)
								.getName());
						tv_saleProperties_price_one.setText(price / 10 + "元");
						tv_ordersAmountof.setText("￥" + price / 10);
					} else if (i == 1)
					{
						cb_saleProperties_two.setChecked(false);
						tv_saleProperties_two.setText(propertyValueList.get(i)
								.getName());
						tv_saleProperties_price_two.setText(price + "元");
					}
				}
			}
		}
	}

	/**
	 * 设置服务地址
	 */
	private void setDefaultAddress(UserLocationListBean userLocationListBean)
	{
		et_bookingAdress.setText(userLocationListBean.getContactName() + "  "
				+ StringUtils.getPhoneNumber(userLocationListBean
						.getContactPhone())
				+ "\n"
				+ userLocationListBean.getAddress());
		locationId = userLocationListBean.getId();
		district = userLocationListBean.getDistrict();
		fullAdress = userLocationListBean.getFullAddress();
	}

	/**
	 * 切换预定button状态
	 */
	private void setBookingButton()
	{
		if (brand == 3 || brand == 8)
		{
			if (isHaveAddr)
			{
				bt_submitOrders
						.setBackgroundResource(R.drawable.shape_login_bt);
				bt_submitOrders.setText("生成服务订单");
			} else
			{
				bt_submitOrders.setBackgroundResource(R.drawable.shape_gray);
				bt_submitOrders.setText("请选择服务地址");
			}
		} else
		{
			if (!isHaveAddr)
			{
				bt_submitOrders.setBackgroundResource(R.drawable.shape_gray);
				bt_submitOrders.setText("请选择服务地址");
			} else if (!isHaveTime)
			{
				bt_submitOrders.setBackgroundResource(R.drawable.shape_gray);
				bt_submitOrders.setText("请选择服务时间");
			} else
			{
				bt_submitOrders
						.setBackgroundResource(R.drawable.shape_login_bt);
				bt_submitOrders.setText("生成服务订单");
			}
		}
	}

	// 地址编辑(1)/删除(-1) EventBus
	public void onEventMainThread(EventBusServiceAdressBean mServiceAdressBean)
	{

		int editOrDel = mServiceAdressBean.getEditOrDel();
		UserLocationListBean mUserLocationListBean = mServiceAdressBean
				.getmUserLocationListBean();
		long id = mUserLocationListBean.getId();
		int position = mUserLocationListBean.getPosition();

		userLocation.remove(position);

		switch (editOrDel)
		{
		case -1:
			if (locationId == id)
				et_bookingAdress.setText("");
			break;
		case 1:
			if (locationId == id)
				setDefaultAddress(mUserLocationListBean);
			userLocation.add(position, mUserLocationListBean);
			break;

		}
	}

	// 添加地址EventBus
	@SuppressWarnings("unused")
	public void onEventMainThread(UserLocationListBean mUserLocationListBean)
	{

		if (userLocation == null)
		{
			userLocation = new ArrayList<UserLocationListBean>();
		}
		userLocation.add(mUserLocationListBean);
	}

	public void onEventMainThread(
			ServiceDemandBeanEventBusBean mServiceDemandBean)
	{

		setServiceNote(mServiceDemandBean);
	}

	@Override
	protected void onDestroy()
	{
		// Pairs with the registration in iniUI so no events arrive after the screen is gone.
		super.onDestroy();
		unregisterEventBus(mContext);
	}

	/**
	 * Stores the note and checks, and when either is present shows the note block, lists each
	 * check as key and chosen value on separate lines followed by the note, relabels the add
	 * button, and rebuilds serviceDemand. For example, a check of 0 to 1 shows the first demand's
	 * key and its second value. With nothing checked and no note, nothing on screen or in
	 * serviceDemand changes.
	 */
	private void setServiceNote(ServiceDemandBeanEventBusBean serviceDemandBean)
	{
		otherService = serviceDemandBean.getServiceNote();
		List<ServiceDemandBean> serviceData = serviceDemandBean
				.getServiceDemanddata();
		serviceCheck = serviceDemandBean.getCheck();
		StringBuffer textBuff = new StringBuffer();
		HashMap<String, String> jsonMap = new HashMap<String, String>();
		if ((serviceCheck != null && serviceCheck.size() != 0)
				|| !StringUtils.isEmpty(otherService))
		{
			linlin_service_note.setVisibility(View.VISIBLE);
			if (serviceCheck != null && serviceCheck.size() != 0)
			{
				Iterator<Integer> iterator = serviceCheck.keySet().iterator();
				while (iterator.hasNext())
				{
					Integer key = iterator.next();
					Integer val = serviceCheck.get(key);
					textBuff.append(serviceData.get(key).getKey() + "\r\n"
							+ serviceData.get(key).getValues().get(val) + "\r\n");
					tv_bookingService.setText(textBuff.toString());
				}
			}
			if (!StringUtils.isEmpty(otherService))
			{
				textBuff.append(otherService);
				tv_bookingService.setText(textBuff.toString());
			}
			tv_demand_add.setText(getResources().getString(R.string.alter));

			// 生成Json字符串
			if (serviceCheck != null && serviceCheck.size() != 0)
				for (Integer key : serviceCheck.keySet())
				{
					Integer val = serviceCheck.get(key);
					jsonMap.put(serviceData.get(key).getKey(), serviceData
							.get(key).getValues().get(val));
				}
			if (!StringUtils.isEmpty(otherService))
			{
				jsonMap.put("其他需求", otherService);
			}
			makeToJsonString(jsonMap);
		}
	}

	/**
	 * 生成需求 JsonString
	 */
	private void makeToJsonString(HashMap<String, String> jsonMap)
	{
		StringBuffer jsonBuf = new StringBuffer();
		jsonBuf.append("[");
		for (String key : jsonMap.keySet())
		{
			jsonBuf.append("{");
			jsonBuf.append("\"key\" : " + JSONObject.quote(key) + ",");
			jsonBuf.append("\"value\" : " + JSONObject.quote(jsonMap.get(key)));
			jsonBuf.append("},");
		}
		// 去掉最后一个逗号
		jsonBuf.delete(jsonBuf.length() - 1, jsonBuf.length());
		jsonBuf.append("]");
		serviceDemand = jsonBuf.toString();
	}

	/**
	 * 生成订单
	 */
	private void createOrder()
	{

		if (TextUtils.isEmpty(bookingDate))
		{
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd");
			Date date = new Date();

			Calendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			calendar.add(Calendar.DATE, 1);// 明天
			date = calendar.getTime();

			bookingDate = simpleDateFormat.format(date) + " 00:00:00";
		}

		String url = Const.URL + Const.URL_CREATE_ORDER + servicesId
				+ "/order/create?" + "datetime="
				+ URLEncoder.encode(bookingDate) + "&userId="
				+ ACacheConst.userId + "&props="
				+ (props == null ? "" : URLEncoder.encode(props));
		MyApplication.getFinalHttp().HttpGet(true, mContext, url,
				new DataCallBack()
				{
					@Override
					public void success(String data)
					{
						System.out.println("优惠卷 余额 数据==============" + data);
						toPay(data);
					}
				});
	}

	/**
	 * Reads the amount, coupon list, SKU id and activity list with opt* calls, so missing keys
	 * give NaN or empty strings instead of exceptions. Gson turns an empty string into null, which
	 * the size checks treat as no coupons or activities.
	 */
	private void toPay(String data)
	{
		try
		{
			Gson gson = MyApplication.getGson();
			JSONObject jsonObject = new JSONObject(data);
			double amount = jsonObject.optDouble("amount");
			// 优惠卷
			String coupon = jsonObject.optString("coupon");
			// 产品SKUId
			String skuID = jsonObject.optString("skuId");
			// 活动卷
			String activity = jsonObject.optString("activity");
			ArrayList<CouponsInfoBean> list_couponsInfo = gson.fromJson(coupon,
					new TypeToken<ArrayList<CouponsInfoBean>>()
					{
					}.getType());
			ArrayList<CompanyCoupunsBean> list_activityInfo = gson.fromJson(
					activity, new TypeToken<ArrayList<CompanyCoupunsBean>>()
					{
					}.getType());

			// Product name, image and summary are read from the launching intent.
			String productName = getIntent().getStringExtra("productName");
			String productImage = getIntent().getStringExtra("productImage");

			OrderParameterBean orderParameterBean = new OrderParameterBean();

			orderParameterBean.setProductName(productName);// 产品名称
			orderParameterBean.setProductImage(productImage);// 产品图片
			orderParameterBean.setProductTime(placeOrderTime);// 预定服务时间
			orderParameterBean.setProductAdress(fullAdress);// 服务地址
			orderParameterBean.setServicesId(servicesId);// 服务Id
			orderParameterBean.setLocationId(locationId); // 地址Id
			orderParameterBean.setBookingDate(bookingDate);
			orderParameterBean.setSkuID(skuID);
			orderParameterBean.setServiceDemand(serviceDemand);
			orderParameterBean.setUserAmount(amount);
			// The price charged follows the option-one checkbox: price / 10 when it is checked,
			// otherwise the full price.
			if (cb_saleProperties_one.isChecked())
				orderParameterBean.setPrice(price / 10);
			else
				orderParameterBean.setPrice(price);
			// 优惠卷信息
			if (list_couponsInfo != null && list_couponsInfo.size() > 0)
			{
				orderParameterBean.setCouponNum(list_couponsInfo.size());
				orderParameterBean.setList_couponsInfo(list_couponsInfo);
			} else
			{
				orderParameterBean.setCouponNum(0);
				orderParameterBean.setList_couponsInfo(null);
			}
			// 活动卷
			if (list_activityInfo != null && list_activityInfo.size() > 0)
			{
				orderParameterBean.setActivityNum(list_activityInfo.size());
				orderParameterBean.setList_activityInfo(list_activityInfo);
			} else
			{
				orderParameterBean.setActivityNum(0);
				orderParameterBean.setList_activityInfo(null);
			}
			orderParameterBean.setProductSummary(getIntent()
					.getStringExtra("produceSummary"));

			Bundle bundle = new Bundle();
			bundle.putSerializable("orderParameterBean", orderParameterBean);

			// brand is forwarded along with the bean so the payment screen sees the same brand
			// rules.
			Intent intent = new Intent(mContext, HK_PaymentActivity.class);
			intent.putExtra("brand", brand);
			intent.putExtras(bundle);
			startActivity(intent);
		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}
	}

}
