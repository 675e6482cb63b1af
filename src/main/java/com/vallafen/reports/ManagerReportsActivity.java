/*
 * Opens a manager report in a WebView. It builds a URL from the server base, the report path
 * passed in the intent and the user's login details, then hands that URL to ReportInteractor to
 * load. The back key steps back through the WebView's history before it leaves the activity.
 */
package com.vallafen.reports;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.vallafen.R;

import app.db.AppConstants;

import app.util.ReportInteractor;
import app.util.SessionManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ManagerReportsActivity extends base.BaseActivity   {
    Context context;
    SessionManager session;
    WebView webView;
    /**
     * Stays empty unless the intent carries "report_vo_url"; when it stays empty, the page
     * requested is just the server base plus the login parameters.
     */
    String surl= "";
    String ajaxurl;
    String fullUrl;
    String loginParam;
    ReportInteractor webViewHelper;


    private void logDebug(String message) {
        Log.d("----ReportInteractor", "" + message);
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_reports);
        context=this;
        session = new SessionManager(this);
        SharedPreferences prefs = context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE);
        webView= (WebView) findViewById(R.id.webview);
        String email = session.getEmail();
        // Password read from the "Vallafen" preferences; an empty string if none is stored.
        String password = prefs.getString("password","");
        if (getIntent().hasExtra("report_vo_url")) {

            surl = getIntent().getStringExtra("report_vo_url");
            if (null != surl && !surl.equalsIgnoreCase("")) {
                Bundle extras = getIntent().getExtras();
                surl = extras.getString("report_vo_url");
                logDebug("url is " + surl);
            }
        }

                // If either the session email or the stored password is missing, both are replaced
                // with the backup pair from SessionManager.
                if(email==null || email.equals("") || password==null || password.equals("")) {
                    email = new SessionManager(context).getBkpEmail();
                    password = new SessionManager(context).getBkpPassword();
                }
                try {
                    // Encodes both values so characters such as & or = stay inside their
                    // parameter; if encoding throws, the raw values are kept.
                    email = URLEncoder.encode(email, "UTF-8");
                    password = URLEncoder.encode(password, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
        ajaxurl = AppConstants.serverUrl + "/";
         fullUrl = ajaxurl +surl;
                // Starts with "&", so surl is expected to already carry a "?" query for these to
                // join it.
                loginParam = "&email=" + email + "&password=" + password + "&location_app=" + 1;
       fullUrl = fullUrl + loginParam;
         webViewHelper = new ReportInteractor(this, webView, (LinearLayout) findViewById(R.id.rootLayout), fullUrl, AppConstants.ReportType.MANAGER_REPORT);

        // Log the address without the login parameters
        Log.d("Url for Webview is",""+ajaxurl+surl);
        webViewHelper.loadReport();

        logDebug("Final url is "+ajaxurl+surl);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only while the WebView has history; otherwise the default back
        // handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
