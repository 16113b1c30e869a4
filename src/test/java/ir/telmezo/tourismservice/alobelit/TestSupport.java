package ir.telmezo.tourismservice.alobelit;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import ir.telmezo.tourismservice.alobelit.module.FragmentTabsAdapter;
import ir.telmezo.tourismservice.alobelit.structure.InternalAirport;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;

import standin.flights.FlightsServiceStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: the flights service stand-in reached through the JVM's proxy settings,
 * and a LoadingActivity run whose result goes back to the screen that asked for it.
 */
public class TestSupport {

    public static FlightsServiceStandIn startService() throws IOException {
        FlightsServiceStandIn service = FlightsServiceStandIn.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(service.port()));
        return service;
    }

    /**
     * The launcher, showing the flight form of the given tab.
     */
    public static MainActivity launcher(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(tab, false);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    public static View form(MainActivity main, int tab) {
        return ((FragmentTabsAdapter) ((ViewPager) main.findViewById(R.id.pager)).getAdapter()).getItem(tab).getView();
    }

    /**
     * Opens the launcher on the given flight form, fills it as the pickers would (airports, and a
     * departure date as CalendarActivity returns it), searches, and runs the loading screen.
     */
    public static MainActivity searchFlights(int tab, int from, int to, String date) throws InterruptedException {
        MainActivity main = launcher(tab);
        View form = form(main, tab);
        ShadowActivity shadow = shadowOf(main);
        form.findViewById(R.id.item_from).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("AIRPORT", new InternalAirport(from, "مبدا" + from, "")));
        form.findViewById(R.id.item_to).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("AIRPORT", new InternalAirport(to, "مقصد" + to, "")));
        form.findViewById(R.id.item_depart).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("Date", date).putExtra("PersianDate", "").putExtra("DetailedPersianDate", "روز " + date));
        form.findViewById(R.id.btn_submit).performClick();
        runLoading(main);
        return main;
    }

    /**
     * Signs up through SignupActivity as a user does, and returns the screen.
     */
    public static SignupActivity signUp(String email, String password) throws InterruptedException {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((EditText) signup.findViewById(R.id.txt_name)).setText("علی");
        ((EditText) signup.findViewById(R.id.txt_family)).setText("رضایی");
        ((EditText) signup.findViewById(R.id.txt_phone)).setText("09120000000");
        ((EditText) signup.findViewById(R.id.txt_email)).setText(email);
        ((EditText) signup.findViewById(R.id.txt_password)).setText(password);
        signup.findViewById(R.id.btn_submit).performClick();
        runLoading(signup);
        return signup;
    }

    /**
     * Idles the main looper until the activity finishes, while its request runs in the background.
     */
    public static void waitForFinish(Activity activity) throws InterruptedException {
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("activity did not finish", activity.isFinishing());
    }

    /**
     * Runs the LoadingActivity that the caller started for a result and hands its result back.
     */
    public static void runLoading(Activity caller) throws InterruptedException {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        Activity loading = Robolectric.buildActivity(LoadingActivity.class, request.intent).setup().get();
        waitForFinish(loading);
        shadowOf(caller).receiveResult(request.intent, shadowOf(loading).getResultCode(), shadowOf(loading).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
