/*
 * Lists enterprise offers taken from the "couponsCompany" extra and lets the user unlock one by
 * typing a four-character code into a GridPasswordView panel. Tapping an item's input marks it
 * open, shows the keyboard and panel, and after 200 ms scrolls the list so the item sits just
 * above the panel. A matching code returns the item's position to the caller with RESULT_OK; a
 * wrong one shakes an error label and clears the input. A touch drag on the list, the layout
 * growing back, and onDestroy all lead to closeAll, which resets every item and hides the panel.
 * iniUI must run before initEvent, because initEvent uses the list and adapter that iniUI creates.
 */
package com.hk.Obletix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.homeking.client.R;
import com.hk.Jalmerel.BaseActivity;
import com.hk.rallazo.CompanyCouponsAdapter;
import com.hk.landerix.CompanyCoupunsBean;
import com.hk.landerix.OrderParameterBean;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 企业特惠
 */
public class HK_CompanyCouponsActivity extends BaseActivity {

	public HK_CompanyCouponsActivity mContext;
	@ViewInject(id = R.id.tvLable)
	TextView tvLable;

	@ViewInject(id = R.id.lv_company_coupons)
	ListView lv_company_coupons;
	@ViewInject(id = R.id.password)
	GridPasswordView password;
	@ViewInject(id = R.id.ll_input_code)
	LinearLayout ll_input_code;
	@ViewInject(id = R.id.tv_erroinfo)
	TextView tv_erroinfo;
	@ViewInject(id = R.id.inputView)
	ImeDelBugFixedEditText inputView;
	@ViewInject(id = R.id.rel_size)
	RelativeLayout rel_size;
	
	private CompanyCouponsAdapter adapter;
	private List<CompanyCoupunsBean> list;
	/**
	 * Position of the item whose code is being entered; set when an item opens and read when the
	 * fourth character arrives.
	 */
	int index;
	/**
	 * Recomputed on every scroll callback; true when the last visible row is the last row, footer
	 * included.
	 */
	private boolean isAtBottom;
	View footerView;
	/**
	 * Inside the list footer; shown only while the last item is open and hidden again by closeAll.
	 */
	LinearLayout ll_footer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ADJUST_RESIZE shrinks the window for the keyboard, so rel_size grows back when it
		// closes, which the layout listener below reacts to.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.layout_hk__company_coupons);
		mContext = this;

