/*
 * Tests CalendarActivity under Robolectric. Each test opens it with an optional "Date" extra,
 * finds the month page in the calendar pager whose title matches a day, and taps that day's cell.
 * A tap on an accepted day finishes the activity with a result that carries the day in three
 * forms: "Date" from getMiladiDate, "PersianDate" from getDate and "DetailedPersianDate" from
 * getMediumDate. The last test also checks which pager item a given date opens on and how the next
 * and prev buttons move it.
 */
package ir.telmezo.tourismservice.alobelit;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ir.daldatro.persiancalendar.calendar.PersianDate;
import ir.daldatro.persiancalendar.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

    private CalendarActivity open(String date) {
        Intent intent = new Intent().putExtra("Date", date);
        // setup() creates, starts, resumes and shows the activity before it is returned, so its
        // pager pages are laid out when tap searches them.
        return Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
    }

    /**
     * Taps the given day on the month page that shows it.
     */
    private void tap(CalendarActivity activity, PersianDate day) {
        Utils utils = Utils.getInstance(activity);
        String title = utils.getMonthName(day) + " " + utils.formatNumber(day.getYear());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.calendar_pager);
        // Only pages the pager has already created as children are searched. The day must
        // therefore be in the month on screen or in a neighbouring page the pager keeps loaded.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.month_title)).getText().toString().equals(title)) {
                // The grid starts with blank cells, as many as getDayOfWeek gives for day 1 of the
                // month, so the day sits at blanks + dayOfMonth - 1. For example, 3 blanks put day
                // 10 at position 12.
                int blanks = new PersianDate(day.getYear(), day.getMonth(), 1).getDayOfWeek();
                RecyclerView rv = (RecyclerView) page.findViewById(R.id.RecyclerView);
                rv.findViewHolderForAdapterPosition(blanks + day.getDayOfMonth() - 1).itemView.performClick();
                return;
            }
        }
        // Reached when no loaded page shows the day's month title, for example when the date is
        // several months away from the pager's current item.
        throw new AssertionError("no page for " + title);
    }

    @Test
    public void tapOnTodayReturnsItInThreeForms() {
        CalendarActivity activity = open(null);
        PersianDate today = new PersianDate();
        tap(activity, today);

        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(today.getMiladiDate(), result.getStringExtra("Date"));
        assertEquals(today.getDate(), result.getStringExtra("PersianDate"));
        assertEquals(today.getMediumDate(activity), result.getStringExtra("DetailedPersianDate"));
        Utils utils = Utils.getInstance(activity);
        // The detailed form must contain the month name and year exactly as the month title builds
        // them.
        assertTrue(result.getStringExtra("DetailedPersianDate").contains(utils.getMonthName(today) + " " + utils.formatNumber(today.getYear())));
    }

    @Test
    public void daysOutsideTodayToTenMonthsAheadDoNothing() {
        CalendarActivity activity = open(null);
        // Adding 1 and then -2 months lands one month before the current one, which is outside the
        // accepted range, so the activity keeps running.
        tap(activity, new PersianDate().addMonth(1).addMonth(-2));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void reopensOnTheGivenDateAndTheArrowsMoveTheMonth() {
        PersianDate inThreeMonths = new PersianDate().addMonth(3);
        // Opened with the Persian form of a date three months ahead. Since later months sit on
        // lower items, the pager starts at item 2497.
        CalendarActivity activity = open(inThreeMonths.getDate());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.calendar_pager);
        // Later months are on lower pages.
        assertEquals(2500 - 3, pager.getCurrentItem());

        // Each next click raises the item by one and each prev click lowers it: 2497 → 2498 → 2497
        // → 2496.
        activity.findViewById(R.id.next).performClick();
        assertEquals(2500 - 2, pager.getCurrentItem());
        activity.findViewById(R.id.prev).performClick();
        activity.findViewById(R.id.prev).performClick();
        assertEquals(2500 - 4, pager.getCurrentItem());

        // At item 2496 the neighbouring page 2497, the three-months-ahead month, is still loaded,
        // so tap can find it.
        tap(activity, inThreeMonths);
        assertEquals(inThreeMonths.getDate(), shadowOf(activity).getResultIntent().getStringExtra("PersianDate"));
    }
}
