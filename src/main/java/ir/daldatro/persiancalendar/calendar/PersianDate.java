package ir.daldatro.persiancalendar.calendar;

import android.content.Context;

import ir.daldatro.persiancalendar.util.Utils;
import ir.telmezo.tourismservice.alobelit.component.PC.util.PersianCalendarUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A Persian (Solar Hijri) date: year, month 1..12 and day of month. Conversions go through Julian day
 * numbers with PersianCalendarUtils.
 */
public class PersianDate {
    /**
     * Julian day number of 1970-01-01, the Gregorian epoch day 0.
     */
    private static final long JULIAN_EPOCH = 2440588;
    private static final long DAY_MILLIS = 86400000L;

    private int year;
    private int month;
    private int dayOfMonth;

    /**
     * Today, by the device's calendar.
     */
    public PersianDate() {
        Calendar today = Calendar.getInstance();
        GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        setJulianDay(utc.getTimeInMillis() / DAY_MILLIS + JULIAN_EPOCH);
    }

    public PersianDate(int year, int month, int dayOfMonth) {
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
    }

    private void setJulianDay(long julianDay) {
        long packed = PersianCalendarUtils.julianToPersian(julianDay);
        year = (int) (packed >> 16);
        month = (int) ((packed >> 8) & 0xff) + 1;
        dayOfMonth = (int) (packed & 0xff);
    }

    public long getJulianDay() {
        return PersianCalendarUtils.persianToJulian(year, month - 1, dayOfMonth);
    }

    /**
     * Days in the given month: six of 31, five of 30, and Esfand of 29, or 30 in a leap year.
     */
    public static int getMonthLength(int year, int month) {
        if (month <= 6)
            return 31;
        if (month <= 11 || PersianCalendarUtils.isPersianLeapYear(year))
            return 30;
        return 29;
    }

    /**
     * Moves by whole months; a day past the end of the new month becomes its last day.
     */
    public PersianDate addMonth(int months) {
        int m = year * 12 + month - 1 + months;
        year = m / 12;
        month = m % 12 + 1;
        dayOfMonth = Math.min(dayOfMonth, getMonthLength(year, month));
        return this;
    }

    public boolean isBefor(PersianDate date) {
        return getJulianDay() < date.getJulianDay();
    }

    public boolean isAfter(PersianDate date) {
        return getJulianDay() > date.getJulianDay();
    }

    /**
     * 0 for Saturday up to 6 for Friday.
     */
    public int getDayOfWeek() {
        return (int) ((getJulianDay() + 2) % 7);
    }

    /**
     * "year/month/day", e.g. "1405/9/26".
     */
    public String getDate() {
        return year + "/" + month + "/" + dayOfMonth;
    }

    public String getPersianShortDate() {
        return getDate();
    }

    /**
     * Weekday, day, month name and year in Persian, e.g. "چهارشنبه ۲۶ آذر ۱۴۰۵".
     */
    public String getMediumDate(Context context) {
        Utils utils = Utils.getInstance(context);
        return utils.getWeekDayName(this) + " " + utils.formatNumber(dayOfMonth) + " "
                + utils.getMonthName(this) + " " + utils.formatNumber(year);
    }

    /**
     * The same day in the Gregorian calendar as "yyyy-MM-dd".
     */
    public String getMiladiDate() {
        GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis((getJulianDay() - JULIAN_EPOCH) * DAY_MILLIS);
        return String.format(Locale.US, "%04d-%02d-%02d", utc.get(Calendar.YEAR),
                utc.get(Calendar.MONTH) + 1, utc.get(Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }
}
