/*
 * Application subclass that builds the process-wide singletons at startup: Gson, the location
 * city, the HTTP client, the cache, the WeChat API and the QQ Tencent object. It also loads the
 * saved login state (cookie, loginType, userId) and a local IP address into ACacheConst static
 * fields. Each static getter recreates its object if the field is null, so callers always go
 * through the getters.
 */
package com.hk.Jalmerel;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.hk.ValvoVel.LocationCity;
import com.hk.Calnovan.ACache;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.Const;
import com.hk.Calnovan.MyFinalHttp;
import com.hk.landerix.UserBean;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import im.fir.sdk.FIR;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class MyApplication extends Application {

	private static MyApplication instance;
	private static Gson mGson;
	private static LocationCity locationCity = null;
	private static IWXAPI api;
	private static ACache aCache;
	private static Tencent mTencent;
	private static MyFinalHttp finalHttp;
	@Override
	public void onCreate() {
		FIR.init(this);
		super.onCreate();
		// instance is assigned before ACache.get(instance) and the lazy getters, all of which
		// depend on it.
		instance = this;
		// JPush Debug模式
		JPushInterface.setDebugMode(true); 
		JPushInterface.init(instance);     		// 初始化 JPush
		// json转换
		mGson = new Gson();
		// 定位城市
		locationCity = LocationCity.getInstance();
		// 网络请求
		finalHttp = MyFinalHttp.getInstance();
		// 数据缓存
		aCache = ACache.get(instance);
		// 微信支付接口
		api = WXAPIFactory.createWXAPI(instance, Const.wx_APPID, false);
		api.registerApp(Const.wx_APPID);
		// QQ登录
		mTencent = Tencent.createInstance(Const.qq_APPID,getApplicationContext());
		// cookie 判断是否登录
		ACacheConst.cookie = ACache.get(getApplicationContext()).getAsString("cookie");
		// Loaded here so that WXEntryActivity, which copies ACacheConst.loginType when
		// constructed, sees the saved value.
		ACacheConst.loginType = Const.getIntSharedPreferences("loginType", getApplicationContext());
		UserBean userBean = (UserBean) ACache.get(instance).getAsObject("user");
		// userId is set only when a stored user exists; otherwise ACacheConst.userId keeps its
		// previous value.
		if(userBean!=null){
			ACacheConst.userId = String.valueOf(userBean.getUserBaseInfo().getId());
		}
		// ip
		ACacheConst.create_ip = getLocalIpAddress();
	}

	public static MyApplication getInstance() {
		return instance;
	}
	/**
	 * 获取微信登录 或者支付的对象
	 * @return
	 */
	public static IWXAPI getIwxapiI() {
		// Lazy fallback that covers calls made before onCreate has run or after the field was
		// cleared.
		if(api==null){
			api = WXAPIFactory.createWXAPI(instance, Const.wx_APPID, true);
			api.registerApp(Const.wx_APPID);
		}
		return api;
	}
	/**
	 * 获取缓存数据
	 * @return
	 */
	public static ACache getACache(){
		if(aCache == null){
			aCache = ACache.get(instance);
		}
		return aCache;
	}
	/**
	 * 获取qq登录对象
	 * @return
	 */
	public static Tencent getQQ(){
		if(mTencent == null){
			mTencent = Tencent.createInstance(Const.qq_APPID, instance);
		}
		return mTencent;
	}
	
	/**
	 * gson 数据转换
	 */
	public static Gson getGson() {
		if (mGson == null)
			mGson = new Gson();
		return mGson;
	}

	/**
	 * 定位城市
	 *@ return
	 */
	public static LocationCity getLocationCity() {
		if (locationCity == null) {
			locationCity = LocationCity.getInstance();
		}
		return locationCity;
	}
	
	/**
	 * 网络请求
	 *@ return
	 */
	public static MyFinalHttp getFinalHttp() {
		if (finalHttp == null) {
			finalHttp = MyFinalHttp.getInstance();
		}
		return finalHttp;
	}
	/**
     * 获取当前 用户在 局域网的ip地址
     * @return
     */
    public static String getLocalIpAddress(){
    	try {  
           // Returns the first address that is neither loopback nor link-local, which may be IPv4
           // or IPv6 depending on interface order; gives null when none is found or when a
           // SocketException occurs.
           for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
             NetworkInterface intf = en.nextElement();
             for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                     .hasMoreElements();) {
                  InetAddress inetAddress = enumIpAddr.nextElement();
                 if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                   return inetAddress.getHostAddress().toString();
                 }

               }

           }

       } catch (SocketException ex) {}  
       return null;
   }

	public void onTerminate(){
		super.onTerminate();
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
