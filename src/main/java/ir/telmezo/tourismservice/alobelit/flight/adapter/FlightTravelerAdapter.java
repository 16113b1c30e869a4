/*
 * Builds one editable form card per traveler for TravelersActivity. Each holder loads two country
 * lists from the database and fills the country and passport-country spinners. It also wires date
 * pickers to the two date fields and blank-field checks to the four name fields. Binding points a
 * holder at its Traveler and calls load, and detaching a view calls save. The shared binding flag
 * is raised only around load, so the watchers can tell text set by code from text typed by the
 * user.
 */
package ir.telmezo.tourismservice.alobelit.flight.adapter;

import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import ir.telmezo.tourismservice.alobelit.R;
import ir.telmezo.tourismservice.alobelit.component.PC.PersianDatePicker;
import ir.telmezo.tourismservice.alobelit.db.dbAdapter;
import ir.telmezo.tourismservice.alobelit.flight.TravelersActivity;
import ir.telmezo.tourismservice.alobelit.structure.Traveler;

import java.util.List;

/**
 * One card per traveler. A card's form is kept in its Traveler when the card leaves the screen, and
 * shown again from it when the card is bound, so a reused holder shows its own traveler's values.
 */
public class FlightTravelerAdapter extends RecyclerView.Adapter<FlightTravelerAdapter.FlightTravelerViewHolder> {

    /**
     * Serves as the context for inflating dialogs, database lookups and string resources.
     */
    TravelersActivity activity;
    List<Traveler> travelers;
    /**
     * True only while onBindViewHolder runs load; every MyTextWatcher reads it, since all holders
     * share this one field.
     */
    boolean binding;

    public FlightTravelerAdapter(TravelersActivity activity, List<Traveler> travelers) {
        this.activity = activity;
        this.travelers = travelers;
    }

    /**
     * Appends to the list the adapter was built with, so the caller's list grows too, then redraws
     * every card.
     */
    public void addAll(List<Traveler> travelers) {
        this.travelers.addAll(travelers);
        notifyDataSetChanged();
    }

    /**
     * Returns the Traveler object itself, holding whatever save last stored from its card.
     */
    public Traveler getItem(int position) {
        return travelers.get(position);
    }

