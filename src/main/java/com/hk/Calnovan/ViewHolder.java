/*
 * Generic list-row holder: get either inflates a new row and stores the holder in that row's View
 * tag, or takes the holder back out of a recycled row and updates its position. getView finds each
 * child by ID once and caches it in a SparseArray, and the setters return the holder so calls can
 * be chained.
 */
package com.hk.Calnovan;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.homeking.client.R;

/**
 * ViewHolder
 */
public class ViewHolder {

	// 获取上下文
	private Context mContext;
	// 获取填充项的对象
	private View mContentView;
	// 存放view的集合
	private SparseArray<View> mViews;
	//保存当前位置
	private int mPosition;
	
	/**
	 * A free-form string on the holder, separate from the row's View tag, which holds the holder
	 * itself.
	 */
	private String tag;

	/**
	 * 获取ViewHolder对象，复用时从tag中取出
	 */
	public static ViewHolder get(Context mContext, View convertView,
			ViewGroup parent, int layout, int position) {
		ViewHolder viewHolder = null;
		// 判断，如果布局项为空
		if (convertView == null) {
			viewHolder = new ViewHolder(mContext, parent, layout,position);
		} else {
			// A recycled row's tag is the holder its constructor stored, and its cached child
			// views still belong to that same row.
			viewHolder = (ViewHolder) convertView.getTag();
			//更新位置
			viewHolder.mPosition=position;
		}
		return viewHolder;

	}

	public  ViewHolder(Context mContext,ViewGroup parent,int layoutID,
			int position) {
		this.mContext = mContext;
		this.mPosition=position;
		mViews = new SparseArray<View>();
		// attachToRoot is false, so the parent's layout params apply but the row is left for the
		// adapter to add.
		mContentView=LayoutInflater.from(mContext).inflate(layoutID, parent,false);
		mContentView.setTag(this);
	}
	
	/**
	 * 获取保存的位置
	 * @return
	 */
	public int getPosition(){
		return mPosition;
	}
	
	
	/**
	 * The cast happens at the caller, so the target type must match the child view or a
	 * ClassCastException is thrown there; an ID not in the row yields null.
	 */
	public <T extends View> T getView(int viewID){
		View view=mViews.get(viewID);
		if(view==null){
			view=mContentView.findViewById(viewID);
			mViews.put(viewID, view);
		}
		return  (T)view;
	}
	
	public View getContentView(){
		return mContentView;
	}
	
	
	public ViewHolder setText(int viewID,String text){
		TextView tv=getView(viewID);
			tv.setText(text);
		return this;
	}

	public ViewHolder setImageUrl(int viewID,String imageUrl){
		ImageView iv=getView(viewID);
		// With no URL the row's earlier load is cleared, so a recycled row shows no other row's image.
		if(!StringUtils.isEmpty(imageUrl))		
			 Glide.with(mContext).load(imageUrl).
					 placeholder(R.drawable.product_loading).
					 centerCrop().
					 crossFade().
					 into(iv);
		else
			Glide.clear(iv);
		
		return this;
	}
	
	
	
	
	public ViewHolder getButton(int viewID){
		Button button=(Button) mViews.get(viewID);
		return this;
	}

	
	
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	
	
	
}
