/*
 * Lets the user create or edit a service address and submit it to the server. The city's districts
 * and streets are loaded once into districtsList, and the pickers fill the district and street
 * names and IDs from it. Saving runs a fixed asynchronous chain: submitData validates, getLatlon
 * geocodes the typed address, onGeocodeSearched reverse-geocodes the first hit,
 * onRegeocodeSearched compares the map's district and township with the chosen ones, then
 * setUrlAndParams and putExecute post the JSON. The "from" intent extra controls the form prefill,
 * whether an ID is sent, and how the saved result is returned.
 */
package com.hk.pribeRel;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.homeking.client.R;
import com.google.gson.reflect.TypeToken;
import com.hk.Jalmerel.BaseActivity;
import com.hk.Jalmerel.MyApplication;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.Const;
import com.hk.Calnovan.DataCallBack;
import com.hk.Calnovan.MyFinalHttp;
import com.hk.Calnovan.StringUtils;
import com.hk.landerix.AreaBean;
import com.hk.landerix.BookingAdressBean;
import com.hk.landerix.DistrictsBean;
import com.hk.landerix.EventBusServiceAdressBean;
import com.hk.landerix.ServicesAddressBean;
import com.hk.landerix.StreetsBean;
import com.hk.landerix.UserBean;
import com.hk.landerix.UserLocationListBean;
import com.hk.melritra.view.MyDialog;
import com.hk.melritra.view.UISwitchButton;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class HK_EditAddressActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener{

	/**
	 * afinal binds each field by id, and each click attribute names a public method taking a View
	 * (btn_del, save, iv_error, rel_subdistrict, rel_street, add_contact), so those methods must
	 * keep their names and signatures.
	 */
	@ViewInject(id=R.id.et_name)
	EditText et_name; 
	@ViewInject(id=R.id.tv_chooseStreet)
	TextView tv_chooseStreet;
	@ViewInject(id=R.id.et_phone)
	EditText et_phone;
	@ViewInject(id=R.id.tv_community)//后台改为行政区
	TextView tv_community;
	@ViewInject(id=R.id.et_address)
	EditText et_address;
	@ViewInject(id=R.id.et_address_area)
	EditText et_address_area;
	@ViewInject(id=R.id.et_remak)
	EditText et_remak;
	@ViewInject(click="btn_del",id=R.id.btn_del)
	Button btn_del;
	
	@ViewInject(id=R.id.rel_default_address)
	RelativeLayout rel_default_address;

	@ViewInject(id=R.id.iv_right)
	ImageView iv_right;
	@ViewInject(id=R.id.tvLable)
	TextView tvLable;
	@ViewInject(id=R.id.switchbutton)
	UISwitchButton switchbutton;
	@ViewInject(click="save",id=R.id.save)
	Button save;
	@ViewInject(click="iv_error",id=R.id.iv_error)
	ImageView iv_error;
	@ViewInject(click="rel_subdistrict",id=R.id.rel_subdistrict)
	RelativeLayout rel_subdistrict;
	@ViewInject(click="rel_street",id=R.id.rel_street)
	RelativeLayout rel_street;
	@ViewInject(click="add_contact",id=R.id.add_contact)
	Button add_contact;
	
	/**
	 * Filled asynchronously by getDistrictsDatas, so it stays empty until the city response
	 * arrives; the pickers and the reverse-geocode matching see no entries before then.
	 */
	private ArrayList<DistrictsBean> districtsList = new ArrayList<DistrictsBean>();
	/**
	 * Set to -1 when the extra is missing; -1 takes every default branch, so there is no prefill,
	 * no ID, and no result code.
	 */
	private int from;//编辑地址的返回界面，0或1，2，默认地址是0，1是更改地址，2是其他
	/**
	 * Set only by the street picker or by a confirm dialog in onRegeocodeSearched, and sent
	 * unchanged in the request body.
	 */
	private long streetAreaId;
	private long districtAreaId;//后台改为行政区
	/**
	 * Used only to decide the save button's label.
	 */
	private String servicesId;
	private GeocodeSearch geocoderSearch;
	public HK_EditAddressActivity mContext;
	/**用于请求某个地址下服务的城市地区ID*/
	private String cityCode;
	/**
	 * Prefilled in edit mode; if it is still empty at submit time, setUrlAndParams replaces it
	 * with pinYinToCityName.
	 */
	private String city;
	/**
	 * Prefilled in edit mode, otherwise taken from the first forward-geocode result.
	 */
	private String province;
	/**
	 * Kept as a string; parsed as a long for an update and appended to the delete URL.
	 */
	private String locationId;
	/**由城市拼音转换得到的中文城市名*/
	private String pinYinToCityName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		
		setContentView(R.layout.layout_hk_edit_address);
		// Must run before getDistrictsDatas, because iniUI resolves the cityCode that the district
		// request puts in its URL.
		iniUI();
		//首先，配置服务地址列表，用于判断最终修改的地址所属的服务
		getDistrictsDatas();
	}

	//添加联系人
	public void add_contact(View view) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setData(ContactsContract.Contacts.CONTENT_URI);
		// Request code 1 is the one onActivityResult handles.
		startActivityForResult(intent, 1);
	}
	
	/**
	 * 删除地址
	 * @param v
	 */
	public void btn_del(View v){
		// Only the confirm button gets a listener, so the delete request is sent only after the
		// user confirms.
		final MyDialog dialog = new MyDialog(mContext);
		dialog.showDialog("是否删除此地址？", "删除地址", "取消");
		dialog.setBtSelect(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				delServiceAdress();
			}
		});
	}

	//手机号码编辑文本清空事件
	public void iv_error(View v){
		et_phone.setText("");
	}
	//所在小区，后台改为行政区
	public void rel_subdistrict(View view){
		
		final MyDialog dialog = new MyDialog(mContext);
		// Lists whatever districts have loaded so far. Picking one stores its ID and shows its
		// name, and rel_street later uses that name as the lookup key; the chosen street is not
		// cleared.
		dialog.chooseAddress(districtsList);

		dialog.setListViewListenner(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				districtAreaId = districtsList.get(position).getDistrictAreaId();
				tv_community.setText(districtsList.get(position).getDistrictName());
				dialog.dismiss();
			}
		});
	}
	//选择街道
	public void rel_street(View view){
		
		// Streets are found by matching the shown district name against districtsList. If no name
		// matches, for example because the list has not loaded yet, no street list is offered.
		String community = tv_community.getText().toString().trim();
		if (TextUtils.isEmpty(community)) {
			showToast(mContext, "请先选择区域");
		}else {
			final MyDialog dialog = new MyDialog(mContext);
			for (DistrictsBean db : districtsList) {
				String districtName = db.getDistrictName();
				if (community.equals(districtName)) {
					final List<StreetsBean> streetsList = db.getStreets();
					dialog.chooseStreets(streetsList );
					dialog.setListViewListenner(new android.widget.AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							tv_chooseStreet.setText(streetsList.get(position).getStreetName());
							streetAreaId = streetsList.get(position).getStreetAreaId();
							dialog.dismiss();
						}
					});
				}
			}										
		}
	}
	
	public void save(View view){
		submitData();
	}
	/**提交地址以后的验证*/
	private void submitData(){ 
		String remark = et_remak.getText().toString();
		String name = et_name.getText().toString().trim();
		String street = tv_chooseStreet.getText().toString().trim();
		String phone = StringUtils.getPhone(et_phone.getText().toString().trim());
		String district = tv_community.getText().toString().trim();//行政区，后台改为行政区
		String address = et_address.getText().toString().trim();
		String address_area = et_address_area.getText().toString().trim().replace("㎡", "");//去掉居住面积原有的单位
		
		if (TextUtils.isEmpty(name)) {
			showToast(mContext,"姓名不能为空！");
		}else if(TextUtils.isEmpty(phone)){
			showToast(mContext,"手机号码不能为空！");
		}else if(!StringUtils.isMobileNum(phone)){
			showToast(mContext,"手机号码不正确！");
		}else if(TextUtils.isEmpty(district)){
			showToast(mContext,"地区名称不能为空！");
		}else if(TextUtils.isEmpty(street)){
			showToast(mContext,"街道名称不能为空！");
		}else if(TextUtils.isEmpty(address)){
			showToast(mContext,"详细地址不能为空！");
		}else if(TextUtils.isEmpty(address_area)){
			showToast(mContext,"居住面积不能为空！");
		}else {
			getLatlon(address);
		}
	}
	
	
	/**
	 * Runs only when reverse geocoding finds no mismatch, or finds one outside the service list.
	 * It reads the form again because it runs inside the asynchronous geocoder callback.
	 */
	private void setUrlAndParams(){
		String remark = et_remak.getText().toString();
		String name = et_name.getText().toString().trim();
		String street = tv_chooseStreet.getText().toString().trim();
		String phone = StringUtils.getPhone(et_phone.getText().toString().trim());
		String district = tv_community.getText().toString().trim();//数据库中叫小区，其实是行政区
		String address = et_address.getText().toString().trim();
		String address_area = et_address_area.getText().toString().trim().replace("㎡", "");//去掉居住面积原有的单位
		boolean isDefaultAddress = switchbutton.isChecked();
		// Creates and updates use the same URL; an update differs only by the ID set in the body
		// when from is 1.
		String url = Const.URL+Const.URL_USER+ACacheConst.userId+"/locations/";
		
		BookingAdressBean adressBean = new BookingAdressBean();
		switch (from) {
		case 1:
			/**更改顾客地址的locationID*/
			adressBean.setId(Long.valueOf(locationId));
			break;
		default:
			break;
		}
		// An address created with no city from the intent or the edited entry falls back to the
		// Chinese city name derived from cityCode.
		if (TextUtils.isEmpty(city)) {
			city = pinYinToCityName;
		}
		adressBean.setContactName(name);
		adressBean.setContactPhone(phone);
		adressBean.setProvince(province);
		adressBean.setCity(city);
		adressBean.setDistrict(district);
		adressBean.setDistrictAreaId(districtAreaId);
		adressBean.setStreet(street);
		adressBean.setStreetAreaId(streetAreaId);
		adressBean.setAddress(address);
		// Community and doorplate are always sent as empty strings.
		adressBean.setCommunity("");
		adressBean.setDoorplate("");
		adressBean.setDefaultLocation(isDefaultAddress);
		adressBean.setRemark(remark);
		// Parses the area after the unit is removed, e.g. "85㎡" becomes "85" and then 85.
		adressBean.setArea(Long.valueOf(address_area));
		adressBean.setUserId(Long.valueOf(ACacheConst.userId));

		// Serialized with the shared Gson and wrapped as a UTF-8 string entity for putExecute.
		String adressBeanJson = MyApplication.getGson().toJson(adressBean);
		
		try {
			HttpEntity entity = new StringEntity(adressBeanJson, "UTF-8");
			putExecute(url, entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取经纬度，地址转经纬度
	 */
	public void getLatlon(String name) {
		// The loading dialog is dismissed in each error or mismatch branch of the two geocoder
		// callbacks.
		showDialog(mContext);
		// name表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
		GeocodeQuery query = new GeocodeQuery(name, pinYinToCityName);
		geocoderSearch.getFromLocationNameAsyn(query);
	}

	/**
	 * 响应逆地理编码
	 */
	public void getAddress(final LatLonPoint latLonPoint) {
		 // 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
		
	}
	//地址转经纬度的响应
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// The code treats 0 as success; any other code is shown to the user as a number.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				// Only the first candidate is used. Province is filled only when still empty, and
				// the four municipalities lose their 市 suffix, e.g. "上海市" becomes "上海".
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				if(TextUtils.isEmpty(province)){
					String loca_province=address.getProvince();
					//直辖市的省份去掉“市”
					if(loca_province.equals("北京市")||loca_province.equals("上海市")||loca_province.equals("天津市")||loca_province.equals("重庆市")){
						province = loca_province.replace("市", "");
					}else {
						province = loca_province;
					}
				}
				// Continues the chain; the save is decided in onRegeocodeSearched.
				getAddress(address.getLatLonPoint());
			} else {
				dismissDialog();
				showToast(mContext,"输入的地址有误，请重新输入！");
			}
		} else {
			dismissDialog();
			showToast(mContext,"错误码为：" + rCode);
		}
	}
	
	/**逆地址解析，用于地址判断*/
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				
				String street = tv_chooseStreet.getText().toString().trim();
				String district = tv_community.getText().toString().trim();
				// Stays true when both names match, and also when a mismatch is found but the map
				// location is not in districtsList; in that case only a toast is shown and the
				// save continues with the user's choices.
				boolean isFinish = true;//实际地址和选择地址不符合时才用到，有两处可能变为false
				/*********地址信息显示**********/
				RegeocodeAddress address = result.getRegeocodeAddress();
				// The map's district and township are compared with the user's district and street
				// names as exact strings.
				final String mapDistrict = address.getDistrict();//行政区
				final String mapStreet = address.getTownship();//街道
				/********************************/
				if (!district.equals(mapDistrict)) {//行政区
					dismissDialog();
					boolean isInService = false;//是否在服务地址中，默认为false
					for ( final DistrictsBean bean : districtsList) {
						if (bean.getDistrictName().equals(mapDistrict)) {//区存在，
							for (final StreetsBean element : bean.getStreets()) {
								if (element.getStreetName().equals(mapStreet)) {
									isInService = true;
									isFinish = false;
									String msg = "匹配到当前所写地址属于"+mapDistrict+mapStreet+",是否修改？";
									final MyDialog dialog = new MyDialog(this);
									dialog.showDialog(msg, "确定", "取消");
									dialog.setBtSelect(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
											tv_community.setText(mapDistrict);
											districtAreaId = bean.getDistrictAreaId();
											tv_chooseStreet.setText(mapStreet);
											streetAreaId = element.getStreetAreaId();
										}
									});
								}
							}
						}
					}
					if (!isInService) {
						showToast(mContext, "所选地址不在服务区！");
					}
				}else {//区域正确
					// The district matches but the street does not, so only the street name and ID
					// are offered for replacement.
					if (!street.equals(mapStreet)) {//街道
						dismissDialog();
						boolean isInService = false;//是否在服务地址中，默认为false
						for ( final DistrictsBean bean : districtsList) {
							if (bean.getDistrictName().equals(mapDistrict)) {//区存在，
								for (final StreetsBean element : bean.getStreets()) {
									if (element.getStreetName().equals(mapStreet)) {
										isInService = true;
										isFinish = false;
										String msg = "匹配到当前所写地址属于"+mapStreet+",是否修改？";
										final MyDialog dialog = new MyDialog(this);
										dialog.showDialog(msg, "确定", "取消");
										dialog.setBtSelect(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												dialog.dismiss();
												tv_chooseStreet.setText(mapStreet);
												streetAreaId = element.getStreetAreaId();
											}
										});
									}
								}
							}
						}
						if (!isInService) {
							showToast(mContext, "所选地址不在服务区！");
						}
					}
				}
				if (isFinish) {
					setUrlAndParams();
				}
			} else {
				dismissDialog();
				showToast(mContext,"无结果");
			}
		} else {
			dismissDialog();
			showToast(mContext,"错误码为：" + rCode);
		}
	}
	
	public void putExecute(String url,HttpEntity entity){
		
		// Posts the entity as JSON. On success, the response's "userLocation" object is parsed
		// into a UserLocationListBean, which the cache update and the callers then receive.
		MyApplication.getFinalHttp().HttpPostJson(true,mContext,url, entity, new DataCallBack() {

			@SuppressWarnings("unchecked")
			@Override
			public void success(String dataString) {
				System.out.println("生成服务地址数据==============="+dataString);
				try {
					JSONObject ob = new JSONObject(dataString);
					String userLocation = ob.getString("userLocation");
					UserLocationListBean userLocationListBean = MyApplication.getGson().fromJson(userLocation, new TypeToken<UserLocationListBean>(){}.getType());
					
					// Runs before callers are notified, so the booking screen reads an up-to-date
					// default address from the cache.
					updateDefaultUserLocationDatas(userLocationListBean);
					
					Bundle bundle = new Bundle();
					//保存后的地址放入返回数据
					bundle.putSerializable("serviceAdressSave", userLocationListBean);
					
					// Case 0 returns the bean under result code 1. Case 1 posts the bean through
					// EventBus with code 1 and its original list position (-1 if absent). Case 2
					// posts the bean itself. The activity finishes in every case, but a
					// JSONException leaves it open.
					switch (from) {
					case 0://来自于添加地址，返回地址数据并关闭本页面
						Intent data = new Intent();
						data.putExtras(bundle);
						setResult(1, data);
						break;
					case 1://来自于地址修改“编辑”项，通知更新地址列表并关闭本页面
						int edit_position = getIntent().getIntExtra("position", -1);
						userLocationListBean.setPosition(edit_position);
						//EventBus通，最新地址信息返回本地址修改列表
						EventBus.getDefault().post(new EventBusServiceAdressBean(1, userLocationListBean));
						setResult(2);
						break;
					case 2://其他入口修改地址，通知更新地址并关闭本页面
						EventBus.getDefault().post(userLocationListBean);
						setResult(2);
						break;
					default:
						break;
					}
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	
	}
	
	/**更新userBean中的地址信息，这样预约界面显示的是默认地址*/
	private void updateDefaultUserLocationDatas(UserLocationListBean userLocationListBean) {

		// Changes the cached user only when it already has a location and the saved address is the
		// default. Only province, city, district and address are copied before it is written back
		// under "user".
		UserBean userBean = getAcacheDatas("user");
		
		ServicesAddressBean userLocationInfo = userBean.getUserLocation();
		if (userLocationInfo!=null && userLocationListBean.isDefaultLocation()) {
			//只替换默认地址项
			userLocationInfo.setProvince(userLocationListBean.getProvince());
			userLocationInfo.setCity(userLocationListBean.getCity());
			userLocationInfo.setDistrict(userLocationListBean.getDistrict());
			userLocationInfo.setAddress(userLocationListBean.getAddress());
			
			saveToList("user", userBean);
		}
	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful pick with request code 1 is handled; other results pass straight to
		// super.
		if (resultCode == RESULT_OK){
			switch (requestCode) {
			case 1:
				if (data == null) {  
					return; 
				}
				Uri result = data.getData();  
				String[] contact = getPhoneContacts(result);
				// Spaces are removed from the name and the number before the number is formatted
				// by StringUtils.getPhoneNumber.
				et_name.setText(contact[0].replaceAll(" ", ""));
				//截取后，剩下的是普通电话
				String phoneNumber = StringUtils.getPhoneNumber(contact[1].replaceAll(" ", ""));
				et_phone.setText(phoneNumber);
				et_phone.setSelection(phoneNumber.length());
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private String[] getPhoneContacts(Uri uri) {
		// Starts as two empty strings, so a failed lookup returns empties to the caller.
		String[] contact = new String[] { "", "" };
		ContentResolver cr = getContentResolver();// 获取内容操作者对象
		Cursor cursor = cr.query(uri, null, null, null, null);// 获取该行
		if (cursor != null && cursor.moveToFirst()) {// 判断游标存不存在，并将其移动到第一个字段
			int nameFieldColumnIndex = cursor
					.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);// 拿到索引
			contact[0] = cursor.getString(nameFieldColumnIndex);// 获取到名字
			String ContactId = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));

			// Looks up the picked contact's phone rows by CONTACT_ID and keeps only the first
			// number.
			Cursor phone = cr
					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
							+ ContactId, null, null);
			if (phone != null && phone.moveToFirst()) {
				contact[1] = phone
						.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));// 获取到号码
			}
			// 别忘了关闭游标
			if (phone != null) {
				phone.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}else{
			Log.e("error", "get Contacts is fail");
			showToast(mContext,"获取联系人失败");
		}
		// When no number was found but the display name is itself a valid mobile number, the name
		// is used as the number.
		if (contact[1].equals("")&&StringUtils.isMobileNum(contact[0])) {
			contact[1]=contact[0];
		}
		return contact;
	}
	
	
	@Override
	public void iniUI() {
		tvLable.setText("编辑地址");
		servicesId = getIntent().getStringExtra("servicesId");
		locationId = getIntent().getStringExtra("locationId");
		// The mode comes from the caller's intent: 0 is a new default address, 1 edits an existing
		// entry, 2 is any other entry point.
		from = getIntent().getIntExtra("from", -1);
		//若访问得不到当前城市，则默认用获取到的地址信息里的
		cityCode = getIntent().getStringExtra("cityCode");
		if (TextUtils.isEmpty(cityCode)) {
			cityCode = getCityPinYin();
		}
		/**将拼音相关的城市，在中文城市列表里翻译一下*/
		pinYinToCityName = getPinYinToCityName(cityCode);
		
		// The save button's label changes only when no servicesId was passed.
		if (StringUtils.isEmpty(servicesId)) {
			save.setText("保存");
		}
		//根据中文或是拼音来查询地址，但查询范围只能是citycode或者adcode。
		geocoderSearch=new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		
		switch (from) {
		case 0:
			// A new address opened with from 0 is forced to be the default, and the switch is
			// locked.
			switchbutton.setChecked(true);
			switchbutton.setEnabled(false);
			break;
		case 1:
			// Edit mode shows the delete button and fills the form from the "service_change_edit"
			// bean, if it is present.
			btn_del.setVisibility(View.VISIBLE);
			UserLocationListBean userLocationListBean = (UserLocationListBean) getIntent().getSerializableExtra("service_change_edit");
			if (userLocationListBean!=null) {
				String netRemark = userLocationListBean.getRemark();
				String netPhoneNumber = userLocationListBean.getContactPhone();
				String netDistrict = userLocationListBean.getDistrict();
				String netStreet = userLocationListBean.getStreet();
				String address = userLocationListBean.getAddress();
				city = userLocationListBean.getCity();
				province = userLocationListBean.getProvince();
				int area = userLocationListBean.getArea();
				
				if (TextUtils.isEmpty(netRemark)) {
					et_remak.setText("");
					et_remak.setSelection(0);
				}else {
					et_remak.setText(userLocationListBean.getRemark());
					et_remak.setSelection(userLocationListBean.getRemark().length());
				}
				et_name.setText(userLocationListBean.getContactName());
				et_phone.setText(StringUtils.getPhoneNumber(netPhoneNumber));
				// The same mobile-number check as the phone watcher, so the icons start in the
				// right state.
				if (StringUtils.isMobileNum(netPhoneNumber)) {
					iv_right.setVisibility(View.VISIBLE);
					iv_error.setVisibility(View.GONE);
				}else {
					iv_right.setVisibility(View.GONE);
					iv_error.setVisibility(View.VISIBLE);
				}
				et_phone.setSelection(netPhoneNumber.length());
				tv_community.setText(netDistrict);
				tv_chooseStreet.setText(netStreet);
				et_address.setText(address);
				//已是默认地址时隐藏默认地址设置项
				if (userLocationListBean.isDefaultLocation()) {
					rel_default_address.setVisibility(View.GONE);
				}else {
					rel_default_address.setVisibility(View.VISIBLE);
				}
				// An area of 0 leaves the field empty; otherwise 85 shows as "85㎡", and the area
				// watcher reformats it.
				if (area!=0) {
					et_address_area.setText(String.valueOf(area)+"㎡");
				}
				switchbutton.setChecked(userLocationListBean.isDefaultLocation());
			}
			break;
		default:
			break;
		}
		
		/**手机号码输入监听，格式化号码并显示是否正确*/
		et_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().trim().length() == 0) {
					iv_right.setVisibility(View.GONE);
					iv_error.setVisibility(View.GONE);
				} else {
					String ph=StringUtils.getPhoneNumber(StringUtils.getPhone(s.toString()));
					if (!s.toString().equals(ph)) {
						et_phone.setText(ph);
						et_phone.setSelection(ph.length());
					}
					if (StringUtils.isMobileNum(ph)) {
						iv_right.setVisibility(View.VISIBLE);
						iv_error.setVisibility(View.GONE);
					}else {
						iv_right.setVisibility(View.GONE);
						iv_error.setVisibility(View.VISIBLE);
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		//居住面积更改
		et_address_area.addTextChangedListener(new TextWatcher() {
			// Guards against re-entry. The setText calls in afterTextChanged fire this watcher
			// again, and the flag makes those nested calls do nothing.
			private  boolean isAfter;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if(isAfter){
					
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(!isAfter){
					isAfter = true;
				// Keeps only the area digits and re-adds the unit, with the cursor placed before
				// it, e.g. "90" becomes "90㎡" with the cursor at 2. If no digits remain, the field
				// is cleared.
				String userArea = StringUtils.toAreaDigits(s.toString());
				et_address_area.setText(userArea+"㎡");
				et_address_area.setSelection(userArea.length());
				if (TextUtils.isEmpty(userArea)) {
					et_address_area.setText("");
				}
				isAfter = false;
				}
			}
		});
	}
	@Override
	public void netWorkState(int type) {
		
	}
	/**
	 * 获取行政区信息，并赋给districtsList集合
	 */
	private void  getDistrictsDatas() {
		// Requests citys/{cityCode}, parses an AreaBean and appends its districts. It is called
		// only once, from onCreate.
		MyApplication.getFinalHttp().HttpGet(true, mContext, Const.URL+"citys/"+cityCode, new DataCallBack() {
			@Override
			public void success(String data) {
				
				AreaBean areaBean = MyApplication.getGson().fromJson(data, AreaBean.class);
				List<DistrictsBean> districts = areaBean.getDistricts();
				districtsList.addAll(districts);
			}
		});
	}
	/**删除服务用的地址内容*/
	private void delServiceAdress() {

		// Deletes by locationId; the delete button is visible only in edit mode.
		String url = Const.URL+Const.URL_USER+ACacheConst.userId+"/locations/"+locationId;
		
		MyFinalHttp.getInstance().delAfinal(mContext, url, new DataCallBack() {
			
			@Override
			public void success(String dataString) {
				
				showToast(mContext, "删除成功！");
				// 通知预约界面, 同列表的侧滑删除
				UserLocationListBean deleted = (UserLocationListBean) getIntent().getSerializableExtra("service_change_edit");
				deleted.setPosition(getIntent().getIntExtra("position", -1));
				EventBus.getDefault().post(new EventBusServiceAdressBean(-1, deleted));
				setResult(2);
				finish();
				
			}
		});
		
	}
	
	}
