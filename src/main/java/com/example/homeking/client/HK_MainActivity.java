/*
 * Home screen of the client: it shows the chosen city, loads that city's home data, and routes
 * taps to product lists, orders, messages, the scanner or the login screen. The city comes from
 * getCity() at start, from HK_SelectCityActivity through onActivityResult, or from the located
 * city through netWorkState. Each of these ends in getExecute, whose response decides which
 * service tiles open and which images the gallery shows. Tiles only open a product list while
 * their "not open" label is hidden, so the server's brand list gates navigation. EventBus
 * registration in onCreate, paired with unregistration in onDestroy, lets other screens repaint
 * the message button through onEventMainThread.
 */
package com.example.homeking.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk.Jalmerel.BaseActivity;
import com.hk.Jalmerel.MyApplication;
import com.hk.ValvoVel.HK_SelectCityActivity;
import com.hk.MelmeZo.HK_MessageActivity;
import com.hk.SyraTix.HK_MyActivity;
import com.hk.PriraLio.HK_ProductListActivity;
import com.hk.Calnovan.ACache;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.CityMap;
import com.hk.Calnovan.Const;
import com.hk.Calnovan.DataCallBack;
import com.hk.Calnovan.StringUtils;
import com.hk.landerix.HomeDatasBean;
import com.hk.landerix.MessageBean;
import com.hk.landerix.SlideBean;
import com.hk.landerix.UpdateBtnDrawble;
import com.hk.melritra.view.MyDialog;
import com.hk.melritra.view.MyPagerGalleryView;
import com.hk.evdero.HK_DingdanListActivity;
import com.mining.app.zxing.CaptureActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class HK_MainActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(id = R.id.page, click = "")
	RelativeLayout page;
	@ViewInject(id = R.id.myPagerGalleryView1)
	MyPagerGalleryView mpgv;
	@ViewInject(id = R.id.iv_starthome, click = "iv_starthome")
	ImageView iv_starthome;
	@ViewInject(id = R.id.iv_zhai, click = "iv_zhai")
	ImageView iv_zhai;
	
	@ViewInject(id = R.id.rl_yuezi, click = "")
	RelativeLayout rl_yuezi;
	@ViewInject(id = R.id.rl_shifu, click = "")
	RelativeLayout rl_shifu;
	@ViewInject(id = R.id.rl_neizhu, click = "")
	RelativeLayout rl_neizhu;
	@ViewInject(id = R.id.tv_starthome_no_open, click = "")
	TextView tv_starthome_no_open;
	@ViewInject(id = R.id.tv_zhai_no_open,click = "")
	TextView tv_zhai_no_open;
	@ViewInject(id = R.id.tv_jin_no_open,click = "")
	TextView tv_jinyuezi_no_open;
	@ViewInject(id = R.id.tv_jiashifu_no_open,click = "")
	TextView tv_jiashifu_no_open;
	@ViewInject(id = R.id.tv_jianeizhu_no_open,click = "")
	TextView tv_jianeizhu_no_open;
	
	public HK_MainActivity mContext;

	@ViewInject(id = R.id.bt_City, click = "bt_City")
	Button bt_City;
	@ViewInject(id = R.id.iv_saoyisao, click = "iv_saoyisao")
	Button iv_saoyisao;
	@ViewInject(id = R.id.btDing, click = "btDing")
	Button btDing;
	@ViewInject(id = R.id.btMy, click = "btMy")
	Button btMy;
	@ViewInject(id = R.id.btStarHome, click = "btStarHome")
	Button btStarHome;
	@ViewInject(id = R.id.btMessage, click = "btMessage")
	Button btMessage;
	private final String WEBURL = "http://m.shop.example/?hmsr=android";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		// The theme is applied before super.onCreate and setContentView so the inflated layout is
		// built with it.
		setTheme(R.style.AppStartTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mains);
		iniUI();
		// After this call, UpdateBtnDrawble events posted anywhere reach onEventMainThread until
		// onDestroy unregisters.
		EventBus.getDefault().register(mContext);
	}

	/** 检查APK更新信息 */
	private void update() {
		// Compares now with the time stored under "city_change_Tiem" and forces an Umeng update
		// check when more than 18,000,000 ms have passed, then records now. With nothing cached,
		// lastTime stays 0, so the check always runs. A cached value that is not a number makes
		// Long.parseLong throw.
		long lastTime = 0;
		long currentTime = (new Date()).getTime();
		String strTime = ACache.get(mContext).getAsString("city_change_Tiem");
		if (!StringUtils.isEmpty(strTime)) {
			lastTime = Long.parseLong(strTime);
		}
		if ((currentTime - lastTime) > 18000000L) {
			UmengUpdateAgent.forceUpdate(mContext);
			ACache.get(mContext).put("city_change_Tiem",
					String.valueOf(currentTime));
		}
	}

	public void iv_starthome(View v) {
		// The label is GONE only after setBrand found code 8 in the server's brand list; otherwise
		// the tap does nothing.
		if (tv_starthome_no_open.getVisibility() == View.GONE) {
			String lable = getResources().getString(R.string.startHome);
			startActivity(new Intent(mContext, HK_ProductListActivity.class)
					.putExtra("lable", lable).putExtra("city",
							bt_City.getText().toString().trim()).putExtra("brand", 8));
		}
	}

	// 切换城市
	public void bt_City(View v) {
		Intent intent = new Intent(mContext, HK_SelectCityActivity.class).putExtra("city", bt_City.getText().toString().trim());
		// Request code 1; onActivityResult does not check it and reacts to any RESULT_OK.
		startActivityForResult(intent, 1);
	}

	// 订单
	public void btDing(View v) {
		// A non-empty ACacheConst.userId is taken as logged in here and in btMessage and
		// iv_saoyisao; each sends a different "brand" extra to the login screen.
		if(!StringUtils.isEmpty(ACacheConst.userId)){
			startActivity(new Intent(mContext, HK_DingdanListActivity.class));
		} else {
			startActivity(new Intent(mContext, HK_LoginActivity.class).putExtra("brand", 5));
		}
	}

	// 我的
	public void btMy(View v) {
		Intent intent = new Intent(mContext, HK_MyActivity.class);
		startActivity(intent);
	}

	// 全家出动
	public void btStarHome(View v) {
		showToast(mContext, "正在努力开发中...");
	}

	// 消息
	public void btMessage(View v) {
		Intent intent = new Intent();
		if (TextUtils.isEmpty(ACacheConst.userId)) {
			intent.setClass(mContext, HK_LoginActivity.class);
			intent.putExtra("brand", 14);
		} else {
			// Opening messages resets the icon to the plain drawable, clearing the red one set by
			// iniUI or an event.
			mContext.btMessage.setCompoundDrawables(
					null,
					setButtonDrawableLocation(R.drawable.message),
					null,
					null
					);
			intent.setClass(mContext, HK_MessageActivity.class);
		}
		startActivity(intent);
	}

	// 扫一扫
	public void iv_saoyisao(View v) {
		 if(TextUtils.isEmpty(ACacheConst.userId)) {
			 startActivity(new Intent(mContext, HK_LoginActivity.class).putExtra("brand", 12));
		 } else {
			 startActivity(new Intent(mContext, CaptureActivity.class));
		}
	}

	@Override
	public void iniUI() {
		// Only these four views go through onClick below; the buttons are wired through the
		// ViewInject click method names.
		iv_zhai.setOnClickListener(mContext);
		rl_yuezi.setOnClickListener(mContext);
		rl_shifu.setOnClickListener(mContext);
		rl_neizhu.setOnClickListener(mContext);
		bt_City.setText(getCity());
		// Cached messages are keyed per user id; the button turns red only when the first entry is
		// unread, and a null or empty list leaves the layout's drawable.
		ArrayList<MessageBean> listMessDatas = (ArrayList<MessageBean>) MyApplication
				.getACache().getAsObject(ACacheConst.NOTIFICATIONDATAS + ACacheConst.userId);
		if (!(listMessDatas == null) && !listMessDatas.isEmpty() && (!listMessDatas.get(0).isRead())) {
			mContext.btMessage.setCompoundDrawables(
					null,
					setButtonDrawableLocation(R.drawable.message_red),
					null,
					null
					);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick changes nothing; a successful one updates the button, persists the city
		// under "current_city" and reloads the home data.
		if (resultCode == RESULT_OK) {
			String city = data.getStringExtra("city");
			bt_City.setText(city);
			ACache.get(mContext).put(
					"current_city",
					city);
			getExecute(city);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void getExecute(final String city) {
		// A city missing from CityMap.map yields null, which string concatenation appends as the
		// text "null".
		String url = Const.URL + Const.URL_HOME + CityMap.map.get(city);
		MyApplication.getFinalHttp().HttpGet(false, mContext, url,
				new DataCallBack() {
					@Override
					public void success(String dataString) {
						HomeDatasBean homeDatasBean = MyApplication.getGson()
								.fromJson(dataString, HomeDatasBean.class);
						// The parsed response is cached under "HomeDatas" before the tiles and
						// gallery are refreshed from it.
						saveToList("HomeDatas", homeDatasBean);
						setBrand(homeDatasBean.getBrand());
						setSlide(homeDatasBean.getSlide());
					}

					@Override
					public void failure(Context context, int errorNo,
							String strMsg) {
						super.failure(context, errorNo, strMsg);
						// On failure the gallery is still started, with a null image array.
						setSlide(null);
					}
				});

	}
	
	/**
	 * Every label is first made visible, then hidden for each code present, so a code missing from
	 * the new list closes a tile opened by an earlier response. Example: [1, 8] hides the zhai and
	 * starthome labels and leaves the other three visible. Unknown codes are ignored and
	 * duplicates are harmless.
	 */
	private void setBrand(List<Integer> brand) {
		tv_zhai_no_open.setVisibility(View.VISIBLE);
		tv_jianeizhu_no_open.setVisibility(View.VISIBLE);
		tv_jinyuezi_no_open.setVisibility(View.VISIBLE);
		tv_jiashifu_no_open.setVisibility(View.VISIBLE);
		tv_starthome_no_open.setVisibility(View.VISIBLE);
		for (Integer i : brand) {
			switch (i) {
			case 1:
				tv_zhai_no_open.setVisibility(View.GONE);
				break;
			case 2:
				tv_jianeizhu_no_open.setVisibility(View.GONE);
				break;
			case 3:
				tv_jinyuezi_no_open.setVisibility(View.GONE);
				break;
			case 4:
				tv_jiashifu_no_open.setVisibility(View.GONE);
				break;
			case 8:
				tv_starthome_no_open.setVisibility(View.GONE);
				break;
			}
		}
	}

	private void setSlide(List<SlideBean> slide) {
		String[] imgs = null;
		if (slide != null) {
			// One image URL per slide, in server order; a null list passes null to the gallery.
			imgs = new String[slide.size()];
			for (int i = 0; i < slide.size(); i++) {
				imgs[i] = slide.get(i).getImg();
			}
		}
		// 2000 is passed as the gallery's interval; dots are drawn in ovalLayout1 with the focused
		// and normal drawables.
		mpgv.start(mContext, imgs, null, 2000,
				(LinearLayout) findViewById(R.id.ovalLayout1),
				R.drawable.dot_focused, R.drawable.dot_normal);
		mpgv.setMyOnItemClickListener(new MyPagerGalleryView.MyOnItemClickListener() {
			@Override
			public void onItemClick(int curIndex) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(mContext);
	}

	@Override
	public void onClick(View v) {
		// lable and brand stay empty and 0 unless the tapped tile's label is hidden, and the check
		// at the end then skips navigation. Example: rl_yuezi with its label gone gives brand 3
		// and the jinyuezi string.
		String lable = "";
		int brand = 0;
		switch (v.getId()) {
		case R.id.iv_zhai:
			if (tv_zhai_no_open.getVisibility() != View.VISIBLE) {
				lable = getResources().getString(R.string.zhai);
				brand = 1;
			}
			break;
		case R.id.rl_yuezi:
			if (tv_jinyuezi_no_open.getVisibility() != View.VISIBLE) {
				lable = getResources().getString(R.string.jinyuezi);
				brand = 3;
			}
			break;
		case R.id.rl_shifu:
			if (tv_jiashifu_no_open.getVisibility() != View.VISIBLE) {
				lable = getResources().getString(R.string.jiashifu);
				brand = 4;
			}
			break;
		case R.id.rl_neizhu:
			if (tv_jianeizhu_no_open.getVisibility() != View.VISIBLE) {
				lable = getResources().getString(R.string.jianeizhu);
				brand = 2;
			}
			break;
		default:
			break;
		}
		
		if (!TextUtils.isEmpty(lable) && brand != 0) {
			startActivity(new Intent(mContext, HK_ProductListActivity.class)
					.putExtra("lable", lable).putExtra("city",
							bt_City.getText().toString().trim()).putExtra("brand", brand));
		}
	}

	/**
	 * 切换城市
	 * 
	 * @param type
	 */
	private void isChangeCity(int type) {
		final String current = bt_City.getText().toString().trim();
		// The current city's data is always reloaded, whether or not the prompt follows.
		getExecute(current);
		final String location = MyApplication.getLocationCity()
				.getLocationCityName();
		// The prompt appears only when a located city exists, differs from the shown one, and type
		// is not -1. Confirming persists, displays and reloads the located city.
		if (!current.equals(location) && location != null && type != -1) {
			String msg = "系统定位到您在" + location + "，是否切换城市？";
			final MyDialog dialog = new MyDialog(this);
			dialog.showDialog(msg, "确定", "取消");
			dialog.setBtSelect(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ACache.get(mContext).put(
							"current_city",
							location);
					bt_City.setText(location);
					getExecute(location);
					dialog.dismiss();

				}
			});
		}
	}

	@Override
	public void netWorkState(int type) {
		// Hook from BaseActivity; the incoming type is passed through unchanged, so -1 suppresses
		// the city-switch prompt.
		isChangeCity(type);
	}

	/**
	 * greenrobot EventBus delivers to methods named onEventMainThread on the UI thread, so the
	 * button can be changed directly.
	 */
	public void onEventMainThread(UpdateBtnDrawble btnDrawble) {
		if(btnDrawble!=null) {
			mContext.btMessage.setCompoundDrawables(
					null,
					setButtonDrawableLocation(btnDrawble.getDrawble()),
					null,
					null
					);
		}
	}
	
	/** 检查APK更新信息 */
	private void updateApp() {
		// Allows Umeng update checks over any network, not only Wi-Fi, and requests the online
		// config parameters.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		MobclickAgent.getConfigParams(mContext, "");
	}
}
