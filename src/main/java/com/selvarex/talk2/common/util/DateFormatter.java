/*
 * Turns timestamps into display strings. formatTimestamp takes milliseconds and uses the device
 * zone. formatTime, formatSmartTime and formatLongDate take seconds and use a fixed GMT zone,
 * built once from the device zone's raw offset in whole hours. convertDateFormat re-parses a UTC
 * string into another pattern.
 */
package com.selvarex.talk2.common.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class DateFormatter {

  /** String format is MM/dd/yy */
  public static final SimpleDateFormat dateFormat =
      new SimpleDateFormat("MM/dd/yy", Locale.getDefault());
  private static Calendar calendar = new GregorianCalendar();
  private static TimeZone timeZone = calendar.getTimeZone();
  /**
   * The raw offset is converted by TimeUnit, which truncates to whole hours, so +5:30 (19,800,000
   * ms) becomes "5".
   */
  private static int rawOffsetMillis = timeZone.getRawOffset();
  private static String utcOffsetHours = String.valueOf(TimeUnit.HOURS.convert(rawOffsetMillis,
      TimeUnit.MILLISECONDS));
  /**
   * The zone of that offset: "GMT+8", or "GMT-5" west of UTC.
   */
  private static String utcZoneId = (utcOffsetHours.startsWith("-") ? "GMT" : "GMT+") + utcOffsetHours;

  /**
   * Takes milliseconds. Today's timestamps show the short time alone; other days get a space and
   * the MM/dd/yy date appended. Both dates are compared in the default zone.
   */
  public static String formatTimestamp(double timestamp) {
    String cal = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date((long) timestamp));
    String d = "";
    d = dateFormat.format(new Date((long) timestamp));
    String today = dateFormat.format(new Date());

    if (!today.equals(d)) {
      cal = cal + " " + d;
    }

    return cal;
  }

  // @param timestamp in seconds
  public static String formatTime(double timestamp) {

    // Seconds are scaled before truncation, so fractional seconds keep millisecond precision: 1.5
    // becomes 1500 ms.
    Date date = new java.util.Date((long) (timestamp * 1000)); // change from second to milisecond
    SimpleDateFormat sdf = new java.text.SimpleDateFormat("hh:mm a");

    sdf.setTimeZone(java.util.TimeZone.getTimeZone(utcZoneId)); // set
    // default
    // time
    // zone
    String formattedDate = sdf.format(date);
    return formattedDate;
  }

  // @param timestamp in seconds
  public static String formatSmartTime(double timestamp) {

    SimpleDateFormat formal = new SimpleDateFormat("MM/dd/yy");
    formal.setTimeZone(TimeZone.getTimeZone(utcZoneId));

    Date date2 = new Date((long) (timestamp * 1000));
    String time2Str = formal.format(date2);

    Date date1 = new Date(System.currentTimeMillis());
    SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd/yy");
    formatter1.setTimeZone(TimeZone.getTimeZone(utcZoneId));
    String time1Str = formatter1.format(date1);

    // The same calendar day in the offset zone gives the hh:mm a time; any other day gives the
    // MM/dd/yy string.
    if (time1Str.equals(time2Str)) {
      Date date = new java.util.Date((long) (timestamp * 1000)); // change from second to milisecond

      SimpleDateFormat sdf = new java.text.SimpleDateFormat("hh:mm a");

      sdf.setTimeZone(java.util.TimeZone.getTimeZone(utcZoneId)); // set
      // default
      // time
      // zone
      String format = sdf.format(date);
      return format;
    }

    return time2Str;
  }

  // @param timestamp in seconds
  public static String formatLongDate(double timestamp) {

    Date date = new java.util.Date((long) (timestamp * 1000)); // change from second to milisecond

    SimpleDateFormat formatter1 = new SimpleDateFormat("MMMM dd, yyyy");
    formatter1.setTimeZone(TimeZone.getTimeZone(utcZoneId));
    String format = formatter1.format(date);

    // Uppercased so the month name is shown in capitals.
    return format.toUpperCase();
  }

  /**
   * The input is parsed as UTC. When it does not match inFormat, the parse error is printed and an
   * empty string is returned.
   */
  public static String convertDateFormat(String Utctimestamp, String inFormat, String outFormat) {
    String ConvertedReleasedTimeDate = "";
    try {

      SimpleDateFormat formatter = new SimpleDateFormat(inFormat, Locale.getDefault());
      formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
      Date inDate = formatter.parse(Utctimestamp);

      SimpleDateFormat outFormate = new SimpleDateFormat(outFormat, Locale.getDefault());
      formatter.setTimeZone(TimeZone.getDefault());
      ConvertedReleasedTimeDate = outFormate.format(inDate);

    } catch (ParseException e1) {
      e1.printStackTrace();
    }
    return ConvertedReleasedTimeDate;
  }
}
