/*
 * Shows one month's cells in a RecyclerView. Each bound cell gets its number text, an enabled or
 * disabled colour from persianCalendar.isSelectable, and a highlight when its day of month equals
 * selectedDay. A tap on an enabled cell passes its date to persianCalendar.selectDay. The
 * highlight itself changes only through selectDay here, which stores the day and rebinds all
 * cells.
 */
package ir.daldatro.persiancalendar.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.daldatro.persiancalendar.PersianCalendar;
import ir.daldatro.persiancalendar.entity.DayEntity;
import ir.telmezo.tourismservice.alobelit.R;

import java.util.List;

/**
 * The day cells of one month page. A tap on a day between the calendar's minDate and maxDate selects
 * it; days outside that range are greyed and do nothing.
 */
public class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.DayViewHolder> {
    Context context;
    PersianCalendar persianCalendar;
    List<DayEntity> days;
    /**
     * Starts at -1 so no cell is highlighted until selectDay stores a day of month.
     */
    int selectedDay = -1;

    public MonthAdapter(Context context, PersianCalendar persianCalendar, List<DayEntity> days) {
        this.context = context;
        this.persianCalendar = persianCalendar;
        this.days = days;
    }

    /**
     * Marks the given day of this month as the selected one.
     */
    public void selectDay(int dayOfMonth) {
        selectedDay = dayOfMonth;
        // Rebinds every cell, not only the new one, so the cell highlighted before loses its
        // background.
        notifyDataSetChanged();
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_day, parent, false);
        return new DayViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DayViewHolder holder, int position) {
        final DayEntity day = days.get(position);
        holder.txt_day.setText(day.num);
        // Empty leading cells have a null date, so they are never selectable and isSelectable is
        // never asked about null.
        boolean selectable = day.date != null && persianCalendar.isSelectable(day.date);
        holder.txt_day.setTextColor(ContextCompat.getColor(context,
                selectable ? R.color.colorDayEnabled : R.color.colorDayDisabled));
        // Only the day of month is compared, which is enough because one adapter holds the cells
        // of a single month.
        boolean selected = day.date != null && day.date.getDayOfMonth() == selectedDay;
        // Colour 0 is fully transparent; setting it is needed because a recycled holder may still
        // carry an earlier highlight.
        holder.txt_day.setBackgroundColor(selected ? ContextCompat.getColor(context, R.color.colorDaySelected) : 0);
        // A null listener clears one left on a recycled view by an earlier selectable day.
        holder.txt_day.setOnClickListener(!selectable ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                persianCalendar.selectDay(day.date, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    public class DayViewHolder extends RecyclerView.ViewHolder {
        TextView txt_day;

        DayViewHolder(View itemView) {
            super(itemView);
            txt_day = itemView.findViewById(R.id.txt_day);
        }
    }
}
