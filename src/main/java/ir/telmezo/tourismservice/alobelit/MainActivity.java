/*
 * Sets up the launcher screen: a ViewPager of four flight search fragments, linked to a TabLayout
 * that shows their titles, and a button that opens HotelActivity.
 */
package ir.telmezo.tourismservice.alobelit;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import ir.telmezo.tourismservice.alobelit.flight.foreign.ForeignMultiCityFragment;
import ir.telmezo.tourismservice.alobelit.flight.foreign.ForeignRoundTripFragment;
import ir.telmezo.tourismservice.alobelit.flight.internal.InternalRoundTripFragment;
import ir.telmezo.tourismservice.alobelit.flight.internal.InternalTripFragment;
import ir.telmezo.tourismservice.alobelit.hotel.HotelActivity;
import ir.telmezo.tourismservice.alobelit.module.FragmentTabsAdapter;

/**
 * Launcher: the four flight search forms as tabs, and the way to the hotel search.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ViewPager pager = findViewById(R.id.pager);
        // Fragments and title resources pair by index, so both arrays must keep the same order and
        // length; a shorter title array would fail in getPageTitle when the tabs read their
        // titles.
        pager.setAdapter(new FragmentTabsAdapter(this, getSupportFragmentManager(),
                new Fragment[]{new InternalTripFragment(), new InternalRoundTripFragment(),
                        new ForeignRoundTripFragment(), new ForeignMultiCityFragment()},
                new int[]{R.string.tab_internal_trip, R.string.tab_internal_round_trip,
                        R.string.tab_foreign_round_trip, R.string.tab_foreign_multi_city}));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);

        // The hotel search is a separate activity, started without extras and outside the tab
        // pager.
        findViewById(R.id.btn_hotel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, HotelActivity.class));
            }
        });
    }
}
