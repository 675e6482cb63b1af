/*
 * Shows the server's help page in a WebView. onCreate builds a help URL holding the signed-in
 * user's email and the password stored in the "Vallafen" preferences, both URL-encoded, and gives
 * the WebView, its root layout and that URL to ReportInteractor, which loads the page. The back
 * key goes back through the WebView's history while there is any, and only then falls through to
 * the normal back handling.
 */
package com.vallafen.help;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import app.db.AppConstants;
import app.util.ReportInteractor;
import app.util.SessionManager;

import com.vallafen.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HelpActivity extends base.BaseActivity {

    WebView webView;
    SessionManager session;
    Context context = this;
    ReportInteractor webViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        session = new SessionManager(context);
        // Mode 0 is Context.MODE_PRIVATE. A missing password gives an empty string.
        SharedPreferences userDetails = context.getSharedPreferences("Vallafen", 0);
        webView = findViewById(R.id.webview);
        String url ;

        String encodedUserName=session.getEmail();
        String encodedPassword=userDetails.getString("password","");
        try {
            // Encoding keeps characters such as '&' or '+' in the credentials from breaking the
            // query string. UTF-8 is always supported, so the catch is not expected to run; if it
            // did, the unencoded values would stay in the URL.
            encodedUserName = URLEncoder.encode(encodedUserName, "UTF-8");
            encodedPassword = URLEncoder.encode(encodedPassword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        url = AppConstants.serverUrl + "/index.php?route=help/apphelp&email="+encodedUserName+"&password="+encodedPassword+"&location_app=1";
        // the password part of the url is kept out of the log
        Log.d("Url for Webview is", "" + url.substring(0, url.indexOf("&password=")));
        webViewHelper = new ReportInteractor(
                HelpActivity.this, //activity
                webView, //webview
                (LinearLayout) findViewById(R.id.rootLayout), //root layout
                url,//url
                AppConstants.ReportType.HELP_ACTIVITY
        );
        webViewHelper.loadReport();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the key by returning true only while the WebView can go back.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
