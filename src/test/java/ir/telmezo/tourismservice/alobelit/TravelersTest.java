/*
 * Robolectric tests of TravelersActivity: the login dialog shown when no credentials are stored,
 * one traveller card per adult and child, the date pickers, the required-fields alert, the
 * pre-reserve request sent through FlightsServiceStandIn, the payment result, and cards that keep
 * their own values after scrolling. The helpers below build the starting Intent, run queued
 * main-looper work, press buttons on the most recent dialog and read its message. Since every
 * check reads the latest dialog, each test must press and inspect dialogs in the order the
 * activity shows them. Storing credentials with myService.setUser_Name_Password before the
 * activity is built is what skips the login dialog.
 */
package ir.telmezo.tourismservice.alobelit;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import ir.daldatro.persiancalendar.calendar.PersianDate;
import ir.telmezo.tourismservice.alobelit.flight.FlightListActivity;
import ir.telmezo.tourismservice.alobelit.flight.TravelersActivity;
import ir.telmezo.tourismservice.alobelit.module.JSONParser;
import ir.telmezo.tourismservice.alobelit.module.myService;
import ir.telmezo.tourismservice.alobelit.structure.Flight;

import java.time.Duration;
import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.flights.FlightsServiceStandIn;
import standin.payment.PaymentGatewayWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Travellers' details, the login gate, pre-reserve and payment, on a screen tall enough for three
 * cards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class TravelersTest {

    /**
     * Builds the Intent the activity expects: a fixed Flight, a display date and traveller counts,
     * with infants always 0.
     */
    private static Intent travelers(int adults, int children) {
        Flight flight = new Flight(5, 1, "ماهان", "Y", "4503", "2026-12-18", "10:15", "پنجشنبه", "مشهد", 2, "تهران", 1,
                "17200000", "12900000", "1720000", "Airbus", 120, "", 1);
        return new Intent().putExtra("Flight", flight).putExtra("Date", "۲۷ آذر")
                .putExtra("AdlCount", adults).putExtra("ChdCount", children).putExtra("InfCount", 0);
    }

    private static void idle() {
        // Runs main-looper tasks due within 100 ms, such as dialogs or layout posted by the last
        // action, so each assertion sees their effects.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static AlertDialog latestAlert() {
        // The cast assumes the newest dialog is a support AlertDialog; any other dialog type would
        // throw ClassCastException.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idling after the click lets the dismissal and any activity start or follow-up dialog happen
     * before the caller checks them.
     */
    private static void press(int button) {
        latestAlert().getButton(button).performClick();
        idle();
    }

    private static String message(Dialog dialog) {
        // Reads the TextView that AlertDialog uses for the text passed to setMessage.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static View card(TravelersActivity activity, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this works only for on-screen cards; hence the tall h3000dp default and the scrolling in
        // the last test.
        return ((RecyclerView) activity.findViewById(R.id.rv)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void withoutALoginTheDialogLeadsToLoginSignUpOrAway() {
        // Robolectric gives each test a fresh application, so no credentials are stored and setup
        // shows the login-required dialog.
        ActivityController<TravelersActivity> controller = Robolectric.buildActivity(TravelersActivity.class, travelers(1, 0)).setup();
        TravelersActivity activity = controller.get();
        assertEquals(activity.getString(R.string.loginRequiredMSG), message(latestAlert()));

        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The next press reads the latest dialog, so this relies on the activity showing the login
        // dialog again when it resumes.
        controller.pause().resume();
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(SignupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause().resume();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cardsForTwoAdultsAndAChildWithTheirDatePickersAndTheIncompleteAlert() {
        // Credentials are stored first so the activity opens the traveller cards instead of the
        // login dialog.
        myService.setUser_Name_Password(RuntimeEnvironment.getApplication(), "ali@example.ir", "secret");
        TravelersActivity activity = Robolectric.buildActivity(TravelersActivity.class, travelers(2, 1)).setup().get();
        idle();
        // Two adults plus one child give 3 cards; position 2 is the child's card, as the title
        // check shows.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter().getItemCount());
        String child = ((TextView) card(activity, 2).findViewById(R.id.txt_title)).getText().toString();
        assertTrue(child, child.contains(activity.getString(R.string.Child)));
        assertEquals("ایران", ((EditText) card(activity, 0).findViewById(R.id.txt_country)).getText().toString());

        card(activity, 0).findViewById(R.id.txt_birthDate).performClick();
        // Accepting without changing the picker yields today's date in Persian short form.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(new PersianDate().getPersianShortDate(), ((EditText) card(activity, 0).findViewById(R.id.txt_birthDate)).getText().toString());
        card(activity, 0).findViewById(R.id.txt_passportExpireDate).performClick();
        ((DatePicker) latestAlert().findViewById(R.id.datePicker)).updateDate(2030, 5, 17);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2030/6/17", ((EditText) card(activity, 0).findViewById(R.id.txt_passportExpireDate)).getText().toString());

        // No passport country is picked on any card.
        activity.findViewById(R.id.btn_submit).performClick();
        // Pressing submit while a required field is empty shows an alert and starts nothing.
        assertEquals(activity.getString(R.string.FillTheRequiredFields), message(latestAlert()));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void preReserveOpensPaymentAndThePaymentOutcomeIsShown() throws Exception {
        FlightsServiceStandIn service = TestSupport.startService();
        // The service's preReserve compares the password with its stored accounts, so the user
        // must be signed up there as well as stored in the app.
        TestSupport.signUp("ali@example.ir", "secret");
        myService.setUser_Name_Password(RuntimeEnvironment.getApplication(), "ali@example.ir", "secret");
        MainActivity main = TestSupport.searchFlights(0, 1, 2, LocalDate.now().plusDays(1).toString());
        FlightListActivity list = Robolectric.buildActivity(FlightListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        ((RecyclerView) list.findViewById(R.id.rv)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // These extras replace the counts so that 2 adults and 1 child are sent, which gives three
        // cards.
        Intent pick = shadowOf(list).getNextStartedActivity().putExtra("AdlCount", 2).putExtra("ChdCount", 1);
        TravelersActivity activity = Robolectric.buildActivity(TravelersActivity.class, pick).setup().get();
        idle();
        // Selection 1 picks a passport country; the previous test shows that submitting without
        // one is refused.
        for (int i = 0; i < 3; i++) {
            ((EditText) card(activity, i).findViewById(R.id.txt_enName)).setText("Traveler" + i);
            ((Spinner) card(activity, i).findViewById(R.id.sp_passportCountry)).setSelection(1);
        }
        activity.findViewById(R.id.btn_submit).performClick();
        TestSupport.runLoading(activity);

        // One pre-reserve request; its passengers keep card order, so index 2 holds "Traveler2".
        assertEquals(1, service.reservations().size());
        JSONObject reservation = new JSONObject(service.reservations().get(0));
        assertEquals(3, reservation.getJSONArray("JsonPassenger").length());
        assertEquals("Traveler2", reservation.getJSONArray("JsonPassenger").getJSONObject(2).getString("EnName"));
        Intent payment = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        // The payment URL ends in the reservation number, which is 1 because this is the first
        // reservation on a freshly started service.
        assertEquals("http://tickets.example/portal/Pay.aspx?rid=1", payment.getStringExtra("URL"));
        // The service is stopped here, so the payment steps below must not call it.
        service.stop();

        // Left alone, the gateway answers unpaid.
        PaymentActivity unpaid = Robolectric.buildActivity(PaymentActivity.class, payment).setup().get();
        idle();
        // With no queued answer the payment screen finishes itself; its result code and Intent are
        // then delivered to TravelersActivity as an activity result.
        assertTrue(unpaid.isFinishing());
        shadowOf(activity).receiveResult(payment, shadowOf(unpaid).getResultCode(), shadowOf(unpaid).getResultIntent());
        assertEquals(activity.getString(R.string.unsuccessPayResult), message(latestAlert()));

        // Queues a paid answer for the next gateway page; its "au" value 4711 reaches the result
        // JSON and the success message.
        PaymentGatewayWebView.payNext("au=4711&rid=1");
        PaymentActivity paid = Robolectric.buildActivity(PaymentActivity.class, payment).setup().get();
        idle();
        assertEquals("4711", new JSONParser(shadowOf(paid).getResultIntent().getStringExtra("Result")).getString("au"));
        shadowOf(activity).receiveResult(payment, shadowOf(paid).getResultCode(), shadowOf(paid).getResultIntent());
        assertEquals(activity.getString(R.string.successPayResult) + " 4711", message(latestAlert()));
    }

    /**
     * At h470dp only some of the six cards fit on screen, so scrolling reuses card views; this
     * checks that values are kept per traveller and not per view.
     */
    @Test
    @Config(qualifiers = "h470dp")
    public void cardsScrolledOffScreenKeepTheirOwnValuesAndAllAreSent() throws Exception {
        myService.setUser_Name_Password(RuntimeEnvironment.getApplication(), "ali@example.ir", "secret");
        TravelersActivity activity = Robolectric.buildActivity(TravelersActivity.class, travelers(4, 2)).setup().get();
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rv);
        for (int i = 0; i < 6; i++) {
            rv.scrollToPosition(i);
            idle();
            // Every card must start empty when it scrolls in, even when its view previously showed
            // another traveller.
            assertEquals("", ((EditText) card(activity, i).findViewById(R.id.txt_enName)).getText().toString());
            ((EditText) card(activity, i).findViewById(R.id.txt_enName)).setText("Traveler" + i);
            ((Spinner) card(activity, i).findViewById(R.id.sp_sex)).setSelection(i % 2);
            ((Spinner) card(activity, i).findViewById(R.id.sp_passportCountry)).setSelection(1);
        }
        rv.scrollToPosition(0);
        idle();
        // Scrolling back shows traveller 0's own name, not the name of whichever card last used
        // that view.
        assertEquals("Traveler0", ((EditText) card(activity, 0).findViewById(R.id.txt_enName)).getText().toString());

        activity.findViewById(R.id.btn_submit).performClick();
        // The request goes to the activity started for a result; parameter "8" of its JSON holds
        // the passengers as "JsonPassenger==>" followed by a JSON array.
        String sent = new JSONObject(shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("JSON")).getJSONObject("PARAMS").getString("8");
        JSONArray passengers = new JSONArray(sent.substring("JsonPassenger==>".length()));
        assertEquals(6, passengers.length());
        for (int i = 0; i < 6; i++) {
            assertEquals("Traveler" + i, passengers.getJSONObject(i).getString("EnName"));
            // Selection 0 is sent as Sex true and selection 1 as false, so even indexes expect
            // true.
            assertEquals(i % 2 == 0, passengers.getJSONObject(i).getBoolean("Sex"));
        }
    }
}
