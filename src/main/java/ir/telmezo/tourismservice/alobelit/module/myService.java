/*
 * Holds app-wide helpers: the stored login and device ID, column counts by screen size, money
 * parsing and formatting, alert dialogs, and RequestService, which calls the flights SOAP service
 * off the main thread. A caller builds reqParam name/value pairs, creates a RequestService with a
 * ResponseInterface, and calls start with an operation name such as one of the OPERATION_NAME
 * constants. The reply text, or a JSON error object, then arrives through onResponse on the main
 * thread. JSONParser reads that reply, and showAlert presents messages whose buttons are wired to
 * a msgResponse.
 */
package ir.telmezo.tourismservice.alobelit.module;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import ir.telmezo.tourismservice.alobelit.R;

import java.io.Serializable;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class myService {


    /**
     * One SOAP argument. pClass is the type handed to ksoap2 and defaults to String.class.
     */
    public static class reqParam {
        public String pName;
        public String pValue;
        Object pClass;

        public reqParam(String pName, String pValue) {
            this.pName = pName;
            this.pValue = pValue;
            pClass = String.class;
        }

        public reqParam(String pName, String pValue, Object pClass) {
            this.pName = pName;
            this.pValue = pValue;
            this.pClass = pClass;
        }

        /**
         * Reuses the object for another pair while keeping its pClass.
         */
        public void Set(String pName, String pValue) {
            this.pName = pName;
            this.pValue = pValue;
        }
    }

    /**
     * Filled by the first getAID call and shared by all later callers.
     */
    public static String aID = null;


    public static final String OPERATION_NAME_Login = "Login";
    public static final String OPERATION_NAME_SignUp = "SignUp";
    public static final String OPERATION_NAME_GetFlights = "GetFlights";
    public static final String OPERATION_NAME_PreReserve = "PreReserve";
    public static final String OPERATION_NAME_GetInternalCities = "GetInternalCities";
    public static final String SOAP_ADDRESS = "http://flights-service.example/mobileservice/FlightsService.svc?wsdl";
    public static final String WSDL_TARGET_NAMESPACE = "http://wcfservicetest.org/FlightsService";

    public static int take = 20;

    /**
     * Reads ANDROID_ID from Settings.Secure once per process, then returns the cached value.
     */
    public static String getAID(Context context) {
        if (aID == null)
            aID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return aID;
    }

    /**
     * Credentials live in private preferences named "alobelit" under "user" and "pass". Missing
     * entries read as "".
     */
    public static String getUserName(Context context) {
        SharedPreferences pref = context.getSharedPreferences("alobelit", Context.MODE_PRIVATE);
        return pref.getString("user", "");
    }

    public static String getUserPassword(Context context) {
        SharedPreferences pref = context.getSharedPreferences("alobelit", Context.MODE_PRIVATE);
        return pref.getString("pass", "");
    }

    public static void setUser_Name_Password(Context context, String user, String pass) {
        SharedPreferences pref = context.getSharedPreferences("alobelit", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("user", user);
        editor.putString("pass", pass);
        // commit writes synchronously and blocks until the values are saved.
        editor.commit();
    }

    /**
     * Masks screenLayout down to its size bits. Large screens give 3, extra-large give 4, and
     * every other size gives 2.
     */
    public static int getColsCount(Context context) {
        int res = 2;
        int screenSize = context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                res = 3;

                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                res = 4;
                break;
            default:

                break;

        }
        return res;
    }

    public static void overrideFonts(final Context context, final View v) {
    }


    public static int getMoney(String value) {
        // Strips dollar signs, commas, dots, spaces and the other listed characters, so
        // "1,250,000" becomes 1250000, and an empty result counts as 0. Leftover non-digits, or a
        // value beyond int range, make parseInt throw.
        String cleanString = value.replaceAll("[$,. \u0631\u064a\u0627\u0644]", "");
        if (cleanString.isEmpty())
            cleanString = "0";
        return Integer.parseInt(cleanString);
    }

    public static String toMoney(String value) {
        String cleanString = value.replaceAll("[$,. \u0631\u064a\u0627\u0644]", "");
        if (cleanString.isEmpty())
            cleanString = "0";
        // Parsing and printing again drops leading zeros; for example, "00120" becomes "120".
        String digits = String.valueOf(Integer.parseInt(cleanString));

        String formatted = "";
        int p = 0;

        // Walk digits from the right, inserting a comma every three digits
        for (int j = digits.length() - 1; j >= 0; j--) {
            // p counts the digits already placed. A comma goes in front of them when p is 3, 6 and
            // so on. For "1250000", the commas land at p=3 and p=6, giving "1,250,000".
            formatted = digits.substring(j, j + 1)
                    + ((p > 0 && (p % 3 == 0)) ? "," : "")
                    + formatted;
            ++p;
        }
        return formatted;
    }

    /**
     * Only the code "Y" is translated. Any other code is returned unchanged.
     */
    public static String getFlightClass(Context context, String flightClass) {
        if (flightClass.equals("Y"))
            return context.getString(R.string.Economy);
        else
            return flightClass;
    }

    /**
     * doInBackground sends the call on a worker thread. Then onPostExecute, or onCancelled after a
     * cancel, passes the text to the callback on the main thread.
     */
    public static class RequestService extends AsyncTask<reqParam, Integer, String> {

        private final String WSDL_TARGET_NAMESPACE = "http://wcfservicetest.org/FlightsService";
        private final String SOAP_ADDRESS = "http://flights-service.example/mobileservice/FlightsService.svc?wsdl";
        private String SOAP_ACTION = "http://wcfservicetest.org/FlightsService/IFlightsService/";
        private String OPERATION_NAME;
        final ResponseInterface serviceResponse;
        boolean check_auth;
        private Context context;

        public RequestService(ResponseInterface serviceResponse) {
            this.serviceResponse = serviceResponse;
        }

        /**
         * Shorthand that passes true for check_auth.
         */
        public void start(reqParam[] params, String operationName, Context context) {
            start(params, operationName, true, context);
        }

        /**
         * SOAP_ACTION is built by appending the operation name to the interface prefix. From
         * HONEYCOMB on, executeOnExecutor runs tasks in parallel on the shared pool instead of the
         * serial default. An AsyncTask runs only once, so each request needs a new RequestService.
         */
        public void start(reqParam[] params, String operationName, boolean check_auth, Context context) {
            OPERATION_NAME = operationName;
            this.check_auth = check_auth;
            SOAP_ACTION = SOAP_ACTION + operationName;
            this.context = context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            else
                execute(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        public void cancelReq() {
            cancel(true);
        }

        @Override
        protected String doInBackground(myService.reqParam... params) {

            // Every request begins with fixed usernameAuthenticate and passwordAuthenticate
            // properties, followed by the caller's parameters in order.
            SoapObject Request = new SoapObject(WSDL_TARGET_NAMESPACE,
                    OPERATION_NAME);
            PropertyInfo Info = new PropertyInfo();
            Info.setName("usernameAuthenticate");
            Info.setValue("application");
            Info.setType(String.class);
            Request.addProperty(Info);

            PropertyInfo psInfo = new PropertyInfo();
            psInfo.setName("passwordAuthenticate");
            psInfo.setValue("YOUR_SERVICE_PASSWORD");
            psInfo.setType(String.class);
            Request.addProperty(psInfo);

            //Bind parameters
            for (int i = 0; i < params.length; i++) {
                PropertyInfo ipInfo = new PropertyInfo();
                ipInfo.setName(params[i].pName);
                // A null value is sent as "".
                ipInfo.setValue(params[i].pValue == null ? "" : params[i].pValue);
                ipInfo.setType(params[i].pClass);
                Request.addProperty(ipInfo);
            }

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            // MarshalBase64 lets byte[] values travel as base64, and dotNet switches ksoap2 to the
            // encoding style .NET services expect.
            MarshalBase64 marshal = new MarshalBase64();
            marshal.register(envelope);

            envelope.dotNet = true;

            envelope.setOutputSoapObject(Request);

            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

            // If the call throws, the exception is swallowed and this error JSON becomes the
            // reply.
            Object resultRequestSOAP = "{'HasError':true}";

            String res;


            if (!isCancelled()) {
                try {

                    httpTransport.call(SOAP_ACTION, envelope);


                    resultRequestSOAP = envelope.getResponse();

                } catch (Exception exception) {
                }


                // A cancel during the call returns HasError together with Handled, which sets it
                // apart from a plain failure.
                if (!isCancelled())
                    res = resultRequestSOAP.toString();
                else
                    res = "{'HasError':true, 'Handled':true}";


            } else
                res = "{'HasError':true, 'Handled':true}";

            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            // If the reply parses, reports no error and lacks a true "Auth" flag, it is marked
            // Handled and a toast is shown. For example, {'HasError':false} comes back with
            // Handled true. Text that is not JSON is passed on unchanged.
            JSONParser jp = new JSONParser();
            if (jp.setJSON(result))
                if (!jp.hasError() && !jp.getBoolean("Auth", false)) {
                    jp.put("Handled", true);
                    result = jp.toString();
                    Toast.makeText(context, "This version of application was broken!", Toast.LENGTH_LONG).show();
                }
            serviceResponse.onResponse(result);
        }

        @Override
        protected void onCancelled(String result) {
            serviceResponse.onResponse(result);
            super.onCancelled();
        }
    }

    /**
     * Shows a message with a single OK button and callbacks that do nothing. The dialog cannot be
     * cancelled, because isCancelable is false.
     */
    public static void showAlert(Context context, int msgID, int strBtnOK) {
        showAlert(context, context.getString(msgID), strBtnOK, 0, 0, true, false, false, false, new msgResponse() {
            @Override
            public void onOK() {

            }

            @Override
            public void onMiddle() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        });
    }

    public static void showAlert(Context context, String msg) {
        showAlert(context, msg, R.string.ok, 0, 0, true, false, false, false, new msgResponse() {
            @Override
            public void onOK() {

            }

            @Override
            public void onMiddle() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Each button is added only when its flag is true, and its label id is resolved only then, so
     * ids for unused buttons may be 0. The cancel button and a back-cancel both call onCancel, and
     * every close also calls onDismiss.
     */
    public static void showAlert(Context context, String msg,
                                 int strBtnOK, int strBtnMiddle, int strBtnCancel,
                                 boolean isOKActive, boolean isMiddleActive, boolean isCancelActive,
                                 boolean isCancelable, final msgResponse response) {

        AlertDialog alertDialog;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        alertDialog = builder.create();
        if (isCancelable)
            alertDialog.setCancelable(true);
        else
            alertDialog.setCancelable(false);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                response.onDismiss();
            }
        });
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                response.onCancel();
            }
        });

        alertDialog.setMessage(msg);
        if (isCancelActive)
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                    context.getResources().getString(strBtnCancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            response.onCancel();
                        }
                    });
        if (isMiddleActive)
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
                    context.getResources().getString(strBtnMiddle),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            response.onMiddle();
                        }
                    });

        if (isOKActive)
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                    context.getResources().getString(strBtnOK),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            response.onOK();
                        }
                    });


        alertDialog.show();
    }

    public interface msgResponse {
        void onOK();

        void onMiddle();

        void onCancel();

        void onDismiss();
    }

    /**
     * Extends Serializable, so a callback can be passed wherever a Serializable is needed, such as
     * the argument to TravelerSelectDialog.newInstance.
     */
    public interface ResponseInterface extends Serializable {
        void onResponse(Object pSendBack);
    }

}
