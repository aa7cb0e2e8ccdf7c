/*
 * Shows the About screen: it sets the title label, opens the official WeChat account profile
 * through the WeChat SDK when WeChat is installed, and opens the Weibo page or the website in
 * HK_WebActivity.
 */
package com.hk.SyraTix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.homeking.client.R;
import com.hk.Jalmerel.BaseActivity;
import com.hk.Jalmerel.MyApplication;
import com.hk.ZalnoTor.HK_WebActivity;
import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.openapi.IWXAPI;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 关于我们
 */
public class HK_AboutActivity extends BaseActivity {
	/**
	 * 上下文
	 */
	private HK_AboutActivity mContext;
	/**
	 * 微信公众号
	 */	
	@ViewInject(id = R.id.bt_aboutWX,click="bt_aboutWX")
	Button bt_aboutWX;
	/**
	 * 新浪微博
	 */
	@ViewInject(id = R.id.bt_aboutXL,click="bt_aboutXL")
	Button bt_aboutXL;
	/**
	 * 官网
	 */
	@ViewInject(id = R.id.bt_aboutHK,click="bt_aboutHK")
	Button bt_aboutHK;
	
	@ViewInject(id = R.id.tvLable)
	TextView tvLable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hk__about);
		iniUI();
	}

	@Override
	public void iniUI() {
		tvLable.setText("关于我们");
	}

	@Override
	public void netWorkState(int netWorkState) {
		
	}
	
	public void bt_aboutWX(View v){
		IWXAPI api=MyApplication.getIwxapiI();
		// If WeChat is not installed, only a toast is shown and no request reaches the SDK.
		if(!api.isWXAppInstalled()){
			showToast(mContext, getResources().getString(R.string.ishave_weixin));
			return ;
		}
		JumpToBizProfile.Req req = new JumpToBizProfile.Req();
		req.toUserName = "gh_0123456789ab"; // 公众号原始ID
		req.profileType = 0;
		req.extMsg = "extMsg";
		api.sendReq(req);
	}
	
	public void bt_aboutXL(View v){
		// The page address goes in the "url" extra and the header text in the "titleName" extra,
		// the same keys used by bt_aboutHK.
		startActivity(new Intent(mContext, HK_WebActivity.class).putExtra("url", "http://m.weibo.cn/u/1000000000").putExtra("titleName", "官方微博"));
	}
	
	public void bt_aboutHK(View v){
		startActivity(new Intent(mContext, HK_WebActivity.class).putExtra("url", "http://m.company.example/").putExtra("titleName", "官方网址"));
	}
	
	private String getAppInfo() {
		try {
			String pkName = this.getPackageName();
			String versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
			int versionCode = this.getPackageManager().getPackageInfo(
					pkName, 0).versionCode;
			return pkName + "   " + versionName + "  " + versionCode;
		} catch (Exception e) {
		}
		return null;
	}


	
}