		iniUI();
		initEvent();
	}

	private void initEvent() {
		adapter.setOnEditTextLinstener(new CompanyCouponsAdapter.EditTextLinster() {
			@Override
			public void editTextOpen(final int position, final View v) {
				// Opening an item does not reset the others; only closeAll clears every open flag.
				index = position;
				CompanyCoupunsBean bean = list.get(position);
				bean.setOpen(true);
				inputView.requestFocus();
				showSoftKeyBoard(inputView);
				ll_input_code.setVisibility(View.VISIBLE);
				tv_erroinfo.setVisibility(View.INVISIBLE);
				adapter.notifyDataSetChanged();
				// 当显示键盘立马滑动时，有一点点误差，这里做一个矫正
				if (isAtBottom) {
					lv_company_coupons.smoothScrollBy(-20, 0);
				}
				// 第一个item控制
				if (position == 0 && list.size() > 1) {
					lv_company_coupons.smoothScrollBy(-20, 0);
				}
				// 最后一个item控制
				else if (position == list.size() - 1) {
					lv_company_coupons.smoothScrollBy(-100, 0);
					ll_footer.setVisibility(View.VISIBLE);
				}

				// 等键盘弹出后，把选中的item滚动到输入框上方
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						int[] location = new int[2];
						ll_input_code.getLocationOnScreen(location);
						int[] locationV = new int[2];
						v.getLocationOnScreen(locationV);

						// For the last item, the scroll adds two thirds of the input panel height.
						if (position == list.size() - 1) {
							// Scroll distance is the item's bottom on screen minus the panel's top.
							lv_company_coupons.smoothScrollBy(locationV[1] + v.getHeight()
									+ ll_input_code.getHeight() / 3 * 2 - location[1], 200);
						} else {
							// The scroll distance is the item's bottom on screen minus the panel's
							// top. For example, an item bottom at y=900 and a panel top at y=700
							// scroll the list by 200 px over 200 ms; a negative result scrolls the
							// other way.
							lv_company_coupons.smoothScrollBy(locationV[1] + v.getHeight()
									- location[1], 200);
						}

					}
				}, 200);

			}

			@Override
			public void editTextClose() {
				closeAll();
			}
		});

		password.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			@Override
			public void onMaxLength(String psw) {
			}

			@Override
			public void onChanged(String psw) {
				// The check runs only at exactly four characters, with String.equals against the
				// code of the item at index.
				if (psw.length() == 4) {
					if (psw.equals(list.get(index).getCode())) {
						Intent intent = new Intent();
						intent.putExtra("index", index);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						tv_erroinfo.setVisibility(View.VISIBLE);
						
						Animation shakeAnimation=AnimationUtils.loadAnimation(HK_CompanyCouponsActivity.this, R.anim.shake); 
						tv_erroinfo.startAnimation(shakeAnimation);

						// The wrong entry stays on screen for 500 ms before it is cleared.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								password.clearPassword();
							}
						}, 500);

					}
				}
			}
		});

		lv_company_coupons.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only a finger drag closes the panel; the smoothScrollBy calls made while opening
				// an item do not report this state.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					closeAll();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// With 10 rows in total, first visible 6 and 4 visible, 6 + 4 = 10 marks the
				// bottom.
				if (visibleItemCount + firstVisibleItem == totalItemCount) {
					isAtBottom = true;
				} else {
					isAtBottom = false;
				}
			}
		});
		rel_size.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				// A bottom larger than before means the view grew, as when the keyboard hides.
				// oldBottom 0 is the first layout and is skipped.
				if (oldBottom < bottom && oldBottom != 0) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							closeAll();
						}
					}, 100);
				}
			}
		});

	}

	// 关闭所有打开的输入框
	private void closeAll() {
		// Calling this when nothing is open just repeats the reset. The password is cleared last,
		// after the panel is hidden.
		for (CompanyCoupunsBean bean : list) {
			bean.setOpen(false);
		}
		inputView.clearFocus();
		hideSoftKeyBoard();
		ll_input_code.setVisibility(View.INVISIBLE);
		ll_footer.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
		password.clearPassword();
	}

	@Override
	public void iniUI() {
		tvLable.setText("企业特惠");

		OrderParameterBean orderParameterBean = (OrderParameterBean) getIntent()
				.getSerializableExtra("couponsCompany");

		// The extra must be present; a null bean throws here before the adapter exists.
		list = orderParameterBean.getList_activityInfo();

		adapter = new CompanyCouponsAdapter(mContext, list);

		footerView = LayoutInflater.from(mContext).inflate(R.layout.listitem_footer, null);
		ll_footer = (LinearLayout) footerView.findViewById(R.id.ll_footer);
		// Added before setAdapter, as older ListView versions require.
		lv_company_coupons.addFooterView(footerView);
		lv_company_coupons.setAdapter(adapter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeAll();
	}

	@Override
	public void netWorkState(int type) {

	}

	@Override
	public void showSoftKeyBoard(final EditText et_number) {
		InputMethodManager mInputMethodManager = (InputMethodManager) et_number
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the EditText's own context for the service; flag 0 asks for a plain, non-forced
		// show.
		mInputMethodManager.showSoftInput(et_number, 0);
	}

	private void hideSoftKeyBoard() {
		InputMethodManager mInputMethodManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keyboard hiding uses the focused view's window token; when nothing has focus, nothing is
		// hidden.
		View currentFocus = mContext.getCurrentFocus();
		if (currentFocus != null) {
			mInputMethodManager.hideSoftInputFromWindow(currentFocus
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
