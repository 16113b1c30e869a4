/*
 * Collects a round-trip flight search: origin, destination, departure and return dates, class and
 * traveler counts. onViewCreated keeps the root view and calls init, which looks up the views and
 * then calls addMethod to wire the clicks. The airport and date pickers are separate activities
 * started for a result, and onActivityResult matches the request code to write the chosen values
 * into fields and labels. Travelers come back through a dialog callback instead. The search button
 * only packs the visible labels into JSON for LoadingActivity, so it shows whatever those labels
 * hold at that moment.
 */
package ir.telmezo.tourismservice.alobelit.flight.foreign;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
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

import static android.app.Activity.RESULT_OK;

public class ForeignRoundTripFragment extends Fragment {
    /**
     * Set in onViewCreated before init runs. Every findViewById below depends on it, and the class
     * click handler reads it again later.
     */
    View rootView;

    //Controls
    LinearLayout btn_from, btn_to, btn_depart, btn_return, btn_class, btn_travelers;
    TextView txt_from, txt_to, txt_depart, txt_return, txt_traveler;
    Button btn_search;

    //Data
    int ID_FROM = 0, ID_TO = 0;
    /**
     * Each date comes back from the calendar in two forms, "Date" and "PersianDate". Only the
     * Persian one is sent back to reopen the calendar on that choice.
     */
    String Fl_DDate, Fl_DPDate, Fl_RDate, Fl_RPDate;
    /**
     * These start at one adult and no children or infants. The traveler dialog opens with them and
     * overwrites all three.
     */
    int ADULT_NUM = 1, CHILD_NUM = 0, INFANT_NUM = 0;

    //Others
    int REQ_CODE_FROM = 40, REQ_CODE_TO = 60, REQ_CODE_DEPART = 30, REQ_CODE_RETURN = 50, REQ_CODE_Search = 80;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_foreign_round_trip, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;

        init();
    }

    private void init() {
        //Controls
        btn_from = rootView.findViewById(R.id.item_from);
        btn_to = rootView.findViewById(R.id.item_to);
        btn_depart = rootView.findViewById(R.id.item_depart);
        btn_return = rootView.findViewById(R.id.item_return);
        btn_class = rootView.findViewById(R.id.item_class);
        btn_travelers = rootView.findViewById(R.id.item_travelers);
        btn_search = rootView.findViewById(R.id.btn_submit);

        //Texts
        txt_from = rootView.findViewById(R.id.txt_from);
        txt_to = rootView.findViewById(R.id.txt_to);
        txt_depart = rootView.findViewById(R.id.txt_depart);
        txt_return = rootView.findViewById(R.id.txt_return);
        txt_traveler = rootView.findViewById(R.id.txt_traveler);

        addMethod();
    }

    private void addMethod() {

        //Click From
        btn_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // Both airport pickers are launched the same way, so only the request code decides
                // whether the result fills the origin or the destination.
                intent.putExtra("Type", 1);
                startActivityForResult(intent, REQ_CODE_FROM);
            }
        });

        //Click To
        btn_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("Type", 1);
                startActivityForResult(intent, REQ_CODE_TO);
            }
        });

        //Click Depart
        btn_depart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CalendarActivity.class);
                // The previous departure choice is passed only once one exists, so the first open
                // sends no "Date" extra at all.
                if (Fl_DPDate != null && !Fl_DPDate.equals(""))
                    intent.putExtra("Date", Fl_DPDate);
                startActivityForResult(intent, REQ_CODE_DEPART);
            }
        });

        //Click Return
        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CalendarActivity.class);
                if (Fl_RPDate != null && !Fl_RPDate.equals(""))
                    intent.putExtra("Date", Fl_RPDate);
                startActivityForResult(intent, REQ_CODE_RETURN);
            }
        });

        //Click Class
        btn_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row acts as the trigger: it forwards the tap to the spinner so the spinner's
                // choice list opens.
                Spinner sp = rootView.findViewById(R.id.sp_class);
                sp.performClick();
            }
        });

        //Click Travelers
        btn_travelers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                TravelerSelectDialog.newInstance(new myService.ResponseInterface() {
                    @Override
                    public void onResponse(Object result) {
                        // The dialog reports the counts as comma-separated text. For example,
                        // "2,1,0" gives two adults, one child and no infants, and the label shows
                        // 3. Fewer than three parts, or a part that is not a number, throws here.
                        String[] n = result.toString().split(",");
                        ADULT_NUM = Integer.valueOf(n[0]);
                        CHILD_NUM = Integer.valueOf(n[1]);
                        INFANT_NUM = Integer.valueOf(n[2]);
                        txt_traveler.setText(String.valueOf(ADULT_NUM + CHILD_NUM + INFANT_NUM));
                    }
                }, ADULT_NUM, CHILD_NUM, INFANT_NUM).show(fm, "travelers");
            }
        });

        //Click Search
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading screen's three text lines come from the labels as shown. The middle
                // line is the origin, the To string and the destination; the bottom line is the
                // two dates joined by " - ".
                JSONObject jo = new JSONObject();
                // A JSONException is swallowed, so the intent still starts with whatever keys were
                // put before it.
                try {
                    jo.put("Title", getString(R.string.flightLoadingTitle));
                    jo.put("Middle", txt_from.getText().toString() + " " + getString(R.string.To) + " " + txt_to.getText().toString());
                    jo.put("Bottom", txt_depart.getText().toString() + " - " + txt_return.getText().toString());
                } catch (JSONException e) {
                }

                Intent intent = new Intent(getActivity(), LoadingActivity.class);
                intent.putExtra("JSON", jo.toString());
                startActivityForResult(intent, REQ_CODE_Search);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch also requires RESULT_OK, so a cancelled picker leaves the previous values
        // and labels untouched. data.getExtras() is read without a null check in these branches.
        if (requestCode == REQ_CODE_FROM && resultCode == RESULT_OK) {
            // The airport picker returns a serialized InternalAirport under "AIRPORT"; its FaName
            // is shown and its ID is kept.
            InternalAirport airport = (InternalAirport) data.getExtras().getSerializable("AIRPORT");
            txt_from.setText(airport.FaName);
            ID_FROM = airport.ID;
        } else if (requestCode == REQ_CODE_TO && resultCode == RESULT_OK) {
            InternalAirport airport = (InternalAirport) data.getExtras().getSerializable("AIRPORT");
            txt_to.setText(airport.FaName);
            ID_TO = airport.ID;
        } else if (requestCode == REQ_CODE_Search && resultCode == RESULT_OK) {
            // nothing to do with a search result here
        } else if (requestCode == REQ_CODE_DEPART && resultCode == RESULT_OK) {
            // The three extras are kept apart: "Date" and "PersianDate" go into fields, while
            // "DetailedPersianDate" is only displayed.
            Fl_DDate = data.getExtras().getString("Date");
            Fl_DPDate = data.getExtras().getString("PersianDate");
            txt_depart.setText(data.getExtras().getString("DetailedPersianDate"));
        } else if (requestCode == REQ_CODE_RETURN && resultCode == RESULT_OK) {
            Fl_RDate = data.getExtras().getString("Date");
            Fl_RPDate = data.getExtras().getString("PersianDate");
            txt_return.setText(data.getExtras().getString("DetailedPersianDate"));
        }
    }
}
