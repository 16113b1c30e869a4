/*
 * Collects a hotel search (destination, check-in and check-out dates, and guest counts), then
 * opens a loading screen with a summary of it. Each field row opens another screen for a result:
 * SearchActivity for the destination and CalendarActivity for dates. The guest row opens a dialog
 * instead. onActivityResult matches the request code to copy the returned values into fields and
 * labels. The Persian date stored for each side is passed to the calendar as its "Date" extra when
 * that row is opened again.
 */
package ir.telmezo.tourismservice.alobelit.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.telmezo.tourismservice.alobelit.CalendarActivity;
import ir.telmezo.tourismservice.alobelit.LoadingActivity;
import ir.telmezo.tourismservice.alobelit.R;
import ir.telmezo.tourismservice.alobelit.SearchActivity;
import ir.telmezo.tourismservice.alobelit.flight.TravelerSelectDialog;
import ir.telmezo.tourismservice.alobelit.module.myService;
import ir.telmezo.tourismservice.alobelit.structure.InternalAirport;

import org.json.JSONException;
import org.json.JSONObject;

public class HotelActivity extends AppCompatActivity {

    LinearLayout btn_destination;
    LinearLayout btn_checkin;
    LinearLayout btn_checkout;
    LinearLayout btn_guests;
    Button btn_search;

    TextView txt_destination;
    TextView txt_checkin;
    TextView txt_checkout;
    TextView txt_guests;

    /**
     * Set from the chosen airport's ID. It stays 0 until a destination is picked.
     */
    int ID_destination = 0;

    /**
     * Counts start at one adult, no children and no infants, and are given to the guest dialog as
     * its starting values.
     */
    int ADULT_NUM = 1;
    int CHILD_NUM = 0;
    int INFANT_NUM = 0;
    int ROOM = 1;

    /**
     * Ht_IDate and Ht_IPDate are filled from the check-in result, and Ht_ODate and Ht_OPDate from
     * the check-out result, using the calendar's "Date" and "PersianDate" extras.
     */
    String Ht_IDate;
    String Ht_IPDate;
    String Ht_ODate;
    String Ht_OPDate;

    /**
     * Distinct request codes let onActivityResult tell which screen has returned.
     */
    int REQ_CODE_DESTINATION = 10;
    int REQ_CODE_CHECKIN = 20;
    int REQ_CODE_CHECKOUT = 30;
    int REQ_CODE_Search = 80;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();
    }

    private void init() {
        btn_destination = findViewById(R.id.item_destination);
        btn_checkin = findViewById(R.id.item_checkin);
        btn_checkout = findViewById(R.id.item_checkout);
        btn_guests = findViewById(R.id.item_guests);
        btn_search = findViewById(R.id.btn_submit);


        txt_destination = findViewById(R.id.txt_destination);
        txt_checkin = findViewById(R.id.txt_checkin);
        txt_checkout = findViewById(R.id.txt_checkout);
        txt_guests = findViewById(R.id.txt_guests);


        addMethod();
    }

    private void addMethod() {
        btn_destination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HotelActivity.this, SearchActivity.class);
                startActivityForResult(intent, REQ_CODE_DESTINATION);
            }
        });

        btn_checkin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HotelActivity.this, CalendarActivity.class);
                // A previous pick is passed only if it is non-empty, so the first opening of the
                // calendar gets no "Date" extra.
                if (Ht_IPDate != null && !Ht_IPDate.equals(""))
                    intent.putExtra("Date", Ht_IPDate);
                startActivityForResult(intent, REQ_CODE_CHECKIN);
            }
        });

        btn_checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HotelActivity.this, CalendarActivity.class);
                if (Ht_OPDate != null && !Ht_OPDate.equals(""))
                    intent.putExtra("Date", Ht_OPDate);
                startActivityForResult(intent, REQ_CODE_CHECKOUT);
            }
        });

        btn_guests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                // The dialog replies with text of the form "adults,children,infants". For example,
                // "2,1,0" sets the counts to 2, 1 and 0 and the label to 3.
                TravelerSelectDialog.newInstance(new myService.ResponseInterface() {
                    @Override
                    public void onResponse(Object pSendBack) {
                        // The reply must have at least three comma-separated integers; fewer parts
                        // or non-numeric parts make this callback throw.
                        String[] resAsStr = pSendBack.toString().split(",");
                        ADULT_NUM = Integer.valueOf(resAsStr[0]);
                        CHILD_NUM = Integer.valueOf(resAsStr[1]);
                        INFANT_NUM = Integer.valueOf(resAsStr[2]);

                        txt_guests.setText(String.valueOf(ADULT_NUM + CHILD_NUM + INFANT_NUM));
                    }
                }, ADULT_NUM, CHILD_NUM, INFANT_NUM).show(fm, "travelers");
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra carries three lines of loading text: a title, "searching in" plus the
                // destination label, and "check-in - check-out" taken from the labels as shown. A
                // JSONException is ignored, keeping the keys already put.
                JSONObject jo = new JSONObject();
                try {
                    jo.put("Title", getString(R.string.justAMomentLoadingTitle));
                    jo.put("Middle", getString(R.string.SearchingHotelsIn) + " " + txt_destination.getText().toString());
                    jo.put("Bottom", txt_checkin.getText().toString() + " - " + txt_checkout.getText().toString());
                } catch (JSONException e) {
                }
                Intent intent = new Intent(HotelActivity.this, LoadingActivity.class);
                intent.putExtra("JSON", jo.toString());
                startActivityForResult(intent, REQ_CODE_Search);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch requires RESULT_OK, so a cancelled screen leaves the earlier values in
        // place.
        if (requestCode == REQ_CODE_DESTINATION && resultCode == RESULT_OK) {
            // The airport comes back as the Serializable extra "AIRPORT". Its FaName is shown and
            // its ID is kept for the search.
            InternalAirport airport = (InternalAirport) data.getExtras().getSerializable("AIRPORT");
            txt_destination.setText(airport.FaName);
            ID_destination = airport.ID;
        } else if (requestCode == REQ_CODE_Search && resultCode == RESULT_OK) {

        } else if (requestCode == REQ_CODE_CHECKIN && resultCode == RESULT_OK) {
            // "DetailedPersianDate" only feeds the label, while the other two extras are stored.
            Ht_IDate = data.getExtras().getString("Date");
            Ht_IPDate = data.getExtras().getString("PersianDate");
            txt_checkin.setText(data.getExtras().getString("DetailedPersianDate"));
        } else if (requestCode == REQ_CODE_CHECKOUT && resultCode == RESULT_OK) {
            Ht_ODate = data.getExtras().getString("Date");
            Ht_OPDate = data.getExtras().getString("PersianDate");
            txt_checkout.setText(data.getExtras().getString("DetailedPersianDate"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_splash, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The up arrow acts like back. The settings item is consumed and does nothing else.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
