/*
 * Binds each service notification in a list to a row in one of two forms, chosen by the message
 * action. A start notice shows the worker's name, department, service count and avatar, plus a
 * button that opens the dialer on the worker's phone. Any other action is treated as an end
 * notice: the worker block is hidden and an evaluation button is shown. That button starts the
 * comment screen for a result, passing the message infos, order service id and row position so the
 * host activity can update that row. Both forms then fill the shared time, service name, order
 * date and address fields.
 */
package com.hk.rallazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.example.homeking.client.R;
import com.hk.MelmeZo.HK_CommentsMainActivity;
import com.hk.Calnovan.CommonAdapter;
import com.hk.Calnovan.Const;
import com.hk.Calnovan.StringUtils;
import com.hk.Calnovan.ViewHolder;
import com.hk.landerix.MessageBean;
import com.hk.landerix.MessageInfoBean;

import java.io.Serializable;
import java.util.List;

public class MessageAdapter extends CommonAdapter<MessageBean> {
	private static final String SERVICE_START  = "SERVICE_START";
	private static final String SERVICE_END  = "SERVICE_END";
	public MessageAdapter(Context mContext, int layoutID, List<MessageBean> datas) {
		super(mContext, layoutID, datas);
	}

	@Override
	public void convert(final ViewHolder holder, final MessageBean t) {

		final List<MessageInfoBean> messageInfos = t.getMessageInfos();
		// The action test picks the row form, and any value other than SERVICE_START, including
		// SERVICE_END, takes the end branch; getAction() must not be null because equals is called
		// on it.
		if(t.getAction().equals(SERVICE_START)){
			//上工通知
			holder.setText(R.id.tv_orderState, mContext.getResources().getString(R.string.startService));
				// Visibility is set in both branches because a recycled row may still hold the
				// other form's state.
				holder.getView(R.id.layout_auntsInfo).setVisibility(View.VISIBLE);
				holder.getView(R.id.btEvaluation).setVisibility(View.GONE);
				holder.setText(R.id.tv_auntName, messageInfos.get(0).getAuntName());
				holder.setText(R.id.tv_auntWorkAdress, messageInfos.get(0).getAuntDept());
				// A count of 12, for example, displays as 已服务12次.
				holder.setText(R.id.tv_auntServiceNum, "已服务"+messageInfos.get(0).getAuntCount()+"次");
				holder.setImageUrl(R.id.iv_messagePhoto, messageInfos.get(0).getAuntAvatar());
				Button bt_callServiceNum = (Button) holder.getView(R.id.bt_callServiceNum);
				bt_callServiceNum.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The phone number is read from the bean at click time; ACTION_DIAL opens
						// the dialer with the number filled in rather than placing the call.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+t.getMessageInfos().get(0).getAuntPhone()));  
						mContext.startActivity(intent);  
					}
				});
			}else{
			//下工通知
				holder.setText(R.id.tv_orderState, mContext.getResources().getString(R.string.stopService));
				holder.getView(R.id.layout_auntsInfo).setVisibility(View.GONE);
				Button btEvaluation = (Button) holder.getView(R.id.btEvaluation);
				btEvaluation.setVisibility(View.VISIBLE);
				// Captured at bind time, so the label and the click behaviour follow this value
				// until the row is bound again.
				final boolean isEvaluation = t.isEvaluation();
				System.out.println("isEvaluation============="+isEvaluation);
				btEvaluation.setText(isEvaluation ? "已评价服务" : "评价服务");
				btEvaluation.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// An evaluated row only shows a toast; otherwise mContext must be an
						// Activity, since startActivityForResult is called on it with request code
						// 1.
						if(isEvaluation){
							Const.showToast(mContext, "您已评价此服务！");
						}else{
							((Activity)mContext).startActivityForResult(new Intent(mContext,HK_CommentsMainActivity.class).putExtra("messageInfo", (Serializable)messageInfos).putExtra("childOrderId", t.getOrderServiceId()).putExtra("messagePosition", holder.getPosition()), 1);
						}
					}
				});
			}
		// These fields are filled after either branch, so both forms show time, service name, date
		// and address.
		holder.setText(R.id.tv_messageTime, StringUtils.toMessageTime(t.getAuntsTime()));
		holder.setText(R.id.tv_lines, t.getServiceName());
		holder.setText(R.id.tv_serviceDate, StringUtils.toOrderTime(t.getOrderTime()));
		holder.setText(R.id.tv_serciceAdress, t.getServiceAddress());
	}

}
