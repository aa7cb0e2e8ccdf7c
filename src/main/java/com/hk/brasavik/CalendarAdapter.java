/*
 * Lays out one month as a grid. The constructor takes a base date and a month/year offset and
 * computes, once, the cell of day 1, the day count and today's cell. getView colors each cell as
 * selected, today, bookable or not bookable. Bookability also reads the static
 * HK_CalendarActivity.dateMap entry "last", which is state shared with that activity. choiceDate
 * stores the selected cell and triggers a redraw.
 */
package com.hk.brasavik;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.homeking.client.R;

import java.util.Calendar;

/**
 * 日历的一个月：7列，周日在前，月初前的空格和月末后的空格不可点。
 * 位置约定（HK_CalendarActivity按此判断可选范围）：getTodayPositon = 今天的格子序号+7（今天不在本月时为-1），
 * getStartPositon = 本月1号的格子序号+6，getEndPosition = 本月最后一天的格子序号+7。
 */
public class CalendarAdapter extends BaseAdapter {
	private final Context context;
	private final Resources res;
	private final int showYear;
	private final int showMonth;
	private final int firstGrid; // 1号所在格子
	private final int daysOfMonth;
	private final int todayGrid; // 今天所在格子，不在本月为-1
	private final int cellCount;
	/**
	 * -1 means no cell is selected.
	 */
	private int choicePosition = -1;

	public CalendarAdapter(Context context, Resources res, int jumpMonth, int jumpYear,
			int year_c, int month_c, int day_c) {
		this.context = context;
		this.res = res;
		Calendar calendar = Calendar.getInstance();
		// Clearing drops the current time fields, so only the year, month and day set below count.
		calendar.clear();
		// Calendar is lenient and normalizes months out of range: month_c 1 with jumpMonth -1 sets
		// month -1, which becomes December of the previous year. showYear and showMonth are read
		// back after this normalization.
		calendar.set(year_c + jumpYear, month_c - 1 + jumpMonth, 1);
		showYear = calendar.get(Calendar.YEAR);
		showMonth = calendar.get(Calendar.MONTH) + 1;
		// SUNDAY is 1, so day 1 on a Sunday gives 0 and on a Saturday gives 6, which is the number
		// of blank cells before it.
		firstGrid = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		daysOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Set only when the shown month is the base month; for example, firstGrid 3 and day_c 15
		// put today in cell 17.
		todayGrid = (showYear == year_c && showMonth == month_c) ? firstGrid + day_c - 1 : -1;
		// Rounds up to whole weeks: firstGrid 6 plus 31 days is 37, and (37+6)/7*7 = 42, which is
		// six rows.
		cellCount = (firstGrid + daysOfMonth + 6) / 7 * 7;
	}

	@Override
	public int getCount() {
		return cellCount;
	}

	@Override
	public Object getItem(int position) {
		return getDateByClickItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list check isEnabled for each cell, so the blank cells before
		// and after the month do not take clicks.
		return false;
	}

	/** 只有本月的日期格子可以点 */
	@Override
	public boolean isEnabled(int position) {
		return position >= firstGrid && position < firstGrid + daysOfMonth;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView day = (TextView) convertView;
		if (day == null) {
			day = (TextView) LayoutInflater.from(context).inflate(R.layout.item_calendar_day, parent, false);
		}
		day.setText(getDateByClickItem(position));
		// The background is reset before the early return, so a recycled cell does not keep the
		// selection color.
		day.setBackgroundColor(Color.WHITE);
		if (!isEnabled(position)) {
			return day;
		}
		// The branch order sets the priority: the selected cell wins over today, and today wins
		// over bookable.
		if (position == choicePosition) {
			day.setBackgroundColor(res.getColor(R.color.tv_bule));
			day.setTextColor(Color.WHITE);
		} else if (position == todayGrid) {
			day.setTextColor(res.getColor(R.color.tv_bule));
		} else if (isBookable(position)) {
			day.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		} else {
			day.setTextColor(Color.rgb(0xCC, 0xCC, 0xCC));
		}
		return day;
	}

	/** 今天之后、且不晚于服务器给出的最后一天 */
	private boolean isBookable(int position) {
		// Today and earlier days of the current month are not bookable; in other months todayGrid
		// is -1, so this check does not apply.
		if (todayGrid >= 0 && position <= todayGrid) {
			return false;
		}
		// "last" is parsed as epoch milliseconds; if the entry is missing, every day that passed
		// the check above counts as bookable.
		String last = HK_CalendarActivity.dateMap.get("last");
		if (last == null) {
			return true;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Turns the cell back into its day at midnight, for example firstGrid 3 and position 10
		// give day 8.
		calendar.set(showYear, showMonth - 1, position - firstGrid + 1);
		return calendar.getTimeInMillis() <= Long.parseLong(last);
	}

	public String getShowYear() {
		return String.valueOf(showYear);
	}

	public String getShowMonth() {
		return String.valueOf(showMonth);
	}

	public int getTodayPositon() {
		// For example, todayGrid 17 gives 24, and -1 stays -1.
		return todayGrid >= 0 ? todayGrid + 7 : -1;
	}

	public int getStartPositon() {
		// For example, firstGrid 3 gives 9.
		return firstGrid + 6;
	}

	public int getEndPosition() {
		// For example, firstGrid 3 in a 30-day month gives 3 + 29 + 7 = 39.
		return firstGrid + daysOfMonth - 1 + 7;
	}

	/** 格子上的日期（几号），空格为"" */
	public String getDateByClickItem(int position) {
		// For example, with firstGrid 3, position 3 gives "1" and position 2 gives "".
		return isEnabled(position) ? String.valueOf(position - firstGrid + 1) : "";
	}

	/** 选中某一天并刷新 */
	public void choiceDate(int position) {
		// Any position is stored, but getView returns before the highlight for cells that are not
		// enabled, so only real days show as selected.
		choicePosition = position;
		notifyDataSetChanged();
	}
}
