package com.hk.MelmeZo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.example.homeking.client.HK_LoginActivity;
import com.example.homeking.client.R;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.StringUtils;
import com.hk.Jalmerel.MyApplication;
import com.hk.landerix.MessageBean;
import com.hk.landerix.UpdateBtnDrawble;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 极光推送消息接收: 保存服务通知并通知消息界面和首页消息按钮; 点击通知打开消息界面
 */
public class MyJPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())
				|| JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			// 消息内容为MessageBean的json,内容为空时(通知)取附加字段
			String json = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
			if (TextUtils.isEmpty(json)) {
				json = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
			}
			MessageBean bean = MyApplication.getGson().fromJson(json, MessageBean.class);
			String key = ACacheConst.NOTIFICATIONDATAS + ACacheConst.userId;
			ArrayList<MessageBean> list = (ArrayList<MessageBean>) MyApplication.getACache().getAsObject(key);
			if (list == null) {
				list = new ArrayList<MessageBean>();
			}
			list.add(0, bean);// 最新的消息在最前
			MyApplication.getACache().put(key, list);
			// 先保存再发送: 打开的消息界面收到后会用它自己的列表覆盖缓存
			EventBus.getDefault().post(bean);
			EventBus.getDefault().post(new UpdateBtnDrawble(R.drawable.message_red));
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent i;
			if (StringUtils.isEmpty(ACacheConst.userId)) {
				i = new Intent(context, HK_LoginActivity.class).putExtra("brand", 14);
			} else {
				i = new Intent(context, HK_MessageActivity.class);
			}
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}
}
