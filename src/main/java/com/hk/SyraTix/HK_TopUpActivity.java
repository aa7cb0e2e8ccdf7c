/*
 * Tops up the account balance of the cached user. The four check boxes act as a single choice that
 * stores the amount string in price, and the confirm button opens a MyDialog offering two payment
 * kinds, each calling sureTopUp with payType "32" or "22". sureTopUp posts amount and payType to
 * the user's recharge endpoint and, on success, reads outTradeNo, clientIp and totalFee from the
 * reply and starts GetWXPrepays for "32" or ZhiFuBaoPay for "22".
 */
package com.hk.SyraTix;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.homeking.client.R;
import com.example.homeking.client.wxapi.GetWXPrepays;
import com.hk.Jalmerel.BaseActivity;
import com.hk.Jalmerel.MyApplication;
import com.hk.Calnovan.ACache;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.Const;
import com.hk.Calnovan.DataCallBack;
import com.hk.alipay.sdk.pay.ZhiFuBaoPay;
import com.hk.landerix.UserBean;
import com.hk.melritra.view.MyDialog;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值界面
 */
public class HK_TopUpActivity extends BaseActivity {

	@ViewInject(id = R.id.tvLable)
	TextView tvLable;
	@ViewInject(id = R.id.tv_topUpAccount)
	TextView tv_topUpAccount;
	@ViewInject(click = "cb_TopUpOne", id = R.id.cb_TopUpOne)
 	CheckBox cb_TopUpOne;
	@ViewInject(click = "cb_TopUpTwo", id = R.id.cb_TopUpTwo)
	CheckBox cb_TopUpTwo;
	@ViewInject(click = "cb_TopUpThree", id = R.id.cb_TopUpThree)
	CheckBox cb_TopUpThree;
	@ViewInject(click = "cb_TopUpFour", id = R.id.cb_TopUpFour)
	CheckBox cb_TopUpFour;
	@ViewInject(click = "bt_sureTopUp", id = R.id.bt_sureTopUp)
	Button bt_sureTopUp;
	
	//  充值金额
	private String price;
	private HK_TopUpActivity mContext;
	/**
	 * Kept in a field so both pay listeners can dismiss the dialog once sureTopUp has been called.
	 */
	private MyDialog dialog;
	
	public void bt_sureTopUp(View view){
		// price stays null until one of the check boxes is tapped, so the dialog only opens after
		// an amount is chosen.
		if(price != null){
			dialog = new MyDialog(this);
			dialog.showPayDialog();
			dialog.setOnWeixinPayListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sureTopUp("32");
					dialog.dismiss();
				}
			});
			dialog.setOnzhifubaoPayListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sureTopUp("22");
					dialog.dismiss();
				}
			});
			
			
		}else{
			showToast(mContext, "请选择充值金额！");
		}
	}
	
	public void cb_TopUpOne(View view){
		price = "1000";
		// A tapped CheckBox toggles itself before this handler runs; forcing it back to checked
		// keeps a second tap from leaving no box selected while price still holds its amount.
		cb_TopUpOne.setChecked(true);
		cb_TopUpTwo.setChecked(false);
		cb_TopUpThree.setChecked(false);
		cb_TopUpFour.setChecked(false);
	}
	
	public void cb_TopUpTwo(View view){
		price = "2000";
		cb_TopUpOne.setChecked(false);
		cb_TopUpTwo.setChecked(true);
		cb_TopUpThree.setChecked(false);
		cb_TopUpFour.setChecked(false);
	}
	
	public void cb_TopUpThree(View view){
		price = "3000";
		cb_TopUpOne.setChecked(false);
		cb_TopUpTwo.setChecked(false);
		cb_TopUpThree.setChecked(true);
		cb_TopUpFour.setChecked(false);
	}
	
	public void cb_TopUpFour(View view){
		price = "5000";
		cb_TopUpOne.setChecked(false);
		cb_TopUpTwo.setChecked(false);
		cb_TopUpThree.setChecked(false);
		cb_TopUpFour.setChecked(true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hk__top_up);
		iniUI();
	}
	
	@Override
	public void iniUI() {
		tvLable.setText("余额");
		UserBean userBean = (UserBean) ACache.get(mContext).getAsObject("user");
		if(userBean != null){
			// Login type 4 shows the phone number as the account; any other type shows the user
			// name, and with no cached user the field keeps its layout text.
			if(userBean.getLoginType() == 4){
				tv_topUpAccount.setText(userBean.getUserBaseInfo().getPhone());
			}else {
				tv_topUpAccount.setText(userBean.getUserBaseInfo().getUserName());
			}
			
		}
	}

	@Override
	public void netWorkState(int netWorkState) {

	}
	
	
	
	private void sureTopUp(final String payType){
		
		if(price != null){

			 AjaxParams params = new AjaxParams();
		       	params.put("amount", price);
		        params.put("payType", payType);
		        // The user id comes from ACacheConst.userId and is placed in the path, so id 7
		        // gives "/users/account/7/recharge?" after Const.URL.
		        MyApplication.getFinalHttp().HttpPost(true, mContext, Const.URL+"/users/account/"+ACacheConst.userId+"/recharge?", params,
		        		new DataCallBack() {
				public void success(String data) {
					String productName = "优家账号充值";
					try {
						JSONObject jsonObject = new JSONObject(data);
						String outTradeNo = jsonObject.optString("outTradeNo");
						String clientIp = jsonObject.optString("clientIp");
						// optInt yields 0 when totalFee is absent or not a number; for "32" a
						// totalFee of 1000 becomes "100000", and for "22" it becomes "1000.0"
						// through Double.valueOf.
						if(payType.equals("32")){
							// 微信支付金额以分为单位
							String totalFee = String.valueOf(jsonObject.optInt("totalFee")*100);
							new GetWXPrepays(mContext, outTradeNo, productName, totalFee, clientIp).execute();
						}else if(payType.equals("22")){
							String totalFee = String.valueOf(Double.valueOf(jsonObject.optInt("totalFee")));
							new ZhiFuBaoPay(mContext).pay(outTradeNo, productName, productName, totalFee);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				});
		}else{
			 showToast(mContext, "请选择充值金额！");
		}
	}
	
}
