/*
 * Opens MainActivity and checks, through the pager's FragmentTabsAdapter, that it holds exactly
 * four flight forms in tab order: InternalTripFragment, InternalRoundTripFragment,
 * ForeignRoundTripFragment and ForeignMultiCityFragment. It also checks that the first form's
 * origin field is on screen and that the hotel button starts HotelActivity.
 */
package ir.telmezo.tourismservice.alobelit;

import android.support.v4.view.ViewPager;

import ir.telmezo.tourismservice.alobelit.flight.foreign.ForeignMultiCityFragment;
import ir.telmezo.tourismservice.alobelit.flight.foreign.ForeignRoundTripFragment;
import ir.telmezo.tourismservice.alobelit.flight.internal.InternalRoundTripFragment;
import ir.telmezo.tourismservice.alobelit.flight.internal.InternalTripFragment;
import ir.telmezo.tourismservice.alobelit.hotel.HotelActivity;
import ir.telmezo.tourismservice.alobelit.module.FragmentTabsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherHoldsTheFourFlightFormsAndOpensHotelSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragments are read from the adapter's getItem, the same way TestSupport.form reaches
        // a tab's view.
        FragmentTabsAdapter tabs = (FragmentTabsAdapter) ((ViewPager) main.findViewById(R.id.pager)).getAdapter();

        assertEquals(4, tabs.getCount());
        assertTrue(tabs.getItem(0) instanceof InternalTripFragment);
        assertTrue(tabs.getItem(1) instanceof InternalRoundTripFragment);
        assertTrue(tabs.getItem(2) instanceof ForeignRoundTripFragment);
        assertTrue(tabs.getItem(3) instanceof ForeignMultiCityFragment);
        // isShown is true only if the view and every ancestor are visible, so this proves that tab
        // 0's form is the page shown at start.
        assertTrue(main.findViewById(R.id.item_from).isShown());

        main.findViewById(R.id.btn_hotel).performClick();
        // The newest started activity must be HotelActivity.
        assertEquals(HotelActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
