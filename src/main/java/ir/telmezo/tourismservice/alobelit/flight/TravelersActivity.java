/*
 * Shows the chosen flight with one passenger form per traveler, then sends a pre-reservation and
 * leads on to payment. onCreate reads the flight and passenger counts from the Intent, builds the
 * list of Traveler forms, and asks the user to log in if no user name is stored. Submit collects
 * every form into a PreReserve request and starts LoadingActivity with it. onActivityResult then
 * sends the result to preReserveResult, which opens PaymentActivity with the returned URL. The
 * payment result is shown by successPayResult or by a failure alert. The two request codes tell
 * onActivityResult which step has returned.
 */
package ir.telmezo.tourismservice.alobelit.flight;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ir.telmezo.tourismservice.alobelit.LoadingActivity;
import ir.telmezo.tourismservice.alobelit.LoginActivity;
import ir.telmezo.tourismservice.alobelit.PaymentActivity;
import ir.telmezo.tourismservice.alobelit.R;
import ir.telmezo.tourismservice.alobelit.SignupActivity;
import ir.telmezo.tourismservice.alobelit.flight.adapter.FlightTravelerAdapter;
import ir.telmezo.tourismservice.alobelit.module.JSONParser;
import ir.telmezo.tourismservice.alobelit.module.myService;
import ir.telmezo.tourismservice.alobelit.structure.Flight;
import ir.telmezo.tourismservice.alobelit.structure.Traveler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelersActivity extends AppCompatActivity {
    RecyclerView rv;
    Button btn_submit;
    TextView txt_date,txt_price,txt_from_to;
    Flight flight;
    String FDate = "";
    /**
     * Passenger counts from the Intent, defaulting to 0. They size the traveler list and are sent
     * in the request.
     */
    int ADULT_NUM,CHILD_NUM,INFANT_NUM;
    /**
     * The request codes must differ so that onActivityResult can tell a loading result from a
     * payment result.
     */
    int REQ_CODE_Load = 10;
    int REQ_CODE_Payment = 20;
    /**
     * Set when the login or signup screen is opened, so onResume knows to check the login again
     * when the user returns.
     */
    boolean waitingForLogin = false;

    @Override
    protected void onResume() {
        // If the user came back from login or signup still without a user name, the prompt is
        // shown again. Otherwise the flag is cleared and no further checks run.
        if (waitingForLogin){
            if (myService.getUserName(getApplicationContext()).equals("")){
                checkLogin();
            }else{
                waitingForLogin = false;
            }
        }
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travelers);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        // The "Flight" extra must be present, because the lines below read its fields directly.
        flight = (Flight)getIntent().getSerializableExtra("Flight");
        FDate = getIntent().getStringExtra("Date");
        ADULT_NUM = getIntent().getIntExtra("AdlCount",0);
        CHILD_NUM = getIntent().getIntExtra("ChdCount",0);
        INFANT_NUM = getIntent().getIntExtra("InfCount",0);

        txt_price.setText(myService.toMoney(flight.AdlPrice));
        // Shows only the first character of the weekday in front of the date.
        txt_date.setText(flight.Weekday.substring(0,1)+" "+FDate);
        txt_from_to.setText(flight.DepartureName + " - " + flight.DestinationName);

        ((TextView)findViewById(R.id.txt_airline)).setText(flight.AlName+" - "+flight.FlClass);
        ((TextView)findViewById(R.id.txt_capacity)).setText(flight.Capacity+" "+getString(R.string.Person));
        ((TextView)findViewById(R.id.txt_price)).setText(myService.toMoney(flight.AdlPrice));
        ((TextView)findViewById(R.id.txt_from)).setText(flight.DepartureName);
        ((TextView)findViewById(R.id.txt_to)).setText(flight.DestinationName);

        ((TextView)findViewById(R.id.txt_time)).setText(flight.Weekday+" "+flight.FlTime);
        ((TextView)findViewById(R.id.txt_desc)).setText(flight.Remark);

        // Builds the travelers in the order adults, children, infants, with one running number and
        // AgeGroup codes 2, 1 and 0. For example, 2 adults and 1 child give Traveler 1 and 2 as
        // Adult and Traveler 3 as Child.
        List<Traveler> list = new ArrayList<Traveler>();
        int travelerNumber = 1;
        for (int i = 0; i < ADULT_NUM; i++){
            list.add(new Traveler(getString(R.string.Traveler)+" "+travelerNumber+" ("+getString(R.string.Adult)+")",2));
            travelerNumber++;
        }
        for (int i = 0; i < CHILD_NUM; i++){
            list.add(new Traveler(getString(R.string.Traveler)+" "+travelerNumber+" ("+getString(R.string.Child)+")",1));
            travelerNumber++;
        }
        for (int i = 0; i < INFANT_NUM; i++){
            list.add(new Traveler(getString(R.string.Traveler)+" "+travelerNumber+" ("+getString(R.string.Infant)+")",0));
            travelerNumber++;
        }
        FlightTravelerAdapter adapter = new FlightTravelerAdapter(this,list);
        rv.setAdapter(adapter);
        // Runs after the screen is built. If no user is logged in, the prompt can close the
        // activity through its cancel choice.
        checkLogin();
    }

    private void init() {
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL,false));
        rv.setHasFixedSize(true);
        btn_submit = findViewById(R.id.btn_submit);
        txt_price = findViewById(R.id.txt_t_price);
        txt_date = findViewById(R.id.txt_t_date);
        txt_from_to = findViewById(R.id.txt_t_from_to);
        addMethod();
    }
    private void addMethod() {
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jo = new JSONObject();
                try {
                    // The top-level keys "Title", "Middle" and "Bottom" are sent to
                    // LoadingActivity next to the operation name. The call's parameters go under
                    // "PARAMS".
                    jo.put("OPERATION_NAME","PreReserve");
                    jo.put("Title",getString(R.string.flightLoadingTitle));
                    jo.put("Middle","reseeeerve");
                    jo.put("Bottom",getString(R.string.justAMomentLoadingTitle));
                    JSONObject ijo = new JSONObject();
                    // Each parameter is stored under a numbered string key, "1" to "8", as a
                    // "Name==>value" text.
                    ijo.put("1","FlightRID==>"+String.valueOf(flight.ID));
                    ijo.put("2","FlightBID==>"+0);
                    ijo.put("3","CustomerUserName==>"+myService.getUserName(getApplicationContext()));
                    ijo.put("4","CustomerPassWord==>"+myService.getUserPassword(getApplicationContext()));
                    ijo.put("5","AdlCount==>"+String.valueOf(ADULT_NUM));
                    ijo.put("6","ChdCount==>"+String.valueOf(CHILD_NUM));
                    ijo.put("7","InfCount==>"+String.valueOf(INFANT_NUM));
                    JSONArray ja = new JSONArray();
                    // Loops over every adapter item, not only the cards on screen, so the data of
                    // every traveler is sent.
                    for (int i = 0; i < rv.getAdapter().getItemCount(); i++){
                        final FlightTravelerAdapter.FlightTravelerViewHolder holder = (FlightTravelerAdapter.FlightTravelerViewHolder)rv.findViewHolderForAdapterPosition(i);
                        Traveler t = ((FlightTravelerAdapter)rv.getAdapter()).getItem(i);
                        // Cards off screen have no holder: each card's form is read from its Traveler.
                        if (holder != null)
                            holder.save();
                        // Any exception while building one traveler, such as a null field or a
                        // value with no comma for the split below, skips that traveler. The length
                        // check after the loop then catches it.
                        try {
                            JSONObject tjo = new JSONObject();
                            tjo.put("ID",t.ID);
                            tjo.put("FlightID",flight.ID);
                            tjo.put("AgeGroup",t.AgeGroup);
                            tjo.put("Origin",0);
                            tjo.put("Sex",t.Sex);
                            tjo.put("FaName",t.FaName);
                            tjo.put("FaLastname",t.FaLastname);
                            tjo.put("EnName",t.EnName);
                            tjo.put("EnLastname",t.EnLastname);
                            tjo.put("Birthdate","1990-01-01T00:00:00");
                            tjo.put("IC",t.IC);
                            // Keeps the text after the first comma. For example, "A,B" becomes
                            // "B".
                            tjo.put("OriginCountry",t.OriginCountry.split(",")[1]);
                            tjo.put("OriginPasspost",t.OriginPasspost.split(",")[1]);
                            tjo.put("Passport",t.Passport);
                            tjo.put("PassportExpireDate","2016-06-17T00:00:00");
                            tjo.put("Mobile",t.Mobile);
                            ja.put(tjo);
                        }catch (Exception e){}
                    }
                    // Fewer JSON entries than travelers means at least one form failed. An alert
                    // is shown, and the request is not sent.
                    if (ja.length() < rv.getAdapter().getItemCount()){
                        myService.showAlert(TravelersActivity.this,R.string.FillTheRequiredFields,R.string.ok);
                        return;
                    }
                    // The passenger array is embedded as JSON text inside the parameter string,
                    // not as a nested array.
                    ijo.put("8","JsonPassenger==>"+ja);
                    jo.put("PARAMS",ijo);
                }catch (JSONException e){

                }
                // This line is also reached after a JSONException is swallowed above. In that case
                // the request may lack "PARAMS".
                Intent intent = new Intent(TravelersActivity.this,LoadingActivity.class);
                intent.putExtra("JSON",jo.toString());
                startActivityForResult(intent, REQ_CODE_Load);
            }
        });
    }
    /**
     * Prompts only when the stored user name is empty. Login and signup set waitingForLogin before
     * opening their screens without waiting for a result. Cancel closes this activity, and
     * dismissing the prompt does nothing.
     */
    private void checkLogin(){
        if (myService.getUserName(getApplicationContext()).equals("")){
            myService.showAlert(TravelersActivity.this, getResources().getString(R.string.loginRequiredMSG), R.string.login, R.string.signup, R.string.cancel, true, true, true, false , new myService.msgResponse() {
                @Override
                public void onOK() {
                    waitingForLogin = true;
                    Intent intent = new Intent(TravelersActivity.this,LoginActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onMiddle() {
                    waitingForLogin = true;
                    Intent intent = new Intent(TravelersActivity.this,SignupActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void onDismiss() {

                }
            });
        }
    }

    /**
     * A parsed result with payment.success true opens PaymentActivity, using payment.Msg as the
     * URL. A false result shows Msg, or a connection error if Msg is absent. If parsing fails, a
     * toast is shown only when the parser has not already handled the error.
     */
    private void preReserveResult(String result){
        JSONParser jp = new JSONParser();
        if (jp.setJSON(result)){
            // Points the parser at the nested "payment" object, so the getters that follow read
            // from it.
            jp.jObject = jp.getJsonObject("payment");
            if (jp.getBoolean("success",false)){
                Intent intent = new Intent(this,PaymentActivity.class);
                intent.putExtra("URL",jp.getString("Msg"));
                startActivityForResult(intent, REQ_CODE_Payment);
            }else{
                myService.showAlert(this,jp.getString("Msg",getString(R.string.connectionError)));
            }
        }else{
            if (!jp.isHandled())
                Toast.makeText(this,R.string.connectionError,Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Adds the "au" value from the payment result to the success message.
     */
    private void successPayResult(String params){
        JSONParser jp = new JSONParser(params);
        myService.showAlert(this,getResources().getString(R.string.successPayResult)+" "+jp.getString("au"));
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A loading result is used only when it is RESULT_OK; other results are ignored. A payment
        // result that is not OK shows the failure alert. With RESULT_OK, data is expected to carry
        // a "Result" extra.
        if(requestCode == REQ_CODE_Load){
            if (resultCode == RESULT_OK){
                preReserveResult(data.getExtras().getString("Result"));
            }
        }else if(requestCode == REQ_CODE_Payment){
            if (resultCode == RESULT_OK){
                successPayResult(data.getExtras().getString("Result"));
            }else{
                myService.showAlert(this,R.string.unsuccessPayResult,R.string.ok);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_splash, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without doing anything. Every other item, such as the up
        // arrow, goes to the superclass.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
