/*
 * Fills the local database with five flights through dbAdapter.saveFlights before each test, then
 * opens FlightListActivity with a search JSON whose date text and traveller counts it passes on.
 * One test checks the list's cheapest-first order and the extras sent to TravelersActivity.
 * Another starts FlightFilterActivity from the intent the list requested, narrows the flights by
 * dragging the time bar's thumbs and choosing one airline, then returns its result to the list.
 * The last opens the filter on an empty JSON. The main looper is idled after each step that posts
 * work.
 */
package ir.telmezo.tourismservice.alobelit;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import ir.telmezo.tourismservice.alobelit.db.dbAdapter;
import ir.telmezo.tourismservice.alobelit.flight.FlightFilterActivity;
import ir.telmezo.tourismservice.alobelit.flight.FlightListActivity;
import ir.telmezo.tourismservice.alobelit.flight.TravelersActivity;
import ir.telmezo.tourismservice.alobelit.structure.Flight;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The list of saved flights and its filter screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightListTest {
    /**
     * Keys and values use single quotes. The Date text reaches TravelersActivity unchanged, and
     * the three counts come back as int extras.
     */
    static final String SEARCH = "{'From':'تهران','To':'مشهد','Date':'پنجشنبه ۲۷ آذر ۱۴۰۵','AdlCount':2,'ChdCount':1,'InfCount':0}";
    FlightListActivity list;

    /**
     * Every seeded flight shares all fields except id, airline, time and price. The id also forms
     * the flight number as "10" + id, and the list shows the price with thousands separators.
     */
    private static Flight flight(int id, String airline, String time, String price) {
        return new Flight(id, 1, airline, "Y", "10" + id, "2026-12-18", time, "پنجشنبه", "مشهد", 2, "تهران", 1,
                price, "1000", "100", "Airbus", 50, "", 1);
    }

    @Before
    public void openListOfSavedFlights() {
        // In ascending price the flights are id 3 (7,000,000), id 5 (8,000,000), id 2 (9,000,000),
        // id 4 (11,000,000) and id 1 (12,000,000); the tests below depend on this order.
        new dbAdapter(RuntimeEnvironment.getApplication()).saveFlights(Arrays.asList(
                flight(1, "ماهان", "09:00", "12000000"),
                flight(2, "ایران ایر", "15:00", "9000000"),
                flight(3, "ایران ایر", "05:00", "7000000"),
                flight(4, "آسمان", "20:00", "11000000"),
                flight(5, "ماهان", "21:00", "8000000")));
        list = Robolectric.buildActivity(FlightListActivity.class, new Intent().putExtra("JSON", SEARCH)).setup().get();
        idle();
    }

    private static void idle() {
        // Advances the paused main looper's clock by 100 ms and runs every task due within that
        // time, including tasks posted with a short delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static View row(RecyclerView rv, int position) {
        // Only rows the RecyclerView has laid out have a view holder. For any other position
        // findViewHolderForAdapterPosition returns null and this line throws.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheSavedFlightsCheapestFirstAndATapOpensTravelers() {
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv);
        assertEquals(5, rv.getAdapter().getItemCount());
        assertEquals("7,000,000", text(row(rv, 0), R.id.txt_price));
        assertEquals("8,000,000", text(row(rv, 1), R.id.txt_price));
        assertEquals("9,000,000", text(row(rv, 2), R.id.txt_price));

        // Row 1 is the 8,000,000 flight, id 5, so the intent that opens TravelersActivity must
        // carry flight 5.
        row(rv, 1).performClick();
        Intent travelers = shadowOf(list).getNextStartedActivity();
        assertEquals(TravelersActivity.class.getName(), travelers.getComponent().getClassName());
        assertEquals(5, ((Flight) travelers.getSerializableExtra("Flight")).ID);
        assertEquals("پنجشنبه ۲۷ آذر ۱۴۰۵", travelers.getStringExtra("Date"));
        assertEquals(2, travelers.getIntExtra("AdlCount", 0));
        assertEquals(1, travelers.getIntExtra("ChdCount", 0));
        // The -1 default tells an absent InfCount apart from a passed 0.
        assertEquals(0, travelers.getIntExtra("InfCount", -1));
    }

    /**
     * Drags a thumb of the time bar from one end to a fraction of its width.
     */
    private static void drag(View bar, boolean minThumb, float to) {
        long now = SystemClock.uptimeMillis();
        // Pressing one pixel inside the left edge takes the min thumb and one pixel inside the
        // right edge takes the max thumb. The up event lands at fraction `to` of the width, with
        // no move events in between.
        float from = minThumb ? 1 : bar.getWidth() - 1;
        // Both events share the down time and the bar's vertical centre; the up event comes 10 ms
        // later.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, bar.getWidth() * to, bar.getHeight() / 2f, 0));
    }

    @Test
    public void filterByTimeAndOneAirlineShowsCountAndLowestPriceAndNarrowsTheList() {
        list.findViewById(R.id.btn_filter).performClick();
        // The list starts the filter for a result. Keeping this request lets receiveResult deliver
        // the filter's answer back to the list.
        Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
        FlightFilterActivity filter = Robolectric.buildActivity(FlightFilterActivity.class, request).setup().get();
        idle();
        // Before any change all five flights count and the lowest price is 7,000,000.
        assertEquals(filter.getString(R.string.filterCount, 5), text(filter.getWindow().getDecorView(), R.id.txt_count));
        assertEquals(filter.getString(R.string.filterMinPrice, "7,000,000"), text(filter.getWindow().getDecorView(), R.id.txt_min_price));

        // About 07:00 to 17:00 keeps the 09:00 and 15:00 flights.
        View bar = filter.findViewById(R.id.rangeSeekBar);
        // If the bar spans a full day, 0.3 and 0.7 of its width come to about 07:12 and 16:48.
        // That keeps the 09:00 and 15:00 flights, so the count is 2 and the lowest price is
        // 9,000,000.
        drag(bar, true, 0.3f);
        drag(bar, false, 0.7f);
        assertEquals(filter.getString(R.string.filterCount, 2), text(filter.getWindow().getDecorView(), R.id.txt_count));
        assertEquals(filter.getString(R.string.filterMinPrice, "9,000,000"), text(filter.getWindow().getDecorView(), R.id.txt_min_price));

        ((ViewPager) filter.findViewById(R.id.pager)).setCurrentItem(1, false);
        idle();
        // Unticking all airlines on the second page leaves count 0. Ticking the airline of flights
        // 1 and 5 then restores only flight 1, because flight 5 leaves at 21:00, outside the time
        // range.
        filter.findViewById(R.id.chb_all).performClick();
        assertEquals(filter.getString(R.string.filterCount, 0), text(filter.getWindow().getDecorView(), R.id.txt_count));
        RecyclerView airlines = (RecyclerView) filter.findViewById(R.id.rv);
        // Idle so the airline rows are bound before the loop reads their titles.
        idle();
        for (int i = 0; i < airlines.getAdapter().getItemCount(); i++)
            if (text(row(airlines, i), R.id.txt_title).equals("ماهان"))
                row(airlines, i).performClick();
        assertEquals(filter.getString(R.string.filterCount, 1), text(filter.getWindow().getDecorView(), R.id.txt_count));
        assertEquals(filter.getString(R.string.filterMinPrice, "12,000,000"), text(filter.getWindow().getDecorView(), R.id.txt_min_price));

        filter.findViewById(R.id.btn_submit).performClick();
        // Submit only sets the filter's result. receiveResult delivers it to the list with the
        // original request, and idle lets the list reload, leaving the single 12,000,000 flight.
        shadowOf(list).receiveResult(request, FlightFilterActivity.RESULT_OK, shadowOf(filter).getResultIntent());
        idle();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("12,000,000", text(row(rv, 0), R.id.txt_price));
    }

    @Test
    public void aFilterWithoutItsTimeRangeCountsEveryFlight() {
        // An empty filterJSON has no time range, and the count of 5 shows that a missing range
        // limits nothing. getFlights with "{}", ordered by AdlPriceM, agrees.
        FlightFilterActivity filter = Robolectric.buildActivity(FlightFilterActivity.class, new Intent().putExtra("filterJSON", "{}")).setup().get();
        assertEquals(filter.getString(R.string.filterCount, 5), text(filter.getWindow().getDecorView(), R.id.txt_count));
        assertEquals(5, new dbAdapter(filter).getFlights("AdlPriceM", "{}").size());
    }
}
