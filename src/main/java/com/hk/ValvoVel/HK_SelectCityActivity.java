/*
 * Shows a searchable grid of city names and returns the chosen city to the caller, or, once a
 * brand's open cities have loaded, sends the choice on to a booking screen. iniUI fills
 * allCityList either from the intent's city list or from the cached home data. currentCityList is
 * the list the grid shows and the list item clicks index into; typing in the search box refills it
 * from allCityList. The location button shows the city held by LocationCity, and the refresh icon
 * restarts location through that singleton. netWorkState starts the open-city request, and until
 * it answers a tap simply returns the city.
 */
package com.hk.ValvoVel;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.homeking.client.R;
import com.google.gson.reflect.TypeToken;
import com.hk.Jalmerel.BaseActivity;
import com.hk.Jalmerel.MyApplication;
import com.hk.Calnovan.ACache;
import com.hk.Calnovan.CityMap;
import com.hk.Calnovan.Const;
import com.hk.Calnovan.DataCallBack;
import com.hk.Calnovan.StringUtils;
import com.hk.rallazo.CityAdapter;
import com.hk.landerix.CityBean;
import com.hk.landerix.HomeDatasBean;
import com.hk.landerix.ScreeingCityBean;
import com.hk.brasavik.HK_UserBookingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class HK_SelectCityActivity extends BaseActivity {
	@ViewInject(id = R.id.gv_city)
	GridView gv_city;
	@ViewInject(id = R.id.etSelectCity)
	EditText etSelectCity;// 编辑框
	@ViewInject(id = R.id.iv_del)
	ImageView ivDel;// 删除按钮
	@ViewInject(click = "btLocatingCityName", id = R.id.btLocatingCityName)
	Button btLocatingCityName;
	@ViewInject(click = "iv_refresh", id = R.id.iv_refresh)
	ImageView iv_refresh;
	@ViewInject(id = R.id.tv_nocurrent_city)
	TextView tv_nocurrent_city;
	@ViewInject(id = R.id.tvLable)
	TextView tvLable;
	/**
	 * Static reference set in onCreate and used as the Context for the adapter, the cache, the
	 * HTTP call and toasts in this class.
	 */
	public static HK_SelectCityActivity mContext;

	private String currentCity;// 当前城市名字
	/**
	 * Cities the grid currently shows; it is cleared and refilled in place by the search box, and
	 * item clicks look up their position in it.
	 */
	private List<String> currentCityList = new ArrayList<String>();// 当前城市列表
	/**
	 * Full set of cities, loaded once in iniUI; filtering reads from it, and clearing the search
	 * copies it back into currentCityList.
	 */
	private List<String> allCityList = new ArrayList<String>();// 全部城市列表
	private String locationCityName;// 定位城市

	private CharacterParser characterParser;
	private CityAdapter adapter;
	/**
	 * Stays null until the open-city request succeeds; while it is null, a tap returns the city
	 * with RESULT_OK instead of checking whether the city is open.
	 */
	private ArrayList<ScreeingCityBean> mScreeingCityBeanList;

	/**
	 * Per-city strings, keyed by city name, that filterData also matches the typed text against.
	 */
	Map<String, String> map = CityMap.map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout__select_city);
		iniUI();
	}
	private Animation operatingAnim;
	/**
	 * 刷新定位
	 *
	 * @param v
	 */
	public void iv_refresh(View v) {
		// operatingAnim is loaded at the end of iniUI, so this click handler relies on onCreate
		// having finished.
		iv_refresh.startAnimation(operatingAnim);
		btLocatingCityName.setText(getResources().getString(R.string.location_now));
		// After 2000 ms the singleton restarts location, writes its current city onto the button
		// and stops the spinning icon.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				MyApplication.getLocationCity().refreshLocation(iv_refresh, btLocatingCityName);
			}
		}, 2000);
	}

	/**
	 * 点击当前城市
	 *
	 * @param view
	 */
	public void btLocatingCityName(View view) {
		Intent intent = new Intent();
		// Returns whatever text the button shows, which is the in-progress location text if the
		// button is tapped during the 2000 ms refresh delay.
		intent.putExtra("city", btLocatingCityName.getText().toString().trim());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the updates that startLocation or a refresh began, since the singleton outlives
		// this screen.
		LocationCity instance = LocationCity.getInstance();
		if (instance != null) {
			instance.stopLocation();
		}
	}


	@Override
	public void iniUI() {
		tvLable.setText("选择城市");
		// City passed in by the caller, handed to the adapter through setCurrentCity.
		currentCity = getIntent().getStringExtra("city");
		locationCityName = MyApplication.getLocationCity().getLocationCityName();
		btLocatingCityName.setText(locationCityName);
		adapter = new CityAdapter(mContext, R.layout.layout_gv_headitem,currentCityList);
		gv_city.setAdapter(adapter);
		gv_city.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Two sources: names in the "citys" extra, each converted by getPinYinToCityName, or, when
		// that extra is absent, the open cities in the cached HomeDatas object. If both are
		// missing, the lists stay empty.
		ArrayList<String> cityNameList = getIntent().getStringArrayListExtra("citys");
		if (cityNameList != null) {
			for (String cn : cityNameList) {
				String pinYinToCityName = getPinYinToCityName(cn);
				currentCityList.add(pinYinToCityName);
			}
			allCityList.addAll(currentCityList);
			adapter.setDatas(currentCityList);
			adapter.notifyDataSetChanged();
		}else {
			HomeDatasBean homeDatasBean = (HomeDatasBean) ACache
					.get(mContext).getAsObject("HomeDatas");
			if (homeDatasBean != null){//城市界面缓存不为空
				for (CityBean c : homeDatasBean.getOpenCitys()) {
					allCityList.add(c.getCityName());
				}
				currentCityList.clear();
				currentCityList.addAll(allCityList);
				adapter.setCurrentCity(currentCity);
				adapter.setDatas(currentCityList);
				adapter.notifyDataSetChanged();
				// Shows the hint when the located city is not among the listed cities; only this
				// branch sets it here, and locationRefresh updates it later.
				if (!currentCityList.contains(locationCityName)) {
					tv_nocurrent_city.setVisibility(View.VISIBLE);
				} else {
					tv_nocurrent_city.setVisibility(View.INVISIBLE);
				}
			}
		}

		characterParser = CharacterParser.getInstance();
		etSelectCity.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// A blank query restores the full list, and anything else goes to filterData;
				// clearing the box through ivDel also ends up here.
				if (s.toString().trim().length() == 0) {
					ivDel.setVisibility(View.GONE);
					currentCityList.clear();
					currentCityList.addAll(allCityList);
					adapter.setCurrentCity(currentCity);
					adapter.notifyDataSetChanged();
				} else {
					ivDel.setVisibility(View.VISIBLE);
					filterData(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		ivDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etSelectCity.setText("");
			}
		});

		gv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
									long arg3) {
				// Reads from currentCityList, so a tap after filtering gets the filtered entry at
				// that position.
				String currentCityName = currentCityList.get(position);
				Intent intent = new Intent();
				intent.putExtra("city", currentCityName);
				// Set only when a brand was passed and its open-city request succeeded; otherwise
				// the city goes straight back with RESULT_OK.
				if (mScreeingCityBeanList != null) {
					boolean openCity = adapter.isOpenCity(currentCityName);
					if (openCity) {
						intent.setClass(mContext, HK_UserBookingActivity.class);
						// Product extras are copied through to the booking screen, with defaults
						// of -1 for couponId and modelId, 1 for brand and 0 for price.
						long couponsID = getIntent().getLongExtra("couponId", -1);
						int productBrand=getIntent().getIntExtra("brand", 1);
						String productSunmary = getIntent().getStringExtra("produceSummary");
						String productName = getIntent().getStringExtra("productName");
						String icon = getIntent().getStringExtra("productImage");
						double productPrice=getIntent().getDoubleExtra("producePrice", 0);
						int modelID = getIntent().getIntExtra("modelId", -1);
						intent.putExtra("brand", productBrand);
						intent.putExtra("modelId", modelID);
						intent.putExtra("producePrice", productPrice);
						intent.putExtra("produceSummary", productSunmary);
						intent.putExtra("productName", productName);
						intent.putExtra("productImage", icon);
						// Finds the open-city entry with the same name to add its servicesId and
						// cityCode; if none matches, the tap does nothing.
						for (int i = 0; i < mScreeingCityBeanList.size(); i++) {
							if (mScreeingCityBeanList.get(i).getCityName()
									.equals(currentCityName)) {
								long servicesId = mScreeingCityBeanList.get(i)
										.getServicesId();
								String cityCode = mScreeingCityBeanList.get(i)
										.getCityCode();
								intent.putExtra("servicesId", servicesId);
								intent.putExtra("cityCode", cityCode);
								// With a coupon id the booking screen is opened and this screen
								// stays open; without one the intent goes back as result code 2
								// and this screen closes.
								if (couponsID != -1) {
									startActivity(intent);
								} else {
									setResult(2, intent);
									finish();
								}
								break;
							}
						}
					} else {
						String str = null;
						// Brand codes 1, 2, 3, 4 and 8 each pick a not-open message; for any other
						// code str is still null when showToast is called.
						int brand = getIntent().getIntExtra("brand", -1);
						switch (brand) {
							case 1:
								str = currentCityName + "未开通宅杰士服务";
								break;
							case 2:
								str = currentCityName + "未开通家内助服务";
								break;
							case 3:
								str = currentCityName + "未开通金月子服务";
								break;
							case 4:
								str = currentCityName + "未开通家师傅服务";
								break;
							case 8:
								str = currentCityName + "未开通星级家服务";
								break;
							default:
								break;
						}
						showToast(mContext,str);
					}
				} else {
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.city_refresh);
		operatingAnim.setInterpolator(new LinearInterpolator());
	}

	/**
	 * 按缓存的定位城市刷新显示
	 */
	public void locationRefresh() {
		iv_refresh.clearAnimation();
		// Clearing the search box runs the text watcher, which restores the full list before the
		// contains check below.
		etSelectCity.setText("");
		// Reads the cached "current_city", which LocationCity writes only while the cache is
		// empty, and falls back to the fixed default name.
		locationCityName = ACache.get(mContext).getAsString("current_city");
		if (StringUtils.isEmpty(locationCityName)) {
			btLocatingCityName.setText("北京");
			locationCityName="北京";
		}else {
			btLocatingCityName.setText(locationCityName);
		}
		adapter.notifyDataSetChanged();
		//定位城市不在列表中时显示提示
		if (!currentCityList.contains(locationCityName)) {
			tv_nocurrent_city.setVisibility(View.VISIBLE);
		} else {
			tv_nocurrent_city.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 筛选数据
	 *
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		if (!TextUtils.isEmpty(filterStr.trim())) {
			currentCityList.clear();
			// A city matches in one of three ways, tried in order: the query appears in its name;
			// the lower-cased query appears in its map value; or each query character,
			// lower-cased, appears in the map value at a position no earlier than the previous
			// character's.
			for(String s:allCityList){
				if(s.indexOf(filterStr.trim()) != -1){
					currentCityList.add(s);   //筛选出来的存到临时集合
				}else if( map.get(s).contains(filterStr.trim().toLowerCase())){
					currentCityList.add(s);
				}else{
					// Example with map value "abcde": query "bd" finds 'b' at 1 and 'd' at 3, so
					// the city is added; query "db" finds 'd' at 3, then 'b' at 1, which is below
					// 3, so the loop breaks. A missing character gives -1, which is below any
					// index, so it also breaks.
					int index = 0;
					for(int i=0;i<filterStr.trim().length();i++){
						int newIndex = map.get(s).indexOf((filterStr.trim().charAt(i)+"").toLowerCase());
						if(newIndex<index){
							break;
						}
						index = newIndex;
						// The city is added only after the last query character passes.
						if(i==filterStr.trim().length()-1){
							currentCityList.add(s);
						}
					}
				}

			}
			// Redraws the grid after the in-place refill.
			adapter.setCurrentCity(currentCity);
			adapter.notifyDataSetChanged();
		} else {
			currentCityList.clear();
			currentCityList.addAll(allCityList);
		}
	}


	@Override
	public void netWorkState(int type) {
		// Fetches open cities only when the caller passed a brand; without one,
		// mScreeingCityBeanList stays null.
		int brand = getIntent().getIntExtra("brand", -1);
		if (brand != -1) {
			getScreeingCityDatas(brand);
		}
	}

	/**
	 * 获取该品牌已开通的城市
	 */
	private void getScreeingCityDatas(int brand) {
		// The URL is Const.URL_SCREENINGCITY followed by the brand and "/openCity"; for example,
		// brand 2 gives the base followed by "2/openCity".
		MyApplication.getFinalHttp().HttpGet(false, mContext, Const.URL_SCREENINGCITY+brand+"/openCity",
				new DataCallBack() {
					@Override
					public void success(String data) {
						// Parses the JSON array into ScreeingCityBean objects and hands them to
						// the adapter, whose isOpenCity is consulted on later taps.
						mScreeingCityBeanList = MyApplication.getGson().fromJson(data,new TypeToken<ArrayList<ScreeingCityBean>>() {}.getType());
						adapter.setScreeingCityData(mScreeingCityBeanList);
					}
				});
	}
}
