/*
 * Binds each product to a row with its icon, name, summary and price, and makes its reserve button
 * start a booking flow. The brand given at construction and the city from the host activity's
 * intent go into every intent, along with the product's ids, price, name, image and summary. The
 * target screen depends on login state: login when no user id is cached, phone binding when the
 * cached user has no phone, and booking otherwise.
 */
package com.hk.rallazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.example.homeking.client.HK_LoginActivity;
import com.example.homeking.client.R;
import com.hk.SyraTix.HK_BindingPhone;
import com.hk.Calnovan.ACache;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.CommonAdapter;
import com.hk.Calnovan.StringUtils;
import com.hk.Calnovan.ViewHolder;
import com.hk.landerix.ProductListBean;
import com.hk.landerix.UserBean;
import com.hk.brasavik.HK_UserBookingActivity;

import java.util.List;

/**
 * 产品列表选项
 *
 */
public class ProductListAdapter extends CommonAdapter<ProductListBean> {
	/**
	 * Passed through unchanged as the brand extra of every reservation intent.
	 */
	private int brand;
	public ProductListAdapter(Context mContext, int layoutID, List<ProductListBean> datas,int brand) {
		super(mContext, layoutID, datas);
		this.brand = brand;
	}

	@Override
	public void convert(final ViewHolder holder, final ProductListBean t) {
		final String icon = t.getIcon();
		// The name is trimmed once and captured, so the row label and the productName extra match.
		final String productName = t.getName().trim();
		holder.setImageUrl(R.id.civ_product,icon);
		holder.setText(R.id.tv_ProductLable, productName);
		holder.setText(R.id.tv_ProductContent, t.getSummary().trim());
		holder.setText(R.id.tv_ProductPrice, "¥ "+t.getListPrice());
		Button bt_ProductReservation = (Button) holder.getView(R.id.bt_ProductReservation);
		bt_ProductReservation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Extras are filled before the target class is chosen, so the login, phone binding
				// and booking screens all receive them.
				Intent intent = new Intent();
				intent.putExtra("brand", brand);
				intent.putExtra("servicesId", t.getId());
				intent.putExtra("modelId", t.getModelId());
				// mContext must be an Activity, because the city is copied from the intent that
				// started it.
				intent.putExtra("city", ((Activity)mContext).getIntent().getStringExtra("city"));
				intent.putExtra("producePrice", t.getListPrice());
				intent.putExtra("productName",productName);
				intent.putExtra("productImage",icon);
				intent.putExtra("produceSummary",t.getSummary());
				//判断是否登录
				if(!StringUtils.isEmpty(ACacheConst.userId)){
					// The logged-in branch expects a UserBean cached under "user"; its phone
					// decides between phone binding and booking.
					UserBean userBean = (UserBean) ACache.get(mContext).getAsObject("user");
					String userPhone = userBean.getUserBaseInfo().getPhone();
					if(TextUtils.isEmpty(userPhone)){
						intent.setClass(mContext, HK_BindingPhone.class);
					}else{
						intent.setClass(mContext, HK_UserBookingActivity.class);
					}
				}else{
					intent.setClass(mContext, HK_LoginActivity.class);
				}
				mContext.startActivity(intent);
			}
		});
	}
	
	
}
