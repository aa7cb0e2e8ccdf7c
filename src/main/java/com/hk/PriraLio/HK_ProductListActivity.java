/*
 * Lists the products of one brand for the current city, with a banner of slides on top. iniUI
 * takes brand (1 when absent) and the title from the intent, and the screen loads only when
 * netWorkState reports a state other than -1, which calls getExecute. Its success callback splits
 * the JSON into slides and services for setSlide and setList and then shows the page; with no
 * network the no-net button is shown and the page hidden. Tapping a row opens HK_ProduceDetailWeb
 * with that product's details, and tapping a slide opens its link in HK_WebActivity.
 */
package com.hk.PriraLio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.homeking.client.R;
import com.google.gson.reflect.TypeToken;
import com.hk.Jalmerel.BaseActivity;
import com.hk.Jalmerel.MyApplication;
import com.hk.ZalnoTor.HK_ProduceDetailWeb;
import com.hk.ZalnoTor.HK_WebActivity;
import com.hk.Calnovan.Const;
import com.hk.Calnovan.DataCallBack;
import com.hk.Calnovan.StringUtils;
import com.hk.rallazo.ProductListAdapter;
import com.hk.landerix.ProductListBean;
import com.hk.landerix.SlideBean;
import com.hk.melritra.view.MyPagerGalleryView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 界面功能：产品中心列表
 */
public class HK_ProductListActivity extends BaseActivity {

	@ViewInject(id = R.id.tvLable)
	TextView tvLable;
	@ViewInject(id = R.id.page)
	RelativeLayout page_content;
	@ViewInject(id = R.id.lv_ProductList)
	ListView lv_ProductList;
	@ViewInject(id = R.id.banner_mpgv)
	MyPagerGalleryView banner_mpgv;
	@ViewInject(click = "bt_noNet", id = R.id.bt_noNet)
	Button bt_noNet;
	private List<String> list_key = new ArrayList<String>();
	private HK_ProductListActivity mContext;
	private ProductListAdapter adapter;
	/**
	 * Read by getExecute for the query and passed on to the adapter and the detail screen.
	 */
	public int brand;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	mContext = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_product_list);
        iniUI();
    
    }
    
  
    public void bt_noNet(View view){
    }
    
	@Override
	public void iniUI() {
		brand = getIntent().getIntExtra("brand", 1);
		tvLable.setText(getIntent().getStringExtra("lable"));
		
	}
    
	
	public void getExecute(boolean isShow) {
		// For brand 2 the request path is "services?brand=2&city=" followed by getCityPinYin(),
		// appended to Const.URL.
		String url = Const.URL+"services?brand="+brand+"&city="+getCityPinYin();
        MyApplication.getFinalHttp().HttpGet(isShow, mContext, url, new DataCallBack() {
			@Override
			public void success(String dataSting) {
				try {
					JSONObject data = new JSONObject(dataSting);
					String slide = data.getString("slides");
					String listData = data.getString("services");
					setSlide(slide);
					setList(listData);
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				// These run after the try block, so the page is shown and the no-net button hidden
				// even when parsing threw because the JSON lacked slides or services.
				page_content.setVisibility(View.VISIBLE);
     		    bt_noNet.setVisibility(View.GONE);
			}
			@Override
			public void failure(Context context, int errorNo, String strMsg) {
				super.failure(context, errorNo, strMsg);
				setSlide(null);
				
			}
        });
	}
	
	private void setList(String data){
		// An empty services string leaves the list without a new adapter or click listener.
		if(!StringUtils.isEmpty(data)){
			// productList is final so the click listener can read the element at the tapped
			// position from this same list.
			final List<ProductListBean> productList	= MyApplication.getGson().fromJson(data, new TypeToken<List<ProductListBean>>(){}.getType());
			adapter = new ProductListAdapter(mContext, R.layout.layout_lv_productlist_item, productList,brand);
			lv_ProductList.setAdapter(adapter);
			lv_ProductList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(mContext, HK_ProduceDetailWeb.class);
					// The detail URL is Const.URL plus Const.URL_PRODUCTInfo plus the product id,
					// and the same id is also sent as servicesId.
					String url = Const.URL+Const.URL_PRODUCTInfo+productList.get(position).getId();
					intent.putExtra("url", url);
					intent.putExtra("modelId", productList.get(position).getModelId());
					intent.putExtra("producePrice", productList.get(position).getListPrice());
					intent.putExtra("productImage", productList.get(position).getViewPic());
					intent.putExtra("city", getCity());
					intent.putExtra("productName", productList.get(position).getName());
					intent.putExtra("brand", brand);
					intent.putExtra("productImage", productList.get(position).getIcon());
					intent.putExtra("servicesId", productList.get(position).getId());
					intent.putExtra("produceSummary", productList.get(position).getSummary());
					startActivity(intent);
				}
			});
		}
	}
	
	private void setSlide(String data){
		// A null, empty or "[]" slides string returns before the banner is started, so no slide
		// click listener is set.
		if(StringUtils.isEmpty(data) || data.equals("[]")){
			return;
		}
		final List<SlideBean> slide = MyApplication.getGson().fromJson(data,new TypeToken<List<SlideBean>>() {}.getType());
		String[] imgs = new String[slide.size()];
		for(int i = 0; i < slide.size(); i++){
			// imgs keeps slide order, so curIndex in the click callback indexes slide directly.
			imgs[i] = slide.get(i).getImg();
		}
       

        
		banner_mpgv.start(mContext, imgs, null,
                2000, (LinearLayout) findViewById(R.id.ol), R.drawable.dot_focused,
                R.drawable.dot_normal);
		banner_mpgv.setMyOnItemClickListener(new MyPagerGalleryView.MyOnItemClickListener() {
			@Override
			public void onItemClick(int curIndex) {
				if(slide != null){
					String url = slide.get(curIndex).getUrl();
					// Only URLs accepted by StringUtils.checkURL open a web page; other slides
					// ignore taps.
					if(StringUtils.checkURL(url)){
						Intent intent = new Intent(mContext, HK_WebActivity.class);
						intent.putExtra("url", url);
						startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	public void netWorkState(int netWorkState) {
		// Each call with a state other than -1 starts a new fetch with isShow true.
		if(netWorkState != -1){
			getExecute(true);
		}else {
			setNoNetWorkStatus(bt_noNet);
			page_content.setVisibility(View.GONE);
		}
	}
   
}
