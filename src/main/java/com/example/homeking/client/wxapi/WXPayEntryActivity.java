/*
 * Shows the outcome of a WeChat payment. onCreate sets the pay_result layout and passes the
 * launching intent to the shared IWXAPI. onNewIntent does the same when the activity instance is
 * reused, and onResp either reveals the result panels or toasts and finishes. From the result
 * screen the user can go home, or fetch the paid service order using ACacheConst.userId and
 * orderServiceID and open it in HK_OrderInfoWeb. The back key and a result code of 2 from that
 * screen both lead to HK_MainActivity.
 */
package com.example.homeking.client.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.homeking.client.HK_MainActivity;
import com.example.homeking.client.R;
import com.hk.Jalmerel.BaseActivity;
import com.hk.Jalmerel.MyApplication;
import com.hk.ZalnoTor.HK_OrderInfoWeb;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.Const;
import com.hk.Calnovan.DataCallBack;
import com.hk.Calnovan.StringUtils;
import com.hk.landerix.DingdanBean;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	
	/**
	 * The click attribute binds each view to the public method of that exact name, so renaming
	 * either side breaks the click handling.
	 */
	@ViewInject(id=R.id.bt_backHome,click="bt_backHome")
	Button bt_backHome;
	@ViewInject(id=R.id.bt_orderInfo,click="bt_orderInfo")
	Button bt_orderInfo;
	@ViewInject(id=R.id.iv_backHome,click="iv_backHome")
	ImageView iv_backHome;
	/**
	 * These two layouts are set visible only when onResp sees ERR_OK.
	 */
	@ViewInject(id=R.id.layout_payContent)
	RelativeLayout layout_payContent;
	@ViewInject(id=R.id.layout_payTable)
	RelativeLayout layout_payTable;
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    private IWXAPI api;
    /**
     * Set in onCreate and used as the Context inside the HTTP callbacks.
     */
    private WXPayEntryActivity mContext;
    
    
    /**
     * Starts the main screen and finishes, so the result screen does not remain on the back stack;
     * bt_backHome does the same.
     */
    public void iv_backHome(View v){
    	startActivity(new Intent(this,HK_MainActivity.class));
    	finish();
    }
    
    
    
    
    public void bt_orderInfo(View v){
    	// The URL is built at click time from ACacheConst.userId and orderServiceID, so both must
    	// still hold the paid order's values.
    	MyApplication.getFinalHttp().HttpGet(false, mContext, Const.URL+"users/"+ACacheConst.userId+"/orders/services/"+ACacheConst.orderServiceID,new DataCallBack() {
			@Override
			public void success(String data) {
				System.out.println("获取单个订单数据============="+data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					// getJSONObject throws if "detail" is missing, which lands in the catch and
					// opens nothing; the opt* reads below instead default to 0, NaN for optDouble,
					// or "".
					JSONObject optJSONObject = jsonObject.getJSONObject("detail");
					int orderServiceStatus = optJSONObject.optInt("status");
					double price = optJSONObject.optDouble("totlePrice");
					// The record's own "id", used for the page URL; it is distinct from
					// "serviceId", which is stored on the bean.
					long serviceID = optJSONObject.optLong("id");
					long orderID = optJSONObject.optLong("orderId");
					String serviceName = optJSONObject.optString("serviceName");
					String summary = optJSONObject.optString("summary");
					// An empty summary falls back to the service name, so the order screen always
					// receives some text.
					if(StringUtils.isEmpty(summary)){
						summary = serviceName;
					}
					DingdanBean dingdanBean = new DingdanBean();
					dingdanBean.setServiceName(serviceName);
					dingdanBean.setOrderId(orderID);
					dingdanBean.setServicesStatus(orderServiceStatus);
					dingdanBean.setPayPrice(price);
					dingdanBean.setSummary(summary);
					dingdanBean.setBrandId(optJSONObject.optInt("brandId"));
					dingdanBean.setServiceId(optJSONObject.optLong("serviceId"));
					dingdanBean.setTradeRecordId(optJSONObject.optLong("tradeRecordId"));
					Bundle bundle = new Bundle();
					bundle.putSerializable("orderInfo", dingdanBean);
					// Request code 3 is passed, but onActivityResult checks only the result code.
					startActivityForResult(new Intent(mContext,HK_OrderInfoWeb.class).putExtras(bundle).
					putExtra("dingDanInfoUrl", Const.URL+"users/"+ACacheConst.userId+"/orders/services/page/"+serviceID).putExtra("type", 0), 3);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
		});
    }
    public void bt_backHome(View v){
    	startActivity(new Intent(this,HK_MainActivity.class));
    	finish();
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
		mContext = this;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.pay_result);
    	api = MyApplication.getIwxapiI();
    	
        // Passing this as the handler makes the SDK deliver onResp to this activity.
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the new intent before it is dispatched again.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only ERR_OK counts as success; a user cancel or any other code shows the failure toast
		// and closes the screen.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			layout_payTable.setVisibility(View.VISIBLE);
			layout_payContent.setVisibility(View.VISIBLE);
		}else{
			showToast(mContext, "支付失败!");
			finish();
		}
	}
	@Override
	public void iniUI() {
	}
	@Override
	public void netWorkState(int netType) {
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first back press, with repeat count 0, goes home and consumes the event;
		// repeats from a held key and all other keys fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			startActivity(new Intent(this,HK_MainActivity.class));
			finish();
			flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;

	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Opens the main screen whenever a child returns result code 2; this activity is not
		// finished here.
		if(resultCode == 2){
			startActivity(new Intent(mContext,HK_MainActivity.class));
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
	}
}
