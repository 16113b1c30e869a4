/*
 * Tests SearchActivity, opened with a Type extra: 0 for the internal airport list and 1 for the
 * foreign one. The tests check that a tapped row comes back as the AIRPORT result with RESULT_OK,
 * and that rows arrive in pages loaded as the list is scrolled to its end. They also check that
 * text in the search box filters the list, that the clear button restores it, and that the cancel
 * menu item closes the screen with RESULT_CANCELED.
 */
package ir.telmezo.tourismservice.alobelit;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ir.telmezo.tourismservice.alobelit.structure.InternalAirport;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private SearchActivity open(int type) {
        return Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("Type", type)).setup().get();
    }

    private static RecyclerView list(SearchActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.rv);
    }

    /**
     * Scrolls to the end of the list as a user would, and lets the next page load.
     */
    private static void scrollToEnd(SearchActivity activity) {
        // Scrolling to the last item brings the list to its end, as a user's scroll would. idleFor
        // then runs the next page's load posted to the main looper.
        list(activity).scrollToPosition(list(activity).getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void type(SearchActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.txt_search)).setText(text);
    }

    @Test
    public void tapOnAnInternalAirportReturnsIt() {
        SearchActivity activity = open(0);
        // Idle first so the first page's rows are bound and position 2 has a view holder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = list(activity).findViewHolderForAdapterPosition(2).itemView;
        String name = ((TextView) row.findViewById(R.id.txt_faName)).getText().toString();
        row.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        InternalAirport airport = (InternalAirport) shadowOf(activity).getResultIntent().getSerializableExtra("AIRPORT");
        assertEquals(name, airport.FaName);
        // Row 2 of the internal list is the airport with ID 3, and its shown name must equal
        // FaName.
        assertEquals(3, airport.ID);
    }

    @Test
    public void pagesLoadOnScrollUntilAShortPage() {
        SearchActivity activity = open(0);
        // The first internal page holds 20 airports; one scroll adds a page of 8, giving 28.
        assertEquals(20, list(activity).getAdapter().getItemCount());
        scrollToEnd(activity);
        assertEquals(28, list(activity).getAdapter().getItemCount());
        // The 8-row page was shorter than 20, so a further scroll loads nothing and the count
        // stays 28.
        scrollToEnd(activity);
        assertEquals(28, list(activity).getAdapter().getItemCount());

        SearchActivity foreign = open(1);
        scrollToEnd(foreign);
        // The foreign list reaches 34 after one scroll.
        assertEquals(34, list(foreign).getAdapter().getItemCount());
    }

    @Test
    public void typedTextFiltersOnEitherNameAndClearRestoresTheList() {
        SearchActivity activity = open(0);
        type(activity, "شیراز");
        assertEquals(1, list(activity).getAdapter().getItemCount());
        // Both a Persian name and partial Latin text each match exactly one airport, so the filter
        // checks both names.
        type(activity, "mashh");
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_clear).getVisibility());
        // Text holding quotes and an OR clause matches no airport at all, rather than every row.
        type(activity, "Tehran' OR '1'='1");
        assertEquals(0, list(activity).getAdapter().getItemCount());

        // Clear empties the text, shows the first page of 20 again and sets the button back to
        // INVISIBLE, not GONE.
        activity.findViewById(R.id.btn_clear).performClick();
        assertEquals(20, list(activity).getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_clear).getVisibility());
    }

    @Test
    public void cancelItemClosesWithoutAnAirport() {
        SearchActivity activity = open(0);
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_cancel));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
