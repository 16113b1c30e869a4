package ir.daldatro.persiancalendar.entity;

import ir.daldatro.persiancalendar.calendar.PersianDate;

/**
 * One cell of a month page: a day of that month, or an empty cell (date null) before its first day.
 */
public class DayEntity {
    public PersianDate date;
    public String num;

    public DayEntity(PersianDate date, String num) {
        this.date = date;
        this.num = num;
    }
}
