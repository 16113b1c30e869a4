/*
 * Collects name, family, phone, email and password, and submits them as a "SignUp" operation
 * through LoadingActivity. The submit button packs the fields into the JSON layout that
 * LoadingActivity reads: Title, Middle and Bottom texts, plus a PARAMS object of numbered
 * "name==>value" strings. It starts LoadingActivity for a result. onActivityResult passes the
 * "Result" text of a RESULT_OK reply to signupResult. signupResult shows the raw text, then shows
 * a connection-error message when the text does not parse or reports an error, and isHandled is
 * false.
 */
package ir.telmezo.tourismservice.alobelit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import ir.telmezo.tourismservice.alobelit.module.JSONParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends AppCompatActivity {

    EditText txt_name;
    EditText txt_family;
    EditText txt_phone;
    EditText txt_email;
    EditText txt_password;
    Button btn_submit;
    /**
     * This code tags the LoadingActivity request, so onActivityResult can tell that reply apart
     * from others.
     */
    int REQ_CODE_SignUp = 80;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();
    }

    private void init() {
        txt_name = findViewById(R.id.txt_name);
        txt_family = findViewById(R.id.txt_family);
        txt_phone = findViewById(R.id.txt_phone);
        txt_email = findViewById(R.id.txt_email);
        txt_password = findViewById(R.id.txt_password);
        btn_submit = findViewById(R.id.btn_submit);


        addMethod();
    }

    private void addMethod() {

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jo = new JSONObject();

                try {
                    jo.put("OPERATION_NAME", "SignUp");
                    jo.put("Title", getString(R.string.justAMomentLoadingTitle));
                    jo.put("Middle", getString(R.string.validatingDetails));
                    jo.put("Bottom", "");
                    // Keys must run from "1" without gaps, because LoadingActivity reads keys 1 to
                    // n, where n is the entry count. An empty field still yields a pair, such as
                    // "email==>", which splits into the name email and an empty value.
                    JSONObject ijo = new JSONObject();
                    ijo.put("1", "name==>" + txt_name.getText().toString());
                    ijo.put("2", "family==>" + txt_family.getText().toString());
                    ijo.put("3", "phone==>" + txt_phone.getText().toString());
                    ijo.put("4", "email==>" + txt_email.getText().toString());
                    ijo.put("5", "pass==>" + txt_password.getText().toString());
                    jo.put("PARAMS", ijo);
                } catch (JSONException e) {

                }

                Intent intent = new Intent(SignupActivity.this, LoadingActivity.class);
                intent.putExtra("JSON", jo.toString());
                // LoadingActivity takes the operation name and parameters from this JSON and
                // returns the service response as the "Result" extra.
                startActivityForResult(intent, REQ_CODE_SignUp);

            }
        });
    }

    private void signupResult(String result) {
        JSONParser jp = new JSONParser();
        Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();

        // setJSON is called first so that hasError and isHandled are checked against the parsed
        // result. The second message appears only when parsing fails or hasError is true, and
        // isHandled returns false.
        if (jp.setJSON(result) && !jp.hasError()) {

        } else if (!jp.isHandled())
            Toast.makeText(getApplicationContext(), R.string.connectionError, Toast.LENGTH_SHORT).show();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQ_CODE_SignUp) {
            // A canceled reply, such as Back on the loading screen, is ignored. Data is read only
            // for RESULT_OK, which LoadingActivity always sends together with "Result".
            if (resultCode == RESULT_OK)
                signupResult(data.getExtras().getString("Result"));
        }
    }

}
