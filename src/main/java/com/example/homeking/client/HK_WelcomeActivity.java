/*
 * Splash screen: it starts city location on the application's shared LocationCity, then after 2000
 * ms opens HK_HomeWebActivity and closes itself with a scale-in transition. JPush is told of each
 * resume and pause so push statistics follow the activity's lifecycle.
 */
package com.example.homeking.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.hk.Jalmerel.MyApplication;
import com.hk.ValvoVel.LocationCity;
import com.hk.ZalnoTor.HK_HomeWebActivity;
import com.hk.melritra.view.GuiderPage;

public class HK_WelcomeActivity extends Activity {
	private HK_WelcomeActivity mContext;
	private LocationCity locationCity;

	ImageView iv_welcome;
	RelativeLayout layout_welcome;
	GuiderPage gp;
    LinearLayout layout_oval;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_welcome);
		iniUI();
	}

	public void iniUI() {
		iv_welcome = (ImageView) findViewById(R.id.iv_welcome);
		layout_welcome = (RelativeLayout) findViewById(R.id.layout_welcome);
        layout_oval = (LinearLayout) findViewById(R.id.layout_oval);
		gp = (GuiderPage) findViewById(R.id.guiderPage1);
		// The same LocationCity object that other screens read through
		// MyApplication.getLocationCity(), so the location started here is available to them.
		locationCity = MyApplication.getLocationCity();
		startLocationCity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(mContext);
	}

	 @Override
	 protected void onDestroy() {
		 super.onDestroy();
	 }

	public void startLocationCity() {
		// The application context keeps the location request from holding this short-lived
		// activity.
		locationCity.startLocation(getApplicationContext());
		iv_welcome.postDelayed(new Runnable() {
			@Override
			public void run() {
					// A splash left with Back within the delay opens nothing.
					if (isFinishing()) return;
					startActivity(new Intent(mContext, HK_HomeWebActivity.class));
					finish() ;
					// Called after startActivity and finish so scale_in animates the new screen; 0
					// gives the closing splash no exit animation.
					overridePendingTransition(R.anim.scale_in, 0);
			}
		}, 2000);
	}


}
