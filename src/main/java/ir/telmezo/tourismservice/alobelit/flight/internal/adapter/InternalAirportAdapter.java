/*
 * Feeds a RecyclerView with airport rows. Each row shows an airport's two names, and tapping it
 * hands that airport back to the owning SearchActivity through selectItem. The adapter keeps the
 * list reference it was given, so addAll appends into that same list and then redraws the rows.
 */
package ir.telmezo.tourismservice.alobelit.flight.internal.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.telmezo.tourismservice.alobelit.R;
import ir.telmezo.tourismservice.alobelit.SearchActivity;
import ir.telmezo.tourismservice.alobelit.structure.InternalAirport;

import java.util.List;

public class InternalAirportAdapter extends RecyclerView.Adapter<InternalAirportAdapter.InternalAirportViewHolder> {
    /**
     * The screen that receives the tapped airport through selectItem.
     */
    SearchActivity activity;
    List<InternalAirport> airports;

    public InternalAirportAdapter(SearchActivity context, List<InternalAirport> airports) {
        this.activity = context;
        this.airports = airports;
    }

    /**
     * Appends into the shared list, then calls notifyDataSetChanged, which rebinds every visible
     * row rather than only the new ones.
     */
    public void addAll(List<InternalAirport> airports) {
        this.airports.addAll(airports);
        this.notifyDataSetChanged();
    }

    @Override
    public InternalAirportViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.airport_search_item, viewGroup, false);
        return new InternalAirportViewHolder(v);
    }

    @Override
    public void onBindViewHolder(InternalAirportViewHolder internalAirportViewHolder, final int position) {
        //Set Text
        internalAirportViewHolder.txt_faName.setText(airports.get(position).FaName);
        internalAirportViewHolder.txt_enName.setText(airports.get(position).EnName);

        // The listener is set again on each bind, so a recycled row reports the airport it is
        // currently showing.
        internalAirportViewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.selectItem(airports.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return airports.size();
    }

    /**
     * Looks up the row's views once per inflation, so binding does not repeat the findViewById
     * calls.
     */
    public class InternalAirportViewHolder extends RecyclerView.ViewHolder {
        TextView txt_faName;
        TextView txt_enName;
        LinearLayout ll_item;

        InternalAirportViewHolder(View itemView) {
            super(itemView);
            ll_item = itemView.findViewById(R.id.item);

            txt_faName = itemView.findViewById(R.id.txt_faName);
            txt_enName = itemView.findViewById(R.id.txt_enName);
        }
    }
}
