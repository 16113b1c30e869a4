/*
 * Backs the multi-city leg list with a list of empty strings, one row per leg, starting at two.
 * Each row's add and delete buttons grow or shrink that list and refresh every row. Binding shows
 * the add/delete bar only on the row that is currently last.
 */
package ir.telmezo.tourismservice.alobelit.flight.foreign.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ir.telmezo.tourismservice.alobelit.R;

import java.util.ArrayList;
import java.util.List;

public class MultiCityAdapter extends RecyclerView.Adapter<MultiCityAdapter.MultiCityViewHolder> {
    /**
     * Only the list's size matters. Entries are never read, so each empty string just counts one
     * leg.
     */
    List<String> list = new ArrayList<>();

    public MultiCityAdapter() {
        list.add("");
        list.add("");
    }

    @NonNull
    @Override
    public MultiCityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.foreign_multi_city_item, parent, false);
        final MultiCityViewHolder holder = new MultiCityViewHolder(v);
        // Listeners are attached once per holder and ignore the holder's position. Add always
        // appends a leg and delete drops the last one, whichever row was tapped, while more than
        // two legs remain.
        holder.btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.add("");
                // A full refresh is needed because the bar must move from the old last row to the
                // new one, not just appear on the inserted row.
                notifyDataSetChanged();
            }
        });
        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two legs is the floor. For example, with three legs a delete leaves two, and a
                // further tap returns early.
                if (list.size() <= 2)
                    return;
                list.remove(list.size() - 1);
                notifyDataSetChanged();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MultiCityViewHolder holder, int position) {
        // only the last leg shows the add/delete bar
        if (position == list.size() - 1) {
            // Checking the current visibility first skips resetting the layout params when a
            // recycled row is already in the right state.
            if (holder.ll_bottom.getVisibility() != View.VISIBLE) {
                holder.ll_bottom.setVisibility(View.VISIBLE);
                holder.ll_bottom.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        } else {
            if (holder.ll_bottom.getVisibility() != View.GONE) {
                // Hidden bars get zero height as well as GONE, and shown bars get wrap-content
                // height back, so a recycled holder never keeps the other state's size.
                holder.ll_bottom.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
                holder.ll_bottom.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class MultiCityViewHolder extends RecyclerView.ViewHolder {
        LinearLayout btn_from, btn_to, btn_depart, ll_bottom, btn_add, btn_delete;

        MultiCityViewHolder(View itemView) {
            super(itemView);
            btn_from = itemView.findViewById(R.id.item_from);
            btn_to = itemView.findViewById(R.id.item_to);
            btn_depart = itemView.findViewById(R.id.item_depart);
            ll_bottom = itemView.findViewById(R.id.ll_bottom);
            btn_add = itemView.findViewById(R.id.item_add);
            btn_delete = itemView.findViewById(R.id.item_delete);
        }
    }
}
