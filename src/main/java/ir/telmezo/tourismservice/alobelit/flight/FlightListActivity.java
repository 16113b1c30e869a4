/*
 * Reads the search's "JSON" extra into jp for the title and the booking details, then lists the
 * flights from the local database ordered by "AdlPriceM" and narrowed by the stored filter. The
 * filter button sends filterJSON to FlightFilterActivity; an accepted result replaces filterJSON
 * and reloads the list with it. selectItem, called with a chosen flight, opens TravelersActivity
 * with that flight and the search's date and traveller counts.
 */
package ir.telmezo.tourismservice.alobelit.flight;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import ir.telmezo.tourismservice.alobelit.R;
import ir.telmezo.tourismservice.alobelit.db.dbAdapter;
import ir.telmezo.tourismservice.alobelit.flight.adapter.InternalFlightAdapter;
import ir.telmezo.tourismservice.alobelit.module.JSONParser;
import ir.telmezo.tourismservice.alobelit.structure.Flight;

/**
 * The flights saved by the last search, cheapest first, narrowed by the filter screen. The search's
 * "JSON" extra carries the shown route, date and traveller counts.
 */
public class FlightListActivity extends AppCompatActivity {
    RecyclerView rv;
    InternalFlightAdapter adapter;
    /**
     * Holds the search JSON for the whole screen, as selectItem reads from it later.
     */
    JSONParser jp = new JSONParser();
    String filterJSON;
    int REQ_CODE_Filter = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        jp.setJSON(getIntent().getStringExtra("JSON"));
        getSupportActionBar().setTitle(jp.getString("From", "") + " - " + jp.getString("To", ""));

        dbAdapter db = new dbAdapter(this);
        // The first filter comes from the database; later ones come back from the filter screen.
        filterJSON = db.getFlightsFilter();
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InternalFlightAdapter(this, db.getFlights("AdlPriceM", filterJSON));
        // The database is opened for these reads only and closed before the list is shown.
        db.close();
        rv.setAdapter(adapter);

        findViewById(R.id.btn_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FlightListActivity.this, FlightFilterActivity.class);
                intent.putExtra("filterJSON", filterJSON);
                startActivityForResult(intent, REQ_CODE_Filter);
            }
        });
    }

    public void selectItem(Flight flight) {
        Intent intent = new Intent(this, TravelersActivity.class);
        intent.putExtra("Flight", flight);
        intent.putExtra("Date", jp.getString("Date", ""));
        // Missing counts default to one adult, no children and no infants.
        intent.putExtra("AdlCount", jp.getInt("AdlCount", 1));
        intent.putExtra("ChdCount", jp.getInt("ChdCount", 0));
        intent.putExtra("InfCount", jp.getInt("InfCount", 0));
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_Filter && resultCode == RESULT_OK) {
            // Kept so the next visit to the filter screen starts from the filter now applied.
            filterJSON = data.getStringExtra("filterJSON");
            dbAdapter db = new dbAdapter(this);
            // setAll replaces the adapter's flights with the newly filtered ones, ordered by the
            // same "AdlPriceM" key.
            adapter.setAll(db.getFlights("AdlPriceM", filterJSON));
            db.close();
        }
    }
}
