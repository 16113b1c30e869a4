/*
 * Wraps an SQLite database prepared by DatabaseHandler and answers airport and country lookups,
 * stores one flight list, and filters it. The constructor opens a single writable handle in mDb
 * that every method shares until close() is called. saveFlights replaces the whole tbl_Flights
 * table, and getFlightsFilter describes its current contents as a JSON object. getFlights and
 * getFlightsFilterMC read that same JSON shape back and turn it into a WHERE clause. Cursors from
 * getRecords already sit on their first row, so each reader loops with do-while, and the helpers
 * at the end convert such cursors into JSON or maps.
 */
package ir.telmezo.tourismservice.alobelit.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import ir.telmezo.tourismservice.alobelit.flight.TimeFilterFragment;
import ir.telmezo.tourismservice.alobelit.module.myService;
import ir.telmezo.tourismservice.alobelit.structure.Flight;
import ir.telmezo.tourismservice.alobelit.structure.InternalAirport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class dbAdapter {
    /**
     * Name of the flight table. saveFlights, getFlights, getFlightsFilter and getFlightsFilterMC
     * all build their SQL from it.
     */
    public static final String KEY_TBL_FLIGHTS = "tbl_Flights";
    public static final String KEY_Airport_ID = "ID";
    public static final String KEY_Airport_FaName = "FaName";
    public static final String KEY_Airport_EnName = "EnName";
    public static final String KEY_Airport_IsLocal = "IsLocal";
    private final Context mContext;
    private DatabaseHandler mDbHelper;
    /**
     * Set once in the constructor and used by every query and insert. It stays open until close().
     */
    private SQLiteDatabase mDb;

    public dbAdapter(Context context) throws SQLException {
        this.mContext = context;
        mDbHelper = new DatabaseHandler(mContext);
        // The helper creates and opens the database once, then closes it, and only then is a
        // writable handle kept in mDb. An IOException during creation becomes an Error, so the
        // object cannot be built without a database. An SQLException reaches the caller unchanged.
        try {
            mDbHelper.createDataBase();
            mDbHelper.openDataBase();
            mDbHelper.close();
            mDb = mDbHelper.getWritableDatabase();
        } catch (IOException mIOException) {
            throw new Error("UnableToCreateDatabase");
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
    }

    /**
     * Closes the shared handle, then the helper. No other method may be called afterwards, because
     * each one goes through mDb.
     */
    public void close() {
        mDb.close();
        mDbHelper.close();
    }

    /**
     * Runs the query with no bound arguments.
     */
    private Cursor getRecords(String query) {
        return getRecords(query, null);
    }

    /**
     * Runs the query and returns a cursor positioned on the first row, or null when there are no rows or the query fails.
     */
    private Cursor getRecords(String query, String[] args) {
        // moveToNext on a fresh cursor moves it to the first row, so callers must read that row
        // before they advance. An empty result is closed here. Both an empty result and a failed
        // query give null, so callers cannot tell them apart.
        try {
            Cursor c = mDb.rawQuery(query, args);
            if (c != null) {
                if (c.moveToNext()) {
                    return c;
                } else {
                    c.close();
                    return null;
                }
            } else {
                return null;
            }
        } catch (SQLException e) {
            return null;
        }

    }


    /**
     * Pages through rows with IsLocal = 1. The search text is wrapped in % and bound as an
     * argument, so "teh" matches any name that contains it. With start 40 and a page size of 20,
     * LIMIT 40,20 returns rows 41 to 60.
     */
    public ArrayList<InternalAirport> getInternalAirport(String search, int start) {
        String query = "SELECT * FROM tbl_Airport WHERE IsLocal = 1";
        String[] args = null;
        if (search != null && !search.equals("")) {
            query += " AND (FaName LIKE ? OR EnName LIKE ?)";
            args = new String[]{"%" + search + "%", "%" + search + "%"};
        }
        query += " LIMIT " + start + "," + myService.take;
        Cursor cur = getRecords(query, args);
        ArrayList<InternalAirport> data = new ArrayList<InternalAirport>();
        InternalAirport item;
        if (cur != null) {
            // getRecords returns null for zero rows, so any non-null cursor here has a count of at
            // least one. The do-while reads the row it is already on before it moves.
            if (cur.getCount() >= 1) {
                do {
                    item = new InternalAirport(cur.getInt(cur.getColumnIndex("ID")), cur.getString(cur.getColumnIndex("FaName")), cur.getString(cur.getColumnIndex("EnName")));
                    data.add(item);
                } while (cur.moveToNext());
            }
            cur.close();
        }
        return data;
    }

    /**
     * Matches every row whose IsLocal is below 3, so the IsLocal = 1 rows that getInternalAirport
     * returns are included here too. Search and paging work as in getInternalAirport.
     */
    public ArrayList<InternalAirport> getForeignAirport(String search, int start) {
        String query = "SELECT * FROM tbl_Airport WHERE IsLocal < 3";
        String[] args = null;
        if (search != null && !search.equals("")) {
            query += " AND (FaName LIKE ? OR EnName LIKE ?)";
            args = new String[]{"%" + search + "%", "%" + search + "%"};
        }
        query += " LIMIT " + start + "," + myService.take;
        Cursor cur = getRecords(query, args);
        ArrayList<InternalAirport> data = new ArrayList<InternalAirport>();
        InternalAirport item;
        if (cur != null) {
            if (cur.getCount() >= 1) {
                do {
                    item = new InternalAirport(cur.getInt(cur.getColumnIndex("ID")), cur.getString(cur.getColumnIndex("FaName")), cur.getString(cur.getColumnIndex("EnName")));
                    data.add(item);
                } while (cur.moveToNext());
            }
            cur.close();
        }
        return data;
    }

    /**
     * Each entry joins the Persian name and the iso code with one comma, in that order.
     */
    public ArrayList<String> getCountriesName() {
        String query = "SELECT FaName, iso FROM tbl_Countries;";
        Cursor cur = getRecords(query);
        ArrayList<String> data = new ArrayList<String>();
        String item;
        if (cur != null) {
            if (cur.getCount() >= 1) {
                do {
                    item = cur.getString(0) + "," + cur.getString(1);
                    data.add(item);
                } while (cur.moveToNext());
            }
            cur.close();
        }
        return data;
    }


    /**
     * Every existing row is deleted first, so an empty list leaves the table empty.
     * SQLiteDatabase.insert returns -1 instead of throwing, so a row that fails to insert is
     * skipped without notice. The Flight price fields are stored in the columns with the M suffix.
     */
    public void saveFlights(List<Flight> data) {
        mDb.delete(KEY_TBL_FLIGHTS, null, null);
        ContentValues val;
        for (int i = 0; i < data.size(); i++) {
            val = new ContentValues();
            val.put("ID", data.get(i).ID);
            val.put("SubFlID", data.get(i).SubFlID);
            val.put("AlName", data.get(i).AlName);
            val.put("FlClass", data.get(i).FlClass);
            val.put("FlNumber", data.get(i).FlNumber);
            val.put("FlDate", data.get(i).FlDate);
            val.put("FlTime", data.get(i).FlTime);
            val.put("Weekday", data.get(i).Weekday);
            val.put("DestinationName", data.get(i).DestinationName);
            val.put("DestinationID", data.get(i).DestinationID);
            val.put("DepartureName", data.get(i).DepartureName);
            val.put("DepartureID", data.get(i).DepartureID);
            val.put("AdlPriceM", data.get(i).AdlPrice);
            val.put("ChdPriceM", data.get(i).ChdPrice);
            val.put("InfPriceM", data.get(i).InfPrice);
            val.put("AirplaneName", data.get(i).AirplaneName);
            val.put("Capacity", data.get(i).Capacity);
            val.put("Remark", data.get(i).Remark);
            val.put("ServiceItemID", data.get(i).ServiceItemID);
            mDb.insert(KEY_TBL_FLIGHTS, null, val);
        }
    }


    /**
     * orderby is placed directly after ORDER BY and sorts in ascending order, so it must be a
     * column name of tbl_Flights. filter uses the shape built by getFlightsFilter.
     */
    public ArrayList<Flight> getFlights(String orderby, String filter) {
        String where = "";
        if (filter != null && filter.length() > 0) {
            where = " WHERE ";
            // A JSONException stops building the clause, and the conditions appended before it
            // stay in place. With none appended there is no WHERE clause.
            try {
                JSONObject jObj = new JSONObject(filter);
                JSONObject jObjItem;
                // FlTime bounds are slot numbers that TimeFilterFragment.getTime turns into quoted
                // strings, which are compared as text. Price bounds are compared as numbers, and
                // each airline whose checked flag is false is excluded. Single quotes in its title
                // are doubled so the literal stays valid. For example, AdlPriceM 100 to 500 with
                // airline X unchecked adds AND (AdlPriceM >= 100 AND AdlPriceM <= 500) AND AlName
                // != 'X'.
                jObjItem = jObj.getJSONObject("FlTime");
                where += "(FlTime >= '" + TimeFilterFragment.getTime(jObjItem.getInt("SMIN")) + "'" +
                        " AND FlTime <= '" + TimeFilterFragment.getTime(jObjItem.getInt("SMAX")) + "')";
                jObjItem = jObj.getJSONObject("AdlPriceM");
                where += " AND (AdlPriceM >= " + jObjItem.getInt("SMIN") + " AND AdlPriceM <= " + jObjItem.getInt("SMAX") + ")";
                JSONArray jA = jObj.getJSONArray("AlName");
                for (int i = 0; i < jA.length(); i++) {
                    jObjItem = jA.getJSONObject(i);
                    if (!jObjItem.getBoolean("checked")) {
                        where += " AND AlName != '" + jObjItem.getString("title").replace("'", "''") + "'";
                    }
                }
            } catch (JSONException e) {
            }
            // The clause is still bare only when parsing failed before the time condition was
            // appended. Resetting it then keeps the SQL from ending in a dangling WHERE.
            if (where.equals(" WHERE "))
                where = "";
        }
        String query = "SELECT * FROM " + KEY_TBL_FLIGHTS + where + " ORDER BY " + orderby + " ASC";
        Cursor cur = getRecords(query);
        ArrayList<Flight> data = new ArrayList<Flight>();
        Flight flight;
        if (cur != null) {
            if (cur.getCount() >= 1) {
                do {
                    flight = new Flight();
                    flight.ID = cur.getInt(cur.getColumnIndex("ID"));
                    flight.SubFlID = cur.getInt(cur.getColumnIndex("SubFlID"));
                    flight.AlName = cur.getString(cur.getColumnIndex("AlName"));
                    flight.FlClass = cur.getString(cur.getColumnIndex("FlClass"));
                    flight.FlNumber = cur.getString(cur.getColumnIndex("FlNumber"));
                    flight.FlDate = cur.getString(cur.getColumnIndex("FlDate"));
                    flight.FlTime = cur.getString(cur.getColumnIndex("FlTime"));
                    flight.Weekday = cur.getString(cur.getColumnIndex("Weekday"));
                    flight.DestinationName = cur.getString(cur.getColumnIndex("DestinationName"));
                    flight.DestinationID = cur.getInt(cur.getColumnIndex("DestinationID"));
                    flight.DepartureName = cur.getString(cur.getColumnIndex("DepartureName"));
                    flight.DepartureID = cur.getInt(cur.getColumnIndex("DepartureID"));
                    // Prices are read back as strings, even though filtering compares them as
                    // numbers.
                    flight.AdlPrice = cur.getString(cur.getColumnIndex("AdlPriceM"));
                    flight.ChdPrice = cur.getString(cur.getColumnIndex("ChdPriceM"));
                    flight.InfPrice = cur.getString(cur.getColumnIndex("InfPriceM"));
                    flight.AirplaneName = cur.getString(cur.getColumnIndex("AirplaneName"));
                    flight.Capacity = cur.getInt(cur.getColumnIndex("Capacity"));
                    flight.Remark = cur.getString(cur.getColumnIndex("Remark"));
                    flight.ServiceItemID = cur.getInt(cur.getColumnIndex("ServiceItemID"));
                    data.add(flight);
                } while (cur.moveToNext());
            }
            cur.close();
        }
        return data;
    }

    /**
     * Builds the starting filter for the current table. AlName gets one checked entry per distinct
     * airline, AdlPriceM gets the full price range, and FlTime gets the preset slot range.
     */
    public String getFlightsFilter() {
        JSONObject jObj = new JSONObject();
        String query = "SELECT * FROM " + KEY_TBL_FLIGHTS + " GROUP BY AlName;";
        Cursor cur = getRecords(query);
        JSONArray jA = new JSONArray();
        JSONObject jO;
        if (cur != null && cur.getCount() >= 1) {
            do {
                jO = new JSONObject();
                try {
                    jO.put("title", cur.getString(cur.getColumnIndex("AlName")));
                    jO.put("checked", true);
                } catch (JSONException e) {
                }
                jA.put(jO);
            } while (cur.moveToNext());
            cur.close();
        } else {
            // org.json removes a key when it is put with null, so an empty table leaves AlName out
            // of the result entirely. getFlights then stops at its AdlPriceM or AlName lookups.
            jA = null;
        }
        try {
            jObj.put("AlName", jA);
        } catch (JSONException e) {
        }

        // An aggregate without GROUP BY returns one row even on an empty table, so the else branch
        // is reached only when the query fails. On an empty table MIN and MAX are null, and
        // putting null drops them, which leaves AdlPriceM as an empty object.
        query = "SELECT MIN(AdlPriceM) AS MIN, MAX(AdlPriceM) AS MAX FROM " + KEY_TBL_FLIGHTS + ";";
        cur = getRecords(query);
        jO = new JSONObject();
        if (cur != null && cur.getCount() >= 1) {
            try {
                // Values are stored as strings. The SMIN and SMAX copies start out equal to the
                // bounds, and getFlights reads them back with getInt, which org.json coerces from
                // numeric strings.
                jO.put("MIN", cur.getString(cur.getColumnIndex("MIN")));
                jO.put("MAX", cur.getString(cur.getColumnIndex("MAX")));
                jO.put("SMIN", cur.getString(cur.getColumnIndex("MIN")));
                jO.put("SMAX", cur.getString(cur.getColumnIndex("MAX")));
            } catch (JSONException e) {
            }
            cur.close();
        } else {
            jO = null;
        }
        try {
            jObj.put("AdlPriceM", jO);
        } catch (JSONException e) {
        }

        JSONObject jObjTime = new JSONObject();
        try {
            // The full time range is preset to slots 0 to 96. getFlights passes these same numbers
            // to TimeFilterFragment.getTime.
            jObjTime.put("SMIN", 0);
            jObjTime.put("SMAX", 96);
            jObj.put("FlTime", jObjTime);
        } catch (JSONException e) {
        }

        return jObj.toString();
    }

    /**
     * Builds the same WHERE clause as getFlights, so any change to the filter format must be made
     * in both places. It returns the lowest adult price and the row count that the filter would
     * match, as a JSON string with MPrice and Count.
     */
    public String getFlightsFilterMC(String filterDataJSON) {
        String where = " WHERE ";
        try {
            JSONObject jObj = new JSONObject(filterDataJSON);
            JSONObject jObjItem;
            jObjItem = jObj.getJSONObject("FlTime");
            where += "(FlTime >= '" + TimeFilterFragment.getTime(jObjItem.getInt("SMIN")) + "'" +
                    " AND FlTime <= '" + TimeFilterFragment.getTime(jObjItem.getInt("SMAX")) + "')";
            jObjItem = jObj.getJSONObject("AdlPriceM");
            where += " AND (AdlPriceM >= " + jObjItem.getInt("SMIN") + " AND AdlPriceM <= " + jObjItem.getInt("SMAX") + ")";
            JSONArray jA = jObj.getJSONArray("AlName");
            for (int i = 0; i < jA.length(); i++) {
                jObjItem = jA.getJSONObject(i);
                if (!jObjItem.getBoolean("checked")) {
                    where += " AND AlName != '" + jObjItem.getString("title").replace("'", "''") + "'";
                }
            }
        } catch (JSONException e) {
        }
        if (where.equals(" WHERE "))
            where = "";

        String query = "SELECT MIN(AdlPriceM) AS MPrice, COUNT(*) AS Count FROM " + KEY_TBL_FLIGHTS + where + ";";
        Cursor cur = getRecords(query);
        JSONObject jO = new JSONObject();
        if (cur != null && cur.getCount() >= 1) {
            try {
                jO.put("MPrice", cur.getInt(cur.getColumnIndex("MPrice")));
                jO.put("Count", cur.getInt(cur.getColumnIndex("Count")));
            } catch (JSONException e) {
            }
            cur.close();
        } else {
            jO = null;
        }
        return jO.toString();
    }

    /**
     * Reads only the row the cursor is on, storing every column as a string keyed by its column
     * name. It neither moves nor closes the cursor, and a null or empty cursor gives an empty
     * object.
     */
    public JSONObject getJson(Cursor cur) {
        JSONObject jO = new JSONObject();
        if (cur != null) {
            if (cur.getCount() > 0) {
                for (int i = 0; i < cur.getColumnCount(); i++) {
                    try {
                        jO.put(cur.getColumnName(i), cur.getString(i));
                    } catch (JSONException e) {
                    }
                }
            }
        }
        return jO;
    }

    /**
     * Walks from the current row to the end, so the cursor must already be on a row, as getRecords
     * leaves it. The caller still owns the cursor and must close it.
     */
    public JSONArray getJsonArray(Cursor cur) {
        JSONArray jA = new JSONArray();
        JSONObject jO;
        if (cur != null) {
            if (cur.getCount() > 0) {
                do {
                    jO = new JSONObject();
                    for (int i = 0; i < cur.getColumnCount(); i++) {
                        try {
                            jO.put(cur.getColumnName(i), cur.getString(i));
                        } catch (JSONException e) {
                        }
                    }
                    jA.put(jO);
                } while (cur.moveToNext());
            }
        }
        return jA;
    }

    /**
     * Copies each entry. A key whose value is null ends up absent, because org.json removes a key
     * that is put with null.
     */
    public JSONObject getJson(HashMap<String, String> hm) {
        JSONObject jO = new JSONObject();
        if (hm.size() > 0) {
            for (String key : hm.keySet()) {
                try {
                    jO.put(key, hm.get(key));
                } catch (JSONException e) {
                }
            }
        }
        return jO;
    }

    /**
     * Works like getJsonArray but builds maps, and SQL NULL columns stay as null values in them.
     * The cursor must already be on a row and is not closed here.
     */
    public ArrayList<HashMap<String, String>> getList(Cursor cur) {
        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        if (cur != null) {
            if (cur.getCount() >= 1) {
                do {
                    HashMap<String, String> hm = new HashMap<String, String>();
                    for (int i = 0; i < cur.getColumnCount(); i++) {
                        hm.put(cur.getColumnName(i), cur.getString(i));
                    }
                    data.add(hm);
                } while (cur.moveToNext());
            }
        }
        return data;
    }
}
