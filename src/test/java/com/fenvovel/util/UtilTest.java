/*
 * Tests Util and TimeUtil helpers against the current clock. It checks the age from a yyyy-MM-dd
 * birthday and isToday for a date one year back. It also checks the short zone name under a
 * default zone whose daylight period never covers the current month.
 */
package com.fenvovel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;

public class UtilTest {
    @Test
    public void ageCountsTheBirthdayOnlyOnceItIsReached() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -30);
        assertEquals("30", Util.getAgeFromDate(format.format(birthday.getTime())));
        // Moving the birthday one day later means it is not yet reached this year, so the age
        // drops from 30 to 29.
        birthday.add(Calendar.DATE, 1);
        assertEquals("29", Util.getAgeFromDate(format.format(birthday.getTime())));
    }

    @Test
    public void aDateOfAnotherYearIsNotToday() {
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        assertFalse(TimeUtil.isToday(lastYear.getTimeInMillis()));
    }

    @Test
    public void theZoneIsNamedByTheTimeInEffect() {
        TimeZone given = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        // Daylight time runs from the 1st of the month six months away to the 1st of the month
        // after it. So the current month is never inside it and the name must be PST, not PDT.
        // Locale.US keeps the name in English.
        int month = (Calendar.getInstance().get(Calendar.MONTH) + 6) % 12;
        TimeZone.setDefault(new SimpleTimeZone(-8 * TimeUtil.ONE_HOUR, "America/Los_Angeles",
                month, 1, 0, 0, (month + 1) % 12, 1, 0, 0));
        try {
            assertEquals("PST", TimeUtil.getLocalTimeZone());
        } finally {
            // The previous zone and locale are put back even when the assertion fails, so later
            // tests run under the usual defaults.
            TimeZone.setDefault(given);
            Locale.setDefault(locale);
        }
    }
}
