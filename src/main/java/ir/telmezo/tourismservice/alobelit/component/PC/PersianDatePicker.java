/*
 * Lays out three NumberPickers side by side for year, month and day, all starting on today's
 * Persian date. Every value change resets the day picker's maximum to the length of the picked
 * year and month. getDisplayPersianDate builds a new PersianDate from the three current values.
 */
package ir.telmezo.tourismservice.alobelit.component.PC;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import ir.daldatro.persiancalendar.calendar.PersianDate;

/**
 * Year, month and day pickers of a Persian date, starting on today. The day picker follows the
 * length of the picked month.
 */
public class PersianDatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {
    NumberPicker yearPicker, monthPicker, dayPicker;

    public PersianDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        PersianDate today = new PersianDate();
        // Years run from 100 before today up to the current year, so no future year can be picked.
        yearPicker = addPicker(today.getYear() - 100, today.getYear(), today.getYear());
        monthPicker = addPicker(1, 12, today.getMonth());
        dayPicker = addPicker(1, PersianDate.getMonthLength(today.getYear(), today.getMonth()), today.getDayOfMonth());
    }

    private NumberPicker addPicker(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setOnValueChangedListener(this);
        // Width 0 with weight 1 gives the three pickers equal shares of the row.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Runs for a change on any of the three pickers. NumberPicker moves a value above the new
        // maximum down to it, so day 31 becomes 30 when month 7 is picked, and 29 for month 12 of
        // a non-leap year.
        dayPicker.setMaxValue(PersianDate.getMonthLength(yearPicker.getValue(), monthPicker.getValue()));
    }

    public PersianDate getDisplayPersianDate() {
        return new PersianDate(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
    }
}
