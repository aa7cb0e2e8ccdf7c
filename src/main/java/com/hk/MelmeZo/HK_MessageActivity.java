/*
 * Shows the push messages cached for the current user and marks them as read. It keeps that list
 * in step with new messages posted over EventBus and with rating results from the comment screen.
 * The cache key is NOTIFICATIONDATAS plus userId, and each change to the list is written back
 * under that key. Tapping a row turns the message's string fields into an order bean and opens
 * HK_OrderInfoWeb at that order's page. The EventBus registration made in onCreate is removed in
 * onDestroy.
 */
package com.hk.MelmeZo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.homeking.client.R;
import com.hk.Jalmerel.BaseActivity;
import com.hk.Jalmerel.MyApplication;
import com.hk.ZalnoTor.HK_OrderInfoWeb;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.Const;
import com.hk.rallazo.MessageAdapter;
import com.hk.landerix.DingdanBean;
import com.hk.landerix.MessageBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

public class HK_MessageActivity extends BaseActivity {
	
	@ViewInject(id = R.id.lv_message)
	ListView lv_message;// 展示消息的ListView
	@ViewInject(id = R.id.bt_NoMessage)
	Button bt_NoMessage;// 无消息提醒
	@ViewInject(id = R.id.tvLable)
	TextView tvLable;
	private HK_MessageActivity mContext;
	private MessageAdapter adapter;
	/**
	 * This list is handed to the adapter and written to the cache. It stays null until
	 * setMessageDatas reads the cache, and it is replaced by a new empty list if a message arrives
	 * while no adapter exists.
	 */
	private ArrayList<MessageBean> listmessage;// 消息列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = HK_MessageActivity.this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hk__message);
		// Registration lets onEventMainThread receive posted MessageBean objects on the main
		// thread.
		EventBus.getDefault().register(mContext);
		iniUI();
	}

	@Override
	public void iniUI() {
		tvLable.setText("消息");
		setMessageDatas();
		lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//点击后跳转到订单详情页面，加载订单详情页面的webview
				DingdanBean bean_mainDetail=new DingdanBean();
				MessageBean msgBean=listmessage.get(position);
				String summary=msgBean.getServiceSummary();
				// The message holds these values as strings and they are parsed here; for example,
				// a price of "80.5" becomes 80.5.
				int brandId=Integer.valueOf(msgBean.getServiceBrandId());
				long serviceId=Long.valueOf(msgBean.getServiceId());
				int servicesStatus=Integer.valueOf(msgBean.getServiceStatus());
				double payPrice=Double.valueOf(msgBean.getServicePrice());
				bean_mainDetail.setSummary(summary);
				bean_mainDetail.setBrandId(brandId);
				bean_mainDetail.setServiceId(serviceId);
				bean_mainDetail.setServicesStatus(servicesStatus);
				bean_mainDetail.setPayPrice(payPrice);
				Bundle b=new Bundle();
				b.putSerializable("orderInfo", bean_mainDetail);
				
				
				// The page URL is Const.URL followed by "users/", the user id,
				// "/orders/services/page/" and the message's order service id.
				startActivity(new Intent(mContext,HK_OrderInfoWeb.class).putExtras(b)
						.putExtra("dingDanInfoUrl", Const.URL+"users/"+ACacheConst.userId+"/orders/services/page/"+msgBean.getOrderServiceId()));
				
			}
		});

	}
	/**
	 * 获取缓存的消息数据，并根数据判断是否展示“暂无消息”
	 */
	private void setMessageDatas() {
		//进入消息界面清除通知栏
		JPushInterface.clearAllNotifications(mContext);
		listmessage = (ArrayList<MessageBean>) MyApplication.getACache()
				.getAsObject(ACacheConst.NOTIFICATIONDATAS + ACacheConst.userId);
		// A null or empty cache both show the "no messages" button and leave the adapter null,
		// which onEventMainThread checks.
		if (listmessage != null&&listmessage.size()>0) {
			if (bt_NoMessage.getVisibility() == View.VISIBLE) {
				bt_NoMessage.setVisibility(View.GONE);
			}
			adapter = new MessageAdapter(mContext,
					R.layout.layout_messages_item, listmessage);
			lv_message.setAdapter(adapter);
			// Every cached message is marked read once the list is opened, and the list is then
			// saved so the cache records them as seen.
			for (MessageBean bean : listmessage) {
				if (!bean.isRead()) {
					bean.setRead(true);
				}
			}
			putMessageDataToLocal();
		} else {
			bt_NoMessage.setVisibility(View.VISIBLE);// 展示“暂无消息”
		}
	}

	/**
	 * 接收EventBus发送的新消息
	 * 
	 * @param msg_bean
	 */
	public void onEventMainThread(MessageBean msg_bean) {
		// An incoming message counts as read at once, because the user is looking at the list.
		if (!msg_bean.isRead()) {
			msg_bean.setRead(true);
		}
		if (adapter == null) {// 打开时无消息: 建立列表
			listmessage = new ArrayList<MessageBean>();
			adapter = new MessageAdapter(mContext, R.layout.layout_messages_item, listmessage);
			lv_message.setAdapter(adapter);
			bt_NoMessage.setVisibility(View.GONE);
		}
		// Inserting at index 0 puts the newest message first and moves every existing row down by
		// one position.
		listmessage.add(0, msg_bean);
		setAdapterDatas();//刷新列表
		putMessageDataToLocal();//更新本地消息缓存
	}
	/**
	 * 评论服务返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2, which the comment screen sets after a successful submit, is handled;
		// other codes change nothing.
		switch (resultCode) {
		case 2:
			//评价返回
			int position=data.getIntExtra("messagePosition",-1);
			//设置评价标记为true
			listmessage.get(position).setEvaluation(true);
			setAdapterDatas();
			putMessageDataToLocal();
			break;
		}
		
	}
	
	private void setAdapterDatas(){
		// Passes the current list to the adapter and redraws the rows so that added items and
		// changed flags appear.
		adapter.setDatas(listmessage);
		adapter.notifyDataSetChanged();
	}
	/**
	 * 每次刷新之后更新本地消息缓存
	 */
	private void putMessageDataToLocal(){
		MyApplication.getACache().put(ACacheConst.NOTIFICATIONDATAS + ACacheConst.userId,listmessage);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(mContext);
	}
	@Override
	public void netWorkState(int state) {
		
	}
}
