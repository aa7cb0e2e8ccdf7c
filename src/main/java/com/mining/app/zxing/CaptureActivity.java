/*
 * The scan screen. onResume reads the scanned text from the hk.scan.text system property and, at
 * most once per activity, passes it to handleDecode. handleDecode turns the text into a coupon
 * lookup URL: the text itself when it is an http or https address, otherwise the coupon-show
 * address followed by the URL-encoded code. getCouponsDatas fetches that URL with the user id and
 * city code appended. On success it parses the reply into CouponsResults, opens
 * HK_CheckCouponsActivity with it and closes this screen; on failure it also closes.
 */
package com.mining.app.zxing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.example.homeking.client.R;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.DataCallBack;
import com.hk.Jalmerel.BaseActivity;
import com.hk.Jalmerel.MyApplication;
import com.hk.Obletix.HK_CheckCouponsActivity;
import com.hk.landerix.CouponsResults;

import java.net.URLEncoder;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 扫一扫：扫到优惠券二维码后查询优惠券，交给优惠券确认页面。
 * 摄像头是设备：它看到的内容取自系统属性 hk.scan.text（空表示还没扫到）。
 */
public class CaptureActivity extends BaseActivity {
	private static final String COUPON_SHOW_URL = "http://api.test.example/qr/coupon/show?keyCode=";

	@ViewInject(id = R.id.tvLable)
	TextView tvLable;
	@ViewInject(id = R.id.tv_scanStatus)
	TextView tv_scanStatus;
	private CaptureActivity mContext;
	/**
	 * Set by handleDecode, so coming back to the screen does not start a second lookup for the
	 * same scan.
	 */
	private boolean decoded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_capture);
		iniUI();
	}

	@Override
	public void iniUI() {
		tvLable.setText("扫一扫");
		tv_scanStatus.setText("将二维码放入框内，即可自动扫描");
	}

	@Override
	protected void onResume() {
		super.onResume();
		String text = System.getProperty("hk.scan.text", "");
		// Checked on every resume, so a scan present when the screen comes back is handled then,
		// but only the first time.
		if (!decoded && !TextUtils.isEmpty(text)) {
			handleDecode(text);
		}
	}

	/**
	 * 扫到二维码：内容是优惠券码，或已是优惠券查询地址
	 */
	public void handleDecode(String text) {
		decoded = true;
		tv_scanStatus.setText(text);
		String couponsUrl;
		// For example, a scan of ABC 12 becomes the coupon-show address with ABC+12 as keyCode,
		// while a full http link is used as it stands.
		if (text.startsWith("http://") || text.startsWith("https://")) {
			couponsUrl = text;
		} else {
			// URLEncoder.encode without a charset uses the platform's default encoding.
			couponsUrl = COUPON_SHOW_URL + URLEncoder.encode(text);
		}
		getCouponsDatas(couponsUrl);
	}

	/**
	 * 获取优惠券数据，成功后打开优惠券确认页面
	 */
	private void getCouponsDatas(String couponsUrl) {
		showDialog(mContext);
		// The extra parameters are joined with an ampersand, so the URL is expected to carry a
		// query string already, as the coupon-show address does.
		MyApplication.getFinalHttp().HttpGet(false, mContext,
				couponsUrl + "&userId=" + ACacheConst.userId + "&cityCode="
						+ getCityPinYin(), new DataCallBack() {

					@Override
					public void success(String data) {
						// Closes the dialog opened at the start of the request before leaving the
						// screen.
						dismissDialog();
						CouponsResults couponsResults = MyApplication.getGson()
								.fromJson(data, CouponsResults.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("couponsResults", couponsResults);
						startActivity(new Intent(mContext, HK_CheckCouponsActivity.class)
								.putExtras(bundle));
						// Finishing means the coupon screen replaces this one, so Back does not
						// return to the scanner.
						finish();
					}

					@Override
					public void failure(Context context, int errorNo, String strMsg) {
						super.failure(context, errorNo, strMsg);
						finish();
					}
				});
	}

	@Override
	public void netWorkState(int type) {

	}
}
