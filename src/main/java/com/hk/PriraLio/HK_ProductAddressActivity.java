/*
 * Shows a service-address form: the service id from the launching intent selects a cached
 * PropertyBean whose values fill a pick-list dialog, and the typed detail address is returned to
 * the caller. onCreate keeps the activity in mContext, sets the layout and then runs iniUI, which
 * reads the cache, so the dialog only has data once iniUI has run. Submitting hands back the
 * trimmed text and propertyId through setResult with RESULT_OK, while cancelling just finishes.
 */
package com.hk.PriraLio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.example.homeking.client.R;
import com.hk.Jalmerel.BaseActivity;
import com.hk.Calnovan.ACache;
import com.hk.Calnovan.StringUtils;
import com.hk.landerix.PropertyBean;
import com.hk.landerix.PropertyValueBean;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 产品地址
 */
public class HK_ProductAddressActivity extends BaseActivity {

	@ViewInject(id = R.id.bmapView)
 	MapView bmapView;
	@ViewInject(id = R.id.tv_adviceTitle)
	TextView tv_adviceTitle;
	/**
	 * The click attribute names the handler method of this class by string, so renaming
	 * tv_choosearea, bt_cancle or bt_submit means changing the matching annotation too.
	 */
	@ViewInject(click="tv_choosearea",id=R.id.tv_choosearea)
	TextView tv_choosearea;
	@ViewInject(id=R.id.et_detail_address)
	EditText et_detail_address;
	@ViewInject(click="bt_cancle",id=R.id.bt_cancle)
	Button bt_cancle;
	@ViewInject(click="bt_submit",id=R.id.bt_submit)
	Button bt_submit;
	
	private HK_ProductAddressActivity mContext;
	PropertyBean property;
	private String servicesId;
	private String propertyId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hk__product_address);
		iniUI();
	}
	
	public void bt_cancle(View v){
		finish();
	}

	public void bt_submit(View v){
		// Trimming means input of only spaces counts as empty for the StringUtils.isEmpty test.
		String address = et_detail_address.getText().toString().trim();
		if(StringUtils.isEmpty(address)){
			finish();
		}
		Intent intent = new Intent();
		intent.putExtra("property", address);
		intent.putExtra("propertyId", propertyId);
		this.setResult(RESULT_OK, intent);
		finish();
	}
	
	public void tv_choosearea(View v){
		addressDialog(property);
	}
	
	
	/**
	 * Builds one label per value, "name(prompt)" when a prompt exists, else just the name.
	 * Example: name "A" and prompt "B" give "A(B)". Labels keep list order, so the dialog's which
	 * equals the dataList index. With no property cached for the service there is nothing to
	 * choose, and no dialog.
	 */
	private void addressDialog(PropertyBean property){
		if(property == null){
			return;
		}
		List<PropertyValueBean> dataList = property.getPropertyValueList();
		String[] data = new String[dataList.size()];
		for(int i = 0; i < dataList.size(); i++){
			if(!StringUtils.isEmpty(dataList.get(i).getPrompt())){
				 data[i] = dataList.get(i).getName()+"("+dataList.get(i).getPrompt()+")";
			}else{
				 data[i] = dataList.get(i).getName();
			}
			
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setItems(data, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				
				
			}
		});
		
		dialog.create().show();
	}
	
	
	@Override
	public void iniUI() {
		tv_adviceTitle.setText("服务地址");
		servicesId = getIntent().getStringExtra("servicesId");
		
		// The cache key joins a fixed prefix with the id, so servicesId "12" reads
		// "service_address12"; a missing entry leaves property null, and tv_choosearea then does
		// nothing.
		property = (PropertyBean) ACache.get(mContext).getAsObject("service_address"+servicesId);
		
		
	}

	@Override
	public void netWorkState(int netWorkState) {
		
	}
}
