/*
 * Lets the user pick a service day and then a morning or afternoon half from a month calendar, and
 * hands the pick back to the calling screen. When a network state is reported, the calendar stock
 * for the service and district is fetched. setData folds each day's point stocks into morning and
 * afternoon totals, keys the days by epoch millis in the shared dateMap, and builds the first
 * month grid inside a ViewFlipper. Swipes or the arrow buttons rebuild the grid up to two months
 * ahead. Tapping a day enables both halves and looks up its stock through setSkusD, and tapping a
 * half adds a clock time to choiceDate; the confirm button returns date, time and props with
 * result code 3.
 */
package com.hk.brasavik;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.example.homeking.client.R;
import com.google.gson.reflect.TypeToken;
import com.hk.Jalmerel.BaseActivity;
import com.hk.Jalmerel.MyApplication;
import com.hk.Calnovan.Const;
import com.hk.Calnovan.DataCallBack;
import com.hk.landerix.SerciceCalDayMorningBean;
import com.hk.landerix.ServicesCalDayBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class HK_CalendarActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Static, so it outlives this activity. setData fills it with "first" and "last" (the millis
	 * of the first and last returned day) and, for each day, its millis string mapped to that
	 * day's dNum; a later load overwrites "first" and "last".
	 */
	public static Map<String, String> dateMap = new HashMap<String, String>();
	@ViewInject(click = "bt_sureCalendar", id = R.id.bt_sureCalendar)
	Button bt_sureCalendar;
	@ViewInject(id = R.id.prevMonth)
	ImageView prevMonth; // 上一个月
	/**
	 * Not injected: onCreate finds it by R.id.iv_nextMonth, and currentMonth below likewise by
	 * R.id.currentMonth.
	 */
	ImageView nextMonth; // 下一个月
	@ViewInject(id = R.id.ll_calendar_morning)
	LinearLayout morning;// 早
	@ViewInject(id = R.id.ll_calendar_afternoon)
	LinearLayout afternoon;// 午

	@ViewInject(id = R.id.tvLable)
	TextView title;
	TextView currentMonth; // 显示月份
	private GestureDetector gestureDetector = null;
	private CalendarAdapter calV = null;

	private ViewFlipper flipper = null;
	private GridView gridView = null;// 网格视图

	/**
	 * The month offset from today's month, kept in 0..2 by the checks in enterNextMonth and
	 * enterPrevMonth, and mirrored into the flipper's tag.
	 */
	private int jumpMonth = 0; // 每次滑动，增加或减去一个月
	/**
	 * Passed as is to every CalendarAdapter; nothing in this class changes it.
	 */
	private int jumpYear = 0; // 滑动跨越一年，则增加或者减去一年
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	private String currentDate = "";
	/**
	 * Nothing here changes it, so each new grid is added at flipper index 1, after the shown one,
	 * which is then removed at index 0.
	 */
	private int gvFlag = 0; // 每次添加gridview到viewflipper中时给的标记
	/**
	 * Null until a day is tapped, then "yyyy年MM月dd日" with zero-padded month and day; choosing a
	 * half appends " 08:00:00" or " 14:00:00".
	 */
	private String choiceDate = null;
	private boolean isMorning = false;
	private boolean isAfternoon = false;
	@ViewInject(id = R.id.tv_morning)
	TextView tv_morning;
	@ViewInject(id = R.id.tv_afternoon)
	TextView tv_afternoon;
	@ViewInject(id = R.id.tv_full_afternoon)
	TextView tv_full_afternoon;
	@ViewInject(id = R.id.tv_full_morning)
	TextView tv_full_morning;
	ArrayList<ServicesCalDayBean> list_ServiceCalDayBean = new ArrayList<ServicesCalDayBean>();
	private ServicesCalDayBean daySkus;
	@ViewInject(id = R.id.sl_calender)
	ScrollView sl_calender;
	private String servicesId;
	private String props;
	@ViewInject(id = R.id.lin_service_time)
	LinearLayout lin_service_time;
	@ViewInject(id = R.id.view_line)
	View view_line;
	private String district;
	private int brand;

	/**
	 * The pattern "yyyy-M-d" has no leading zeros, so each split part parses directly as today's
	 * year, month and day.
	 */
	public HK_CalendarActivity() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date); // 当前日期
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
	}

	public void bt_sureCalendar(View v) {
		btSubmit();
	}

	private HK_CalendarActivity mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hk__calendar);
		servicesId = getIntent().getStringExtra("servicesId");
		district = getIntent().getStringExtra("district");
		// Brand defaults to 1 when the extra is absent; only brand 4 changes anything in this
		// class.
		brand = getIntent().getIntExtra("brand", 1);
		// Must be found before iniUI runs, because setListener registers a click listener on it.
		nextMonth = (ImageView) findViewById(R.id.iv_nextMonth); // 下一个月

		currentMonth = (TextView) findViewById(R.id.currentMonth); // 显示当前年月
		iniUI();
	}

	@Override
	public void iniUI() {
		title.setText("选择服务时间");
		setListener();
		// Brand 4 relabels both halves, and btSubmit returns the label text as the time.
		if (brand == 4) {
			tv_morning.setText("8:00");
			tv_afternoon.setText("14:00");

		}
	}

	/**
	 * 获取日历数据
	 */
	public void getCalendarDatas() {
		String url = Const.URL + "services/calendar/" + servicesId
				+ "?district=" + district;
		// success only shows the scroll view and parses the reply; a failed request leaves the
		// calendar hidden and flipper null.
		MyApplication.getFinalHttp().HttpGet(true, mContext, url,
				new DataCallBack() {

					@Override
					public void success(String data) {
						sl_calender.setVisibility(View.VISIBLE);
						System.out.println("日历数据================" + data);
						try {
							JSONObject jsonObject = new JSONObject(data);
							String calendarData = jsonObject
									.optString("calendar");
							JSONObject calendarObject = new JSONObject(calendarData);
							// getString throws if "props" is missing, so the catch skips setData
							// and no grid is built.
							props = calendarObject.getString("props");
							String dayStocks = calendarObject
									.optString("dayStocks");
							// Replaces the field that setSkusD later searches for the tapped day.
							list_ServiceCalDayBean = MyApplication
									.getGson()
									.fromJson(
											dayStocks,
											new TypeToken<ArrayList<ServicesCalDayBean>>() {
											}.getType());
							setData(list_ServiceCalDayBean);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * 初始化日历信息的方法
	 */
	private void setData(ArrayList<ServicesCalDayBean> dataList) {
		// Point stocks are set, not added: if a day has 9:00 with pNum 3 and then 10:00 with pNum
		// 0, its morning stock ends as 0, the last morning point read.
		for (int i = 0; i < dataList.size(); i++) {
			ServicesCalDayBean sBean = dataList.get(i);
			ArrayList<SerciceCalDayMorningBean> pointStocks = sBean
					.getPointStocks();
			for (int j = 0; j < pointStocks.size(); j++) {
				SerciceCalDayMorningBean bean = pointStocks.get(j);
				// 按时间点划分上午和下午的库存
				if (isMorning(bean.getTimePoint())) {
					sBean.setMorningStock(bean.getpNum());
				} else {
					sBean.setAfternoonStock(bean.getpNum());
				}

			}
			// 将日期转换为时间戳
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
			String date = sBean.getDate();
			try {
				// A date that fails to parse is skipped: it gets no dateMap entry and keeps its
				// text date, so setSkusD never matches it.
				long dayMillis = sdf.parse(date).getTime();
				if (i == 0) {
					dateMap.put("first", "" + dayMillis);
				}
				if (i == dataList.size() - 1) {
					dateMap.put("last", "" + dayMillis);
				}
				dateMap.put("" + dayMillis, "" + sBean.getdNum());
				// Rewrites the bean's date as the millis string, which setSkusD compares against
				// "" + millis of the tapped day parsed with "yyyy-MM-dd".
				sBean.setDate("" + dayMillis);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		// Must exist before any grid is touched, since each grid's touch listener forwards events
		// to it.
		gestureDetector = new GestureDetector(mContext,
				new MyGestureListener());
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		flipper.setTag(jumpMonth);
		// Clears grids from an earlier load, so a repeated netWorkState call leaves one grid.
		flipper.removeAllViews();
		calV = new CalendarAdapter(mContext, this.getResources(), jumpMonth,
				jumpYear, year_c, month_c, day_c);
		addGridView(); // 添加一个gridView
		gridView.setAdapter(calV);
		flipper.addView(gridView, 0);
		addTextToTopTextView(currentMonth); // 动态显示头部年月
		// Both halves stay disabled until a day is tapped and enabled in onItemClick.
		setButtonUnclick();
	}

	/**
	 * timePoint is read as epoch millis in the device time zone: 9:30 is AM and 12:00 is PM, so
	 * 12:00 stock counts as afternoon.
	 */
	public boolean isMorning(long milliseconds) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliseconds);

		int flag = calendar.get(Calendar.AM_PM);
		if (flag == Calendar.AM) {
			return true;
		} else {
			return false;
		}

	}

	@Override
	public void netWorkState(int type) {
		// Every reported state starts a fresh fetch and a full rebuild through setData.
		getCalendarDatas();

	}

	/** 设置两个控件按钮不可点击 */
	private void setButtonUnclick() {
		tv_morning.setTextColor(getResources().getColor(
				R.color.calendar_text_full));
		morning.setBackgroundColor(getResources().getColor(
				R.color.calendar_bg_full));
		morning.setClickable(false);
		tv_afternoon.setTextColor(getResources().getColor(
				R.color.calendar_text_full));
		afternoon.setBackgroundColor(getResources().getColor(
				R.color.calendar_bg_full));
		afternoon.setClickable(false);

	}

	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A horizontal travel over 120 pixels counts: right to left turns to the next month,
			// left to right to the previous one.
			if (e1.getX() - e2.getX() > 120) {
				// 向左滑动
				enterNextMonth(gvFlag);
				return true;
			} else if (e1.getX() - e2.getX() < -120) {
				// 向右滑动
				enterPrevMonth(gvFlag);
				return true;
			}
			return false;
		}
	}

	private void enterNextMonth(int gvFlag) {
		// Before setData has built the calendar (no answer yet, or one that failed to parse) there
		// is no month to turn.
		if (flipper == null) {
			return;
		}
		// Offsets 0, 1 and 2 are allowed, so at most two turns forward from the current month. The
		// header is read from the new calV, so the adapter is replaced before
		// addTextToTopTextView.
		if (jumpMonth < 2) {
			addGridView(); // 添加一个gridView
			jumpMonth++; // 下一个月
			flipper.setTag(jumpMonth);
			calV = new CalendarAdapter(this, this.getResources(), jumpMonth,
					jumpYear, year_c, month_c, day_c);
			gridView.setAdapter(calV);
			setButtonUnclick();
			addTextToTopTextView(currentMonth); // 移动到下一月后，将当月显示在头标题中
			flipper.addView(gridView, gvFlag + 1);
			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_out));
			flipper.showNext();
			// Dropping the old grid keeps a single child in the flipper after each turn.
			flipper.removeViewAt(0);

		} else {
			showToast(mContext, "只支持两个月内的订单");
		}
	}

	/**
	 * 向前移动
	 */
	private void enterPrevMonth(int gvFlag) {
		// jumpMonth rises above 0 only through enterNextMonth, which needs a built flipper, so
		// flipper is set whenever this branch runs.
		if (jumpMonth > 0) {
			addGridView(); // 添加一个gridView
			jumpMonth--;
			flipper.setTag(jumpMonth);
			calV = new CalendarAdapter(this, this.getResources(), jumpMonth,
					jumpYear, year_c, month_c, day_c);
			gridView.setAdapter(calV);
			setButtonUnclick();
			addTextToTopTextView(currentMonth); // 移动到上一月后，将当月显示在头标题中
			flipper.addView(gridView, gvFlag + 1);
			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_out));
			flipper.showPrevious();
			flipper.removeViewAt(0);
		} else {
			showToast(mContext, "不能回到上个月下单");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.prevMonth:
			enterPrevMonth(gvFlag);
			break;
		case R.id.iv_nextMonth:
			enterNextMonth(gvFlag);
			break;
		case R.id.ll_calendar_morning:
			// daySkus is set only when setSkusD finds the tapped day among the returned days.
			if (daySkus == null) {
				showToast(mContext, "请先选择日期");
				return;
			}
			if (daySkus.getMorningStock() == 0) {
				showToast(mContext, "爆满了，选其他看看");
				return;
			}
			morning.setBackgroundResource(R.color.tv_bule);
			// The other half goes back to white only if it has stock, so a full half keeps its
			// full colour.
			if (daySkus.getAfternoonStock() != 0) {
				afternoon.setBackgroundResource(R.color.white);
			}

			isMorning = true;
			isAfternoon = false;
			// 去掉之前选择的时间再拼接
			choiceDate = String.valueOf(choiceDate).split(" ")[0] + " 08:00:00";
			break;

		case R.id.ll_calendar_afternoon:
			if (daySkus == null) {
				showToast(mContext, "请先选择日期");
				return;
			}
			if (daySkus.getAfternoonStock() == 0) {
				showToast(mContext, "爆满了，选其他看看");
				return;
			}
			afternoon.setBackgroundResource(R.color.tv_bule);
			if (daySkus.getMorningStock() != 0) {
				morning.setBackgroundResource(R.color.white);
			}

			isMorning = false;
			isAfternoon = true;
			// 去掉之前选择的时间再拼接
			choiceDate = String.valueOf(choiceDate).split(" ")[0] + " 14:00:00";
			break;
		}
	}

	/**
	 * 设置点击事件
	 */
	private void setListener() {
		// Each of the four views is routed to onClick, which dispatches on the view id.
		prevMonth.setOnClickListener(mContext);
		nextMonth.setOnClickListener(mContext);
		morning.setOnClickListener(mContext); // 设置早上点击事件
		afternoon.setOnClickListener(mContext); // 设置下午点击事件

	}

	/**
	 * 返回选择的日期和时间
	 */
	public void btSubmit() {

		Intent intent = new Intent();
		if (choiceDate == null) {
			// With no day tapped, today is sent without zero padding and with no clock part.
			choiceDate = year_c + "年" + month_c + "月" + day_c + "日";
		}

		// time stays null when neither half was chosen, and booking then leaves its time empty.
		// Otherwise it is the label text, which brand 4 changes to "8:00"/"14:00".
		String time = null;
		if (isMorning) {
			time = tv_morning.getText().toString().trim();
		}
		if (isAfternoon) {
			time = tv_afternoon.getText().toString().trim();
		}
		intent.putExtra("date", choiceDate);
		intent.putExtra("time", time);
		intent.putExtra("props", props);
		// The caller reads date, time and props with result code 3.
		setResult(3, intent);
		finish();
	}

	/** 添加头部的年份和月份 */
	public void addTextToTopTextView(TextView view) {
		// Uses calV, so the adapter for the shown month must be assigned first.
		StringBuffer textDate = new StringBuffer();
		textDate.append(calV.getShowYear()).append("年")
				.append(calV.getShowMonth()).append("月").append("\t");
		view.setText(textDate);
	}

	private void addGridView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int Width = display.getWidth();
		int Height = display.getHeight();
		gridView = new GridView(this);
		// Seven columns, one per weekday.
		gridView.setNumColumns(7);
		gridView.setColumnWidth(40);
		gridView.setPadding(0, 0, 0, 1);

		if (Width == 720 && Height == 1280) {
			gridView.setColumnWidth(40);
		}
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 透明的选择器
		gridView.setVerticalSpacing(1);
		gridView.setHorizontalSpacing(1);
		gridView.setBackgroundColor(Color
				.rgb(0xDA, 0xDE, 0xE4));
		// Forwards grid touches to the shared detector so swipes over days turn months.
		gridView.setOnTouchListener(new View.OnTouchListener() {
			// 将gridview中的触摸事件回传给gestureDetector

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return HK_CalendarActivity.this.gestureDetector
						.onTouchEvent(event);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// gridView中的每一个item的点击事件
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				int startPosition;
				// If calV's today position is above 6 it bounds the open days; otherwise the
				// month's start position does.
				if (calV.getTodayPositon() > 6) {
					startPosition = calV.getTodayPositon();
				} else {
					startPosition = calV.getStartPositon();
				}
				int endPosition = calV.getEndPosition();
				String scheduleYear = calV.getShowYear();
				String scheduleMonth = calV.getShowMonth();

				// Accepts startPosition - 7 < position <= endPosition - 7. With startPosition 10
				// and endPosition 40, positions 4 to 33 pass, and position 3 (start equals
				// position + 7) gets the toast about today.
				if (startPosition < position + 7 && position <= endPosition - 7) {
					// 点击在这一个月的有效范围内
					if (Integer.parseInt(scheduleYear) >= year_c
							&& (Integer.parseInt(scheduleYear) != year_c || Integer
									.parseInt(scheduleMonth) >= month_c)) {
						morning.setBackgroundResource(R.color.white);
						tv_morning.setTextColor(getResources().getColor(
								R.color.black333));
						morning.setClickable(true);
						afternoon.setBackgroundResource(R.color.white);
						tv_afternoon.setTextColor(getResources().getColor(
								R.color.black333));
						afternoon.setClickable(true);
						tv_full_afternoon.setVisibility(View.GONE);
						tv_full_morning.setVisibility(View.GONE);
						// Keeps the text before the first dot of the clicked item as the day
						// number.
						String scheduleDay = calV.getDateByClickItem(position)
								.split("\\.")[0]; // 这一天的阳历

						String tempDate = scheduleYear + "-"+ scheduleMonth+ "-"+scheduleDay;
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						try {
							Date date = format.parse(tempDate);
							long time = date.getTime();
							String lastDate = dateMap.get("last");
							long end = lastDate == null ? Long.MAX_VALUE : Long.parseLong(lastDate);
							// Days after the last day the server returned are refused, even within
							// the two-month window. With no day returned there is no last day, and
							// the calendar shows every later day as open, so none is refused here.
							if(end<time){
								showToast(mContext, "只支持两个月内的订单");
								return ;
							}
						} catch (ParseException e1) {
							e1.printStackTrace();
						}
						
						calV.choiceDate(position); // 刷新控件的选择背景
						// 拼接选择的日期
						if (Integer.parseInt(scheduleMonth) < 10) {
							scheduleMonth = "0" + scheduleMonth;
						}
						if (Integer.parseInt(scheduleDay) < 10) {
							scheduleDay = "0" + scheduleDay;
						}
						choiceDate = scheduleYear + "年" + scheduleMonth
								+ "月" + scheduleDay + "日";
						// A new day drops the half and the stock of the day tapped before it.
						isMorning = false;
						isAfternoon = false;
						daySkus = null;
						String dateString =scheduleYear + "-"+ scheduleMonth + "-"
								+ scheduleDay ;
						
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						long choice_date=0;
						try {
							// On a parse failure choice_date stays 0, matches no bean, and daySkus
							// stays null, so tapping a half asks for a date.
							choice_date = sdf.parse(dateString).getTime();
						} catch (ParseException e) {
							e.printStackTrace();
						}
						setSkusD(choice_date);
					}

				} else if (startPosition == position + 7) {
					showToast(mContext, "下单时间不能为今天！");
				}

			}
		});
		gridView.setLayoutParams(params);
	}

	/**
	 * @param date
	 *            选择日期时间戳
	 */
	private void setSkusD(long date) {
		// Loops over every returned day; a tapped day with no bean leaves both halves white and
		// enabled while daySkus stays null.
		for (ServicesCalDayBean bean : list_ServiceCalDayBean) {
			if (bean.getDate().equals("" + date)) {
				// A full morning shows its full label and colours; otherwise the text goes dark
				// again.
				if (bean.getMorningStock() == 0) {
					tv_full_morning.setVisibility(View.VISIBLE);
					tv_morning.setTextColor(getResources().getColor(
							R.color.calendar_text_full));
					morning.setBackgroundColor(getResources().getColor(
							R.color.calendar_bg_full));
				} else {
					tv_full_morning.setVisibility(View.GONE);
					tv_morning.setTextColor(getResources().getColor(
							R.color.black333));
				}
				if (bean.getAfternoonStock() == 0) {
					afternoon.setBackgroundColor(getResources().getColor(
							R.color.calendar_bg_full));
					tv_afternoon.setTextColor(getResources().getColor(
							R.color.calendar_text_full));
					tv_full_afternoon.setVisibility(View.VISIBLE);
				} else {
					tv_afternoon.setTextColor(getResources().getColor(
							R.color.black333));
					tv_full_afternoon.setVisibility(View.GONE);
				}
				// Holds the matched day so onClick can check each half's stock before accepting
				// it.
				daySkus = bean;
			}

		}

	}

}
