/*
 * Wraps one JSONObject holding a service reply and reads it without letting JSON errors escape.
 * Each getter catches the exception and returns a default. Callers load text through the
 * constructor or setJSON, then ask status questions or read fields. gsJsonObject and put change
 * the wrapped object in place, so later reads see the changed state. getFlights turns the "flist"
 * array into Flight objects.
 */
package ir.telmezo.tourismservice.alobelit.module;

import android.content.Context;

import ir.telmezo.tourismservice.alobelit.structure.Flight;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
    public JSONParser() {
    }

    /**
     * If the text does not parse, jObject stays null and isNull reports true.
     */
    public JSONParser(String json) {
        try {
            jObject = new JSONObject(json);
        } catch (JSONException e) {
        }
    }

    public JSONObject jObject;

    /**
     * Returns whether the text parsed. On failure the previously wrapped object is kept, because
     * the assignment never happens.
     */
    public boolean setJSON(String json) {
        boolean res = false;
        try {
            jObject = new JSONObject(json);
            res = true;
        } catch (JSONException e) {
        }
        return res;
    }

    /**
     * Defaults to true, so a reply with no boolean "HasError" counts as an error.
     */
    public boolean hasError() {
        boolean res = true;
        try {
            res = jObject.getBoolean("HasError");
        } catch (JSONException e) {
        }
        return res;
    }

    public boolean isAuthenticated() {
        boolean res = false;
        try {
            res = jObject.getBoolean("login");
        } catch (JSONException e) {
        }
        return res;
    }

    /**
     * True only when "ErrMSG" is exactly "Canceled". A missing key or a null object gives false.
     */
    public boolean isCanceled() {
        boolean res = false;
        try {
            String errMSG = jObject.getString("ErrMSG");
            res = errMSG.equals("Canceled");
        } catch (JSONException | NullPointerException e) {
        }
        return res;
    }

    public boolean isHandled() {
        boolean res = false;
        try {
            res = jObject.getBoolean("Handled");
        } catch (JSONException | NullPointerException e) {
        }
        return res;
    }

    public String getErrMSG() {
        String res = null;
        try {
            res = jObject.getString("ErrMSG");
        } catch (JSONException e) {
        }
        return res;
    }

    /**
     * A null object and an object with no keys both count as null; for example, "{}" gives true.
     */
    public boolean isNull() {


        try {
            if (jObject != null && jObject.length() > 0)
                return false;
            else
                return true;
        } catch (Exception e) {
            return true;
        }
    }

    public String getResult() {
        String res = null;
        try {
            res = jObject.getString("Resault");
        } catch (JSONException e) {
        }
        return res;
    }

    /**
     * Text equal to "null" in any letter case, such as "NULL", is treated as missing, and the
     * given default is returned.
     */
    public String getString(String path, String res) {
        try {
            if (!jObject.getString(path).toLowerCase().equals("null"))
                res = jObject.getString(path);
        } catch (JSONException e) {
        }
        return res;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public int getInt(String path, int res) {
        try {
            res = jObject.getInt(path);
        } catch (JSONException e) {
        }
        return res;
    }

    public float getFloat(String path, float res) {
        try {
            res = (float) jObject.getDouble(path);
        } catch (JSONException e) {
        }
        return res;
    }

    public boolean getBoolean(String path, boolean res) {
        try {
            res = jObject.getBoolean(path);
        } catch (JSONException e) {
        }
        return res;
    }

    public Object get(String path) {
        Object res = null;
        try {
            res = jObject.get(path);
        } catch (JSONException e) {
        }
        return res;
    }

    public JSONArray getJsonArray(String path) {
        JSONArray jsonArray = null;
        try {
            jsonArray = jObject.getJSONArray(path);
        } catch (JSONException e) {

        }
        return jsonArray;
    }

    public JSONObject getJsonObject(String path) {
        JSONObject res = null;
        try {
            res = jObject.getJSONObject(path);
        } catch (JSONException e) {

        }
        return res;

    }

    /**
     * Replaces the wrapped object with its child at path, so later calls read inside that child.
     * If there is no such child object, nothing changes.
     */
    public void gsJsonObject(String path) {

        try {
            jObject = jObject.getJSONObject(path);
        } catch (JSONException e) {

        }

    }

    public int length() {
        if (!isNull())
            return jObject.length();
        else
            return 0;
    }

    /**
     * Treats the reply as posts keyed "0", "1" and so on, and returns true when key "0" holds an
     * object.
     */
    public boolean hasPost() {
        boolean res = false;
        if (!isNull()) {
            try {
                if (jObject.getJSONObject("0") != null) {
                    res = true;
                }
            } catch (JSONException e) {
            }
        }
        return res;
    }

    /**
     * Counts consecutive keys "0", "1", … that hold objects and stops at the first gap. Keys "0",
     * "1" and "3" give 2, because getJSONObject("2") throws and the catch returns the count so
     * far.
     */
    public int getPostsCount() {
        int i = 0;
        try {
            for (; i < jObject.length(); i++) {
                JSONObject jp = jObject.getJSONObject(String.valueOf(i));
                if (jp == null) {
                    break;
                }
            }
            return i;
        } catch (Exception e) {

        }
        return i;
    }

    public void put(String path, Object value) {
        try {
            jObject.put(path, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty list when "flist" is missing. "FlClass" passes through
     * myService.getFlightClass, so "Y" becomes the localized economy label.
     */
    public List<Flight> getFlights(Context context) {
        List<Flight> flightList = new ArrayList<>();

        try {
            JSONArray flightsJSON = jObject.getJSONArray("flist");
            for (int i = 0; i < flightsJSON.length(); i++) {
                // An entry with a missing or null field is skipped, and the others are kept.
                try {
                    JSONObject js = flightsJSON.getJSONObject(i);
                    Flight flight = new Flight(
                            js.getInt("ID"),
                            js.getInt("SubFlID"),
                            js.getString("AlName"),
                            myService.getFlightClass(context, js.getString("FlClass")),
                            js.getString("FlNumber"),
                            js.getString("FlDate"),
                            js.getString("FlTime"),
                            js.getString("Weekday"),
                            js.getString("DestinationName"),
                            js.getInt("DestinationID"),
                            js.getString("DepartureName"),
                            js.getInt("DepartureID"),
                            js.getString("AdlPriceM"),
                            js.getString("ChdPriceM"),
                            js.getString("InfPriceM"),
                            js.getString("AirplaneName"),
                            js.getInt("Capacity"),
                            js.getString("Remark"),
                            js.getInt("ServiceItemID")
                    );

                    flightList.add(flight);
                } catch (JSONException e) {
                }
            }
        } catch (JSONException e) {

        }
        return flightList;
    }

    /**
     * Throws NullPointerException if no object has ever been parsed.
     */
    @Override
    public String toString() {
        return jObject.toString();
    }
}
