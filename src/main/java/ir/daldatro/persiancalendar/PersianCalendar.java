/*
 * Shows a month calendar in a swipeable pager and keeps one selected date, optionally bounded by
 * minDate and maxDate. Page 2500 shows today's month, and each page builds its seven-column day
 * grid from its offset to that center. The prev and next buttons, on the view and on every page,
 * step the pager by one. Pages read selectedDate to highlight a day, and each change goes through
 * selectDay, which tells the listener whether the user caused it. setMinDate and setMaxDate pull
 * the selection into range, and bringDate jumps to a date's month.
 */
package ir.daldatro.persiancalendar;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ir.telmezo.tourismservice.alobelit.R;
import ir.daldatro.persiancalendar.adapter.MonthAdapter;
import ir.daldatro.persiancalendar.calendar.PersianDate;
import ir.daldatro.persiancalendar.entity.DayEntity;
import ir.daldatro.persiancalendar.util.Utils;

import java.util.Calendar;
import java.util.List;

public class PersianCalendar extends LinearLayout implements ViewPager.OnPageChangeListener,View.OnClickListener{
    private ViewPager monthViewPager;
    private Calendar calendar = Calendar.getInstance();
    CalendarPagerAdapter adapter;
    DateSelectedListener dateSelectedListener;
    /**
     * Either bound may stay null, meaning no limit on that side.
     */
    public PersianDate minDate,maxDate;

    PersianDate selectedDate;
    private Utils utils;
    /**
     * Months between today's page and the current page. It is 0 at start and positive for pages
     * above 2500, which show earlier months.
     */
    private  int viewPagerPosition;

    public PersianCalendar(Context context) {
        super(context);
        init(context);
    }

