/*
 * Shows a rating form for one finished service and posts the result. The worker's name, location,
 * service count and avatar come from the first entry of the "messageInfo" list extra. The user
 * picks a star score, may tick any of four preset quality issues, and may type free text.
 * Submitting is refused until the rating listener has stored a nonzero score. The form is then
 * posted with the "childOrderId" extra, and on success the activity finishes with result code 2
 * and the "messagePosition" extra, so the caller can mark that message as rated.
 */
package com.hk.MelmeZo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.homeking.client.R;
import com.hk.Jalmerel.BaseActivity;
import com.hk.Jalmerel.MyApplication;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.Const;
import com.hk.Calnovan.DataCallBack;
import com.hk.landerix.MessageInfoBean;
import com.hk.melritra.view.RatingBarView;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

//服务评价界面
public class HK_CommentsMainActivity extends BaseActivity implements View.OnClickListener {
	//保姆评分条
	@ViewInject(id = R.id.ratingBarView1)
	RatingBarView rb;
	// title
	@ViewInject(id = R.id.tvLable)
	TextView tvLable;
	// 保姆名字
	@ViewInject(id = R.id.tv_employeesName)
	TextView tv_employeesName;
	// 保姆头像
	@ViewInject(id = R.id.iv_CommentsPhoto)
	ImageView iv_CommentsPhoto;
	// 保姆工作地点
	@ViewInject(id = R.id.tv_workAdress)
	TextView tv_workAdress;
	// 保姆积累服务次数
	@ViewInject(id = R.id.tv_employeesNum)
	TextView tv_employeesNum;
	// 服务质量问题一
	@ViewInject(id = R.id.cb_serviceQuestionOne)
	CheckedTextView cb_serviceQuestionOne;
	// 服务质量问题一
	@ViewInject(id = R.id.tv_serviceQuestionOne)
	TextView tv_serviceQuestionOne;	
	// 服务质量问题二
	@ViewInject(id = R.id.cb_serviceQuestionTwo)
	CheckedTextView cb_serviceQuestionTwo;
	// 服务质量问题二
	@ViewInject(id = R.id.tv_serviceQuestionTwo)
	TextView tv_serviceQuestionTwo;
	// 服务质量问题三
	@ViewInject(id = R.id.cb_serviceQuestionThree)
	CheckedTextView cb_serviceQuestionThree;
	// 服务质量问题三
	@ViewInject(id = R.id.tv_serviceQuestionThree)
	TextView tv_serviceQuestionThree;	
	// 服务质量问题四
	@ViewInject(id = R.id.cb_serviceQuestionFour)
	CheckedTextView cb_serviceQuestionFour;
	// 服务质量问题四
	@ViewInject(id = R.id.tv_serviceQuestionFour)
	TextView tv_serviceQuestionFour;
	//其他建议
	@ViewInject(id = R.id.et_CommentsOhterAdvice)
	EditText et_CommentsOhterAdvice;
	//提交按钮
	@ViewInject(click = "bt_SubmitEvaluation", id = R.id.bt_SubmitEvaluation)
	Button bt_SubmitEvaluation;
	/**
	 * Holds the score last reported by the rating bar; 0 means no star has been chosen yet.
	 */
	private int ratingNum=0;
	/**
	 * Self reference assigned first in onCreate; the inner callbacks use it as Context, as click
	 * listener and as the activity whose result is set.
	 */
	private HK_CommentsMainActivity mContext;
	
	/*提交评价按钮
	 * @param view*/
	@SuppressWarnings("unused")
	public void bt_SubmitEvaluation(View view){
		
		// The score stays 0 until the rating listener fires, so a user who never touched the bar
		// gets a prompt instead of a request.
		if(ratingNum==0){
			showToast(mContext, "请为本次服务评分！");
		}else{
			submitServiceEvaluation();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext=HK_CommentsMainActivity.this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hk__comments_main);
		// Must follow setContentView, because it reads the views of that layout and uses mContext
		// as their listener.
		iniUI();
	}

