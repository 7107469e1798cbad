package cn.tornevio.mobile.hnrb.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats a time given in seconds since the epoch with the given pattern.
 */
public class TimeConvert {

	/**
	 * Throws NumberFormatException unless the text is a whole number of seconds.
	 */
	public static String getStrTime(String cc_time, String pattern) {
		return getStrTime(Long.parseLong(cc_time), pattern);
	}

	public static String getStrTime(long cc_time, String pattern) {
		// Seconds times 1000 gives Date's milliseconds: 86400 becomes 86400000, one day after the
		// epoch, shown in the default time zone.
		return new SimpleDateFormat(pattern).format(new Date(cc_time * 1000));
	}
}
