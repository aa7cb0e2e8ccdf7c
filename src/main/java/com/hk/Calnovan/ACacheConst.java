package com.hk.Calnovan;

import net.tsz.afinal.http.AjaxParams;

/**
 * 登录状态等全局数据及缓存key
 */
public class ACacheConst {

	public static String userId;// 用户id,为空表示未登录
	public static String cookie;// 登录返回的token
	public static int loginType;
	public static AjaxParams params;// 微信登录/绑定的参数
	public static String loginUrl;// 微信登录的地址
	public static String orderServiceID;
	public static String create_ip;// 本机ip

	public static final String serviceNum = "4000000000";// 客服电话
	public static final String NOTIFICATIONDATAS = "notificationDatas";// 推送消息缓存key
}