    @Override
    public FlightTravelerViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_traveler_item, parent, false);

        return new FlightTravelerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FlightTravelerViewHolder holder, int position) {
        // The holder must point at its new Traveler before load, since load reads every field from
        // it.
        holder.traveler = travelers.get(position);
        holder.txt_title.setText(holder.traveler.Title);
        // Reset right after load returns, so edits the user types afterwards are checked again.
        binding = true;
        holder.load();
        binding = false;
    }

    @Override
    public void onViewDetachedFromWindow(FlightTravelerViewHolder holder) {
        // Called when the card's view leaves the window; without it, values typed would be lost
        // once this holder is rebound to another traveler.
        holder.save();
    }

    @Override
    public int getItemCount() {
        return travelers.size();
    }

    public class FlightTravelerViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_item;
        TextView txt_title;
        public EditText txt_faName;
        public EditText txt_faLastName;
        public EditText txt_enName;
        public EditText txt_enLastName;
        public EditText txt_IC;
        public EditText txt_passportNo;
        public EditText txt_mobile;
        public EditText txt_birthDate;
        public EditText txt_passportExpireDate;
        public Spinner sp_sex;
        public EditText txt_country;
        public Spinner sp_country;
        public Spinner sp_passportCountry;
        /**
         * Set in onBindViewHolder; save and load both dereference it, so neither may run before
         * the first bind.
         */
        Traveler traveler;
        /**
         * Each holder has its own copies, each with a hint entry inserted at index 0, so a spinner
         * position equals the list index that load looks up.
         */
        List<String> countries, pCountries;

        TextInputLayout til_faName;
        TextInputLayout til_faLastName;
        TextInputLayout til_enName;
        TextInputLayout til_enLastName;

        FlightTravelerViewHolder(View itemView) {
            super(itemView);

            txt_title = itemView.findViewById(R.id.txt_title);
            txt_faName = itemView.findViewById(R.id.txt_faName);
            txt_faLastName = itemView.findViewById(R.id.txt_faLastName);
            txt_enName = itemView.findViewById(R.id.txt_enName);
            txt_enLastName = itemView.findViewById(R.id.txt_enLastName);
            txt_IC = itemView.findViewById(R.id.txt_IC);
            txt_passportNo = itemView.findViewById(R.id.txt_passportNo);
            txt_mobile = itemView.findViewById(R.id.txt_mobile);
            txt_birthDate = itemView.findViewById(R.id.txt_birthDate);
            // The birth date uses the Persian calendar picker, while the passport expiry below
            // uses the platform DatePicker.
            txt_birthDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPersianDatePicker((EditText) v);
                }
            });
            txt_passportExpireDate = itemView.findViewById(R.id.txt_passportExpireDate);
            txt_passportExpireDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker((EditText) v);
                }
            });

            sp_sex = itemView.findViewById(R.id.sp_sex);

            // Queried once per holder rather than per bind; the hint added at index 0 shifts every
            // country one place down.
            countries = new dbAdapter(activity).getCountriesName();
            countries.add(0, activity.getString(R.string.Country));

            txt_country = itemView.findViewById(R.id.txt_country);
            // The text field only opens the spinner; the chosen name reaches it through the
            // selection listener set below.
            txt_country.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sp_country.performClick();
                }
            });

            sp_country = itemView.findViewById(R.id.sp_country);

            ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, countries);
            countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_country.setAdapter(countryAdapter);
            // The entry is matched by exact string equality, and entries are "FaName,iso", so Iran
            // is looked up with its code. ArrayAdapter.getPosition returns -1 when no entry matches.
            sp_country.setSelection(countryAdapter.getPosition("ایران,IR"));
            sp_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View v, int pos, long id) {
                    // Example: an entry "X,AB" shows "X". split drops trailing empty strings, so
                    // an entry made only of commas gives an empty array, which the length check
                    // skips.
                    String[] s = sp_country.getSelectedItem().toString().split(",");
                    if (s.length > 0)
                        txt_country.setText(s[0]);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });

            // A second list, so the passport spinner's hint at index 0 can differ from the country
            // spinner's.
            pCountries = new dbAdapter(activity).getCountriesName();
            pCountries.add(0, activity.getString(R.string.OriginPasspost));

            sp_passportCountry = itemView.findViewById(R.id.sp_passportCountry);

            ArrayAdapter<String> passportCountryAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, pCountries);
            passportCountryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_passportCountry.setAdapter(passportCountryAdapter);

            til_faName = itemView.findViewById(R.id.til_faName);
            til_faLastName = itemView.findViewById(R.id.til_faLastName);
            til_enName = itemView.findViewById(R.id.til_enName);
            til_enLastName = itemView.findViewById(R.id.til_enLastName);
            // Only the four name fields get a blank check; the other fields are not watched.
            txt_faName.addTextChangedListener(new MyTextWatcher(txt_faName, til_faName));
            txt_faLastName.addTextChangedListener(new MyTextWatcher(txt_faLastName, til_faLastName));
            txt_enName.addTextChangedListener(new MyTextWatcher(txt_enName, til_enName));
            txt_enLastName.addTextChangedListener(new MyTextWatcher(txt_enLastName, til_enLastName));

        }

        /**
         * Keeps the card's form in the bound Traveler.
         */
        public void save() {
            traveler.FaName = txt_faName.getText().toString();
            traveler.FaLastname = txt_faLastName.getText().toString();
            traveler.EnName = txt_enName.getText().toString();
            traveler.EnLastname = txt_enLastName.getText().toString();
            traveler.IC = txt_IC.getText().toString();
            traveler.Passport = txt_passportNo.getText().toString();
            traveler.Mobile = txt_mobile.getText().toString();
            traveler.Birthdate = txt_birthDate.getText().toString();
            traveler.PassportExpireDate = txt_passportExpireDate.getText().toString();
            // Sex is true only when the selected entry's text equals this literal exactly; load
            // turns true back into position 0 and false into position 1.
            traveler.Sex = sp_sex.getSelectedItem().toString().equals("مرد");
            // The whole entry, code included, is stored so load can find it again with indexOf.
            traveler.OriginCountry = sp_country.getSelectedItem().toString();
            traveler.OriginPasspost = sp_passportCountry.getSelectedItem().toString();
        }

        /**
         * Shows the bound Traveler's form. One never kept before gets the card's defaults: empty
         * fields, the first sex (male), Iran and the passport country hint.
         */
        void load() {
            // A non-null OriginCountry is taken to mean save has already run for this Traveler.
            boolean kept = traveler.OriginCountry != null;
            txt_faName.setText(traveler.FaName);
            txt_faLastName.setText(traveler.FaLastname);
            txt_enName.setText(traveler.EnName);
            txt_enLastName.setText(traveler.EnLastname);
            txt_IC.setText(traveler.IC);
            txt_passportNo.setText(traveler.Passport);
            txt_mobile.setText(traveler.Mobile);
            txt_birthDate.setText(traveler.Birthdate);
            txt_passportExpireDate.setText(traveler.PassportExpireDate);
            // Example: a saved Traveler with Sex false selects position 1; a saved one with Sex
            // true, or an unsaved one, selects 0.
            sp_sex.setSelection(kept && !traveler.Sex ? 1 : 0);
            // indexOf runs on the same list this spinner's adapter was built from, so the index it
            // returns is the matching spinner position.
            sp_country.setSelection(countries.indexOf(kept ? traveler.OriginCountry : "ایران,IR"));
            sp_passportCountry.setSelection(kept ? pCountries.indexOf(traveler.OriginPasspost) : 0);
        }

        /**
         * Opens a non-cancelable dialog with a Persian calendar picker; only OK writes the picked
         * day into the field as a short Persian date, and Cancel leaves the field as it was.
         */
        private void showPersianDatePicker(final EditText tv) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_persian_date_picker, null);
            builder.setView(view);

            final AlertDialog alert = builder.create();
            alert.setCancelable(false);
            final PersianDatePicker datePicker = view.findViewById(R.id.datePicker);
            alert.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alert.setButton(DialogInterface.BUTTON_POSITIVE, activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    tv.setText(datePicker.getDisplayPersianDate().getPersianShortDate());
                }
            });
            alert.show();
            // Done after show so that the wrap-content size applies to the window now on screen.
            alert.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }

        private void showDatePicker(final EditText tv) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_date_picker, null);
            builder.setView(view);

            final AlertDialog alert = builder.create();
            alert.setCancelable(false);
            final DatePicker datePicker = view.findViewById(R.id.datePicker);
            alert.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alert.setButton(DialogInterface.BUTTON_POSITIVE, activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // DatePicker months count from 0, hence the +1; parts are not zero-padded, so
                    // a month index of 2 and day 5 give Y/3/5.
                    tv.setText(datePicker.getYear() + "/" + (datePicker.getMonth() + 1) + "/" + datePicker.getDayOfMonth());
                }
            });
            alert.show();
            alert.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }
    }

    /**
     * Sets an error on the wrapping TextInputLayout when the watched field is blank. It never
     * clears that error itself, and a card's values shown while binding set none.
     */
    private class MyTextWatcher implements TextWatcher {

        /**
         * The field whose text is checked; til is the layout that receives the error.
         */
        private EditText tv;
        TextInputLayout til;

        private MyTextWatcher(EditText view, TextInputLayout til) {
            this.tv = view;
            this.til = til;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void afterTextChanged(Editable editable) {
            // Text made only of spaces counts as blank, because it is trimmed before the empty
            // check.
            if (!binding && tv.getText().toString().trim().isEmpty())
                til.setError(activity.getString(R.string.FillTheInput));
        }
    }

}
