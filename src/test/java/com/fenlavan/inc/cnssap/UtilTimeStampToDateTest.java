/*
 * Checks UtilTimeStampToDate. convertToTimestamp must read month-day-year text, or text in an
 * explicit pattern, into milliseconds for local midnight. It must throw IllegalArgumentException
 * on null, an impossible month or non-date text. getDate must give the current moment as two-digit
 * day and month, a four-digit year, then the time.
 */
package com.fenlavan.inc.cnssap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fenlavan.inc.cnssap.Utils.UtilTimeStampToDate;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

/** The date texts the contribution search and the simulation rest on. */
public class UtilTimeStampToDateTest {

    @Test
    public void convertsBothPatternsAndRefusesMissingOrBadText() {
        // GregorianCalendar uses the default time zone, so both conversions are compared against
        // local midnight on 5 March.
        long march5 = new GregorianCalendar(2024, Calendar.MARCH, 5).getTimeInMillis();
        assertEquals(march5, UtilTimeStampToDate.convertToTimestamp("03-05-2024"));
        assertEquals(march5, UtilTimeStampToDate.convertToTimestamp("2024-03-05", "yyyy-MM-dd"));
        assertThrows(IllegalArgumentException.class, () -> UtilTimeStampToDate.convertToTimestamp(null));
        // A month of 13 must be rejected, so parsing cannot roll over into the next year.
        assertThrows(IllegalArgumentException.class, () -> UtilTimeStampToDate.convertToTimestamp("13-05-2024"));
        assertThrows(IllegalArgumentException.class, () -> UtilTimeStampToDate.convertToTimestamp("Date début *"));
    }

    @Test
    public void currentDateReadsDayMonthYearThenTime() {
        String now = UtilTimeStampToDate.getDate();
        assertTrue(now, now.matches("\\d{2}/\\d{2}/\\d{4} \\d{2}:\\d{2}:\\d{2}"));
        String[] parts = now.split("[/ ]");
        // Only the year is compared, so two reads that straddle midnight still agree on any day
        // but the last of the year.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), Integer.parseInt(parts[2]));
    }
}
