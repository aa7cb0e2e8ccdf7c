/*
 * Shows a scanned batch of coupons received as a serialized "couponsResults" extra: a header with
 * the coupon count, the list through ScanCouponsAdapter, and a footer button when the batch needs
 * activation. The footer button and the bt_getNow handler both lead into activationCoupons. It
 * sends the stored keyCode, user id and city to the server and opens HK_GotCouponsActivity with
 * the parsed response. The screen registers for bus events in iniUI and unregisters in onDestroy,
 * and any CouponsResults event delivered in between closes it.
 */
package com.hk.Obletix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.homeking.client.R;
import com.hk.Jalmerel.BaseActivity;
import com.hk.Jalmerel.MyApplication;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.DataCallBack;
import com.hk.rallazo.ScanCouponsAdapter;
import com.hk.landerix.CouponsResults;
import com.hk.landerix.CouponsResultsInfo;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 优惠券确认页面
 */
public class HK_CheckCouponsActivity extends BaseActivity {

	@ViewInject(id = R.id.tvLable)
	TextView tvLable;
	/**
	 * Assigned before super.onCreate, so it is already set for everything onCreate calls and for
	 * the network callbacks.
	 */
	private HK_CheckCouponsActivity mContext;
	@ViewInject(id = R.id.tv_title)
	TextView tv_title;
	@ViewInject(id = R.id.tv_below_title)
	TextView tv_below_title;
	@ViewInject(id = R.id.lv_scanCoupons)
	ListView lv_scanCoupons;
	private ScanCouponsAdapter adapter;
	/**
	 * Comes from the received results and is false until then, so with no extra bt_getNow goes
	 * straight to the coupon list.
	 */
	private boolean needActive;
	/**
	 * Null until setCossuponsDatas runs with a non-null result; activationCoupons appends it to
	 * the URL as it is.
	 */
	private String keyCode;

	/**
	 * With needActive set, the coupons are activated first; otherwise the user goes straight to
	 * the coupon list in HK_CouponsStateActivity.
	 */
	public void bt_getNow(View v) {
		if (needActive) {
			activationCoupons();
		} else {
			Intent intent = new Intent(mContext, HK_CouponsStateActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_item_youhuiquan_saoyisao);

		iniUI();
	}

	@Override
	public void iniUI() {
		registerEventBus(mContext);

		tvLable.setText("优惠券确认");

		CouponsResults couponsResults = (CouponsResults) getIntent()
				.getSerializableExtra("couponsResults");

		setCossuponsDatas(couponsResults);

	}

	/**
	 * A null result leaves the list without adapter, header or footer, and needActive stays false.
	 * The header and footer are added before setAdapter, which older Android versions require.
	 * needActive is also passed to the adapter.
	 */
	private void setCossuponsDatas(CouponsResults couponsResults) {
		if (couponsResults != null) {
			keyCode = couponsResults.getKeyCode();
			List<CouponsResultsInfo> couponCodes = couponsResults
					.getCouponCodes();

			// 添加headview
			lv_scanCoupons.addHeaderView(addHeadView(couponCodes));

			needActive = couponsResults.isNeedActive();
			if (needActive) {
				// 添加footview
				lv_scanCoupons.addFooterView(addFootView());
			}

			adapter = new ScanCouponsAdapter(mContext,
					R.layout.layout_getcoupons_item, couponCodes, needActive);
			lv_scanCoupons.setAdapter(adapter);
		}
	}

	/**
	 * The query is built by string concatenation from ACacheConst.userId, keyCode and
	 * getCityPinYin(). The response is parsed again as CouponsResults and forwarded under the same
	 * "couponsResults" key that iniUI reads, so the next screen receives data in the same shape.
	 */
	public void activationCoupons() {

		String activationCouponsurl = "http://api.test.example/qr/coupon/show?userId="
				+ ACacheConst.userId + "&keyCode=" + keyCode + "&cityCode="
				+ getCityPinYin();
		MyApplication.getFinalHttp().HttpGet(true, mContext,
				activationCouponsurl, new DataCallBack() {

					@Override
					public void success(String data) {
						System.out.println("激活优惠卷数据=========" + data);
						showToast(mContext, "激活成功!");
						CouponsResults couponsDatas = MyApplication.getGson()
								.fromJson(data, CouponsResults.class);

						Bundle bundle = new Bundle();
						bundle.putSerializable("couponsResults", couponsDatas);
						Intent intent = new Intent(mContext,
								HK_GotCouponsActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterEventBus(mContext);
	}

	@Override
	public void netWorkState(int type) {

	}
	/**
	 * The payload is ignored; receiving any CouponsResults on the main thread simply finishes this
	 * screen.
	 */
	public void onEventMainThread(CouponsResults couponsResults) {
		finish();
	}

	/**
	 * 获取优惠券数据
	 */
	private void getCouponsDatas(String couponsUrl) {
		// The loading dialog shown here is dismissed on success; on failure the base failure
		// handling runs first, then the screen is finished.
		showDialog(mContext);
		// Parameters are joined with "&", so couponsUrl must already contain a query string.
		MyApplication.getFinalHttp().HttpGet(false, mContext,
				couponsUrl + "&userId=" + ACacheConst.userId + "&cityCode="
						+ getCityPinYin(), new DataCallBack() {

					@Override
					public void success(String data) {
						dismissDialog();
						System.out.println("优惠券数据=================" + data);
						CouponsResults couponsResults = MyApplication.getGson()
								.fromJson(data, CouponsResults.class);
						setCossuponsDatas(couponsResults);
					}

					@Override
					public void failure(Context context, int errorNo,
							String strMsg) {
						super.failure(context, errorNo, strMsg);
						finish();
					}

				});

	}

	/**
	 * 添加头部View
	 */
	private View addHeadView(List<CouponsResultsInfo> couponCodeList) {
		View lv_headView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_getcouponslable, null);

		TextView tv_getCouponsNum = (TextView) lv_headView
				.findViewById(R.id.tv_getCouponsNum);
		// For example, three entries in the list give "成功领取优惠券3张".
		tv_getCouponsNum.setText("成功领取优惠券" + couponCodeList.size() + "张");

		return lv_headView;
	}

	/**
	 * 添加尾部View
	 */
	private View addFootView() {
		// The inflated button runs the same activation that bt_getNow starts when needActive is
		// set.
		View footView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_buttom_btn, null);
		Button bt_sureGet = (Button) footView.findViewById(R.id.bt_sureGet);
		bt_sureGet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activationCoupons();
			}
		});
		return footView;
	}

}
