/*
 * Checks PersianDate against known dates. It covers conversion to Gregorian text, including a
 * leap-year Esfand 30 and today's date, the weekday numbering, month arithmetic across year ends
 * with clamping of the day, and before and after comparisons.
 */
package ir.daldatro.persiancalendar;

import ir.daldatro.persiancalendar.calendar.PersianDate;

import java.time.LocalDate;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PersianDateTest {

    @Test
    public void convertsKnownDatesBothWaysIncludingALeapYear() {
        assertEquals("2021-03-21", new PersianDate(1400, 1, 1).getMiladiDate());
        // 1399 is a leap year: its Esfand has a 30th day, the day before Nowruz 1400.
        assertEquals("2021-03-20", new PersianDate(1399, 12, 30).getMiladiDate());
        assertEquals("2026-03-21", new PersianDate(1405, 1, 1).getMiladiDate());
        assertEquals("2020-12-17", new PersianDate(1399, 9, 27).getMiladiDate());
        // Saturday is the first day of the week: 1400/1/1 was a Sunday.
        assertEquals(1, new PersianDate(1400, 1, 1).getDayOfWeek());
        // Both sides use the default time zone, so today's Persian date must convert back to the
        // same Gregorian day.
        assertEquals(LocalDate.now().toString(), new PersianDate().getMiladiDate());
    }

    @Test
    public void addMonthCrossesYearsAndKeepsTheDayInsideTheMonth() {
        // Month 7 has 30 days, so day 31 is clamped to 30.
        assertEquals("1404/7/30", new PersianDate(1404, 6, 31).addMonth(1).getDate());
        assertEquals("1399/12/30", new PersianDate(1399, 11, 30).addMonth(1).getDate());
        // 1400 is not a leap year, so its Esfand ends at 29 and day 30 is clamped.
        assertEquals("1400/12/29", new PersianDate(1400, 11, 30).addMonth(1).getDate());
        // Traced: m = 1405*12 + 3 + 10 = 16873, giving year 16873 / 12 = 1406 and month 16873 % 12
        // + 1 = 2.
        assertEquals("1406/2/5", new PersianDate(1405, 4, 5).addMonth(10).getDate());
        // Traced: m = 1405*12 + 1 - 3 = 16858, giving year 1404 and month 10 + 1 = 11.
        assertEquals("1404/11/5", new PersianDate(1405, 2, 5).addMonth(-3).getDate());
    }

    @Test
    public void comparesAcrossMonthsAndYears() {
        PersianDate esfand = new PersianDate(1404, 12, 29);
        PersianDate farvardin = new PersianDate(1405, 1, 1);
        assertTrue(esfand.isBefor(farvardin));
        assertTrue(farvardin.isAfter(esfand));
        // Equal dates are neither before nor after each other.
        assertFalse(farvardin.isBefor(new PersianDate(1405, 1, 1)));
        assertFalse(farvardin.isAfter(new PersianDate(1405, 1, 1)));
    }
}
