/*
 * Shows a waiting screen whose texts come from a JSON extra and, when that JSON names an
 * operation, sends a request through myService and returns its response. onCreate loads the "JSON"
 * extra into the shared parser jp, and init fills the three text views from it, starts a rotation
 * and picks a random background. getData then reloads jp with the "PARAMS" object to build the
 * request parameters. The response callback returns the result text in the "Result" extra with
 * RESULT_OK. Back returns RESULT_CANCELED and cancels a request if one was started.
 */
package ir.telmezo.tourismservice.alobelit;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import ir.telmezo.tourismservice.alobelit.module.JSONParser;
import ir.telmezo.tourismservice.alobelit.module.myService;

import java.util.Random;

public class LoadingActivity extends AppCompatActivity {

    TextView txt_title;
    TextView txt_middle;
    TextView txt_bottom;
    ImageView img_loading;
    /**
     * One parser serves two contents in turn. First it holds the whole extra, then getData
     * replaces that with the PARAMS object. So init must read Title, Middle and Bottom before
     * getData runs.
     */
    JSONParser jp = new JSONParser();
    myService.RequestService myReq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        String json = getIntent().getStringExtra("JSON");
        jp.setJSON(json);

        init();
        // Without OPERATION_NAME no request is made, and the screen only shows its texts and
        // animation until Back is pressed.
        if (jp.getString("OPERATION_NAME", null) != null)
            getData();
    }

    private void init() {
        txt_title = findViewById(R.id.txt_title);
        txt_middle = findViewById(R.id.txt_middle);
        txt_bottom = findViewById(R.id.txt_bottom);
        img_loading = findViewById(R.id.img_loading);

        txt_title.setText(jp.getString("Title", ""));
        txt_middle.setText(jp.getString("Middle", ""));
        txt_bottom.setText(jp.getString("Bottom", ""));

        Animation anim_rotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        img_loading.startAnimation(anim_rotate);

        setRandomBackgroung();

    }


    private void setRandomBackgroung() {

        // nextInt(5) yields 0 to 4, so backgroundNumber is 1 to 5 and every value matches exactly
        // one case below.
        int backgroundNumber = (new Random().nextInt(5)) + 1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusTransparent));

        switch (backgroundNumber) {
            case 1:
                getWindow().setBackgroundDrawableResource(R.drawable.menu_screen_bg_one);
                break;
            case 2:
                getWindow().setBackgroundDrawableResource(R.drawable.menu_screen_bg_two);
                break;
            case 3:
                getWindow().setBackgroundDrawableResource(R.drawable.menu_screen_bg_three);
                break;
            case 4:
                getWindow().setBackgroundDrawableResource(R.drawable.menu_screen_bg_four);
                break;
            case 5:
                getWindow().setBackgroundDrawableResource(R.drawable.menu_screen_bg_five);
                break;
        }

    }

    private void getData() {
        // The operation name is read while jp still holds the whole extra, because the next line
        // swaps in the PARAMS object.
        String OPERATION_NAME = jp.getString("OPERATION_NAME");
        jp.setJSON(jp.get("PARAMS").toString());
        // PARAMS keys are read as "1" to "n", where n is the number of entries, and key i+1 fills
        // slot i. For example, {"1":"phone==>123"} gives one reqParam("phone", "123"), and
        // "pass==>" gives a name "pass" with an empty value. A value without "==>" splits into one
        // element, so param[1] throws.
        myService.reqParam[] reqParams = new myService.reqParam[jp.length()];
        for (int i = 0; i < jp.length(); i++) {
            // negative limit keeps an empty value after the separator
            String[] param = jp.getString(String.valueOf(i + 1)).split("==>", -1);
            reqParams[i] = new myService.reqParam(param[0], param[1]);
        }

        myReq = new myService.RequestService(new myService.ResponseInterface() {
            @Override
            public void onResponse(Object results) {
                String result = results.toString();
                Intent resultIntent = new Intent();
                resultIntent.putExtra("Result", result);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });

        myReq.start(reqParams, OPERATION_NAME, getApplicationContext());

    }

    @Override
    public void onBackPressed() {
        // The canceled code is set before super.onBackPressed finishes the activity. myReq stays
        // null when no operation was named, which is why it is checked.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        if (myReq != null)
            myReq.cancelReq();
    }

}
