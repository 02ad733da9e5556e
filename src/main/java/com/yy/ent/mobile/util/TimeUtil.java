/*
 * Builds the current local date as a yyyyMMdd integer and formats a length in milliseconds as
 * HH:mm:ss.
 */
package com.yy.ent.mobile.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * @todo 时间工具类处理
 */
public final class TimeUtil {

	/**
	 * 获取当前日期的int值
	 * @return 例如:20140814
	 */
	public static int getCurrentDate(){
		Calendar calendar=Calendar.getInstance();
		StringBuilder builder=new StringBuilder();
		builder.append(calendar.get(Calendar.YEAR));
		// Calendar months start at 0, so 1 is added, and padding turns month 8 into "08".
		String daySuffix=padTwoDigits(calendar.get(Calendar.MONTH)+1);
		builder.append(daySuffix);
		daySuffix=padTwoDigits(calendar.get(Calendar.DATE));
		builder.append(daySuffix);
		return Integer.parseInt(builder.toString());
	}
	
	/**
	 * 如果子节小于10,在前面加0
	 */
	private static String padTwoDigits(int i){
		String value=null;
		if(i<10){
			value="0"+i;
		}else{
			value=""+i;
		}
		return value;
	}
	
	/**
	 * @return 时分秒字符串
	 */
	public static String formatTime(long millis){
		long offset=TimeZone.getDefault().getRawOffset();
		// SimpleDateFormat adds the default zone offset, so subtracting the raw offset cancels it.
		// For example, 3723000 ms prints 01:02:03.
		long sa=millis-offset;
		SimpleDateFormat format=new SimpleDateFormat("HH:mm:ss");
		return format.format(sa);
	}
}
