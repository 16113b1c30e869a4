/*
 * Runs flight searches end to end. Before each test a local flights service starts and the JVM's
 * http proxy settings point at its port. TestSupport.searchFlights fills a launcher form by
 * answering each picker with receiveResult, submits the form, runs LoadingActivity until it
 * finishes and returns its result to MainActivity. A success is judged by the list intent and the
 * flights saved in the database; a failure by the loading screen still being the latest started
 * activity, plus a dialog or toast. Two more tests cover back on the loading screen and JSONParser
 * skipping an incomplete flight.
 */
package ir.telmezo.tourismservice.alobelit;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import ir.telmezo.tourismservice.alobelit.db.dbAdapter;
import ir.telmezo.tourismservice.alobelit.flight.FlightListActivity;
import ir.telmezo.tourismservice.alobelit.module.JSONParser;
import ir.telmezo.tourismservice.alobelit.structure.Flight;

import java.time.LocalDate;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.flights.FlightsServiceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Internal flight searches from the launcher's forms through LoadingActivity and the flights
 * service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightSearchTest {
    /**
     * Tomorrow in ISO yyyy-MM-dd form, the same form the saved flights carry in FlDate.
     */
    static final String DATE = LocalDate.now().plusDays(1).toString();
    FlightsServiceStandIn service;

    @Before
    public void startService() throws Exception {
        service = TestSupport.startService();
    }

    @After
    public void stopService() {
        service.stop();
    }

    /**
     * The list screen was opened with the search's texts, and the saved flights are the Tehran to
     * Mashhad flights of that date.
     */
    private void assertFlightListOpened(MainActivity main) {
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(FlightListActivity.class.getName(), list.getComponent().getClassName());
        // The list's JSON carries the origin name the picker returned ("مبدا" + id) and the date's
        // detailed text exactly as searchFlights supplied it.
        JSONParser jp = new JSONParser(list.getStringExtra("JSON"));
        assertEquals("مبدا1", jp.getString("From"));
        assertEquals("روز " + DATE, jp.getString("Date"));
        // An unfiltered read ordered by FlTime must return exactly as many flights as the JSON's
        // flist holds, at least three, all on DATE and all to destination 2.
        List<Flight> saved = new dbAdapter(main).getFlights("FlTime", null);
        assertEquals(jp.getJsonArray("flist").length(), saved.size());
        assertTrue(saved.size() >= 3);
        for (Flight flight : saved) {
            assertEquals(DATE, flight.FlDate);
            assertEquals(2, flight.DestinationID);
        }
    }

    /**
     * The last screen started is still the loading screen.
     */
    private static void assertNoListOpened(MainActivity main) {
        // getNextStartedActivity returns the most recently started activity. After a successful
        // search that would be the list screen instead.
        assertEquals(LoadingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oneWaySearchSavesTheFlightsAndOpensTheList() throws Exception {
        assertFlightListOpened(TestSupport.searchFlights(0, 1, 2, DATE));
    }

    @Test
    public void roundTripSearchSavesTheFlightsAndOpensTheList() throws Exception {
        assertFlightListOpened(TestSupport.searchFlights(1, 1, 2, DATE));
    }

    @Test
    public void aRouteWithoutFlightsShowsTheNoFlightAlert() throws Exception {
        // Destination 28 is expected to have no flights, so the search ends in the noFlightError
        // dialog.
        MainActivity main = TestSupport.searchFlights(0, 1, 28, DATE);
        assertNoListOpened(main);
        assertEquals(main.getString(R.string.noFlightError),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void anUnreachableServiceShowsTheConnectionError() throws Exception {
        // Once the service is stopped, the proxy settings point at a closed port and the request
        // cannot connect.
        service.stop();
        MainActivity main = TestSupport.searchFlights(0, 1, 2, DATE);
        assertNoListOpened(main);
        assertEquals(main.getString(R.string.connectionError), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOnTheLoadingScreenCancelsTheRequest() {
        // A Login request. Back is pressed right after setup, and it must finish the screen with
        // RESULT_CANCELED and cancel myReq, the request the screen holds.
        Intent intent = new Intent().putExtra("JSON", "{'OPERATION_NAME':'Login','PARAMS':{'1':'CustomerUserName==>a','2':'CustomerPassWord==>b'}}");
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
        loading.onBackPressed();
        assertTrue(loading.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(loading).getResultCode());
        assertTrue(loading.myReq.isCancelled());
    }

    @Test
    public void aFlightWithAMissingFieldIsSkippedAndTheOthersKept() {
        // %d fills ID and %s fills Capacity, so the first flight gets a JSON null capacity and the
        // second gets 9.
        String one = "{'ID':%d,'SubFlID':1,'AlName':'ماهان','FlClass':'Y','FlNumber':'1','FlDate':'2026-12-18','FlTime':'10:00','Weekday':'پنجشنبه',"
                + "'DestinationName':'مشهد','DestinationID':2,'DepartureName':'تهران','DepartureID':1,'AdlPriceM':'1','ChdPriceM':'1','InfPriceM':'1',"
                + "'AirplaneName':'Airbus','Capacity':%s,'Remark':'','ServiceItemID':1}";
        JSONParser jp = new JSONParser("{'flist':[" + String.format(one, 1, "null") + "," + String.format(one, 2, "9") + "]}");
        List<Flight> flights = jp.getFlights(RuntimeEnvironment.getApplication());
        // Only the flight with a capacity remains; the null drops that one flight, not the whole
        // list.
        assertEquals(1, flights.size());
        assertEquals(2, flights.get(0).ID);
    }
}
