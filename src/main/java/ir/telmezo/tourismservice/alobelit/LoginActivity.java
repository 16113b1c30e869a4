/*
 * Builds a "Login" request from the two fields, hands it as a JSON string to LoadingActivity and
 * waits for its result under REQ_CODE_Login. When LoadingActivity returns RESULT_OK, loginResult
 * parses its "Result" string. An authenticated reply stores the typed user name and password
 * through myService and closes the screen. A refused one shows the reply's "ErrMSG", or a default
 * text, in an alert. A reply that cannot be parsed or reports an error gives a connection toast
 * unless the parser marks it handled.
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
import ir.telmezo.tourismservice.alobelit.module.myService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the user name and password through LoadingActivity as the "Login" operation and keeps them
 * once the service accepts them.
 */
public class LoginActivity extends AppCompatActivity {

    EditText txt_user;
    EditText txt_password;
    Button btn_submit;
    /**
     * Must match the check in onActivityResult; results with any other code are ignored.
     */
    int REQ_CODE_Login = 80;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        txt_user = findViewById(R.id.txt_user);
        txt_password = findViewById(R.id.txt_password);
        btn_submit = findViewById(R.id.btn_submit);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("OPERATION_NAME", myService.OPERATION_NAME_Login);
                    // Title, Middle and Bottom are the texts given to the loading screen to show
                    // while the call runs.
                    jo.put("Title", getString(R.string.justAMomentLoadingTitle));
                    jo.put("Middle", getString(R.string.validatingDetails));
                    jo.put("Bottom", "");
                    JSONObject ijo = new JSONObject();
                    // Each parameter is a single "name==>value" string under a numeric key, here 1
                    // for the user name and 2 for the password.
                    ijo.put("1", "CustomerUserName==>" + txt_user.getText().toString());
                    ijo.put("2", "CustomerPassWord==>" + txt_password.getText().toString());
                    jo.put("PARAMS", ijo);
                } catch (JSONException e) {
                }

                Intent intent = new Intent(LoginActivity.this, LoadingActivity.class);
                intent.putExtra("JSON", jo.toString());
                // The reply comes back through onActivityResult, not from this call.
                startActivityForResult(intent, REQ_CODE_Login);
            }
        });
    }

    private void loginResult(String result) {
        JSONParser jp = new JSONParser();
        if (jp.setJSON(result) && !jp.hasError()) {
            // Credentials are stored and the screen closed only on an authenticated reply, so a
            // refused login leaves the form open for another try.
            if (jp.isAuthenticated()) {
                myService.setUser_Name_Password(getApplicationContext(), txt_user.getText().toString(), txt_password.getText().toString());
                finish();
            } else
                myService.showAlert(this, jp.getString("ErrMSG", getString(R.string.loginFailed)));
        } else if (!jp.isHandled())
            Toast.makeText(getApplicationContext(), R.string.connectionError, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read only for RESULT_OK from this request code, so a cancelled loading screen
        // changes nothing.
        if (requestCode == REQ_CODE_Login && resultCode == RESULT_OK)
            loginResult(data.getExtras().getString("Result"));
    }
}
