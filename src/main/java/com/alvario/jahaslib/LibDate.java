/*
 * Static helpers convert between Unix seconds, Date objects and formatted strings, shift formatted
 * dates, and build stepped lists of dates. Most methods parse the input with SimpleDateFormat and
 * the given pattern in the default time zone, do the arithmetic on a Calendar, then format back
 * with the same pattern. When parsing fails they return the input string, 0 or an empty array
 * instead of throwing. The rounding and week helpers start from the current clock.
 */
package com.alvario.jahaslib;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LibDate
{
  /**
   * Dividing the milliseconds by 1000 drops the fractional second, giving whole seconds.
   */
  public static int unixTimestamp () { return (int)(System.currentTimeMillis()/1000); }
  public static int unixTimestampToMinutes () { return unixTimestamp()/60; }
  public static Date unixTimestampToDate (int timestamp)
  {
    Date d = new Date();
    // The cast to long comes before the multiply; 2,000,000,000*1000 would overflow in int
    // arithmetic.
    d.setTime((long)timestamp*1000);
    return d;
  }
  public static int stringToUnixTimestamp (String fmt, String date)
  {
    Date d = null;
    try { d = new SimpleDateFormat(fmt).parse(date); } catch (Exception e) {}
    // Unparsable text yields 0, which callers cannot tell apart from the epoch itself.
    if (d == null) return 0;
    return (int)(d.getTime()/1000);
  }
  public static String strftime (String fmt) { return strftime(fmt, new Date()); }
  public static String strftime (String fmt, Date d, Locale locale) { return new SimpleDateFormat(fmt, locale).format(d); }
  public static String strftime (String fmt, Date d) { return new SimpleDateFormat(fmt).format(d); }
  public static String strftime (String fmt, int time) { return new SimpleDateFormat(fmt).format(unixTimestampToDate(time)); }
  public static String strftimeAdd (String fmt, String sdate, int sec)
  {
    Date d = null;
    try { d = new SimpleDateFormat(fmt).parse(sdate); } catch (Exception e) {}
    // On a parse failure the original text comes back unchanged, with no shift applied.
    if (d == null) return sdate;

    Calendar cal = Calendar.getInstance();
    cal.setTime(d);
    cal.add(Calendar.SECOND, sec);
    return strftime(fmt, cal.getTime());
  }
  /**
   * Days become seconds, so 2 days adds 172800 seconds through the SECOND field rather than a
   * calendar-day field.
   */
  public static String strftimeAddDay (String fmt, String sdate, int day) { return strftimeAdd(fmt, sdate, 86400*day); }
  public static String strftimeAddMonth (String fmt, String sdate, int month)
  {
    Date d = null;
    try { d = new SimpleDateFormat(fmt).parse(sdate); } catch (Exception e) {}
    if (d == null) return sdate;

    Calendar cal = Calendar.getInstance();
    cal.setTime(d);
    // Calendar adjusts the day when the target month is shorter, so the 31st plus one month lands
    // on that month's last day.
    cal.add(Calendar.MONTH, month);
    return strftime(fmt, cal.getTime());
  }
  public static String strftimeAddYear (String fmt, String sdate, int year)
  {
    Date d = null;
    try { d = new SimpleDateFormat(fmt).parse(sdate); } catch (Exception e) {}
    if (d == null) return sdate;

    Calendar cal = Calendar.getInstance();
    cal.setTime(d);
    cal.add(Calendar.YEAR, year);
    return strftime(fmt, cal.getTime());
  }
  /**
   * The current time is formatted with fmt first, so fields finer than the pattern are dropped
   * before the shift.
   */
  public static String strftimeAdd (String fmt, int sec) { return strftimeAdd(fmt, strftime(fmt), sec); }
  public static String strftimeAddDay (String fmt, int day) { return strftimeAddDay(fmt, strftime(fmt), day); }
  public static String strftimeAddMonth (String fmt, int month) { return strftimeAddMonth(fmt, strftime(fmt), month); }
  public static String strftimeAddYear (String fmt, int year) { return strftimeAddYear(fmt, strftime(fmt), year); }
  public static int strftimeSub (String fmt, String adate, String bdate)
  {
    int atime = stringToUnixTimestamp(fmt, adate);
    int btime = stringToUnixTimestamp(fmt, bdate);
    // The result is a minus b in seconds; a date that fails to parse counts as 0 in the
    // subtraction.
    return atime - btime;
  }
  public static String strftimeNewFmt (String fmt, String newFmt, String sdate)
  {
    Date d = null;
    try { d = new SimpleDateFormat(fmt).parse(sdate); } catch (Exception e) {}
    if (d == null) return sdate;
    return strftime(newFmt, d);
  }
  public static String strftimeNewFmt (String fmt, String newFmt, String sdate, Locale locale) 
  {
    Date d = null;
    try { d = new SimpleDateFormat(fmt, locale).parse(sdate); } catch (Exception e) {}
    if (d == null) return sdate;
    return strftime(newFmt, d, locale);
  }
  public static String[] strftimeArr (String fmt, String sdate, int term, int arrLen)
  {
    Date d = null;
    try { d = new SimpleDateFormat(fmt).parse(sdate); } catch (Exception e) {}
    // The first entry is sdate itself, reformatted; with term 3600 and arrLen 3, 10:00 gives
    // 10:00, 11:00, 12:00.
    if (d == null) return new String[0];

    Calendar cal = Calendar.getInstance();
    cal.setTime(d);
    String[] arr = new String[arrLen];
    
    for (int i = 0; i < arr.length; i++) {
      arr[i] = new SimpleDateFormat(fmt).format(cal.getTime());
      cal.add(Calendar.SECOND, term);
    }
    return arr;
  }
  public static String[] strftimeArr (String fmt, String sdate, String edate, int term)
  {
    Date d = null;
    try { d = new SimpleDateFormat(fmt).parse(sdate); } catch (Exception e) {}
    if (d == null) return new String[0];

    Calendar cal = Calendar.getInstance();
    cal.setTime(d);
    ArrayList<String> list = new ArrayList<String>();
    String date = null;

    while (true) {
      date = new SimpleDateFormat(fmt).format(cal.getTime());
      // The stop test compares strings, so fmt must sort in time order, as yyyyMMddHHmm does;
      // edate itself is never added.
      if (term < 0 && date.compareTo(edate) <= 0) break;
      if (term > 0 && date.compareTo(edate) >= 0) break;
      list.add(date);
      cal.add(Calendar.SECOND, term);
    }

    return list.toArray(new String[0]);
  }
  public static String getLast5m ()
  {
    String d;
    for (int i = 0; i < 10; i++) {
      d = strftimeAdd("yyyyMMddHHmm", 60*i*-1);
      // Position 10 of yyyyMMddHHmm starts the minutes; stepping back one minute at a time, 14:37
      // stops at i=2 with 14:35.
      int k = Integer.parseInt(d.substring(10));
      if (k%5 == 0) return d;
    }
    return strftime("yyyyMMddHH00");
  }
  public static String getLast5m (String fmt)
  {
    String d;
    for (int i = 0; i < 10; i++) {
      d = strftimeAdd(fmt, 60*i*-1);
      // This variant treats whatever follows position 10 of the formatted text as the minute value
      // to test.
      int k = Integer.parseInt(d.substring(10));
      if (k%5 == 0) return d;
    }
    return strftime(fmt);
  }
  public static String getNext5m ()
  {
    String d;
    // Starting at i=1 moves a time already on a 5-minute mark forward, so 14:35 gives 14:40.
    for (int i = 1; i < 10; i++) {
      d = strftimeAdd("yyyyMMddHHmm", 60*i);
      int k = Integer.parseInt(d.substring(10));
      if (k%5 == 0) return d;
    }
    return strftime("yyyyMMddHH00");
  }
  public static String getLastSunday (int sec)
  {
    Calendar cal = Calendar.getInstance();
    cal.add(Calendar.SECOND, sec);
    while (true) {
      if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) break;
      // Steps back one day at a time; a reference time already on Sunday returns that same day.
      cal.add(Calendar.DAY_OF_WEEK, -1);
    }
    return strftime("yyyyMMdd", cal.getTime());
  }
  public static String getLastSunday () { return getLastSunday(0); }
  public static String getLastMonday (int sec)
  {
    Calendar cal = Calendar.getInstance();
    cal.add(Calendar.SECOND, sec);
    while (true) {
      if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) break;
      cal.add(Calendar.DAY_OF_WEEK, -1);
    }
    return strftime("yyyyMMdd", cal.getTime());
  }
  public static String getLastMonday () { return getLastMonday(0); }
  /**
   * Integer division truncates, so a 36-hour difference yields 1 day.
   */
  public static int strftimeSubDay (String fmt, String adate, String bdate) { return strftimeSub(fmt,adate,bdate)/86400; }
}
