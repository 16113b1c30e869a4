/*
 * Lets the user pick a date on a Persian calendar widget and returns it to the calling activity.
 * onCreate runs init first, which finds the widget, sets its allowed range and registers the
 * selection listener. It then moves the widget to a date passed in the "Date" extra, if one was
 * given. A selection the user makes returns three forms of the date and finishes the activity. The
 * cancel menu item finishes with RESULT_CANCELED instead.
 */
package ir.telmezo.tourismservice.alobelit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import ir.daldatro.persiancalendar.PersianCalendar;
import ir.daldatro.persiancalendar.calendar.PersianDate;

public class CalendarActivity extends AppCompatActivity {

    PersianCalendar persianCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // This must run before the "Date" handling below, because bringDate needs persianCalendar
        // to be assigned.
        init();

        // The extra is split on "/" and its three parts go, in order, to the PersianDate
        // constructor: "1398/5/12" passes 1398, 5 and 12. A null or empty extra leaves the
        // calendar where it is. Fewer than three parts, or a part that is not a number, throws.
        String sDate = getIntent().getStringExtra("Date");
        if (sDate != null)
            if (!sDate.equals("")) {
                String[] date = sDate.split("/");
                PersianDate persianDate = new PersianDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]));
                persianCalendar.bringDate(persianDate);
            }

    }

    private void init() {

        persianCalendar = findViewById(R.id.persianCalendar);
        // The range runs from a fresh PersianDate to that same kind of date plus ten months.
        persianCalendar.setMinDate(new PersianDate());
        persianCalendar.setMaxDate(new PersianDate().addMonth(10));

        addMethod();

    }

    private void addMethod() {

        persianCalendar.setOnDateSelected(new PersianCalendar.DateSelectedListener() {
            @Override
            public void OnDateSelected(boolean userSelected) {
                // The title changes on every selection event, including ones that user input did
                // not cause (userSelected false). Only a user selection returns a result and
                // closes the screen.
                getSupportActionBar().setTitle(persianCalendar.getMiladiDate());
                if (userSelected) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("Date", persianCalendar.getMiladiDate());
                    resultIntent.putExtra("PersianDate", persianCalendar.getDate());
                    resultIntent.putExtra("DetailedPersianDate", persianCalendar.getMediumDate());
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cancel, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // The cancel item finishes without result data. Any other item falls through to the
        // default handling.
        if (item.getItemId() == R.id.action_cancel) {
            setResult(RESULT_CANCELED);
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