    public PersianCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PersianCalendar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=li.inflate(R.layout.persian_calendar_view, this);
        utils=Utils.getInstance(getContext());
        viewPagerPosition=0;
        monthViewPager = view.findViewById(R.id.calendar_pager);
        AppCompatImageView prev = view.findViewById(R.id.prev);
        AppCompatImageView next = view.findViewById(R.id.next);
        prev.setOnClickListener(this);
        next.setOnClickListener(this);
        adapter = new CalendarPagerAdapter(this);
        monthViewPager.setAdapter(adapter);
        // 2500 is the middle of the 5000 pages, leaving about 208 years of months either way. The
        // change listener is added after this jump, so onPageSelected does not run for it and
        // viewPagerPosition stays 0.
        monthViewPager.setCurrentItem(2500);
        monthViewPager.addOnPageChangeListener(this);
        selectedDate=utils.getToday();
    }

    /**
     * A selection before the new minimum is moved onto the minimum and reported with byUser false.
     * The selection is not rechecked against maxDate here.
     */
    public void setMinDate(PersianDate persianDate){
        minDate=persianDate;
        if(selectedDate.isBefor(persianDate)){
            selectDay(persianDate,false);
        }
    }


    /**
     * A selection after the new maximum is moved onto it, reported with byUser false.
     */
    public void setMaxDate(PersianDate persianDate){
        maxDate=persianDate;
        if(selectedDate.isAfter(persianDate)){
            selectDay(persianDate,false);
        }
    }

    /**
     * Higher page numbers show earlier months, so a positive value moves back in time, with
     * animation.
     */
    public void changeMonth(int value) {
        monthViewPager.setCurrentItem(monthViewPager.getCurrentItem() + value, true);

    }

    /**
     * No check against minDate or maxDate, and no page is rebuilt. The listener gets only the
     * flag, so it must read the date through getDate or the other getters.
     */
    public void selectDay(PersianDate persianDate,boolean userSelected){
        this.selectedDate=persianDate;
        if(dateSelectedListener!=null){
            dateSelectedListener.OnDateSelected(userSelected);
        }
    }

    public String getDate(){
        return(selectedDate.getDate());
    }
    public String getMediumDate(){
        return(selectedDate.getMediumDate(getContext()));
    }
    public String getMiladiDate(){
        return(selectedDate.getMiladiDate());
    }
    public int getViewPagerPosition(){
        return(viewPagerPosition);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 2503 gives 3: three months before today's month.
        viewPagerPosition=position-2500;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setOnDateSelected(DateSelectedListener dateSelectedListener){
        this.dateSelectedListener=dateSelectedListener;
    }

    public interface DateSelectedListener {
        void OnDateSelected(boolean byUser);

    }

    /**
     * persianDate, adapter and offset are overwritten by each instantiateItem call, so they
     * describe only the most recently built page, not necessarily the visible one.
     */
    public class CalendarPagerAdapter extends PagerAdapter implements View.OnClickListener{
        private PersianDate persianDate;
        private Utils utils;
        private MonthAdapter adapter;
        PersianCalendar persianCalendar;
        private int offset;

        public CalendarPagerAdapter(PersianCalendar persianCalendar) {
            this.persianCalendar = persianCalendar;
        }

        @Override
        public int getCount() {
            return 5000;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view==o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view=li.inflate(R.layout.fragment_month, container, false);
            utils=Utils.getInstance(getContext());
            offset=position-2500;
            List<DayEntity> dayEntityList=utils.getDays(offset);
            AppCompatImageView prev = view.findViewById(R.id.prev);
            AppCompatImageView next = view.findViewById(R.id.next);
            AppCompatTextView monthTitle = view.findViewById(R.id.month_title);
            prev.setOnClickListener(this);
            next.setOnClickListener(this);
            persianDate=utils.getToday();

            // Shift today's month back by the page offset, wrapping into the proper year
            int newMonth=persianDate.getMonth()-offset-1;
            // Java division and remainder truncate toward zero, so negatives need the fix below.
            // With today's month 3 and offset 5, newMonth is -3 and the year stays. -3 % 12 is -3,
            // so the year drops by one and the month becomes 9, then 10 after the +1.
            int newYear=persianDate.getYear()+newMonth/12;
            newMonth=newMonth%12;
            if (newMonth<0){
                newYear--;
                newMonth+=12;
            }
            newMonth=newMonth+1;
            persianDate.setMonth(newMonth);
            persianDate.setYear(newYear);
            persianDate.setDayOfMonth(1);
            monthTitle.setText(utils.getMonthName(persianDate)+" "+utils.formatNumber(persianDate.getYear()));
            RecyclerView rv = view.findViewById(R.id.RecyclerView);
            GridLayoutManager gm= new GridLayoutManager(getContext(), 7);
            rv.setLayoutManager(gm);
            rv.setHasFixedSize(true);
            adapter = new MonthAdapter(getContext(), persianCalendar, dayEntityList);
            // Only the page matching the selection's year and month highlights a day.
            if(persianCalendar.selectedDate.getYear()==persianDate.getYear() &&
                    persianCalendar.selectedDate.getMonth()==persianDate.getMonth()){
                adapter.selectDay(persianCalendar.selectedDate.getDayOfMonth());
            }
            rv.setAdapter(adapter);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // Throws ClassCastException unless the month layout's root is a RelativeLayout.
            container.removeView((RelativeLayout) view);
        }
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.prev:
                    changeMonth(-1);
                    break;
                case R.id.next:
                    changeMonth(1);
                    break;
                default:
            }
        }


    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.prev:
                changeMonth(-1);
                break;
            case R.id.next:
                changeMonth(1);
                break;
            default:
        }
    }

    public void bringDate(PersianDate persianDate){
        PersianDate today=utils.getToday();
        // Uses only year and month, matching the page mapping. With today in month 5 of year Y and
        // a target in month 11 of year Y-1, 12 + 5 - 11 = 6, so item 2506.
        viewPagerPosition=(today.getYear()-persianDate.getYear())*12+today.getMonth()-persianDate.getMonth();
        monthViewPager.setCurrentItem(viewPagerPosition+2500);
        // The page always moves. The selection changes only when the date is selectable.
        if(isSelectable(persianDate)) {
            selectDay(persianDate, false);
        }


    }

    /**
     * Whether the date lies within the bounds that have been set, the bounds themselves included.
     */
    public boolean isSelectable(PersianDate persianDate){
        return (minDate==null || !persianDate.isBefor(minDate)) && (maxDate==null || !persianDate.isAfter(maxDate));
    }
}
