/*
 * Lets the user pick a residential place on a Baidu map and returns it to the caller as the
 * activity result. The place can come from dragging the map, tapping the nearby list, or typing a
 * keyword and picking a search hit. The first location fix, each map release and each list pick
 * move the map and start a reverse geocode and a POI search. The reverse geocode fills the chosen
 * city, district and province and warns about city or service-area mismatches. The POI result
 * fills either the keyword list or the nearby list, depending on the isSearch flag. Submit checks
 * the chosen place against the service areas cached for servicesId before finishing.
 */
package com.hk.pribeRel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.example.homeking.client.HK_MainActivity;
import com.example.homeking.client.R;
import com.hk.Jalmerel.BaseActivity;
import com.hk.Calnovan.ACache;
import com.hk.Calnovan.StringUtils;
import com.hk.landerix.PropertyBean;
import com.hk.landerix.PropertyValueBean;
import com.hk.melritra.view.MyDialog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class HK_MapAddressActivity extends BaseActivity {
	@ViewInject(id = R.id.chooseplace_bmapView)
	private MapView mMapView;
	@ViewInject(id = R.id.rl_map)
	private RelativeLayout map_layout;
	private LocationClient mLocationClient = null;
	private MyBDLocationListner mListner = null;
	private BaiduMap mBaiduMap = null;
	private BitmapDescriptor mCurrentMarker = null;
	/**
	 * Latitude and longitude of the latest fix from the location client, overwritten on every
	 * callback.
	 */
	private double mLantitude, mLongtitude;
	/**
	 * The client reports a fix every 1000 ms, so only the first fix recenters the map and
	 * searches; later fixes would otherwise pull the map away from a place the user already
	 * picked.
	 */
	private boolean isFirstLoc = true;
	/**
	 * Screen point of the map centre; the touch listener does nothing while it is null.
	 */
	private Point mCenterPoint = null;
	private LatLng mLoactionLatLng = null;
	private GeoCoder mGeoCoder = null;
	@ViewInject(id = R.id.iv_map_center)
	private ImageView centerIcon;
	@ViewInject(id = R.id.tvLableName)
	private TextView title;

	@ViewInject(id = R.id.et_search_map)
	private EditText search;
	@ViewInject(id = R.id.search_list)
	private ListView search_list;
	@ViewInject(id = R.id.tv_nofound)
	private TextView tv_prompt;
	@ViewInject(id = R.id.ll_place_list)
	private LinearLayout place_layout;
	@ViewInject(id = R.id.place_list)
	private ListView mListView;

	@ViewInject(id = R.id.tv_place_prompt)
	private TextView tv_place_prompt;
	@ViewInject(id = R.id.iv_del)
	private ImageView ivDel;
	private PoiSearch mPoiSearch;
	/**
	 * Backs the nearby list; the adapter wraps this same list object, so results are cleared and
	 * refilled in place rather than replaced.
	 */
	private List<PoiInfo> mInfoList;
	/**
	 * Backs the keyword search list, shared with its adapter in the same way.
	 */
	private List<PoiInfo> mSearchList;
	private PlaceListAdapter mAdapter, mSearchAdapter;
	private ImageView mSelectImg;
	@ViewInject(id = R.id.btSubmit)
	private TextView btSubmit;
	/**
	 * City used for keyword searches and compared with the geocoded city; taken from the intent,
	 * else from getCity().
	 */
	private String city;
	/**
	 * Set only by a successful reverse geocode, so it stays null until the map has named a place.
	 */
	private String choiceCity;
	private String choiceArea;
	private String servicesId;
	private PropertyBean data;
	private MyDialog dialog;
	/**
	 * Routes the next POI result: true after a keyword search fills the search list, false after a
	 * nearby search fills the place list.
	 */
	private boolean isSearch;
	private String choiceProvince;
	private HK_MapAddressActivity mContext;
	/**
	 * Place returned on submit; any edit of the search text clears it, so it must be set after the
	 * text is written.
	 */
	private PoiInfo choicePoi;
	/**
	 * Held false while code writes a picked place's name into the search box, so the text watcher
	 * does not start a keyword search for it.
	 */
	private boolean isChange = true;
	/**
	 * False while keyword results may be on screen; the back key then closes them instead of
	 * leaving the activity.
	 */
	private boolean isfinish = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		SDKInitializer.initialize(getApplicationContext());
		// Pans the window for the keyboard instead of resizing the layout, so the map is not
		// squeezed.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.layout_hk_map_address);
		iniUI();
		initEvent();
	}

	@Override
	public void iniUI() {
		servicesId = getIntent().getStringExtra("servicesId");
		city = getIntent().getStringExtra("city");
		if (StringUtils.isEmpty(city)) {
			city = getCity();
		}
		title.setText("小区名称");
		btSubmit.setText("确定");
		// Must run after servicesId is read, because the cache key is built from it.
		setData();
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		// Fixed zoom level 17 before any location is known.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17.0f);
		mBaiduMap.setMapStatus(msu);
		mInfoList = new ArrayList<PoiInfo>();
		mSearchList = new ArrayList<PoiInfo>();

		// Both values are read from the map status before any fix, giving the touch listener a
		// non-null centre point.
		mCenterPoint = mBaiduMap.getMapStatus().targetScreen;
		mLoactionLatLng = mBaiduMap.getMapStatus().target;
		mBaiduMap.setMyLocationEnabled(true);

		mLocationClient = new LocationClient(this);
		mListner = new MyBDLocationListner();
		mLocationClient.registerLocationListener(mListner);
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);
		// bd09ll coordinates match the map, so fixes can be used as map positions without
		// conversion; the 1000 ms span makes the listener fire repeatedly.
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);

		mLocationClient.start();

		mPoiSearch = PoiSearch.newInstance();

		mGeoCoder = GeoCoder.newInstance();

		mAdapter = new PlaceListAdapter(getLayoutInflater(), mInfoList);
		mListView.setAdapter(mAdapter);

		mSearchAdapter = new PlaceListAdapter(getLayoutInflater(), mSearchList);
		search_list.setAdapter(mSearchAdapter);
	}

	public void initEvent() {
		mBaiduMap.setOnMapTouchListener(touchListener);
		search_list.setOnItemClickListener(searchItemClickListener);
		search_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Hides the keyboard as soon as the user starts dragging the result list.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					hideSoftKeyBoard();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		mListView.setOnItemClickListener(itemClickListener);
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
		mGeoCoder.setOnGetGeoCodeResultListener(GeoListener);
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any change, including the programmatic ones during a pick, drops the chosen
				// place.
				choicePoi = null;
				// Clearing the text closes the result list, shows the map again and marks the
				// search as closed for the back key.
				if (s.length() == 0) {
					search_list.setVisibility(View.GONE);
					map_layout.setVisibility(View.VISIBLE);
					ivDel.setVisibility(View.GONE);
					isfinish = true;
				} else {
					ivDel.setVisibility(View.VISIBLE);
					// Searches the current city for up to 20 hits per page; the result goes to the
					// search list because isSearch is set here.
					if (isChange) {
						mPoiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(s.toString()).pageCapacity(20));
						isfinish = false;
						isSearch = true;
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		ivDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Emptying the text runs the watcher's empty branch, which restores the map.
				search.setText("");
				isChange = true;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the search list may be showing, back only hides it and consumes the key; otherwise
		// the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && !isfinish) {
			search_list.setVisibility(View.GONE);
			map_layout.setVisibility(View.VISIBLE);
			isfinish = true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * The result intent carries the picked place's name and address plus the geocoded district,
	 * province and city.
	 */
	public void btSubmit(View v) {
		boolean isOk = false;
		if (!StringUtils.isEmpty(servicesId)) {
			// A place passes if its district equals an entry name or an entry name contains its
			// city; until the map has named a place, none passes. With no servicesId, every place
			// passes.
			for (PropertyValueBean bean : data.getPropertyValueList()) {
				if (bean.getName().equals(choiceArea) || choiceCity != null && bean.getName().contains(choiceCity)) {
					isOk = true;
					break;
				} else {
					isOk = false;
				}
			}
		} else {
			isOk = true;
		}
		// Both checks must pass: for example, with entries named "A" and "B" and a geocoded
		// district of "A", the area check passes, but submit still stops until a place has been
		// picked.
		if (isOk) {
			if (choicePoi != null) {
				Intent intent = new Intent();
				intent.putExtra("name", choicePoi.name);
				intent.putExtra("address", choicePoi.address);
				intent.putExtra("area", choiceArea);
				intent.putExtra("povince", choiceProvince);
				intent.putExtra("city", choiceCity);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				showToast(this, "请选择小区位置！");
			}
		} else {
			showToast(this, "所选区域未开通服务！请重新选择");
		}

	}

	@Override
	public void netWorkState(int type) {

	}

	/**
	 * 从本地缓存中获取服务地址数据
	 * 
	 */
	private void setData() {
		// The key concatenates servicesId, so a null id yields the key "service_addressnull".
		data = (PropertyBean) ACache.get(mContext).getAsObject("service_address" + servicesId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * Stops location updates and frees the search objects, so no callbacks reach a destroyed
	 * activity, and releases the map. The dialog is dismissed so its window is not leaked.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		if (mGeoCoder != null) {
			mGeoCoder.destroy();
		}
		if (mPoiSearch != null) {
			mPoiSearch.destroy();
		}
		mMapView.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Searches for residential compounds within 3000 m of the current map centre, 20 per page, and
	 * resets isSearch so the result fills the nearby list.
	 */
	public void searchNearby() {
		mPoiSearch.searchNearby(new PoiNearbySearchOption().keyword("小区").location(mBaiduMap.getMapStatus().target).radius(3000)
				.pageCapacity(20));
		isSearch = false;
	}

	public void searchNearby(LatLng currentLatLng) {
		mPoiSearch.searchNearby(new PoiNearbySearchOption().keyword("小区").location(currentLatLng).radius(3000).pageCapacity(20));
		isSearch = false;
	}

	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
		@Override
		public void onGetPoiResult(PoiResult result) {
			// With no hits, the map comes back; the not-found prompt appears only for keyword
			// searches.
			if (result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				search_list.setVisibility(View.GONE);
				map_layout.setVisibility(View.VISIBLE);
				if (isSearch) {
					tv_prompt.setVisibility(View.VISIBLE);
				}
			} else {
				tv_prompt.setVisibility(View.GONE);
				if (isSearch) {
					map_layout.setVisibility(View.GONE);
					place_layout.setVisibility(View.GONE);
					search_list.setVisibility(View.VISIBLE);
					mSearchList.clear();
					if (result.getAllPoi() != null) {
						mSearchList.addAll(result.getAllPoi());
					}
					mSearchAdapter.notifyDataSetChanged();
				} else {
					mInfoList.clear();
					if (result.getAllPoi() != null) {
						mInfoList.addAll(result.getAllPoi());
					}
					// After a nearby refill the adapter gets -1, while item clicks pass the
					// clicked position.
					mAdapter.setNotifyTip(-1);
				}

			}
			// Runs for every result, pairing with the showDialog calls made before map-release and
			// search-pick searches.
			dismissDialog();
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {

		}
	};

	OnGetGeoCoderResultListener GeoListener = new OnGetGeoCoderResultListener() {

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			// Forward geocoding is started only by the dialog's change button and then runs the
			// same recenter, reverse geocode and nearby search as a first fix.
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(result.getLocation());
				mBaiduMap.animateMapStatus(u);
				mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(result.getLocation()));
				searchNearby(result.getLocation());
			}
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// Records the picked place's region and then checks it against the cached service
			// areas with the same rule as submit.
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				tv_place_prompt.setText("(" + result.getAddressDetail().district + ")");
				choiceCity = result.getAddressDetail().city;
				choiceArea = result.getAddressDetail().district;
				choiceProvince = result.getAddressDetail().province;
				System.out.println(choiceProvince);
				boolean isInArea = false;
				if (!StringUtils.isEmpty(servicesId)) {
					for (PropertyValueBean bean : data.getPropertyValueList()) {
						System.out.println(bean.getName() + city + result.getAddressDetail().city);
						if (bean.getName().equals(result.getAddressDetail().district)) {
							isInArea = true;
							// A matched district shows its prompt next to its name, e.g.
							// "(A:note)"; an empty prompt keeps the plain "(district)" label.
							if (bean.getPrompt() != null && !"".equals(bean.getPrompt())) {
								tv_place_prompt.setText("(" + bean.getName() + ":" + bean.getPrompt() + ")");
							}
							break;
						} else if (bean.getName().contains(result.getAddressDetail().city)) {
							isInArea = true;
							break;
						}
					}
				}else{
					isInArea = true;
				}

				// A containment test rather than equality: city "Shanghai" against geocoded
				// "Shanghai City" counts as a match and skips the dialog.
				if (!choiceCity.contains(city)) {
					dialog = new MyDialog(mContext);
					if (StringUtils.isEmpty(servicesId)) {
						dialog.showDialogWithThreeBtn("系统检测到您所填服务地点在" + choiceCity + "，与初选城市(" + city
								+ ")不符，请重新选择并确认您的服务城市！", null, "取消", "到" + city + "去");
					} else {
						dialog.showDialogWithThreeBtn("系统检测到您所填服务地点在" + choiceCity + "，与初选城市(" + city
								+ ")不符，请重新选择并确认您的服务城市！", "选择城市", "取消", "到" + city + "去");
					}

					dialog.setBtSelect(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, HK_MainActivity.class);
							intent.putExtra("from", "mapActivity");
							startActivity(intent);
							finish();
						}
					});
					dialog.setBtCancel(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Without servicesId the geocoded city is adopted for later searches;
							// with one, the activity closes.
							if (StringUtils.isEmpty(servicesId)) {
								city = choiceCity;
								dialog.cancel();
							} else {
								finish();
							}
						}
					});
					dialog.setbtChange(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Geocodes the original city name as both city and address, which
							// recentres the map on that city and reruns the searches.
							mGeoCoder.geocode(new GeoCodeOption().city(city).address(city));
							dialog.dismiss();
						}
					});
				} else {
					// The service-area notice is shown only when the city matches; a city mismatch
					// shows the city dialog instead.
					if (!isInArea) {
						dialog = new MyDialog(mContext);
						dialog.showDialog("您所在服务地点未开通服务，请重新选择其他服务地点。", "我知道了", false);
					}
				}
			}
		}
	};

	private class MyBDLocationListner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Skips fixes that arrive with no location or with no map view.
			if (location == null || mMapView == null) {
				return;
			}
			MyLocationData data = new MyLocationData.Builder().latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(data);

			mLantitude = location.getLatitude();
			mLongtitude = location.getLongitude();

			LatLng currentLatLng = new LatLng(mLantitude, mLongtitude);
			mLoactionLatLng = new LatLng(mLantitude, mLongtitude);

			if (isFirstLoc) {
				isFirstLoc = false;
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(currentLatLng);
				mBaiduMap.animateMapStatus(u);
				mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(currentLatLng));
				searchNearby(currentLatLng);
			}
		}
	}

	BaiduMap.OnMapTouchListener touchListener = new BaiduMap.OnMapTouchListener() {
		public void onTouch(MotionEvent event) {
			// Acts only when the finger lifts, so a drag triggers one lookup at its end rather
			// than one per move event.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				place_layout.setVisibility(View.VISIBLE);
				if (mCenterPoint != null) {
					Animation animation = AnimationUtils.loadAnimation(HK_MapAddressActivity.this, R.anim.map_icon_anim);
					centerIcon.startAnimation(animation);
					mCenterPoint = mBaiduMap.getMapStatus().targetScreen;
					mBaiduMap.getProjection().fromScreenLocation(mCenterPoint);
					// The new centre after the drag is what is reverse geocoded and searched
					// around.
					mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mBaiduMap.getMapStatus().target));
					searchNearby();
					showDialog(mContext);
				}
			}
		}
	};
	AdapterView.OnItemClickListener searchItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			map_layout.setVisibility(View.VISIBLE);
			place_layout.setVisibility(View.VISIBLE);
			search_list.setVisibility(View.GONE);
			PoiInfo info = (PoiInfo) mSearchAdapter.getItem(position);
			LatLng la = info.location;
			// The guard is lifted straight after setText, since the watcher runs inside that call.
			isChange = false;
			search.setText(info.name);
			search.setSelection(search.getText().toString().length());
			isChange = true;
			// Set after setText because the watcher has just cleared it.
			choicePoi = info;
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(la);
			mBaiduMap.animateMapStatus(u);
			mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(la));
			searchNearby(la);
			showDialog(mContext);
			hideSoftKeyBoard();
		}
	};
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mAdapter.setNotifyTip(position);
			// Clears map overlays before moving to the tapped place.
			mBaiduMap.clear();
			PoiInfo info = (PoiInfo) mAdapter.getItem(position);
			LatLng la = info.location;
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(la);
			mBaiduMap.animateMapStatus(u);
			mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(la));
			mSelectImg = (ImageView) view.findViewById(R.id.place_select);
			mSelectImg.setBackgroundResource(R.drawable.choice);
			isChange = false;
			search.setText(info.name);
			search.setSelection(search.getText().toString().length());
			isChange = true;
			// Unlike a search pick, a list tap does not rerun the nearby search, so the list stays
			// as it is with the tapped row marked.
			choicePoi = info;
		}

	};

	private void hideSoftKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the focused view's window token to close the keyboard.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
