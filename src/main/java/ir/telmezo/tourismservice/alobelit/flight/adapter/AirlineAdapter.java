/*
 * Shows a checkable list of airlines and reports check changes to the owning AirlineFilterFragment
 * through updateFilter. Each Airline keeps its own checked flag, and the bound checkbox mirrors
 * it. A click writes the checkbox state back into that Airline and then asks the fragment to
 * refresh. setAll swaps the whole list and selectAll flips every flag; both redraw the rows, but
 * only selectAll also calls updateFilter.
 */
package ir.telmezo.tourismservice.alobelit.flight.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.telmezo.tourismservice.alobelit.R;
import ir.telmezo.tourismservice.alobelit.flight.AirlineFilterFragment;

import java.util.List;

public class AirlineAdapter extends RecyclerView.Adapter<AirlineAdapter.AirlineViewHolder> {

    /**
     * Receives an updateFilter call after any checked flag is changed through this adapter.
     */
    AirlineFilterFragment parent;
    public List<Airline> airlines;

    public AirlineAdapter(AirlineFilterFragment parent, List<Airline> airlines) {
        this.parent = parent;
        this.airlines = airlines;
    }

    /**
     * Keeps the given list itself rather than a copy, so checked flags set later land in the
     * caller's objects; unlike selectAll it does not call updateFilter.
     */
    public void setAll(List<Airline> airlines) {
        this.airlines = airlines;
        notifyDataSetChanged();
    }

    /**
     * Sets every airline to the same state and redraws the rows, then notifies the fragment once
     * rather than once per row.
     */
    public void selectAll(boolean checked) {
        for (int i = 0; i < airlines.size(); i++)
            airlines.get(i).checked = checked;

        notifyDataSetChanged();
        parent.updateFilter();
    }

    @Override
    public AirlineViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.checkbox_item, parent, false);

        return new AirlineViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final AirlineViewHolder holder, final int position) {
        holder.txt_title.setText(airlines.get(position).title);
        holder.checkBox.setChecked(airlines.get(position).checked);
        // The listener is replaced on each bind, so a reused holder writes to the airline it was
        // last bound to; the checkbox has already toggled when onClick runs, so isChecked gives
        // the new state.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                airlines.get(position).checked = holder.checkBox.isChecked();
                AirlineAdapter.this.parent.updateFilter();
            }
        });
    }

    @Override
    public int getItemCount() {
        return airlines.size();
    }


    public class AirlineViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title;
        CheckBox checkBox;


        public AirlineViewHolder(View itemView) {
            super(itemView);
            txt_title = itemView.findViewById(R.id.txt_title);
            checkBox = itemView.findViewById(R.id.chb_item);

            LinearLayout ll_item = itemView.findViewById(R.id.ll_item);
            // A tap anywhere on the row is forwarded as a checkbox click, so it runs the same
            // onClick set in onBindViewHolder, which toggles the box and updates the filter.
            ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.performClick();
                }
            });
        }

    }

    /**
     * Row model holding the title shown and whether its row is checked.
     */
    public static class Airline {
        public String title;
        public boolean checked;

        public Airline(String title, boolean checked) {
            this.title = title;
            this.checked = checked;
        }
    }

}
