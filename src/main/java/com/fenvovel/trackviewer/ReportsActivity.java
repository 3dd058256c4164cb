/*
 * Shows the reports page in a WebView by POSTing the stored login name and password as form
 * parameters. A progress dialog stays up until a page finishes loading, and a timed Flurry event
 * covers the time the screen is visible.
 */
package com.fenvovel.trackviewer;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.flurry.android.FlurryAgent;
import com.fenvovel.comm.Proxyer;
import com.fenvovel.database.DataManager;
import com.fenvovel.ui.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Report WebView to show the reports html.
 *
 */
public class ReportsActivity extends BaseActivity {

    public final String SPACE_ENCODE = "%20";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reports);
        WebView webview = (WebView) this.findViewById(R.id.reportview);
        showProgress("Waiting...", true);
        String email = DataManager.getInstance().getString("KEY_LOGIN_NAME");
        String pwd = DataManager.getInstance().getString("KEY_PASSWORD");
        try {
            // URLEncoder turns spaces into '+', which is then replaced with %20; for example "a b"
            // becomes "a+b" and then "a%20b". A literal '+' is already %2B, so it is not affected.
            pwd = URLEncoder.encode(pwd, "UTF-8").replace("+", SPACE_ENCODE);
            email = URLEncoder.encode(email, "UTF-8").replace("+", SPACE_ENCODE);
            String params = "pwd=" + pwd + "&email=" + email;
            webview.getSettings().setJavaScriptEnabled(true);
            webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webview.postUrl(Proxyer.URL_REPORT, params.getBytes("UTF-8"));
            // Every finished page load calls dismiss(), which closes the "Waiting..." dialog shown
            // above.
            webview.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) {
                    dismiss();
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlurryAgent.logEvent("VISIT_REPORT", true);
    }

    @Override
    protected void onPause() {
        FlurryAgent.endTimedEvent("VISIT_REPORT");
        super.onPause();
    }
}
