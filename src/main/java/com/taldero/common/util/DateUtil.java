package com.taldero.common.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat(
			"yyyy-MM-dd");

	/**
	 * 格式化日期
	 * 
	 * @param milliTime
	 *            long time
	 * @param dateFormat
	 *            the date format
	 */
	public static String getTime(long milliTime, SimpleDateFormat dateFormat) {
		// A SimpleDateFormat is not thread-safe: each one, the shared ones above too, serves one thread at a time.
		synchronized (dateFormat) {
			return dateFormat.format(new Date(milliTime));
		}
	}

	public static String getTime(long milliTime) {
		return getTime(milliTime, DEFAULT_DATE_FORMAT);
	}

	/**
	 * 获取当前的年份
	 * 
	 * @return 当前的年份
	 */
	public static int getCurrentYear() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.YEAR);
	}

	/**
	 * 获取当前日期 (yyyy-MM-dd)
	 */
	public static String getCurrentTime() {
		return getTime(getCurrentTimeInLong(), DATE_FORMAT_DATE);
	}

	/**
	 * 判断第二个日期是否比第一个日期晚不到一天 (yyyy-MM-dd)
	 */
	public static boolean isCityTimeExpires(String start, String end) {

		Date startDate = null;
		Date endDate = null;
		try {
			synchronized (DATE_FORMAT_DATE) {
				startDate = DATE_FORMAT_DATE.parse(start);
				endDate = DATE_FORMAT_DATE.parse(end);
			}
		} catch (Exception e) {
			// An unreadable or missing date gives false, so the list is fetched from the server again.
			return false;
		}
		// The span is truncated to whole days toward zero. Equal dates give 0 and return true,
		// consecutive days give 1 and return false, and any earlier second date also returns true.
		int nDay = (int) ((endDate.getTime() - startDate.getTime()) / (24 * 60 * 60 * 1000));
		return !(nDay >= 1);
	}

	/**
	 * 获取当前的系统时间，长整型
	 */
	public static long getCurrentTimeInLong() {
		return System.currentTimeMillis();
	}

	/**
	 * 获取当前的系统时间，字符串类型
	 */
	public static String getCurrentTimeInString() {
		return getTime(getCurrentTimeInLong());
	}

	/**
	 * 获取当前的系统时间，字符串类型(按照format格式获取时间)
	 */
	public static String getCurrentTimeInString(SimpleDateFormat dateFormat) {
		return getTime(getCurrentTimeInLong(), dateFormat);
	}

	/**
	 * 格式化日期
	 */
	public static String getNewFormatDate(String patternStr, SimpleDateFormat sdf1, SimpleDateFormat sdf2) {
		// Parses patternStr with sdf1 and re-formats it with sdf2. Text that cannot be parsed
		// gives "".
		String dateStr;
		Date date;
		try {
			synchronized (sdf1) {
				date = sdf1.parse(patternStr);
			}
			synchronized (sdf2) {
				dateStr = sdf2.format(date);
			}
		} catch (ParseException e) {
			e.printStackTrace();
			dateStr = "";
		}
		return dateStr;
	}
    /**
     * 分钟转换为小时
     */
    public static double getHourByMinute(double minute) {
        // The result is rounded to one decimal place. 20 minutes gives 0.3, 90 gives 1 + 0.5 =
        // 1.5, and 100 gives 1 + 0.7 = 1.7.
        DecimalFormat decimalFormat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));// 构造方法的字符格式这里如果小数不足1位,会以0补足.
        double hour = 0;
        if (minute == 0) {

        } else if ((minute > 0) && (minute < 60)) {
            hour = Double.parseDouble(decimalFormat.format(minute / 60)) + 0;
        } else if (minute == 60) {
            hour = 1;
        } else {
            int wholeHours = (int) (minute / 60);
            hour = wholeHours + Double.parseDouble(decimalFormat.format((minute - wholeHours * 60) / 60 + 0));
        }
        return hour;
    }
}
