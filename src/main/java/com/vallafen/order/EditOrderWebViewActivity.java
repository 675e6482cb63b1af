/*
 * Shows the server's order-info page for one order inside a WebView. The order id comes from the
 * intent and is combined with the user's email and the stored password, both URL-encoded, as query
 * parameters. ReportInteractor then loads the page. Any key press queues an upload and sync and
 * jumps back to the home tab.
 */
package com.vallafen.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.vallafen.R;
import com.vallafen.main.HomeTabNavigationActivity;

import app.db.AppConstants;
import app.util.MiscUtil;
import app.util.ReportInteractor;
import app.util.SessionManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EditOrderWebViewActivity extends base.BaseActivity {
	WebView webView;
	SessionManager session;
	Context context = this;
	/**
	 * Stays 0 when the intent carries no order_id.
	 */
	int orderId = 0;
	ReportInteractor webLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_order_web_view);
		if (getIntent().getExtras() != null) {
			if (getIntent().hasExtra("order_id")) {
				orderId = getIntent().getIntExtra("order_id", 0);
			}
		}
		session = new SessionManager(context);
		SharedPreferences settings = context.getSharedPreferences("Vallafen", 0);
		webView = (WebView) findViewById(R.id.webview);
		String email = session.getEmail();
		String plainTextPassword = settings.getString("password", "");
		
		try {
			// Encoding keeps characters such as "@", "+" or "&" from breaking the query string,
			// e.g. "+" becomes "%2B".
			email = URLEncoder.encode(email, "UTF-8");
			plainTextPassword = URLEncoder.encode(plainTextPassword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String url = AppConstants.serverUrl + "//index.php?route=sale/order/info&order_id="
				+ orderId + "&email=" + email + "&password="
				+ plainTextPassword + "&location_app=1";
		// The password parameter is masked before the URL is written to the log.
		Log.d("Url for Webview is", ""+url.replace("&password=" + plainTextPassword, "&password=***"));
		try {
			webLoader = new ReportInteractor(this, webView, (LinearLayout) findViewById(R.id.rootLayout), url,
					AppConstants.ReportType.EDIT_ORDER_QUANTITY);
			webLoader.loadReport();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Consumes every key, not only Back, by returning true. It queues an upload and returns to the
	 * home tab, clearing activities above it.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        MiscUtil helper = new MiscUtil(context);
        helper.queueUploadAndSync(2);
        Intent i = new Intent(getBaseContext(), HomeTabNavigationActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        return true;
    }

}
