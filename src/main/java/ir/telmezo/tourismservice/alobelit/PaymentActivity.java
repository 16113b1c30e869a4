/*
 * Opens the payment page named by the "URL" extra in a WebView with JavaScript enabled, and
 * decides the result from each page that finishes loading. When a page's URL contains the success
 * path, its query parameters are copied into a JSON object and returned in the "Result" extra with
 * RESULT_OK. The failure path finishes with RESULT_CANCELED. Other pages only hide the progress
 * bar. Back also returns RESULT_CANCELED.
 */
package ir.telmezo.tourismservice.alobelit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends AppCompatActivity {
    WebView webView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // init must come before loadURL, which uses both the progress bar and the WebView that
        // init finds.
        init();

        String URL = getIntent().getStringExtra("URL");
        loadURL(URL);
    }

    private void init() {
        webView = findViewById(R.id.web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        progressBar = findViewById(R.id.progressBar);

        addMethod();
    }

    private void addMethod() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The default WebViewClient returns false, so the WebView loads every link itself
                // and each page reaches onPageFinished.
                return super.shouldOverrideUrlLoading(view, url);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only loadURL shows the bar, so after the first finished page it stays hidden
                // while later pages load.
                progressBar.setVisibility(View.GONE);
                if (url.contains("tickets.example/portal/SuccessPay.aspx")) {
                    Uri wURL = Uri.parse(url);
                    // Each query name gets its first value as a string. For example,
                    // "...?id=5&code=ok" becomes {"id":"5","code":"ok"}, and a URL with no query
                    // gives "{}".
                    JSONObject jo = new JSONObject();
                    Set<String> paramNames = wURL.getQueryParameterNames();
                    for (String key : paramNames) {
                        try {
                            jo.put(key, wURL.getQueryParameter(key));
                        } catch (JSONException e) {
                        }
                    }

                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("Result", jo.toString());
                    setResult(RESULT_OK, resultIntent);
                    finish();

                } else if (url.contains("tickets.example/portal/UnsuccessPay.aspx")) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                // finish only schedules the activity to close, so this super call still runs on
                // the success and failure pages.
                super.onPageFinished(view, url);
            }

        });

    }

    private void loadURL(String URL) {
        progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(URL);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
