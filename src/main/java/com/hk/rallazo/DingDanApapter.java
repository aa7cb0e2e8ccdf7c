/*
 * Binds order records to rows showing service icon, order time, name, price, order number, service
 * time and address, plus a status label and stamp chosen by order status. updateDatas swaps in a
 * new list and rebinds.
 */
package com.hk.rallazo;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.homeking.client.R;
import com.hk.Calnovan.CommonAdapter;
import com.hk.Calnovan.StringUtils;
import com.hk.Calnovan.ViewHolder;
import com.hk.landerix.DingdanBean;

import java.util.List;

/**
 * 我的订单适配器
 */
public class DingDanApapter extends CommonAdapter<DingdanBean> {
    public DingDanApapter(Activity mContext, int layoutID, List<DingdanBean> datas) {
        super(mContext, layoutID, datas);
    }

    @Override
    public void convert(ViewHolder holder, DingdanBean dingdanBean) {
        int staus=dingdanBean.getOrderStatus();
        holder.setImageUrl(R.id.iv_dingDan_icon,dingdanBean.getServiceIcon());
        FrameLayout fl_statePprompt=(FrameLayout) holder.getView(R.id.fl_statePprompt);
        holder.setText(R.id.tv_dingDan_time,"下单时间:"+dingdanBean.getCreateTime());
        holder.setText(R.id.tv_dingDan_lable,dingdanBean.getServiceName());
        holder.setText(R.id.tv_dingDan_price,dingdanBean.getPrice());
        holder.setText(R.id.tv_dingDan_stateContent,"订单号："+dingdanBean.getOrderNo());
        String serviceTime=dingdanBean.getServiceTime();
        // With no service time the address stands alone; otherwise the time sits on the line above
        // it.
        if(StringUtils.isEmpty(serviceTime)){
            holder.setText(R.id.tv_dingDan_serviceAdress,dingdanBean.getLocAddress());
        }else {
            holder.setText(R.id.tv_dingDan_serviceAdress, serviceTime+"\n"+dingdanBean.getLocAddress());
        }

        TextView tv_dingDan_state=(TextView) holder.getView(R.id.tv_dingDan_state);
        String staus_content=null;
        // Holds the label background for the status; each of cases 0, 1 and 2 sets it.
        int tv_drawable=0;
        // 0 is unpaid, 1 is paid and 2 is cancelled. 0 clears the stamp frame's background
        // that a recycled row may carry; 1 and 2 set it.
        switch (staus){
            case 0:
                staus_content="待付款";
                fl_statePprompt.setBackgroundDrawable(null);
                tv_drawable=R.drawable.shape_dingdan_state_orange;
                break;
            case 1:
                staus_content="已付款";
                fl_statePprompt.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.iv_pay));
                tv_drawable=R.drawable.shape_dingdan_state_green;
                break;
            case 2:
                staus_content="订单取消";
                fl_statePprompt.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.iv_cancel));
                tv_drawable=R.drawable.shape_dingdan_state_gray;
                break;
        }
        tv_dingDan_state.setText(staus_content);
        tv_dingDan_state.setBackgroundDrawable(mContext.getResources().getDrawable(tv_drawable));
    }
    //更新数据
    public void updateDatas(List<DingdanBean> datas) {
        this.datas=datas;
        notifyDataSetChanged();
    }
}
