/*
 * Hosts the home page in a JavaScript-enabled web view and adds native features on top of it.
 * UpdateApp runs an app update that depends on an online config value. showShareWX opens a share
 * dialog whose two WeChat buttons report back to onClick. The back key walks the web view's
 * history before leaving. The dialog field links showShareWX to onClick, so onClick expects
 * showShareWX to have run first.
 */
package com.hk.ZalnoTor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;

import com.example.homeking.client.R;
import com.hk.Jalmerel.BaseActivity;
import com.hk.Jalmerel.MyApplication;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.Const;
import com.hk.melritra.view.MyDialog;
import com.hk.melritra.view.MyWebView;
import com.hk.taldevex.OtherWay;
import com.hk.taldevex.WXshare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 首页
 */
public class HK_HomeWebActivity extends BaseActivity implements View.OnClickListener {
	private HK_HomeWebActivity mContext;
	@ViewInject(id = R.id.wb_home)
	MyWebView webView;
	private MyDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.layout_hk__home_web);
		iniUI();
	}

	/**
	 * 升级APP
	 */
	public void UpdateApp(boolean isUpdate) {
		// Nothing happens when isUpdate is false; otherwise the online parameter isUpdate is
		// refreshed and read, and an empty value also skips the update.
		if (isUpdate) {
			MobclickAgent.updateOnlineConfig(mContext);
			String updateConfig = MobclickAgent.getConfigParams(mContext, "isUpdate");
			if (!TextUtils.isEmpty(updateConfig)) {
				UmengUpdateAgent.setUpdateOnlyWifi(false);
				UmengUpdateAgent.update(mContext);
				UmengUpdateAgent.forceUpdate(mContext);

				// Only the exact value true installs the dialog listener; any other non-empty
				// value still starts the forced update without it.
				if (updateConfig.equals("true")) {
					UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
						@Override
						public void onClick(int status) {
							switch (status) {
							// Status 5 clears the web view's update flag; every other status calls
							// onTerminate on the application.
							case 5:
								webView.setIsUpdate(false);
								break;
							default:
								// 其他按钮一律退出应用
								getApplication().onTerminate();
								break;
							}
						}
					});
				}
			}

		}
	}

	@Override
	public void iniUI() {
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		webView.loadUrl("http://m.housecare.example/?hmsr=android");

	}

	/*
	 * 微信分享
	 */
	public void showShareWX() {
		dialog = new MyDialog(mContext);
		dialog.shareDialog();
		dialog.setShareWX(this);
		dialog.setShareWXFriend(this);
	}

	@Override
	public void netWorkState(int type) {

	}

	/**
	 * 返回键点击响应
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the web view's history and is consumed; only when there is no
		// earlier page does the default key handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();// 返回上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Clicks on any other view leave type at 0 but still go through the share path below.
		int type = 0;// 分享类型 1:分享微信好友 2:分享微信朋友圈
		switch (v.getId()) {
		case R.id.bt_shareWX:
			type = 1;
			break;
		case R.id.bt_shareWXFriend:
			type = 2;
			break;
		default:
			break;
		}
		IWXAPI api = MyApplication.getIwxapiI();
		if (!api.isWXAppInstalled()) {
			Const.showToast(mContext, "请先安装微信客户端再进行分享！");
		} else {
			ACacheConst.loginType = 4;// 年保洁到分享页面微信登录
			OtherWay.userShare(new WXshare(mContext, "腊八家务我来做，除旧迎新领年货！",
					"http://m.housecare.example/activity/2016/lb/lb-index?wxjsapi=true",
					"购包年保洁，领年货福袋，还有春节免费大扫除!", 
					"http://mstatic.housecare.example/images/page/activity/2016-lb/link-share-thumb.jpg", type));
		}
		// The dialog is closed in both branches, including when WeChat is not installed.
		dialog.dismiss();
	}

}
