/*
 * Drives the launcher's search forms as a user would. Each picker started for a result is answered
 * directly through receiveResult, using airport and date intents with the same extras as the
 * pickers' results. click idles the main looper after every tap so that dialogs, fragments and
 * result handling settle. The tests cover the travellers dialog's limits and total, the foreign
 * round trip's picker type, class spinner and loading texts, adding and deleting multi-city legs,
 * and the hotel search's loading texts.
 */
package ir.telmezo.tourismservice.alobelit;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import ir.telmezo.tourismservice.alobelit.hotel.HotelActivity;
import ir.telmezo.tourismservice.alobelit.module.JSONParser;
import ir.telmezo.tourismservice.alobelit.structure.InternalAirport;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search forms as the launcher hosts them: traveller counts, foreign round trip, multi-city
 * legs and the hotel search.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFormsTest {

    private static Intent airport(int id, String faName) {
        // The result under AIRPORT, as SearchActivity returns it; the third constructor argument
        // is always "x" here.
        return new Intent().putExtra("AIRPORT", new InternalAirport(id, faName, "x"));
    }

    private static Intent date(String detailed) {
        // The Gregorian and Persian strings are fixed. Only the detailed text varies, and the
        // forms join that text into the loading screen's Bottom line.
        return new Intent().putExtra("Date", "2027-01-01").putExtra("PersianDate", "1405/10/11")
                .putExtra("DetailedPersianDate", detailed);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void travelerCountsStayWithinZeroToNineAndTheTotalIsShown() {
        MainActivity main = TestSupport.launcher(0);
        click(TestSupport.form(main, 0), R.id.item_travelers);
        // The travellers dialog is a DialogFragment found by its "travelers" tag; its root view
        // holds the counters and buttons.
        View dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("travelers")).getView();

        // Ten adult presses stop at 9, minus on children at 0 leaves 0, and one infant is added.
        for (int i = 0; i < 10; i++)
            click(dialog, R.id.btn_a_plus);
        click(dialog, R.id.btn_c_minus);
        click(dialog, R.id.btn_i_plus);
        assertEquals("9", ((TextView) dialog.findViewById(R.id.txt_a_num)).getText().toString());
        assertEquals("0", ((TextView) dialog.findViewById(R.id.txt_c_num)).getText().toString());
        click(dialog, R.id.btn_submit);

        // The form shows the total of all three counters, 9 + 0 + 1 = 10.
        assertEquals("10", ((TextView) TestSupport.form(main, 0).findViewById(R.id.txt_traveler)).getText().toString());
    }

    @Test
    public void foreignRoundTripPicksForeignAirportsAndShowsTheLoadingScreenOnly() {
        MainActivity main = TestSupport.launcher(2);
        View form = TestSupport.form(main, 2);
        ShadowActivity shadow = shadowOf(main);

        click(form, R.id.item_from);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // The foreign form asks the airport picker for Type 1. The default 0 would also show if
        // the extra were absent.
        assertEquals(1, pick.getIntExtra("Type", 0));
        shadow.receiveResult(pick, MainActivity.RESULT_OK, airport(101, "استانبول"));
        click(form, R.id.item_to);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, MainActivity.RESULT_OK, airport(1, "تهران"));
        click(form, R.id.item_depart);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, MainActivity.RESULT_OK, date("رفت"));
        click(form, R.id.item_return);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, MainActivity.RESULT_OK, date("برگشت"));
        // The class spinner offers three choices.
        assertEquals(3, ((Spinner) form.findViewById(R.id.sp_class)).getAdapter().getCount());

        click(form, R.id.btn_submit);
        Intent loading = shadow.getNextStartedActivityForResult().intent;
        JSONParser jp = new JSONParser(loading.getStringExtra("JSON"));
        // Middle joins origin, the localized To string and destination with spaces. Bottom joins
        // the departure and return detailed texts with " - ".
        assertEquals("استانبول " + main.getString(R.string.To) + " تهران", jp.getString("Middle"));
        assertEquals("رفت - برگشت", jp.getString("Bottom"));
        // Without OPERATION_NAME the JSON carries only display texts.
        assertNull(jp.getString("OPERATION_NAME"));
        LoadingActivity screen = Robolectric.buildActivity(LoadingActivity.class, loading).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper idles the loading screen is still open, and its txt_bottom shows Bottom
        // unchanged.
        assertFalse(screen.isFinishing());
        assertEquals("رفت - برگشت", ((TextView) screen.findViewById(R.id.txt_bottom)).getText().toString());
    }

    @Test
    public void multiCityStartsWithTwoLegsThatCanBeAddedAndDeleted() {
        MainActivity main = TestSupport.launcher(3);
        RecyclerView rv = (RecyclerView) TestSupport.form(main, 3).findViewById(R.id.rv);
        assertEquals(2, rv.getAdapter().getItemCount());

        // Adding from the second leg makes three legs, after which row 1's ll_bottom becomes GONE.
        click(rv.findViewHolderForAdapterPosition(1).itemView, R.id.item_add);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_bottom).getVisibility());
        // Row 2 may lie outside the laid-out area, so scroll to it and idle before looking up its
        // holder.
        rv.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        click(rv.findViewHolderForAdapterPosition(2).itemView, R.id.item_delete);
        assertEquals(2, rv.getAdapter().getItemCount());
        // Two legs are the fewest.
        click(rv.findViewHolderForAdapterPosition(1).itemView, R.id.item_delete);
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    @Test
    public void hotelSearchFromTheLauncherShowsTheLoadingScreenWithTheForm() {
        MainActivity main = TestSupport.launcher(0);
        click(main.getWindow().getDecorView(), R.id.btn_hotel);
        // The hotel screen is built from the intent the launcher started, and its pickers are
        // answered in the same way as the flight forms'.
        HotelActivity hotel = Robolectric.buildActivity(HotelActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowActivity shadow = shadowOf(hotel);
        View root = hotel.getWindow().getDecorView();

        click(root, R.id.item_destination);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, HotelActivity.RESULT_OK, airport(3, "شیراز"));
        click(root, R.id.item_checkin);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, HotelActivity.RESULT_OK, date("ورود"));
        click(root, R.id.item_checkout);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, HotelActivity.RESULT_OK, date("خروج"));
        click(root, R.id.btn_submit);

        JSONParser jp = new JSONParser(shadow.getNextStartedActivityForResult().intent.getStringExtra("JSON"));
        // Middle is the localized SearchingHotelsIn text plus the destination name. Bottom joins
        // the check-in and check-out texts with " - ".
        assertEquals(hotel.getString(R.string.SearchingHotelsIn) + " شیراز", jp.getString("Middle"));
        assertEquals("ورود - خروج", jp.getString("Bottom"));
        assertNull(jp.getString("OPERATION_NAME"));
    }
}