	@Override
	public void iniUI() {
		tvLable.setText(getResources().getString(R.string.serviceComments));
		rb.setmClickable(true);
		// Each new score is copied into ratingNum, and the submit button changes background to
		// show that it can now be used.
		rb.setOnRatingListener(new RatingBarView.OnRatingListener(){
			@Override
			public void onRating(Object bindObject, int RatingScore) {
				ratingNum=RatingScore;
				bt_SubmitEvaluation.setBackgroundResource(R.drawable.shape_login_bt);
							
			}});
		// Only index 0 of the passed list is read; for example, with three beans only the first
		// bean's worker is shown.
		ArrayList<MessageInfoBean> list_messageInfo=(ArrayList<MessageInfoBean>) getIntent().getSerializableExtra("messageInfo");
		tv_employeesName.setText(list_messageInfo.get(0).getAuntName());
		tv_workAdress.setText(list_messageInfo.get(0).getAuntDept());
		// A count of 5, for example, is shown as "已服务5次".
		tv_employeesNum.setText("已服务"+list_messageInfo.get(0).getAuntCount()+"次");
		Glide.with(mContext).load(list_messageInfo.get(0).getAuntAvatar()).placeholder(R.drawable.ic_launcher).centerCrop().crossFade().into(iv_CommentsPhoto);
		
		// The box and its label both report to onClick, so tapping the text toggles the box just
		// as tapping the box does.
		cb_serviceQuestionOne.setOnClickListener(mContext);
		tv_serviceQuestionOne.setOnClickListener(mContext);
		
		cb_serviceQuestionTwo.setOnClickListener(mContext);
		tv_serviceQuestionTwo.setOnClickListener(mContext);
		
		cb_serviceQuestionThree.setOnClickListener(mContext);
		tv_serviceQuestionThree.setOnClickListener(mContext);
		
		cb_serviceQuestionFour.setOnClickListener(mContext);
		tv_serviceQuestionFour.setOnClickListener(mContext);
	}

	@Override
	public void netWorkState(int state) {
		
	}
	/**
	 * 提交服务评价
	 */
	private void submitServiceEvaluation() {
		String et_other=et_CommentsOhterAdvice.getText().toString().trim();
		// Checked questions are joined in order one to four, each followed by a newline.
		StringBuffer sb=new StringBuffer();
		if(cb_serviceQuestionOne.isChecked()){
			sb.append(tv_serviceQuestionOne.getText().toString().trim());
			sb.append("\n");
		}
		if(cb_serviceQuestionTwo.isChecked()){
			sb.append(tv_serviceQuestionTwo.getText().toString().trim());
			sb.append("\n");
		}
		if(cb_serviceQuestionThree.isChecked()){
			sb.append(tv_serviceQuestionThree.getText().toString().trim());
			sb.append("\n");
		}
		if(cb_serviceQuestionFour.isChecked()){
			sb.append(tv_serviceQuestionFour.getText().toString().trim());
			sb.append("\n");
		}
		AjaxParams ajaxParams=new AjaxParams();
		ajaxParams.put("childOrderId", getIntent().getStringExtra("childOrderId"));
		// For example, ticking questions one and three sends "text1\ntext3\n"; with nothing ticked
		// this field is sent empty.
		ajaxParams.put("appDetail", sb.toString());
		ajaxParams.put("comment", et_other);
		ajaxParams.put("userId", ACacheConst.userId);
		// The score is sent as a decimal string, so 4 becomes "4".
		ajaxParams.put("score", ratingNum+"");
		
		MyApplication.getFinalHttp().HttpPost(true, mContext, Const.URL_EVALUATION, ajaxParams, new DataCallBack() {	
			@Override
			public void success(String responseStr) {
				showToast(mContext,"已提交您的评价！");
				// Returns the position the caller passed (or -1 if there was none) with result
				// code 2, which HK_MessageActivity's onActivityResult matches to set the rated
				// flag on that message.
				int position=getIntent().getIntExtra("messagePosition",-1);
				mContext.setResult(2,new Intent().putExtra("messagePosition", position));
				mContext.finish();
			}
			
		});
		
	}
	@Override
	public void onClick(View v) {
		// Each pair of cases maps a box and its label to the same toggle, so tapping the box and
		// then its label cancels out.
		switch (v.getId()) {
			case R.id.cb_serviceQuestionOne:
			case R.id.tv_serviceQuestionOne:
				cb_serviceQuestionOne.toggle();		
				break;
			case R.id.cb_serviceQuestionTwo:
			case R.id.tv_serviceQuestionTwo:
				cb_serviceQuestionTwo.toggle();
				break;
			case R.id.cb_serviceQuestionThree:
			case R.id.tv_serviceQuestionThree:
				cb_serviceQuestionThree.toggle();
				break;
			case R.id.cb_serviceQuestionFour:
			case R.id.tv_serviceQuestionFour:
				cb_serviceQuestionFour.toggle();
				break;
		}
	}
}
