package ir.daldatro.persiancalendar.util;

import android.content.Context;

import ir.daldatro.persiancalendar.calendar.PersianDate;
import ir.daldatro.persiancalendar.entity.DayEntity;
import ir.telmezo.tourismservice.alobelit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Calendar helpers shared by the month pages: today, the cells of a month, and Persian names and
 * digits.
 */
public class Utils {
    private static Utils instance;
    private final String[] monthNames;
    private final String[] weekDays;

    private Utils(Context context) {
        monthNames = context.getResources().getStringArray(R.array.persian_month_names);
        weekDays = context.getResources().getStringArray(R.array.persian_week_days);
    }

    public static Utils getInstance(Context context) {
        if (instance == null)
            instance = new Utils(context.getApplicationContext());
        return instance;
    }

    public PersianDate getToday() {
        return new PersianDate();
    }

    /**
     * The cells of the month that lies offset months before this one, as the pager counts pages: empty
     * cells up to the weekday (Saturday first) of its first day, then one cell a day.
     */
    public List<DayEntity> getDays(int offset) {
        PersianDate today = getToday();
        PersianDate first = new PersianDate(today.getYear(), today.getMonth(), 1).addMonth(-offset);
        List<DayEntity> days = new ArrayList<>();
        for (int i = 0; i < first.getDayOfWeek(); i++)
            days.add(new DayEntity(null, ""));
        int length = PersianDate.getMonthLength(first.getYear(), first.getMonth());
        for (int day = 1; day <= length; day++) {
            days.add(new DayEntity(new PersianDate(first.getYear(), first.getMonth(), day), formatNumber(day)));
        }
        return days;
    }

    public String getMonthName(PersianDate date) {
        return monthNames[date.getMonth() - 1];
    }

    public String getWeekDayName(PersianDate date) {
        return weekDays[date.getDayOfWeek()];
    }

    /**
     * The number in Persian digits.
     */
    public String formatNumber(int number) {
        char[] digits = String.valueOf(number).toCharArray();
        for (int i = 0; i < digits.length; i++)
            if (Character.isDigit(digits[i]))
                digits[i] = (char) ('\u06F0' + digits[i] - '0');
        return new String(digits);
    }
}
