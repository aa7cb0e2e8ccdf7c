package com.hk.Calnovan;

import android.webkit.URLUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 字符串、手机号、日期等工具方法
 */
public class StringUtils {

	private static final String[] WEEKS = { "周天", "周一", "周二", "周三", "周四", "周五", "周六" };

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 去掉手机号中的空格
	 */
	public static String getPhone(String phone) {
		return phone == null ? null : phone.replace(" ", "");
	}

	/**
	 * 手机号显示为 "138 1234 5678" 的格式
	 */
	public static String getPhoneNumber(String phone) {
		StringBuilder sb = new StringBuilder(getPhone(phone));
		if (sb.length() > 7) {
			sb.insert(7, ' ');
		}
		if (sb.length() > 3) {
			sb.insert(3, ' ');
		}
		return sb.toString();
	}

	/**
	 * 是否为手机号,可带空格
	 */
	public static boolean isMobileNum(String phone) {
		return getPhone(phone).matches("1[3-9]\\d{9}");
	}

	public static boolean isEmail(String email) {
		return email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/**
	 * 去掉昵称中的表情等特殊字符
	 */
	public static String stringFilter(String str) {
		return str.replaceAll("[^\\p{L}\\p{N}_\\- ]", "").trim();
	}

	public static String toStrTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/**
	 * "yyyy-MM-dd" 转为日期,格式不对返回null
	 */
	public static Date toDate(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 星期几,如"周一"
	 */
	public static String getWeekDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 消息时间
	 */
	public static String toMessageTime(long time) {
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
	}

	/**
	 * 服务时间
	 */
	public static String toOrderTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	public static boolean checkURL(String url) {
		return URLUtil.isNetworkUrl(url);
	}

	/**
	 * 面积只保留数字
	 */
	public static String toAreaDigits(String area) {
		return area.replaceAll("[^0-9]", "");
	}
}
