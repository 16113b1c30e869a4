/*
 * Lists flights for FlightListActivity, one row each. A row shows the airline and class, seat
 * count, adult price, route, weekday with time, and an optional remark. A tap on a row hands that
 * Flight to the activity's selectItem. The list can be extended in place with addAll or swapped
 * with setAll, and both redraw every row.
 */
package ir.telmezo.tourismservice.alobelit.flight.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.telmezo.tourismservice.alobelit.R;
import ir.telmezo.tourismservice.alobelit.flight.FlightListActivity;
import ir.telmezo.tourismservice.alobelit.module.myService;
import ir.telmezo.tourismservice.alobelit.structure.Flight;

import java.util.List;

public class InternalFlightAdapter extends RecyclerView.Adapter<InternalFlightAdapter.InternalFlightViewHolder> {

    FlightListActivity activity;
    List<Flight> flights;

    public InternalFlightAdapter(FlightListActivity activity, List<Flight> flights) {
        this.activity = activity;
        this.flights = flights;
    }

    /**
     * Appends into the current list object, which after construction is the caller's own, so the
     * caller sees the new flights too.
     */
    public void addAll(List<Flight> flights) {
        this.flights.addAll(flights);
        notifyDataSetChanged();
    }

    /**
     * Replaces the reference, so later addAll calls grow this new list instead of the old one.
     */
    public void setAll(List<Flight> flights) {
        this.flights = flights;
        notifyDataSetChanged();
    }

    @Override
    public InternalFlightViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.flight_item, parent, false);

        return new InternalFlightViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final InternalFlightViewHolder holder, final int position) {
        // Example: AlName X and FlClass Y show as "X - Y".
        holder.txt_airline.setText(flights.get(position).AlName + " - " + flights.get(position).FlClass);

        // Example: Capacity 5 shows as 5, a space, then the Person string.
        String capacity = String.valueOf(flights.get(position).Capacity) + " " + activity.getString(R.string.Person);
        holder.txt_capacity.setText(capacity);

        // Only the adult fare is shown, formatted by myService.toMoney.
        holder.txt_price.setText(myService.toMoney(flights.get(position).AdlPrice));

        holder.txt_from.setText(flights.get(position).DepartureName);
        holder.txt_to.setText(flights.get(position).DestinationName);

        String time = flights.get(position).Weekday + " " + flights.get(position).FlTime;
        holder.txt_time.setText(time);

        // A remark of only spaces counts as none. GONE frees the row space, and both branches set
        // visibility so a recycled row never keeps the previous flight's remark.
        if (flights.get(position).Remark.trim().length() > 0) {
            holder.txt_desc.setText(flights.get(position).Remark);
            holder.txt_desc.setVisibility(View.VISIBLE);
        } else
            holder.txt_desc.setVisibility(View.GONE);


        // Uses the position captured at bind time and passes the whole Flight to the activity.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.selectItem(flights.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return flights.size();
    }


    public class InternalFlightViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_item;
        TextView txt_airline;
        TextView txt_capacity;
        TextView txt_price;
        TextView txt_from;
        TextView txt_to;
        TextView txt_time;
        TextView txt_desc;


        InternalFlightViewHolder(View itemView) {
            super(itemView);

            // The row root is looked up by the id item.
            ll_item = itemView.findViewById(R.id.item);
            txt_airline = itemView.findViewById(R.id.txt_airline);
            txt_capacity = itemView.findViewById(R.id.txt_capacity);
            txt_price = itemView.findViewById(R.id.txt_price);
            txt_from = itemView.findViewById(R.id.txt_from);
            txt_to = itemView.findViewById(R.id.txt_to);
            txt_time = itemView.findViewById(R.id.txt_time);
            txt_desc = itemView.findViewById(R.id.txt_desc);
        }
    }
}
