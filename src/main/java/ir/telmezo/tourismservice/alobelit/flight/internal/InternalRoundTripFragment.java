/*
 * Runs a round-trip flight search form with origin, destination, departure and return dates, and
 * traveler counts. Each row opens a picker with startActivityForResult, and onActivityResult sends
 * each answer, by request code, into the fields and labels. The search button packs those fields
 * into a GetFlights JSON for LoadingActivity. searchResult then stores the returned flights
 * through dbAdapter and opens FlightListActivity. The fields are the state shared by the click
 * handlers, onActivityResult and searchResult, so the pickers must fill them before search reads
 * them.
 */
package ir.telmezo.tourismservice.alobelit.flight.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ir.telmezo.tourismservice.alobelit.CalendarActivity;
import ir.telmezo.tourismservice.alobelit.LoadingActivity;
import ir.telmezo.tourismservice.alobelit.R;
import ir.telmezo.tourismservice.alobelit.SearchActivity;
import ir.telmezo.tourismservice.alobelit.db.dbAdapter;
import ir.telmezo.tourismservice.alobelit.flight.FlightListActivity;
import ir.telmezo.tourismservice.alobelit.flight.TravelerSelectDialog;
import ir.telmezo.tourismservice.alobelit.module.JSONParser;
import ir.telmezo.tourismservice.alobelit.module.myService;
import ir.telmezo.tourismservice.alobelit.structure.InternalAirport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InternalRoundTripFragment extends Fragment {

    /**
     * The inflated layout, kept so init can find its child views; it is set in onViewCreated
     * before init runs.
     */
    View rootView;

    /**
     * Airport IDs start at 0 and the counts at one adult until a picker answers. The REQ_CODE
     * values are what onActivityResult tells answers apart by, so each must stay distinct.
     */
    int
            ID_FROM = 0, ID_TO = 0, ADULT_NUM = 1, CHILD_NUM = 0, INFANT_NUM = 0, REQ_CODE_FROM = 40, REQ_CODE_TO = 60, REQ_CODE_DEPART = 30, REQ_CODE_RETURN = 50,
            REQ_CODE_Search = 80;

    /**
     * The D and R fields hold the calendar's "Date" answer for departure and return; the DP and RP
     * fields hold its "PersianDate", which is sent back when that calendar is reopened.
     */
    String Fl_DDate,Fl_RDate,Fl_DPDate,Fl_RPDate;

    LinearLayout btn_from, btn_to, btn_depart, btn_return, btn_travelers;
    TextView txt_from, txt_to, txt_depart,txt_return, txt_traveler;
    Button btn_search;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_internal_round_trip,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        init();
    }

    private void init(){
        btn_from = rootView.findViewById(R.id.item_from);
        btn_to = rootView.findViewById(R.id.item_to);
        btn_depart = rootView.findViewById(R.id.item_depart);
        btn_return = rootView.findViewById(R.id.item_return);
        btn_travelers = rootView.findViewById(R.id.item_travelers);
        btn_search = rootView.findViewById(R.id.btn_submit);

        txt_from = rootView.findViewById(R.id.txt_from);
        txt_to = rootView.findViewById(R.id.txt_to);
        txt_depart = rootView.findViewById(R.id.txt_depart);
        txt_return = rootView.findViewById(R.id.txt_return);
        txt_traveler = rootView.findViewById(R.id.txt_traveler);

        // Listeners are attached only after every view is found, because their handlers read the
        // TextViews.
        addMethod();
    }

    private void addMethod(){

        // The from and to rows open the same SearchActivity; only the request code decides whether
        // the chosen airport becomes origin or destination.
        btn_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),SearchActivity.class);
                startActivityForResult(intent,REQ_CODE_FROM);
            }
        });

        btn_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),SearchActivity.class);
                startActivityForResult(intent,REQ_CODE_TO);
            }
        });

        btn_depart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),CalendarActivity.class);
                // On the first open no extra is sent; after a pick, the stored PersianDate goes
                // back under the "Date" key.
                if (Fl_DPDate != null && !Fl_DPDate.equals("")){
                    intent.putExtra("Date",Fl_DPDate);
                }
                startActivityForResult(intent, REQ_CODE_DEPART);
            }
        });

        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),CalendarActivity.class);
                if (Fl_RPDate != null && !Fl_RPDate.equals("")){
                    intent.putExtra("Date",Fl_RPDate);
                }
                startActivityForResult(intent, REQ_CODE_RETURN);
            }
        });

        btn_travelers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                // The current counts go to newInstance along with a callback that writes the new
                // counts back.
                TravelerSelectDialog.newInstance(new myService.ResponseInterface() {
                    @Override
                    public void onResponse(Object result) {
                        // The answer has the form "adults,children,infants"; "2,1,0" sets 2, 1 and
                        // 0 and shows 3 as the total. It needs at least three numeric parts, or
                        // split or valueOf throws.
                        String[] n = result.toString().split(",");
                        ADULT_NUM = Integer.valueOf(n[0]);
                        CHILD_NUM = Integer.valueOf(n[1]);
                        INFANT_NUM = Integer.valueOf(n[2]);

                        txt_traveler.setText(String.valueOf(ADULT_NUM+CHILD_NUM+INFANT_NUM));
                    }
                },ADULT_NUM,CHILD_NUM,INFANT_NUM).show(fm,"travelers");
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same GetFlights request as the one-way form, for the departure date.
                JSONObject jo = new JSONObject();
                try {
                    jo.put("OPERATION_NAME","GetFlights");
                    jo.put("Title",getString(R.string.flightLoadingTitle));
                    jo.put("Middle",txt_from.getText().toString()+" "+getString(R.string.To)+" "+txt_to.getText().toString());
                    jo.put("Bottom",txt_depart.getText().toString());
                    JSONObject ijo = new JSONObject();
                    // PARAMS is keyed "1" to "6", and each value is a "name==>value" string. With
                    // ID_FROM 12 the first is "DepCode==>12"; with no airport picked it is
                    // "DepCode==>0".
                    ijo.put("1","DepCode==>"+String.valueOf(ID_FROM));
                    ijo.put("2","DesCode==>"+String.valueOf(ID_TO));
                    ijo.put("3","Fldate==>"+Fl_DDate);
                    ijo.put("4","AdlCount==>"+String.valueOf(ADULT_NUM));
                    ijo.put("5","ChdCount==>"+String.valueOf(CHILD_NUM));
                    ijo.put("6","InfCount==>"+String.valueOf(INFANT_NUM));
                    jo.put("PARAMS",ijo);
                } catch (JSONException e) {}
                // The JSON travels as a string, and LoadingActivity's answer returns to
                // onActivityResult under REQ_CODE_Search.
                Intent intent = new Intent(getActivity(), LoadingActivity.class);
                intent.putExtra("JSON", jo.toString());
                startActivityForResult(intent,REQ_CODE_Search);
            }
        });


    }

    /**
     * Handles the reply string. A reply that parses without error and has a non-empty "flist" is
     * saved, the form's labels and counts are added to the same parser, and its text goes to
     * FlightListActivity. A missing or empty list shows an alert; a failed or error reply shows a
     * toast unless the parser reports it handled.
     */
    private void searchResult(String result){
        JSONParser jp = new JSONParser();
        if (jp.setJSON(result) && !jp.hasError()) {

            JSONArray ja = jp.getJsonArray("flist");
            if (ja == null || ja.length()<1){
                myService.showAlert(getActivity(), R.string.noFlightError, R.string.ok);
                return;
            }

            dbAdapter db = new dbAdapter(getContext());
            db.saveFlights(jp.getFlights(getContext()));
            jp.put("From",txt_from.getText().toString());
            jp.put("To",txt_to.getText().toString());
            jp.put("Date",txt_depart.getText().toString());
            jp.put("AdlCount",ADULT_NUM);
            jp.put("ChdCount",CHILD_NUM);
            jp.put("InfCount",INFANT_NUM);

            Intent intent = new Intent(getActivity(),FlightListActivity.class);
            intent.putExtra("JSON",jp.toString());
            startActivity(intent);

        } else {
            if (!jp.isHandled()){
                Toast.makeText(getContext(),R.string.connectionError,Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each branch requires RESULT_OK, so a cancelled picker leaves fields and labels
        // unchanged; on RESULT_OK the extras are read without a null check.
        if (requestCode == REQ_CODE_FROM && resultCode == Activity.RESULT_OK) {
            // The airport arrives as a Serializable under "AIRPORT"; FaName is shown and ID is
            // what the search sends.
            InternalAirport airport = (InternalAirport) data.getExtras().getSerializable("AIRPORT");
            txt_from.setText(airport.FaName);
            ID_FROM = airport.ID;
        } else if (requestCode == REQ_CODE_TO && resultCode == Activity.RESULT_OK) {
            InternalAirport airport = (InternalAirport) data.getExtras().getSerializable("AIRPORT");
            txt_to.setText(airport.FaName);
            ID_TO = airport.ID;
        } else if (requestCode == REQ_CODE_Search && resultCode == Activity.RESULT_OK) {
            searchResult(data.getExtras().getString("Result"));
        } else if (requestCode==REQ_CODE_DEPART && resultCode == Activity.RESULT_OK) {
            // "Date" feeds the request, "PersianDate" reopens the calendar and
            // "DetailedPersianDate" is the label.
            Fl_DDate = data.getExtras().getString("Date");
            Fl_DPDate = data.getExtras().getString("PersianDate");
            txt_depart.setText(data.getExtras().getString("DetailedPersianDate"));
        } else if (requestCode==REQ_CODE_RETURN && resultCode == Activity.RESULT_OK) {
            // The same three extras as the departure branch, stored in the return fields and
            // label.
            Fl_RDate = data.getExtras().getString("Date");
            Fl_RPDate = data.getExtras().getString("PersianDate");
            txt_return.setText(data.getExtras().getString("DetailedPersianDate"));
        }

    }
}
