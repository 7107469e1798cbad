/*
 * Turns a publish time given in seconds since the epoch into display text. getStrTime renders it
 * with the full date-time pattern, and getTimeAgo renders that text, parses it back to a Date and
 * hands it to format, which picks a relative label or a month-day label by the date's age. Both
 * formatters are single static instances shared by every caller.
 */
package cn.tornevio.mobile.hnrb.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	private static final String pattern = "yyyy-MM-dd HH:mm:ss";
	private static final String pattern2 = "MM月dd日";

	private static SimpleDateFormat mFormat = new SimpleDateFormat(pattern);
	private static SimpleDateFormat mFormat2 = new SimpleDateFormat(pattern2);

	// 分钟
	private static final long ONE_MINUTE = 60000;
	// 小时
	private static final long ONE_HOUR = 3600000;
	// 天
	private static final long ONE_DAY = 86400000;
	// 一周
	private static final long ONE_WEEK = 604800000;

	// 分钟前
	private static final String ONE_MINUTE_AGO = "分钟前";
	// 小时前
	private static final String ONE_HOUR_AGO = "小时前";
	// 天前
	private static final String ONE_DAY_AGO = "天前";
	// 月前
	private static final String ONE_MONTH_AGO = "月前";
	// 年前
	private static final String ONE_YEAR_AGO = "年前";
	// 秒前
	private static final String ONE_SECOND_AGO = "秒前";

	public static String getStrTime(long cc_time) {
		String retStrFormatNowDate = null;
		try {
			// cc_time is in seconds, so it is scaled to milliseconds; on any exception the method
			// returns null.
			retStrFormatNowDate = mFormat.format(new Date(cc_time * 1000));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return retStrFormatNowDate;
	}

	public static String getTimeAgo(long cc_time) {
		String timeAgo = null;
		try {
			String pubtime = getStrTime(cc_time);
			Date date = mFormat.parse(pubtime);// 把日期字符串转换为date型
			timeAgo = format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeAgo;
	}

	public static String format(Date date) {
		String ret = "";
		Date now = new Date();
		// A date in the future gives a negative duration and lands in the first branch, so it
		// shows the fixed "刚刚" text.
		long duration = now.getTime() - date.getTime();
		long temp = 0;
		if (duration < ONE_MINUTE) {
			temp = toSeconds(duration);
			ret = "刚刚";
		} else if (duration < ONE_HOUR) {
			// Example: a duration of 150000 ms is 150 s, which is 2 whole minutes, giving "2"
			// followed by the minute suffix.
			temp = toMinutes(duration);
			if (temp <= 0) {
				temp = 1;
			}
			ret = temp + ONE_MINUTE_AGO;
		} else if (duration < ONE_DAY) {
			temp = toHours(duration);
			if (temp <= 0) {
				temp = 1;
			}
			ret = temp + ONE_HOUR_AGO;
		} else {
			// From one day of age upward no count is shown, only the month and day in pattern2.
			ret = mFormat2.format(date);
		}

		return ret;
	}

	private static long toSeconds(long date) {
		return date / 1000L;
	}

	private static long toMinutes(long date) {
		return toSeconds(date) / 60L;
	}

	private static long toHours(long date) {
		return toMinutes(date) / 60L;
	}

	private static long toDays(long date) {
		return toHours(date) / 24L;
	}

	private static long toMonths(long date) {
		return toDays(date) / 30L;
	}

	private static long toYears(long date) {
		return toMonths(date) / 365L;
	}

}
