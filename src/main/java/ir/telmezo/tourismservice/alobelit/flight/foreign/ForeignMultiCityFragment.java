/*
 * Shows a multi-city flight search form. onCreateView inflates the layout, then onViewCreated
 * keeps the root view and runs init, which stacks the legs in a one-column grid backed by a new
 * MultiCityAdapter and looks up the submit button. No click listener is attached to that button
 * here.
 */
package ir.telmezo.tourismservice.alobelit.flight.foreign;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import ir.telmezo.tourismservice.alobelit.R;
import ir.telmezo.tourismservice.alobelit.flight.foreign.adapter.MultiCityAdapter;

public class ForeignMultiCityFragment extends Fragment {

    View rootView;
    RecyclerView rv;
    Button btn_search;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_foreign_multi_city, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;

        init();
    }

    private void init() {
        rv = rootView.findViewById(R.id.rv);
        // A span count of 1 makes the grid behave as a single vertical list of legs.
        rv.setLayoutManager(new GridLayoutManager(getContext(), 1));
        rv.setAdapter(new MultiCityAdapter());
        btn_search = rootView.findViewById(R.id.btn_submit);
    }
}
