package com.selvarex.analytics.utilities;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Contains methods for date manipulation
 * 
 */
public class DateUtils
{
	public static final String GMT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	public static final String DEFAULT_DATE_FORMAT = "EEE, MMM dd, yyyy hh:mm a zzz";
	
	/**
	 * This formatter is shared by all callers, and getGMTTimeString changes its time zone on every
	 * call.
	 */
	private static SimpleDateFormat GMTTimeFormatter = new SimpleDateFormat(GMT_DATE_FORMAT);
	
	public static String getGMTTimeString(long time)
	{
		/*
		 * First shifts the time by the time zone and DST offsets in effect at that time,
		 * then formats the shifted time into a string.
		 * 
		 * This function will return the time in GMT time format
		 */
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
        int timeZoneOffset = calendar.get(Calendar.ZONE_OFFSET);  
        long currentTime = calendar.get(Calendar.DST_OFFSET) + timeZoneOffset;
        // In a UTC+8 zone with no DST, 28,800,000 ms is subtracted here. Formatting in the default
        // zone then prints the UTC wall time followed by a literal Z.
        long timeInGMT = time - currentTime;
		
		GMTTimeFormatter.setTimeZone(TimeZone.getDefault());
		return GMTTimeFormatter.format(timeInGMT);
	}
	
	public static long getCurrentTime()
	{
		Calendar cal = Calendar.getInstance();
		Date date = cal.getTime();
		return date.getTime();
	}
	
	public static String convertLongtoDateString(long time, String format)
	{
		// A null or empty format returns an empty string instead of throwing.
		if (TextUtils.isEmpty(format))
		{
			return "";
		}
		return new SimpleDateFormat(format).format(new Date(time));
	}
}
