/*
 * Starts the local flights service with the JVM's proxy pointed at it and builds MainActivity
 * under Robolectric. It then prints each tab's text, marking the selected tab, followed by an
 * indented tree of the visible views under the pager and the hotel button. Finally it stops the
 * service. It asserts nothing; the printed output is its result.
 */
package ir.telmezo.tourismservice.alobelit;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.flights.FlightsServiceStandIn;

/**
 * The README's start command (not part of the test run): starts the flights service stand-in, opens
 * the launcher under Robolectric and prints what its screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        FlightsServiceStandIn service = TestSupport.startService();
        System.out.println("flights service stand-in on 127.0.0.1:" + service.port());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++)
            System.out.println("tab: " + tabs.getTabAt(i).getText() + (tabs.getSelectedTabPosition() == i ? " (selected)" : ""));
        print(main.findViewById(R.id.pager), "");
        print(main.findViewById(R.id.btn_hotel), "");
        service.stop();
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped with its whole subtree, and isShown is false for every view
        // beneath a hidden ancestor anyway.
        if (!view.isShown())
            return;
        // Only views with an id print a "#" and their resource entry name.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
