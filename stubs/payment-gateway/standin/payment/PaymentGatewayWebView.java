/*
 * Stand-in for the bank's payment gateway pages that PaymentActivity shows in its WebView. The gateway
 * is a billing service and is not rebuilt: Robolectric's WebView loads no page, so this shadow hands the
 * WebView's client the address of the page the gateway finishes on. Left alone it answers unpaid, the
 * UnsuccessPay.aspx page; only a test's own call of payNext makes the next answer SuccessPay.aspx.
 */
package standin.payment;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class PaymentGatewayWebView extends ShadowWebView {
    static final String PORTAL = "http://tickets.example/portal/";
    private static String nextQuery;
    @RealObject
    WebView webView;

    /**
     * For a test only: the next payment succeeds and the gateway returns with this query string.
     */
    public static void payNext(String query) {
        nextQuery = query;
    }

    @Implementation
    protected void loadUrl(String url) {
        super.loadUrl(url);
        if (!url.startsWith(PORTAL))
            return;
        final String finished = nextQuery == null ? PORTAL + "UnsuccessPay.aspx" : PORTAL + "SuccessPay.aspx?" + nextQuery;
        nextQuery = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                getWebViewClient().onPageFinished(webView, finished);
            }
        });
    }
}
