/*
 * Plain JUnit checks of DateUtils: a parse and format round trip, date-only normalizing, day
 * counts from milliseconds and the relative time for today and yesterday.
 */
package com.obdavex.app.wqhouse.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void formatsAndParsesDateTimes() {
        Date date = DateUtils.parseDateTime("2026-03-05 09:07:30");
        assertEquals("2026-03-05 09:07:30", DateUtils.formatDateTime(date));
        assertEquals("2026-03-05", DateUtils.normalizeDateTime("2026-03-05 09:07:30"));
        // Unparseable text normalizes to an empty string, while a null input parses to null.
        assertEquals("", DateUtils.normalizeDateTime("not a date"));
        assertNull(DateUtils.parseDateTime(null));
    }

    @Test
    public void daysLeftRoundUpAnyLeftoverHour() {
        long hour = 3600 * 1000L;
        // Traced: 25 hours gives 2, exactly 24 hours gives 1, and half an hour gives 0.
        assertEquals(2, DateUtils.getDaysFromMillis(25 * hour));
        assertEquals(1, DateUtils.getDaysFromMillis(24 * hour));
        assertEquals(0, DateUtils.getDaysFromMillis(hour / 2));
    }

    @Test
    public void relativeTimeOfTodayAndYesterday() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 5);
        // A time today shows only the clock time, with the hour not zero-padded.
        assertEquals("0:05", DateUtils.formatRelativeTime(today.getTime()));
        // The yesterday check runs only when yesterday falls in the same year.
        if (today.get(Calendar.DAY_OF_YEAR) > 1) {
            today.add(Calendar.DAY_OF_YEAR, -1);
            assertEquals("昨天 0:05", DateUtils.formatRelativeTime(today.getTime()));
        }
    }
}
