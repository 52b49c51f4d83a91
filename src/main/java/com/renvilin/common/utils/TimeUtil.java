/*
 * Turns timestamps into relative Chinese labels and compares two millisecond timestamps by
 * calendar day. timeAgo computes the elapsed milliseconds, and relativeLabel maps them to fixed
 * buckets. isDifferentDay relies on dayOfMonth, which formats in the default time zone.
 */
package com.renvilin.common.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类
 */
public class TimeUtil {

	/**
	 * <p>
	 * time - 时间戳（秒），如果为 0 表示当前时间
	 * <p>
	 * return - 返回相对时间长度的相对描述
	 * **/
	public static String timeAgo(long time) {
		long dur;
		// A zero argument compares two readings of the current clock, so the duration is about
		// zero and the label is "刚刚".
		if (time == 0) {
			Calendar cal = Calendar.getInstance();
			dur = cal.getTime().getTime();
			Date _now = new Date();
			dur = dur - _now.getTime();
		} else {
			// The argument is in seconds while the clock is in milliseconds, hence the factor of
			// 1000.
			dur = System.currentTimeMillis() - time * 1000;
		}
		
		return relativeLabel(dur);
	}

	/**
	 * 两个时间戳相差超过一天，或月中天数不同时，认为不是同一天
	 */
	public static boolean isDifferentDay(long time1 , long time2){
		float timeDay = 24 * 3600 * 1000; // 天
		// After the swap, time1 is never later than time2, so the span below is not negative.
		if(time1>=time2){
			long tmp = time1;
			time1 = time2;
			time2 = tmp;
		}
		// Example: 23:00 and 01:00 the next day are 2 hours apart, but their days of month differ,
		// so the result is true. The same day of two different months is caught by the span test
		// instead.
		return (time2-time1) > timeDay || dayOfMonth(time2) != dayOfMonth(time1);
	}
	/**
	 * @param time
	 * 时间戳对应月中天数
	 */
	@SuppressLint("SimpleDateFormat")
	public static int dayOfMonth(long time){
		SimpleDateFormat sdf = new SimpleDateFormat("dd");
		// The "dd" pattern gives a two-digit day from 01 to 31, which parses to 1 to 31.
		return Integer.parseInt(sdf.format(time));
	}
	
    private static String relativeLabel(long timeLength)
    {
		// Months are counted as 30 days. 45 days (3,888,000,000 ms) passes the 30-day test and
		// gives "1个月前", and 3.5 days floors to "3天前". Negative durations from future timestamps
		// fall through to "刚刚".
		if(timeLength > 86400000L * 30 * 13)
			return "1年以前";
		else if(timeLength > 86400000L * 30 * 12)
			return "12个月前";
		else if(timeLength > 86400000L * 30 * 11)
			return "11个月前";
		else if(timeLength > 86400000L * 30 * 10)
			return "10个月前";
		else if(timeLength > 86400000L * 30 * 9)
			return "9个月前";
		else if(timeLength > 86400000L * 30 * 8)
			return "8个月前";
		else if(timeLength > 86400000L * 30 * 7)
			return "7个月前";
		else if(timeLength > 86400000L * 30 * 6)
			return "6个月前";
		else if(timeLength > 86400000L * 30 * 5)
			return "5个月前";
		else if(timeLength > 86400000L * 30 * 4)
			return "4个月前";
		else if(timeLength > 86400000L * 30 * 3)
			return "3个月前";
		else if(timeLength > 86400000L * 30 * 2)
			return "2个月前";
		else if(timeLength > 86400000L * 30)
			return "1个月前";
		else if(timeLength > 86400000L * 21)
			return "3周前";
		else if(timeLength > 86400000L * 14)
			return "2周前";
		else if(timeLength > 86400000L * 7)
			return "1周前";
		else if(timeLength > 86400000L)
			return (int)Math.floor((float) timeLength / (86400000L)) + "天前";
		else if(timeLength > 1000L * 60 * 60)
			return (int)Math.floor((float) timeLength / (1000L * 60 * 60)) + "小时前";
		else if(timeLength > 1000L * 60)
			return (int)Math.floor(timeLength / (1000L * 60)) + "分钟前";
		else
			return "刚刚" ;
    }
}
