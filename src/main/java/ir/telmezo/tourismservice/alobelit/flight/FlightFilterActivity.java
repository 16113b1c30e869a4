/*
 * Holds the working filter in filterJSON, which both tab fragments start from and write back into.
 * updateFilter reads from the database the matching flight count and the lowest price for that
 * filter and shows them. Submit returns the current filterJSON with RESULT_OK. Leaving any other
 * way returns no filter, so FlightListActivity keeps the one it had.
 */
package ir.telmezo.tourismservice.alobelit.flight;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import ir.telmezo.tourismservice.alobelit.R;
import ir.telmezo.tourismservice.alobelit.db.dbAdapter;
import ir.telmezo.tourismservice.alobelit.module.FragmentTabsAdapter;
import ir.telmezo.tourismservice.alobelit.module.JSONParser;
import ir.telmezo.tourismservice.alobelit.module.myService;

/**
 * Edits the flight list's filter ("filterJSON" extra, in the shape of dbAdapter.getFlightsFilter)
 * on a time tab and an airline tab. Every change shows how many flights match and their lowest
 * price; submit returns the filter as "filterJSON".
 */
public class FlightFilterActivity extends AppCompatActivity {
    /**
     * Public because the filter fragments replace it with their edited copy before calling
     * updateFilter.
     */
    public String filterJSON;
    TextView txt_count, txt_min_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_filter);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        filterJSON = getIntent().getStringExtra("filterJSON");
        txt_count = findViewById(R.id.txt_count);
        txt_min_price = findViewById(R.id.txt_min_price);

        ViewPager pager = findViewById(R.id.pager);
        // Both fragments get the filter as it was when the screen opened; later edits live only in
        // filterJSON.
        pager.setAdapter(new FragmentTabsAdapter(this, getSupportFragmentManager(),
                new Fragment[]{TimeFilterFragment.newInstance(filterJSON), AirlineFilterFragment.newInstance(filterJSON)},
                new int[]{R.string.tab_time, R.string.tab_airline}));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("filterJSON", filterJSON);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
        // Shows the counts for the filter as received, before any edit.
        updateFilter();
    }

    public void updateFilter() {
        dbAdapter db = new dbAdapter(this);
        // The database answers with a JSON object whose "Count" and "MPrice" fill the two texts,
        // with 0 when either is missing; the database is closed right after this one query.
        JSONParser jp = new JSONParser(db.getFlightsFilterMC(filterJSON));
        db.close();
        txt_count.setText(getString(R.string.filterCount, jp.getInt("Count", 0)));
        txt_min_price.setText(getString(R.string.filterMinPrice, myService.toMoney(String.valueOf(jp.getInt("MPrice", 0)))));
    }
}
