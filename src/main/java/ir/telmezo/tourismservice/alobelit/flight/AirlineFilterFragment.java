/*
 * Lists the airlines of the filter's "AlName" array with their checks, read from the filter JSON
 * passed in through newInstance, plus one check that sets or clears all of them. updateFilter
 * writes the adapter's current checks back as a fresh "AlName" array into the host
 * FlightFilterActivity's filterJSON and asks the activity to refresh its counts. This fragment
 * must therefore live in that activity.
 */
package ir.telmezo.tourismservice.alobelit.flight;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import ir.telmezo.tourismservice.alobelit.R;
import ir.telmezo.tourismservice.alobelit.flight.adapter.AirlineAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The airlines of the filter's "AlName" list, each with its check, and a check for all of them.
 */
public class AirlineFilterFragment extends Fragment {
    RecyclerView rv;
    CheckBox chb_all;
    AirlineAdapter adapter;

    public static AirlineFilterFragment newInstance(String filterJSON) {
        AirlineFilterFragment fragment = new AirlineFilterFragment();
        Bundle args = new Bundle();
        // The filter is kept in the arguments so onViewCreated can read it again after the
        // fragment is recreated.
        args.putString("filterJSON", filterJSON);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_airline_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        List<AirlineAdapter.Airline> airlines = new ArrayList<>();
        // Starts true, so the all-check shows as checked when the list is empty or every airline
        // is checked.
        boolean allChecked = true;
        try {
            // Malformed JSON ends the loop in the empty catch, keeping the airlines read before
            // it.
            JSONArray jA = new JSONObject(getArguments().getString("filterJSON")).getJSONArray("AlName");
            for (int i = 0; i < jA.length(); i++) {
                AirlineAdapter.Airline airline = new AirlineAdapter.Airline(jA.getJSONObject(i).getString("title"), jA.getJSONObject(i).getBoolean("checked"));
                airlines.add(airline);
                allChecked &= airline.checked;
            }
        } catch (JSONException e) {
        }
        adapter = new AirlineAdapter(this, airlines);
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
        chb_all = view.findViewById(R.id.chb_all);
        // The all-check only mirrors the state at load; a click on it pushes its new state to
        // every airline through selectAll.
        chb_all.setChecked(allChecked);
        chb_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.selectAll(chb_all.isChecked());
            }
        });
    }

    /**
     * Writes the airlines' checks back into the activity's filter and refreshes its counts.
     */
    public void updateFilter() {
        FlightFilterActivity activity = (FlightFilterActivity) getActivity();
        try {
            JSONArray jA = new JSONArray();
            // The whole "AlName" array is rebuilt from the adapter, while the other keys of the
            // activity's filter are kept as they were.
            for (AirlineAdapter.Airline airline : adapter.airlines)
                jA.put(new JSONObject().put("title", airline.title).put("checked", airline.checked));
            activity.filterJSON = new JSONObject(activity.filterJSON).put("AlName", jA).toString();
        } catch (JSONException e) {
        }
        // Runs even if building the JSON failed, and then shows the counts for the unchanged
        // filter.
        activity.updateFilter();
    }
}
