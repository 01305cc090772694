/*
 * Checks the date helpers through fixed strings wherever possible, and through bounds relative to
 * the current time where the result depends on now. Times are passed in seconds, and unparseable
 * input comes back as 0, unchanged, or as an empty array, depending on the helper.
 */
package com.alvario.jahaslib;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Locale;
import org.junit.jupiter.api.Test;

class LibDateTest
{
  static final String FMT = "yyyyMMddHHmmss";

  @Test
  void unixTimestampIsNow ()
  {
    long now = System.currentTimeMillis() / 1000;
    int ts = LibDate.unixTimestamp();
    // A tolerance of one allows the clock to tick over between the two readings.
    assertTrue(Math.abs(ts - now) <= 1);
    assertTrue(Math.abs(LibDate.unixTimestampToMinutes() - ts / 60) <= 1);
  }

  @Test
  void convertsBetweenTimestampsDatesAndStrings ()
  {
    assertEquals(1700000000000L, LibDate.unixTimestampToDate(1700000000).getTime());
    int ts = LibDate.stringToUnixTimestamp(FMT, "20231114221320");
    assertEquals("20231114221320", LibDate.strftime(FMT, LibDate.unixTimestampToDate(ts)));
    assertEquals(0, LibDate.stringToUnixTimestamp(FMT, "not a date"));
  }

  @Test
  void formatsDates ()
  {
    int ts = LibDate.stringToUnixTimestamp(FMT, "20231114221320");
    assertEquals("2023-11-14", LibDate.strftime("yyyy-MM-dd", ts));
    assertEquals("14 Nov 2023", LibDate.strftime("dd MMM yyyy", LibDate.unixTimestampToDate(ts), Locale.US));
    assertEquals(LibDate.strftime("yyyyMMdd", new java.util.Date()), LibDate.strftime("yyyyMMdd"));
  }

  @Test
  void shiftsDateStrings ()
  {
    // Adding 60 seconds to 23:59 on December 31 rolls over into the new year.
    assertEquals("202401010000", LibDate.strftimeAdd("yyyyMMddHHmm", "202312312359", 60));
    assertEquals("20240229", LibDate.strftimeAddDay("yyyyMMdd", "20240228", 1));
    // January 31 plus one month clamps to February 29 in 2024, and February 29 plus one year
    // clamps to February 28.
    assertEquals("20240229", LibDate.strftimeAddMonth("yyyyMMdd", "20240131", 1));
    assertEquals("20250228", LibDate.strftimeAddYear("yyyyMMdd", "20240229", 1));
    assertEquals("bad", LibDate.strftimeAddMonth("yyyyMMdd", "bad", 1));
    String today = LibDate.strftime("yyyyMMdd");
    assertEquals(LibDate.strftimeAddYear("yyyyMMdd", today, -1), LibDate.strftimeAddYear("yyyyMMdd", -1));
  }

  @Test
  void subtractsDateStrings ()
  {
    // The result is the first time minus the second in seconds: 10:00 less 09:00 is 3600.
    assertEquals(3600, LibDate.strftimeSub("yyyyMMddHHmm", "202401011000", "202401010900"));
    // Times 36 hours apart give 1 day either way round, so the division truncates toward zero
    // rather than flooring to -2.
    assertEquals(1, LibDate.strftimeSubDay("yyyyMMddHH", "2024010312", "2024010200"));
    assertEquals(-1, LibDate.strftimeSubDay("yyyyMMddHH", "2024010200", "2024010312"));
  }

  @Test
  void rewritesDateStringsInAnotherFormat ()
  {
    assertEquals("2024-01-05", LibDate.strftimeNewFmt("yyyyMMdd", "yyyy-MM-dd", "20240105"));
    assertEquals("Friday", LibDate.strftimeNewFmt("dd MMM yyyy", "EEEE", "05 Jan 2024", Locale.US));
    // Text the input format cannot parse is returned unchanged.
    assertEquals("5 Jan", LibDate.strftimeNewFmt("yyyyMMdd", "dd.MM", "5 Jan"));
  }

  @Test
  void listsSeriesOfDateStrings ()
  {
    String[] expected = {"1000", "1005", "1010"};
    assertArrayEquals(expected, LibDate.strftimeArr("HHmm", "1000", 300, 3));
    // The end time is left out: 1015 is never listed, and a negative step walks down to just above
    // 1000.
    assertArrayEquals(expected, LibDate.strftimeArr("HHmm", "1000", "1015", 300));
    assertArrayEquals(new String[] {"1010", "1005"}, LibDate.strftimeArr("HHmm", "1010", "1000", -300));
    assertArrayEquals(new String[0], LibDate.strftimeArr("HHmm", "xx", "1015", 300));
  }

  @Test
  void findsLastAndNextFiveMinuteMarks ()
  {
    String fmt = "yyyyMMddHHmm";
    String now = LibDate.strftime(fmt);
    for (String last : new String[] {LibDate.getLast5m(), LibDate.getLast5m(fmt)}) {
      // Characters from index 10 are the minutes in yyyyMMddHHmm, which must be a multiple of
      // five.
      assertEquals(0, Integer.parseInt(last.substring(10)) % 5);
      int back = LibDate.strftimeSub(fmt, now, last);
      // The last mark lies up to 299 seconds back, and the next one below lies 1 to 300 seconds
      // ahead.
      assertTrue(back >= 0 && back < 300, last);
    }
    String next = LibDate.getNext5m();
    assertEquals(0, Integer.parseInt(next.substring(10)) % 5);
    int ahead = LibDate.strftimeSub(fmt, next, now);
    assertTrue(ahead > 0 && ahead <= 300, next);
  }

  @Test
  void findsLastSundayAndMonday ()
  {
    assertWeekday(Calendar.SUNDAY, LibDate.getLastSunday());
    assertWeekday(Calendar.MONDAY, LibDate.getLastMonday());
    // The argument shifts the reference time in seconds, so minus one week lands on the Sunday
    // seven days earlier.
    assertEquals(LibDate.strftimeAddDay("yyyyMMdd", LibDate.getLastSunday(), -7), LibDate.getLastSunday(-7 * 86400));
    assertEquals(LibDate.strftimeAddDay("yyyyMMdd", LibDate.getLastMonday(), 7), LibDate.getLastMonday(7 * 86400));
  }

  private static void assertWeekday (int weekday, String day)
  {
    Calendar cal = Calendar.getInstance();
    cal.setTime(LibDate.unixTimestampToDate(LibDate.stringToUnixTimestamp("yyyyMMdd", day)));
    assertEquals(weekday, cal.get(Calendar.DAY_OF_WEEK));
    int back = LibDate.strftimeSubDay("yyyyMMdd", LibDate.strftime("yyyyMMdd"), day);
    assertTrue(back >= 0 && back < 7, day);
  }
}
