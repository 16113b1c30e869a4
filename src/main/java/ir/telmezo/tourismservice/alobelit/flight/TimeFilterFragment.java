/*
 * Shows a range bar of quarter-hour steps from 0 to 96 for picking a flight time window, with its
 * bounds shown as "HH:MM" labels. onViewCreated sets up the bar, loads the starting selection from
 * the "FlTime" object of the filter JSON passed to newInstance, then adds listeners. Each change
 * writes the new SMIN and SMAX into the host activity's filterJSON and calls its updateFilter. The
 * host must be a FlightFilterActivity, because the listener casts getActivity() to it.
 */
package ir.telmezo.tourismservice.alobelit.flight;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.telmezo.tourismservice.alobelit.R;
import org.florescu.android.rangeseekbar.RangeSeekBar;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeFilterFragment extends Fragment {
    RangeSeekBar seekBar;
    TextView txt_min,txt_max,txt_srange;

    /**
     * The filter JSON is kept in the arguments under "filterJSON", so onViewCreated can read it
     * back when the view is built.
     */
    public static TimeFilterFragment newInstance(String filterJSON) {
        TimeFilterFragment fragment = new TimeFilterFragment();
        Bundle args = new Bundle();
        args.putString("filterJSON",filterJSON);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_time_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        seekBar = view.findViewById(R.id.rangeSeekBar);
        // 96 steps of 15 minutes cover 1440 minutes, which is 24 hours; getTime shows the top
        // value 96 as "23:59", not "24:00".
        seekBar.setRangeValues(0, 96);
        txt_srange = view.findViewById(R.id.txt_srange);
        txt_min = view.findViewById(R.id.txt_min);
        txt_max = view.findViewById(R.id.txt_max);
        txt_min.setText("00:00");
        txt_max.setText("23:59");
        // readFilter uses seekBar and txt_srange, so it must run after the findViewById lookups
        // above.
        readFilter(getArguments().getString("filterJSON"));
        addMethod();
    }

    private void addMethod() {
        seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
                // The label is rebuilt from the bar's current selection, not from the minValue and
                // maxValue parameters.
                txt_srange.setText(getTime(seekBar.getSelectedMinValue().intValue()) + " - " + getTime(seekBar.getSelectedMaxValue().intValue()));
                JSONObject js = new JSONObject();
                try {
                    js.put("SMIN",seekBar.getSelectedMinValue().intValue());//This is a integer number, time == this*15(mins)
                    js.put("SMAX",seekBar.getSelectedMaxValue().intValue());//This is a integer number, time == this*15(mins)
                    // The host's whole filter is parsed again and only its "FlTime" key is
                    // replaced, so other filter keys are kept. If a JSONException is thrown, it is
                    // swallowed and the host's filter stays unchanged.
                    JSONObject jo = new JSONObject(((FlightFilterActivity) getActivity()).filterJSON);
                    jo.put("FlTime",js);
                    ((FlightFilterActivity) getActivity()).filterJSON = jo.toString();
                    ((FlightFilterActivity) getActivity()).updateFilter();
                } catch (JSONException e) {
                }
            }
        });
        // Refreshes the label on every touch event. Returning false leaves the event unconsumed,
        // so the bar still handles the drag.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                txt_srange.setText(getTime(seekBar.getSelectedMinValue().intValue()) + " - " + getTime(seekBar.getSelectedMaxValue().intValue()));
                return false;
            }
        });
    }

    /**
     * If the JSON is invalid, or lacks "FlTime", "SMIN" or "SMAX", the exception is swallowed and
     * the bar keeps its current selection. The label is still refreshed afterwards.
     */
    public void readFilter(String filterJSON){
        try {
            JSONObject jo = new JSONObject(filterJSON).getJSONObject("FlTime");
            seekBar.setSelectedMinValue(jo.getInt("SMIN"));//This is a integer number, time == this(start)*15(mins)
            seekBar.setSelectedMaxValue(jo.getInt("SMAX"));//This is a integer number, time == this(end)*15(mins)
        } catch (JSONException e) {
        }
        txt_srange.setText(getTime(seekBar.getSelectedMinValue().intValue()) + " - " + getTime(seekBar.getSelectedMaxValue().intValue()));
    }
    /**
     * Converts a step index to time. For example, n=37 gives m=555, so h=9 and m=555%60=15, which
     * yields "09:15". For n=96, m=1440 gives h=24, which is shown as 23:59.
     */
    public static String getTime(int n){
        int m = n*15;
        int h = m/60;
        if (h == 24){
            h = 23;
            m = 59;
        }else{
            m = m % 60;
        }
        // Pads the hour and the minute to two digits each.
        return (h<10 ? "0"+h : h) + ":" + (m<10 ? "0"+m : m);
    }
}
