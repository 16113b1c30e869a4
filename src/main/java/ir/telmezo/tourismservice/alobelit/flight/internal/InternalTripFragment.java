/*
 * Runs a one-way flight search form with origin, destination, one departure date and traveler
 * counts. Rows launch SearchActivity, CalendarActivity or a TravelerSelectDialog, and
 * onActivityResult routes each answer by request code into the fields and labels. Search builds a
 * GetFlights JSON from those fields and runs it through LoadingActivity. searchResult saves the
 * returned flights with dbAdapter before opening FlightListActivity.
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

public class InternalTripFragment extends Fragment {

    /**
     * Set in onViewCreated, before init looks up child views in it.
     */
    View rootView;

    /**
     * The pickers overwrite these defaults of no airport (0) and one adult. The request codes must
     * stay distinct, because onActivityResult dispatches on them alone.
     */
    int
            ID_FROM = 0, ID_TO = 0, ADULT_NUM = 1, CHILD_NUM = 0, INFANT_NUM = 0, REQ_CODE_FROM = 40, REQ_CODE_TO = 60, REQ_CODE_DEPART = 30,
            REQ_CODE_Search = 80;

    /**
     * Fl_Date is the calendar's "Date" answer sent as Fldate; Fl_PDate is its "PersianDate", given
     * back to the calendar on reopen.
     */
    String Fl_Date,Fl_PDate;

    LinearLayout btn_from, btn_to, btn_depart, btn_travelers;
    TextView txt_from, txt_to, txt_depart, txt_traveler;
    Button btn_search;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_internal_trip,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // init needs rootView, so it runs only once the view exists.
        init();
    }

    private void init(){
        btn_from = rootView.findViewById(R.id.item_from);
        btn_to = rootView.findViewById(R.id.item_to);
        btn_depart = rootView.findViewById(R.id.item_depart);
        btn_travelers = rootView.findViewById(R.id.item_travelers);
        btn_search = rootView.findViewById(R.id.btn_submit);

        txt_from = rootView.findViewById(R.id.txt_from);
        txt_to = rootView.findViewById(R.id.txt_to);
        txt_depart = rootView.findViewById(R.id.txt_depart);
        txt_traveler = rootView.findViewById(R.id.txt_traveler);

        // Wiring comes last because the handlers use the TextViews found above.
        addMethod();
    }

    private void addMethod(){

        // Origin and destination share SearchActivity; the request code alone decides which field
        // the pick fills.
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
                // Nothing is passed before the first pick; afterwards the stored PersianDate is
                // sent as "Date".
                if (Fl_PDate != null && !Fl_PDate.equals("")){
                    intent.putExtra("Date",Fl_PDate);
                }
                startActivityForResult(intent, REQ_CODE_DEPART);
            }
        });

        btn_travelers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                // The callback gets the counts back as one comma-joined string, and the current
                // counts are handed to newInstance.
                TravelerSelectDialog.newInstance(new myService.ResponseInterface() {
                    @Override
                    public void onResponse(Object result) {
                        // For "1,2,1" the counts become 1, 2 and 1 and the label shows 4. Fewer
                        // than three parts, or a non-number, throws.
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
                // Title, Middle and Bottom carry label text: "origin To destination" and the
                // departure label.
                JSONObject jo = new JSONObject();
                try {
                    jo.put("OPERATION_NAME","GetFlights");
                    jo.put("Title",getString(R.string.flightLoadingTitle));
                    jo.put("Middle",txt_from.getText().toString()+" "+getString(R.string.To)+" "+txt_to.getText().toString());
                    jo.put("Bottom",txt_depart.getText().toString());
                    JSONObject ijo = new JSONObject();

                    // Each PARAMS value is "name==>value", so ID_TO 7 becomes "DesCode==>7"; the
                    // keys "1" to "6" fix the order.
                    ijo.put("1","DepCode==>"+String.valueOf(ID_FROM));
                    ijo.put("2","DesCode==>"+String.valueOf(ID_TO));
                    ijo.put("3","Fldate==>"+Fl_Date);
                    ijo.put("4","AdlCount==>"+String.valueOf(ADULT_NUM));
                    ijo.put("5","ChdCount==>"+String.valueOf(CHILD_NUM));
                    ijo.put("6","InfCount==>"+String.valueOf(INFANT_NUM));

                    jo.put("PARAMS",ijo);
                } catch (JSONException e) {}
                // The request goes as a string extra, and the reply comes back under
                // REQ_CODE_Search.
                Intent intent = new Intent(getActivity(), LoadingActivity.class);
                intent.putExtra("JSON", jo.toString());
                startActivityForResult(intent,REQ_CODE_Search);
            }
        });


    }

    /**
     * A valid, error-free reply with a non-empty "flist" is saved, then tagged with the form's
     * labels and counts and sent to FlightListActivity. An empty or missing list alerts instead. A
     * bad reply shows a toast only when the parser has not handled it.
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

        // Only RESULT_OK answers change state; the extras are then read without a null check.
        if (requestCode == REQ_CODE_FROM && resultCode == Activity.RESULT_OK) {
            // The airport's FaName becomes the label and its ID the code sent in the request.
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
            // The calendar returns three forms of the date: one for the request, one to reopen
            // with, and one for display.
            Fl_Date = data.getExtras().getString("Date");
            Fl_PDate = data.getExtras().getString("PersianDate");
            txt_depart.setText(data.getExtras().getString("DetailedPersianDate"));
        }

    }
}
