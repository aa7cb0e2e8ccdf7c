/*
 * Binds personal coupons to rows showing name, detail and validity range, a stamp for the coupon's
 * status, and a colored ticket graphic and tag chosen by discount type.
 */
package com.hk.rallazo;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.homeking.client.R;
import com.hk.Calnovan.CommonAdapter;
import com.hk.Calnovan.ViewHolder;
import com.hk.landerix.CouponsInfoBean;
import com.hk.melritra.view.View_YouHuiQuan;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 个人优惠券适配器
 */
public class CouponsAdapter extends CommonAdapter<CouponsInfoBean> {
    /**
     * One formatter serves every row; both range ends are formatted with it on the list's thread.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public CouponsAdapter(Activity mContext, int layoutID, List<CouponsInfoBean> couponsList) {
        super(mContext, layoutID, couponsList);

    }

    @Override
    public void convert(ViewHolder holder, CouponsInfoBean couponsBean) {
        TextView tv_jian = (TextView) holder.getView(R.id.tv_jian);
        FrameLayout coupons_statePprompt = (FrameLayout) holder.getView(R.id.coupons_statePprompt);
        holder.setText(R.id.name, couponsBean.getName());
        holder.setText(R.id.content, couponsBean.getDetail());
        // Both ends come from millisecond timestamps and are joined with a dash after the 使用期限
        // label.
        holder.setText(R.id.time, "使用期限 " + simpleDateFormat.format(new Date(couponsBean.getUseStartDate()))+"-"+simpleDateFormat.format(new Date(couponsBean.getUseEndDate())));
        View_YouHuiQuan line = (View_YouHuiQuan) holder.getView(R.id.line);
        // The divider reuses the ticket view as a plain line, so its text is hidden.
        line.setBackground(R.drawable.youhuiquan_line);
        line.setTextViewVisible(View.GONE);
        View_YouHuiQuan view_coupons = (View_YouHuiQuan) holder.getView(R.id.view_youhuiquan);
        int discountType = couponsBean.getDiscountType();
        int status = couponsBean.getStatus();
        // Status 1 shows the overdue stamp and 2 the used stamp. Other values clear the stamp
        // that a recycled row may carry.
        if(status==1){
            coupons_statePprompt.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.iv_overdue));
        }else if(status==2){
            coupons_statePprompt.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.iv_use));
        }else{
            coupons_statePprompt.setBackgroundDrawable(null);
        }
        // Type 0 gives a yellow ticket tagged 减额 and type 1 a green one tagged 直购, each showing
        // the amount after ¥.
        if (discountType == 0) {
            view_coupons.setBackground(R.color.youhuiquan_yellow);
            view_coupons.setImgs(R.drawable.youhuiquan_yellow);
            view_coupons.setTextViewVisible(View.VISIBLE);
            view_coupons.setText("¥" + couponsBean.getAmount());
            tv_jian.setBackgroundResource(R.color.tv_buleState);
            tv_jian.setText("减额");
        } else if (discountType ==1) {
            view_coupons.setBackground(R.color.youhuiquan_green);
            view_coupons.setImgs(R.drawable.youhuiquan_green);
            view_coupons.setTextViewVisible(View.VISIBLE);
            view_coupons.setText("¥" + couponsBean.getAmount());
            tv_jian.setBackgroundResource(R.color.tv_redState);
            tv_jian.setText("直购");
        }
    }
}
