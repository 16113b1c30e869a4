package ir.telmezo.tourismservice.alobelit;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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
