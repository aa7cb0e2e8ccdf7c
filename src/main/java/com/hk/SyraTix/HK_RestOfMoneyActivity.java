/*
 * Shows the account balance and a list of transaction records. The balance comes from the
 * "userAmount" string in the intent, or from a GET request when the boolean extra "getUserAmount"
 * is true. Records are loaded through netWorkState: with state -1 they come from the
 * "TransactionRecords" entry in ACache, and otherwise they are fetched and then stored under that
 * key. Both paths append to list_transactionRecords, which is the list the adapter holds, and then
 * notify the adapter.
 */
package com.hk.SyraTix;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.homeking.client.R;
import com.google.gson.reflect.TypeToken;
import com.hk.Jalmerel.BaseActivity;
import com.hk.Jalmerel.MyApplication;
import com.hk.Calnovan.ACache;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.Const;
import com.hk.Calnovan.DataCallBack;
import com.hk.rallazo.TransactionRecordsAdapter;
import com.hk.landerix.TransactionRecordsBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * TODO 余额
 */
public class HK_RestOfMoneyActivity extends BaseActivity {
	@ViewInject(id = R.id.tvLable)
	TextView tvLable;
	@ViewInject(id = R.id.tvRestOfMenoy)
	TextView tvRestOfMenoy;
	@ViewInject(id = R.id.lv_moneyRecord)
	ListView lv_moneyRecord;
	@ViewInject(click = "btTopUp", id = R.id.btTopUp)
	Button btTopUp;
	private HK_RestOfMoneyActivity mContext;
	/**
	 * The adapter holds this same list, so rows are added with addAll and a notify call rather
	 * than by replacing the list.
	 */
	private List<TransactionRecordsBean> list_transactionRecords = new ArrayList<TransactionRecordsBean>();
	private TransactionRecordsAdapter adapter;

	/**
	 * 
	 * TODO 充值
	 * 
	 */
	public void btTopUp(View v) {
		startActivity(new Intent(mContext, HK_TopUpActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hk__rest_of_money);
		iniUI();
	}

	@Override
	public void iniUI() {
		tvLable.setText("余额");
		// Defaults to false, so a caller such as HK_MyActivity that only passes the balance string
		// gets no request.
		boolean isTogetUserAmount = getIntent().getBooleanExtra(
				"getUserAmount", false);
		getUserAmount(isTogetUserAmount);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_jiaoyi, null);
		// The header is added before setAdapter, because on older Android versions addHeaderView
		// must be called first.
		lv_moneyRecord.addHeaderView(view);
		lv_moneyRecord.setHeaderDividersEnabled(false);
		adapter = new TransactionRecordsAdapter(mContext,
				R.layout.layout_lv_money_item, list_transactionRecords);
		lv_moneyRecord.setAdapter(adapter);
	}

	/**
	 * 
	 * TODO 获取金额数据
	 * 
	 * @param isTogetUserAmount
	 */
	private void getUserAmount(boolean isTogetUserAmount) {
		if (isTogetUserAmount) {
			MyApplication.getFinalHttp().HttpGet(false, mContext,
					Const.URL + Const.URL_AMOUNT + ACacheConst.userId,
					new DataCallBack() {

						@Override
						public void success(String data) {
							try {
								// For a response such as {"userAmount":12.5}, this shows "12.5".
								double userAmount = new JSONObject(
										data).optDouble("userAmount");
								tvRestOfMenoy.setText(userAmount + "");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} else {
			tvRestOfMenoy.setText(getIntent().getStringExtra("userAmount"));
		}
	}

	@Override
	public void netWorkState(int isNetWorkState) {
		// State -1 shows the records saved by the last successful fetch instead of making a
		// request.
		if (isNetWorkState == -1) {
			@SuppressWarnings("unchecked")
			ArrayList<TransactionRecordsBean> list_datas = (ArrayList<TransactionRecordsBean>) ACache
					.get(mContext).getAsObject("TransactionRecords");
			if (list_datas != null && list_datas.size() > 0) {
				list_transactionRecords.addAll(list_datas);
				adapter.notifyDataSetChanged();
			}
		} else {
			getTransactionRecords();
		}
	}

	private void getTransactionRecords() {
		MyApplication.getFinalHttp().HttpGet(true, mContext,
				Const.URL + Const.URL_TRANSACTIONRECORDS + ACacheConst.userId,
				new DataCallBack() {

					@Override
					public void success(String data) {
						System.out.println("余额记录=============" + data);
						try {
							String tradeList = new JSONObject(data)
									.optString("tradeList");
							ArrayList<TransactionRecordsBean> list_TransactionRecordsBeans = MyApplication
									.getGson()
									.fromJson(
											tradeList,
											new TypeToken<ArrayList<TransactionRecordsBean>>() {
											}.getType());
							// 没有 tradeList 时解析结果为 null
							if (list_TransactionRecordsBeans != null) {
								list_transactionRecords
										.addAll(list_TransactionRecordsBeans);
								adapter.notifyDataSetChanged();
								// Only the most recently fetched batch is cached, and it replaces
								// whatever the offline branch would have loaded.
								ACache.get(mContext).put("TransactionRecords",
										list_TransactionRecordsBeans);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
